package cn.jiguang.core.config;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jiguang.core.Constants2;

/**
 * What identifies this app and user to the report server: the app key and channel from the
 * manifest meta-data, the user id and clock offset that the connection core learns, and the
 * SIM ids the device snapshot saves.
 */
public final class AppConfig {

    /** Manifest meta-data: the app key. */
    public static final String APP_KEY = "cn.jiguang.app_key";
    /** Manifest meta-data: the channel the app was given out through. */
    public static final String CHANNEL = "cn.jiguang.channel";

    /** The user id the server gives at registration; 0 until then. */
    public static volatile long userId = 0;
    /** Server time less local time, ms. */
    public static volatile long timeOffset = 0;

    private AppConfig() {
    }

    public static long getTimeOffset() {
        return timeOffset;
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis() + timeOffset;
    }

    public static Object getIdentity() {
        return userId;
    }

    public static Object getUserId() {
        return userId;
    }

    public static long getId() {
        return userId;
    }

    public static Object getReportValue() {
        return getAppKey();
    }

    public static String getAppKey() {
        Context context = Constants2.appContext;
        String key = context == null ? null : SdkConfig.getSetting(context, APP_KEY);
        return key == null ? "" : key;
    }

    public static String getGroupId() {
        Context context = Constants2.appContext;
        return context == null ? null : SdkConfig.getSetting(context, CHANNEL);
    }

    public static void saveDeviceIds(String simSerial, String simIso, String imsi) {
        SharedPreferences prefs = SdkConfig.prefs();
        if (prefs != null) {
            prefs.edit().putString("sim_serial", simSerial).putString("sim_iso", simIso)
                    .putString("imsi", imsi).apply();
        }
    }
}
