/*
 * Stand-in for the Gensee SDK (not served by any registry): a date helper.
 */
package com.gensee.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /** Milliseconds as "yyyy-MM-dd HH:mm:ss"; callers cut the clock time from index 11. */
    public static String getStringDateShort(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }
}
