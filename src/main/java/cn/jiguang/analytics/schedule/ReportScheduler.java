package cn.jiguang.analytics.schedule;

import cn.jiguang.core.config.SdkConfig;

/** When the device-info report is due again although nothing changed: a day after the last. */
public final class ReportScheduler {

    public static final long INTERVAL = 24L * 60 * 60 * 1000;
    public static final String LAST_REPORT = "device_info_reported";

    private ReportScheduler() {
    }

    public static boolean shouldReport() {
        long last = SdkConfig.getLong(LAST_REPORT, 0);
        long now = System.currentTimeMillis();
        return last <= 0 || now - last >= INTERVAL;
    }

    public static void markReported() {
        SdkConfig.putValue(LAST_REPORT, Long.valueOf(System.currentTimeMillis()));
    }
}
