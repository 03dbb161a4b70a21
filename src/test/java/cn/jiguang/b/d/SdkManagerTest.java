/*
 * Checks the push SDK's start as the app's own Application runs it under Robolectric. The global
 * context, config and crash handler are set. The process guard enables the receivers and schedules
 * an alarm aimed at AlarmReceiver. Firing that alarm by hand sends a JSON array by POST to the
 * server's /report path. By then, ReportServer has already settled the start and pointed the
 * report setting at the server.
 */
package cn.jiguang.b.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import cn.jiguang.ReportServer;
import cn.jiguang.analytics.collect.deviceinfo.CrashHandler;
import cn.jiguang.analytics.schedule.ReportScheduler;
import cn.jiguang.core.Constants2;
import cn.jiguang.core.config.SdkConfig;
import cn.jiguang.guard.ProcessGuard;
import cn.jpush.android.service.AlarmReceiver;
import cn.jpush.android.service.PushReceiver;

import com.zxy.studentapp.ZXYApplication;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** The push SDK's start, as the app's Application runs it, and what it schedules. */
@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {

    @Rule
    public final ReportServer reports = new ReportServer();

    @Test
    public void theAppsStartStartsTheSdkAndItsScheduledReportReachesTheServer() throws Exception {
        Application app = reports.app;
        assertTrue(app instanceof ZXYApplication);
        // The SDK keeps the same Application object as its context.
        assertSame(app, Constants2.appContext);
        assertTrue(SdkConfig.isInitialized());
        // The SDK's CrashHandler is installed as the default handler for uncaught exceptions.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

        // The process guard decides, then turns the receivers and the service's alarm on.
        ReportServer.waitFor(() -> ProcessGuard.isEnabled());
        PackageManager pm = app.getPackageManager();
        // The receivers are enabled asynchronously, so the test polls; waitFor retries up to 100
        // times at 50 ms, about five seconds, before asserting.
        ReportServer.waitFor(() -> pm.getComponentEnabledSetting(new ComponentName(app, PushReceiver.class))
                == PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, AlarmReceiver.class)));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ReportServer.waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        // The pending alarm's saved intent is what the system would deliver, so the test reuses it
        // as is.
        Intent scheduled = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), scheduled.getComponent().getClassName());

        // The alarm sends the device-info report to the address of the setting.
        new AlarmReceiver().onReceive(app, scheduled);
        RecordedRequest request = reports.server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("POST", request.getMethod());
        assertEquals("/report", request.getPath());
        // The body only has to parse as a JSON array; its entries are not checked.
        assertNotNull(new JSONArray(request.getBody().readUtf8()));
        // The scheduler must also record the send, so that a following report would wait for the
        // interval.
        ReportServer.waitFor(() -> !ReportScheduler.shouldReport());
    }
}
