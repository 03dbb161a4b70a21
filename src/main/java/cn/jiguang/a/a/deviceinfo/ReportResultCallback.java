/*
 * Handles the result of a device info report. On result code 0 it makes the sent snapshot the new
 * baseline in DeviceInfoReporter.cachedInfo and in preferences when it differs, records the
 * current time under reportKey in SdkConfig, and tells ReportScheduler a report happened. Any
 * other code changes nothing, so the next reportDeviceInfo call still compares against the old
 * baseline.
 */
package cn.jiguang.a.a.deviceinfo;

import android.content.Context;

import cn.jiguang.analytics.schedule.ReportScheduler;
import cn.jiguang.core.config.SdkConfig;
import cn.jiguang.core.report.ResultCallback;

import java.util.Map;

final class ReportResultCallback implements ResultCallback {
    private static final String reportKey;
    /**
     * The exact map that was sent, which becomes the cached baseline by reference on success.
     */
    final Map info;
    final Context context;

    static {
        reportKey = decode("");
    }

    // Constant strings are stored XOR-encoded and decoded once at class load
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    ReportResultCallback(Map map, Context context) {
        this.info = map;
        this.context = context;
    }

    @Override
    public final void onResult(int resultCode) {
        if (resultCode == 0) {
            if (DeviceInfoReporter.isInfoChanged(this.info, DeviceInfoReporter.cachedInfo)) {
                DeviceInfoReporter.cachedInfo = this.info;
                DeviceInfoReporter.saveDeviceInfo(this.context, this.info);
            }
            SdkConfig.putValue(reportKey, Long.valueOf(System.currentTimeMillis()));
            ReportScheduler.markReported();
        }
    }
}
