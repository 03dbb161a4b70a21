package cn.jiguang.log;

import android.util.Log;

/**
 * The push SDK's log: wraps android.util.Log. Debug and below are written only while
 * {@link #debugEnabled} is on; errorAlways and warnForced are written whatever it says.
 * A null message is logged as an empty one.
 */
public final class Logger {

    public static boolean debugEnabled = false;

    private Logger() {
    }

    private static String text(String msg) {
        return msg == null ? "" : msg;
    }

    public static void verbose(String tag, String msg) {
        if (debugEnabled) {
            Log.v(tag, text(msg));
        }
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, text(msg));
        }
    }

    public static void debug(String tag, String msg, Throwable tr) {
        if (debugEnabled) {
            Log.d(tag, text(msg), tr);
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, text(msg));
    }

    public static void info(String tag, String msg, Throwable tr) {
        Log.i(tag, text(msg), tr);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, text(msg));
    }

    public static void warnForced(String tag, String msg) {
        Log.w(tag, text(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, text(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, text(msg), tr);
    }

    public static void errorAlways(String tag, String msg) {
        Log.e(tag, text(msg));
    }
}
