package cn.jiguang;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import cn.jiguang.b.f.TaskExecutor;
import cn.jiguang.core.config.SdkConfig;
import cn.jiguang.guard.CoreController;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * The report server of the push SDK's tests, a MockWebServer on this machine: once the app's
 * start has settled, the report address setting (manifest meta-data) points at it.
 */
public final class ReportServer extends ExternalResource {

    public Application app;
    public MockWebServer server;

    @Override
    protected void before() throws Throwable {
        app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        for (int i = 0; i < 10; i++) {
            server.enqueue(new MockResponse().setBody("{}"));
        }
        server.start();
        settle();
        pointReportsAt(app, server);
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
        } catch (java.io.IOException e) {
        }
    }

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

    /**
     * Waits until the SDK's background thread has run what was queued before, and the posts that
     * those tasks queued behind themselves (a report made on that thread is sent by a later task).
     */
    public static void drainTasks() throws Exception {
        for (int round = 0; round < 2; round++) {
            CountDownLatch tasks = new CountDownLatch(1);
            TaskExecutor.getInstance().execute(tasks::countDown);
            assertTrue(tasks.await(20, TimeUnit.SECONDS));
        }
    }

    /** Waits until the work the start queued (core messages, background reports) is done. */
    public static void settle() throws Exception {
        // The guard thread (re)starts the core for this application.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> "cn.jiguang.guard".equals(t.getName())));
        waitFor(() -> CoreController.getHandler() != null);
        CountDownLatch core = new CountDownLatch(1);
        CoreController.getHandler().post(core::countDown);
        assertTrue(core.await(10, TimeUnit.SECONDS));
        drainTasks();
    }
}
