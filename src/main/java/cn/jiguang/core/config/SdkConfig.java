/*
 * Holds the SDK's started flag and its on/off switches, read from the preferences file PREFS_NAME
 * once Constants2.appContext is set, plus lookups of manifest meta-data. Before the context is
 * set, reads fall back to defaults: true for report and stats, the in-memory crash-log flag, and
 * the given default for longs. putValue writes nothing then. canReport combines the started flag
 * with the report switch.
 */
package cn.jiguang.core.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.jiguang.core.Constants2;

/**
 * The SDK's switches and stored values. Switches live in the SDK's preferences; the
 * settings that an app gives (report address, app key, channel) are meta-data of its manifest.
 */
public final class SdkConfig {

    public static final String PREFS_NAME = "cn.jiguang.sdk";
    /** Manifest meta-data: the address the reports are posted to. */
    public static final String REPORT_URL = "cn.jiguang.report_url";
    static final String CRASH_LOG = "crash_log";
    static final String REPORT = "report";
    static final String STATS = "stats";

    /**
     * volatile so that a flag set by SdkManager.init on one thread is seen by canReport checks on
     * other threads.
     */
    private static volatile boolean initialized = false;
    private static boolean crashLogEnabled = true;

    private SdkConfig() {
    }

    /** Marks the SDK started (by SdkManager.init). */
    public static void setInitialized(boolean value) {
        initialized = value;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    static SharedPreferences prefs() {
        Context context = Constants2.appContext;
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isCrashLogEnabled() {
        SharedPreferences prefs = prefs();
        return prefs == null ? crashLogEnabled : prefs.getBoolean(CRASH_LOG, crashLogEnabled);
    }

    public static void setCrashLogEnabled(boolean enabled) {
        // The in-memory copy is set first, so the choice holds even before a context exists for
        // writing the preferences.
        crashLogEnabled = enabled;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(CRASH_LOG, enabled).apply();
        }
    }

    /** Reports go out once the SDK is started and its report switch is on. */
    public static boolean canReport() {
        // Before init this is false, even though the report switch defaults to on.
        return initialized && isReportEnabled();
    }

    public static boolean isReportEnabled() {
        SharedPreferences prefs = prefs();
        return prefs == null || prefs.getBoolean(REPORT, true);
    }

    public static boolean isStatsEnabled() {
        SharedPreferences prefs = prefs();
        return prefs == null || prefs.getBoolean(STATS, true);
    }

    public static void putValue(String key, Object value) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // The value's runtime type picks the typed setter, so getLong can read back only a Long;
        // an Integer is stored as an int.
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any other object is stored as its toString; null goes to putString as null, which
            // SharedPreferences treats as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static long getLong(String key, long def) {
        SharedPreferences prefs = prefs();
        try {
            return prefs == null ? def : prefs.getLong(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    /** A setting of the app's manifest meta-data, or null. */
    public static String getSetting(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Bundle.getString gives null for a value that is not a string, so a numeric meta-data
            // value reads as null; any lookup failure also gives null.
            return metaData == null ? null : metaData.getString(name);
        } catch (Exception e) {
            return null;
        }
    }
}
