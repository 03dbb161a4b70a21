/*
 * Gathers device and system attributes into a string map, compares it with the last snapshot that
 * was reported successfully, and sends it through DataReporter when it differs or when
 * ReportScheduler says a report is due. The previous snapshot lives in the shared static
 * cachedInfo. It is loaded from SharedPreferences on the first report and is replaced by
 * ReportResultCallback only after a successful send, which also persists it through
 * saveDeviceInfo. The same preferences file holds a device id that saveDeviceId writes and
 * loadDeviceId reads. Every map key and preference key comes from the strings table built in the
 * static initializer.
 */
package cn.jiguang.a.a.deviceinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import cn.jiguang.analytics.schedule.ReportScheduler;
import cn.jiguang.core.Constants2;
import cn.jiguang.core.config.AppConfig;
import cn.jiguang.core.config.SdkConfig;
import cn.jiguang.core.report.DataReporter;
import cn.jiguang.log.Logger;
import cn.jiguang.util.DeviceUtils;
import cn.jiguang.util.StringUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoReporter {
    private static final String TAG = "";
    /**
     * Baseline snapshot of the last reported values. It stays null until reportDeviceInfo first
     * loads it, and only the success callback writes it afterwards. Access is not synchronized.
     */
    static Map<String, String> cachedInfo;

    /**
     * Entries are used by position throughout the class, as map keys, preference keys, the
     * preferences file name and a number pattern, so changing the order changes which keys are
     * read and written.
     */
    static final String[] strings;

    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        strings = decoded;
    }

    // Constant strings are stored XOR-encoded and decoded once at class load
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Always returns a new map with the same nine keys, storing an empty string for any value that
     * is null or empty. If a step throws, values read before it are kept and later ones stay null.
     * For example, a failure while reading the locale still reports systemInfo, clientInfo,
     * metric, osVersion and model, but leaves locale, property, setting and timezone empty.
     */
    public static Map<String, String> collectDeviceInfo(Context context) {
        Exception exception;
        String timezone;
        Map<String, String> hashMap = new HashMap();
        String clientInfo = null;
        String systemInfo = null;
        String metric = null;
        String osVersion = null;
        String model = null;
        String locale = null;
        String property = null;
        String setting = null;
        String offsetText = null;
        try {
            systemInfo = DeviceUtils.getSystemInfo();
            clientInfo = DeviceUtils.getClientInfo(context);
            // The metric is formatted with the pattern held in strings[15].
            metric = new DecimalFormat(strings[15]).format(DeviceUtils.getDeviceMetric(context));
            osVersion = "" + Build.VERSION.RELEASE;
            model = Build.MODEL;
            locale = context.getResources().getConfiguration().locale.toString();
            property = DeviceUtils.getProperty(Constants2.PROPERTY_KEY, "");
            setting = DeviceUtils.getSetting(Constants2.PROPERTY_KEY, "");
            // Whole hours of the raw offset from UTC
            long rawOffset = (long) (TimeZone.getDefault().getRawOffset() / 3600000);
            if (rawOffset > 0) {
                offsetText = "" + rawOffset;
            } else if (rawOffset < 0) {
                offsetText = "" + rawOffset;
            } else {
                offsetText = rawOffset + "";
            }
            timezone = offsetText;
        } catch (Exception e) {
            exception = e;
            timezone = null;
            Logger.i(TAG, exception.getMessage());
            hashMap.put(strings[12], StringUtils.isEmpty(systemInfo) ? "" : systemInfo);
            hashMap.put(strings[13], StringUtils.isEmpty(clientInfo) ? "" : clientInfo);
            hashMap.put(strings[9], StringUtils.isEmpty(osVersion) ? "" : osVersion);
            hashMap.put(strings[3], StringUtils.isEmpty(locale) ? "" : locale);
            hashMap.put(strings[6], StringUtils.isEmpty(timezone) ? "" : timezone);
            hashMap.put(strings[5], StringUtils.isEmpty(model) ? "" : model);
            hashMap.put(strings[14], StringUtils.isEmpty(metric) ? "" : metric);
            hashMap.put(strings[8], StringUtils.isEmpty(property) ? "" : property);
            hashMap.put(strings[2], StringUtils.isEmpty(setting) ? "" : setting);
            return hashMap;
        }
        hashMap.put(strings[12], StringUtils.isEmpty(systemInfo) ? "" : systemInfo);
        hashMap.put(strings[13], StringUtils.isEmpty(clientInfo) ? "" : clientInfo);
        hashMap.put(strings[9], StringUtils.isEmpty(osVersion) ? "" : osVersion);
        hashMap.put(strings[3], StringUtils.isEmpty(locale) ? "" : locale);
        hashMap.put(strings[6], StringUtils.isEmpty(timezone) ? "" : timezone);
        hashMap.put(strings[5], StringUtils.isEmpty(model) ? "" : model);
        hashMap.put(strings[14], StringUtils.isEmpty(metric) ? "" : metric);
        hashMap.put(strings[8], StringUtils.isEmpty(property) ? "" : property);
        hashMap.put(strings[2], StringUtils.isEmpty(setting) ? "" : setting);
        return hashMap;
    }

    /**
     * Returns early when reporting is disabled or the collected map is empty. cachedInfo is not
     * updated here, only in the callback after success, so a failed send keeps the old baseline
     * and the next call tries again.
     */
    public static void reportDeviceInfo(Context context) {
        Logger.debug(TAG, strings[11]);
        if (!SdkConfig.isReportEnabled()) {
            return;
        }
        Map<String, String> info = collectDeviceInfo(context);
        if (info != null) {
            if (info.isEmpty()) {
                return;
            }
            // Load the last reported values once from preferences
            if (cachedInfo == null) {
                // Missing preference entries become empty strings, matching how collectDeviceInfo
                // fills absent values, so isInfoChanged compares key by key. On a first run all
                // nine saved values are empty, so any non-empty collected value counts as a
                // change.
                Map<String, String> saved = new HashMap<>();
                SharedPreferences prefs = context.getSharedPreferences(strings[1], 0);
                String savedSystemInfo = prefs.getString(strings[12], null);
                String savedClientInfo = prefs.getString(strings[13], null);
                String savedLocale = prefs.getString(strings[3], null);
                String savedOsVersion = prefs.getString(strings[9], null);
                String savedTimezone = prefs.getString(strings[6], null);
                String savedModel = prefs.getString(strings[5], null);
                String savedMetric = prefs.getString(strings[14], null);
                String savedProperty = prefs.getString(strings[8], null);
                String savedSetting = prefs.getString(strings[2], null);
                saved.put(strings[12], StringUtils.isEmpty(savedSystemInfo) ? "" : savedSystemInfo);
                saved.put(strings[13], StringUtils.isEmpty(savedClientInfo) ? "" : savedClientInfo);
                saved.put(strings[9], StringUtils.isEmpty(savedOsVersion) ? "" : savedOsVersion);
                saved.put(strings[3], StringUtils.isEmpty(savedLocale) ? "" : savedLocale);
                saved.put(strings[6], StringUtils.isEmpty(savedTimezone) ? "" : savedTimezone);
                saved.put(strings[5], StringUtils.isEmpty(savedModel) ? "" : savedModel);
                saved.put(strings[14], StringUtils.isEmpty(savedMetric) ? "" : savedMetric);
                saved.put(strings[8], StringUtils.isEmpty(savedProperty) ? "" : savedProperty);
                saved.put(strings[2], StringUtils.isEmpty(savedSetting) ? "" : savedSetting);
                cachedInfo = saved;
            }
            if (isInfoChanged(info, cachedInfo) || ReportScheduler.shouldReport()) {
                try {
                    // The two extra fields go only into the JSON object, not into info, so the map
                    // later cached and saved still matches the shape of the next collection.
                    JSONObject object = new JSONObject(info);
                    object.put(strings[7], AppConfig.getReportValue());
                    object.put(strings[10], strings[4]);
                    // The callback receives the same info map, which it promotes to the baseline
                    // only if the send succeeds.
                    DataReporter.report(context, new JSONArray().put(object), new ReportResultCallback(info, context));
                } catch (JSONException e) {
                    Logger.i(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Stores the id in the same preferences file as the snapshot, under strings[0]. commit writes
     * synchronously on the calling thread.
     */
    public static void saveDeviceId(Context context, String deviceId) {
        SharedPreferences.Editor edit = context.getSharedPreferences(strings[1], 0).edit();
        edit.putString(strings[0], deviceId);
        edit.commit();
    }

    // Stores the reported values so later reports can detect changes
    static void saveDeviceInfo(Context context, Map info) {
        if (info != null) {
            Set keySet = info.keySet();
            if (keySet != null && keySet.size() > 0) {
                SharedPreferences.Editor edit = context.getSharedPreferences(strings[1], 0).edit();
                for (String key : (Set<String>) keySet) {
                    edit.putString(key, (String) info.get(key));
                }
                edit.commit();
            }
        }
    }

    /**
     * Returns null when no id has been saved.
     */
    public static String loadDeviceId(Context context) {
        return context.getSharedPreferences(strings[1], 0).getString(strings[0], null);
    }

    /**
     * Returns true when previous is null or empty. Otherwise it uses Map.equals, which needs the
     * same keys with equal values, in any order. current must be non-null once previous has
     * entries.
     */
    static boolean isInfoChanged(Map<String, String> current, Map<String, String> previous) {
        if (previous != null) {
            return previous.isEmpty() || !current.equals(previous);
        } else {
            return true;
        }
    }
}
