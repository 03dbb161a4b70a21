package com.zxy.studentapp.common.utils;

/**
 * String helpers shared by the plugins and views.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean isEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * "RRGGBB" (or "AARRGGBB") without '#' to a colour int; six digits get a full alpha.
     */
    public static int colorNumTrans(String hex) {
        long value = Long.parseLong(hex, 16);
        if (hex.length() <= 6) {
            value |= 0xff000000L;
        }
        return (int) value;
    }

    /**
     * The last path segment of a url, without its query.
     */
    public static String getUrlName(String url) {
        String path = url.split("[?#]")[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
