package cn.jiguang.e;

import android.content.Context;

import cn.jiguang.util.DeviceUtils;

/** The device id the statistics are kept under. */
public final class IdUtils {

    private IdUtils() {
    }

    public static String getDeviceId(Context context) {
        return DeviceUtils.getDeviceId(context, "");
    }
}
