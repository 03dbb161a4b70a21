/*
 * Checks that the device-info report is throttled. A first report reaches the MockWebServer, a
 * repeat right after it sends nothing, and moving the stored last-report time back past the
 * interval lets the next report through. The ReportServer rule supplies the settled app and the
 * server.
 */
package cn.jiguang.a.a.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.jiguang.analytics.schedule.ReportScheduler;
import cn.jiguang.ReportServer;
import cn.jiguang.core.config.SdkConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device-info report goes again when the info changed or a day is over, else not. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoReporterTest {

    @Rule
    public final ReportServer reports = new ReportServer();
    private MockWebServer server;
    private Application app;

    @Before
    public void setUp() {
        app = reports.app;
        server = reports.server;
    }

    @Test
    public void anUnchangedReportWaitsForTheDayToBeOver() throws Exception {
        DeviceInfoReporter.reportDeviceInfo(app);
        assertNotNull(server.takeRequest(10, TimeUnit.SECONDS));
        // Waits until the scheduler has recorded the first send, so the repeat falls inside the
        // interval.
        ReportServer.waitFor(() -> !ReportScheduler.shouldReport());

        int sent = server.getRequestCount();
        DeviceInfoReporter.reportDeviceInfo(app);
        // Two drain rounds give any report the repeat queued time to reach the server before the
        // count is compared.
        ReportServer.drainTasks();
        assertEquals(sent, server.getRequestCount());

        // INTERVAL + 1 ms before now is just past the interval.
        SdkConfig.putValue(ReportScheduler.LAST_REPORT, System.currentTimeMillis() - ReportScheduler.INTERVAL - 1);
        DeviceInfoReporter.reportDeviceInfo(app);
        assertNotNull(server.takeRequest(10, TimeUnit.SECONDS));
    }
}
