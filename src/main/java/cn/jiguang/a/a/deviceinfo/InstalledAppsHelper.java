/*
 * Reads the installed packages from the package manager into AppInfo records and turns them into a
 * JSON array of objects holding label, package name, version name and version code. It also
 * returns the permissions this app itself requests. getInstalledAppsJson builds on
 * getInstalledAppList, which logs failures and returns a partial or empty list instead of
 * throwing.
 */
package cn.jiguang.a.a.deviceinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.jiguang.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InstalledAppsHelper {
    /**
     * Used by position: indices 0 to 3 are JSON keys, 4 is the log tag, and 5 to 7 are log
     * messages.
     */
    private static final String[] strings;

    static {
        String[] encoded = {"", "", "", "", "", "", "", ""};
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
                    key = 33;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * A failure on one package skips only that package. A failure while fetching or indexing the
     * list returns whatever was gathered so far, so callers never receive null.
     */
    public static ArrayList<AppInfo> getInstalledAppList(Context context, boolean flag) {
        PackageInfo packageInfo;
        ArrayList<AppInfo> appList = new ArrayList<>();
        String message;
        try {
            List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < installedPackages.size(); i++) {
                try {
                    packageInfo = installedPackages.get(i);
                    AppInfo appInfo = new AppInfo();
                    // loadLabel asks the package manager for each entry. Any exception here, or
                    // from a missing applicationInfo, drops that entry through the inner catch.
                    appInfo.appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                    appInfo.packageName = packageInfo.packageName;
                    appInfo.versionName = packageInfo.versionName;
                    appInfo.versionCode = packageInfo.versionCode;
                    appList.add(appInfo);
                } catch (Exception e) {
                    message = e.getMessage();
                    Logger.debug(strings[4], strings[7] + message);
                }
            }
            return appList;
        } catch (IndexOutOfBoundsException e) {
            String tag = strings[4];
            message = strings[5];
            Logger.debug(tag, message);
            return appList;
        } catch (Exception e) {
            String tag = strings[4];
            message = strings[6];
            Logger.debug(tag, message);
            return appList;
        }
    }

    /**
     * Flag 4096 is PackageManager.GET_PERMISSIONS. The result is null if the package lookup fails,
     * and on Android the array is also null when the app declares no permissions.
     */
    public static String[] getRequestedPermissions(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(context.getPackageName(), 4096).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(strings[4], "", e);
            return null;
        }
    }

    /**
     * A JSONException stops the loop, and the array is returned with the objects added before the
     * failure.
     */
    public static JSONArray getInstalledAppsJson(Context context) {
        ArrayList<AppInfo> installedAppList = getInstalledAppList(context, true);
        JSONArray array = new JSONArray();
        try {
            for (AppInfo appInfo : installedAppList) {
                JSONObject object = new JSONObject();
                object.put(strings[0], appInfo.appName);
                object.put(strings[3], appInfo.packageName);
                object.put(strings[2], appInfo.versionName);
                object.put(strings[1], appInfo.versionCode);
                array.put(object);
            }
        } catch (JSONException e) {
        }
        return array;
    }
}
