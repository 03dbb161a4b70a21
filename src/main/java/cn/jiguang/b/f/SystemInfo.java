package cn.jiguang.b.f;

import android.os.Build;

import cn.jiguang.util.DeviceUtils;

/** The SDK's version and the Android release, in one text. */
public final class SystemInfo {

    private SystemInfo() {
    }

    public static String getVersionInfo() {
        return DeviceUtils.getSdkVersion() + "," + Build.VERSION.RELEASE;
    }
}
