/*
 * Static helpers that read the app's own package information. The version name and code come from
 * PackageManager, and any failure is logged and answered with an empty name or 0 instead of an
 * exception. Meta-data lookup is passed on to AppUtil.
 */
package com.nq.configsdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.nq.sandboxImpl.utils.AppUtil;

public final class AppInfo {

    /**
     * @return the application's manifest meta_data, or null
     */
    public static Bundle getMetaData(Context context) {
        return AppUtil.getAppMetaData(context);
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A package without a versionName gives an empty string, never null, so callers need
            // no null check.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            FileLogger.error("AppInfo", "getVersionName exception: " + e);
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            FileLogger.error("AppInfo", "getVersionCode exception: " + e);
            return 0;
        }
    }
}
