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

import org.robolectric.RuntimeEnvironment;

import cn.jiguang.analytics.collect.deviceinfo.CrashHandler;
import cn.jiguang.analytics.schedule.ReportScheduler;
import cn.jiguang.core.Constants2;
import cn.jiguang.core.config.SdkConfig;
import cn.jiguang.b.f.TaskExecutor;
import cn.jiguang.guard.CoreController;
import cn.jiguang.guard.ProcessGuard;
import cn.jpush.android.service.AlarmReceiver;
import cn.jpush.android.service.PushReceiver;

import com.zxy.studentapp.ZXYApplication;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** The push SDK's start, as the app's Application runs it, and what it schedules. */
@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {

    private final MockWebServer server = new MockWebServer();
    private Application app;

    /** Points the report address setting (manifest meta-data) at a server on this machine. */
    public static void pointReportsAt(Context context, MockWebServer server) {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString(SdkConfig.REPORT_URL, server.url("/report").toString());
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    /** Waits until the work the start queued (core messages, background reports) is done. */
    public static void settle() throws Exception {
        waitFor(() -> CoreController.getHandler() != null);
        CountDownLatch core = new CountDownLatch(1);
        CoreController.getHandler().post(core::countDown);
        assertTrue(core.await(10, TimeUnit.SECONDS));
        CountDownLatch tasks = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(tasks::countDown);
        assertTrue(tasks.await(20, TimeUnit.SECONDS));
    }

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < 10; i++) {
            server.enqueue(new MockResponse().setBody("{}"));
        }
        server.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void theAppsStartStartsTheSdkAndItsScheduledReportReachesTheServer() throws Exception {
        assertTrue(app instanceof ZXYApplication);
        assertSame(app, Constants2.appContext);
        assertTrue(SdkConfig.isInitialized());
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

        // The process guard decides, then turns the receivers and the service's alarm on.
        waitFor(() -> ProcessGuard.isEnabled());
        PackageManager pm = app.getPackageManager();
        waitFor(() -> pm.getComponentEnabledSetting(new ComponentName(app, PushReceiver.class))
                == PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, AlarmReceiver.class)));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        Intent scheduled = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        settle();
        pointReportsAt(app, server);
        assertEquals(AlarmReceiver.class.getName(), scheduled.getComponent().getClassName());

        // The alarm sends the device-info report to the address of the setting.
        new AlarmReceiver().onReceive(app, scheduled);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("POST", request.getMethod());
        assertEquals("/report", request.getPath());
        assertNotNull(new JSONArray(request.getBody().readUtf8()));
        waitFor(() -> !ReportScheduler.shouldReport());
    }
}
