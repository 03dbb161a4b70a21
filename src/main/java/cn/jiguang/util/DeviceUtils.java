/*
 * Static readers of device, app and network facts, each of which catches its failures and returns
 * a fallback (def, an empty string, null or a partly filled object) rather than throwing, plus
 * thin hooks that start and stop the connection core and clear cached reports. getDeviceId builds
 * on getImei, and the telephony readers share one lookup of the telephony service through
 * telephony(). getSetting reads the application context kept in Constants2.appContext, so it
 * returns def until that is set.
 */
package cn.jiguang.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import cn.jiguang.core.Constants2;
import cn.jiguang.core.report.DataReporter;
import cn.jiguang.guard.CoreController;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

/** What the SDK reads of the device, and the start and stop of its connection core. */
public final class DeviceUtils {

    /** The SDK's own version. */
    public static String version = "1.0.0";

    private DeviceUtils() {
    }

    /**
     * version is a public mutable static, so the value returned follows any assignment made to it
     * elsewhere.
     */
    public static String getSdkVersion() {
        return version;
    }

    /** The network the device is on, as a JSON object. */
    public static Object getDeviceState(Context context) {
        JSONObject state = new JSONObject();
        try {
            NetworkInfo info = null;
            // With a null context, no connectivity service or no active network, the object still
            // gets network "none" and connected false.
            if (context != null) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                info = cm == null ? null : cm.getActiveNetworkInfo();
            }
            state.put("network", info == null ? "none" : info.getTypeName());
            state.put("connected", info != null && info.isConnected());
        } catch (JSONException | SecurityException e) {
        }
        // A SecurityException, such as a missing network-state permission, or a JSON error leaves
        // the object with whatever keys were put before it, possibly none.
        return state;
    }

    public static String getSystemInfo() {
        // API level and build display string joined by a comma; an API level of 30 gives "30,"
        // followed by the display string.
        return Build.VERSION.SDK_INT + "," + Build.DISPLAY;
    }

    /** The app's package and version. */
    public static String getClientInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Package name, version name and version code joined by commas; if the package manager
            // cannot find the app's own package, only the name is returned.
            return context.getPackageName() + "," + info.versionName + "," + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return context.getPackageName();
        }
    }

    /** The screen's diagonal, in inches. */
    public static double getDeviceMetric(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Each axis uses its own physical dpi. Example: 1080 px at 420 dpi is 2.571 in and 2340 px
        // at 420 dpi is 5.571 in, so sqrt(6.612 + 31.041) is about 6.14 in.
        double width = dm.widthPixels / (double) dm.xdpi;
        double height = dm.heightPixels / (double) dm.ydpi;
        return Math.sqrt(width * width + height * height);
    }

    /** A system property, or def. */
    public static String getProperty(String key, String def) {
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection; any
            // failure (class or method missing, access refused) gives def, as does a null result.
            Object value = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class).invoke(null, key, def);
            return value == null ? def : value.toString();
        } catch (Exception e) {
            return def;
        }
    }

    /** A system setting, or def. */
    public static String getSetting(String key, String def) {
        Context context = Constants2.appContext;
        try {
            // Before Constants2.appContext is set, or when the setting is absent, def is returned.
            String value = context == null ? null : Settings.System.getString(context.getContentResolver(), key);
            return value == null ? def : value;
        } catch (Exception e) {
            return def;
        }
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getImei(Context context) {
        try {
            // Without the phone-state permission getDeviceId throws SecurityException; the catch
            // turns that, a missing telephony service and a null id into an empty string.
            String imei = telephony(context).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /** The device id: its IMEI, else its android id, else def. */
    public static String getDeviceId(Context context, String def) {
        // getImei signals failure with an empty string, so the order is IMEI, then ANDROID_ID,
        // then def; an empty ANDROID_ID also gives def.
        String id = getImei(context);
        if (!StringUtils.isEmpty(id)) {
            return id;
        }
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            id = null;
        }
        return StringUtils.isEmpty(id) ? def : id;
    }

    public static String getImsi(Context context, String def) {
        try {
            String imsi = telephony(context).getSubscriberId();
            // Unlike getImei, both a null subscriber id and any failure give def rather than an
            // empty string.
            return imsi == null ? def : imsi;
        } catch (Exception e) {
            return def;
        }
    }

    public static String getPhoneNumber(Context context) {
        try {
            // Null comes back both on failure and when the platform knows no number.
            return telephony(context).getLine1Number();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSimCountryIso(Context context) {
        try {
            return telephony(context).getSimCountryIso();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMacAddress(Context context) {
        try {
            // The application context supplies the Wi-Fi service; no service, no connection info
            // or a null address all give an empty string.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /** The versions of the SDKs in the app, as one text. */
    public static String formatSdkVersions(Context context, String versions) {
        // Null gives an empty string; any other text is returned trimmed.
        return versions == null ? "" : versions.trim();
    }

    /** MD5 of the text, in hex. */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes positive so each prints as exactly two
                // hex digits; MD5's 16 bytes give 32 lowercase characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null text throwing inside the try, returns the input
            // unchanged.
            return text;
        }
    }

    /** Starts the connection core (the push service). */
    public static void startService(Context context) {
        // PushReceiver calls this for every broadcast it receives.
        CoreController.start(context);
    }

    public static void stopService(Context context) {
        // The context is not passed on, because CoreController.stop takes no argument.
        CoreController.stop();
    }

    /** Forgets the reports cached for a service that is stopped. */
    public static void cleanUp(Context context) {
        DataReporter.clearCache(context);
    }

    /** The guard waits for its marker file where there is a files dir to look in. */
    public static boolean shouldWaitForFile(Context context) {
        // Only the presence of the context decides: any non-null context gives true.
        return context != null;
    }
}
