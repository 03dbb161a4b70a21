/*
 * A single shared instance reads and writes longs and strings in the private preferences file
 * PREFS_NAME. Each call takes a Context and opens the file through it, so the store keeps no
 * context of its own.
 */
package cn.jiguang.analytics.storage;

import android.content.Context;
import android.content.SharedPreferences;

/** The session tracker's stored values; a value of another type than asked for reads as the default. */
public final class PreferenceStore {
    static final String PREFS_NAME = "cn.jiguang.session";
    private static final PreferenceStore instance = new PreferenceStore();

    private PreferenceStore() {
    }

    public static PreferenceStore getInstance() {
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void putLong(Context context, String key, long value) {
        // commit writes to disk before it returns, so the next read sees the value, but the caller
        // blocks while it writes.
        prefs(context).edit().putLong(key, value).commit();
    }

    public long getLong(Context context, String key, long def) {
        try {
            // If the key holds, say, a string, getLong throws ClassCastException and def is
            // returned instead.
            return prefs(context).getLong(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public String getString(Context context, String key, String def) {
        try {
            return prefs(context).getString(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }
}
