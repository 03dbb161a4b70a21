/*
 * Stand-in for the Gensee SDK (not served by any registry): a string helper.
 */
package com.gensee.utils;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
