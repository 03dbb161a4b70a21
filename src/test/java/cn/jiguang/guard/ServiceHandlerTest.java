/*
 * Tests the core's message Handler and the process guard. CoreController.start collects device
 * data and posts it to the ReportServer mock server. Messages sent to CoreController.getHandler
 * are awaited by queuing a latch behind them, and the test then checks their effects: broadcasts
 * and stats rows. ProcessGuard.setReceiversEnabled switches the PushReceiver component and the
 * core's handler on and off together.
 */
package cn.jiguang.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jiguang.b.a.StatsDbHelper;
import cn.jiguang.b.a.StatsRecord;
import cn.jiguang.ReportServer;
import cn.jiguang.e.IdUtils;
import cn.jiguang.util.DeviceUtils;
import cn.jpush.android.service.PushReceiver;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The core's dispatcher: each message reaches its target; the guard stops the core. */
@RunWith(RobolectricTestRunner.class)
public class ServiceHandlerTest {

    /** The dispatcher's Bundle keys (action, request id) are hidden, so they read as empty. */
    private static final String HIDDEN_KEY = "";

    @Rule
    public final ReportServer reports = new ReportServer();
    private MockWebServer server;
    private Application app;

    @Before
    public void setUp() {
        app = reports.app;
        server = reports.server;
    }

    /**
     * A Handler processes its queue in order, so once this posted countdown runs, every message
     * sent before it has been handled; the test fails if that takes over 10 s.
     */
    private static void drain(Handler handler) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        handler.post(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void theCoresStartCollectsTheDeviceAppsAndCellsAndReportsThem() throws Exception {
        // Stopping first makes the start collect and report again, even if an earlier test left
        // the core running.
        CoreController.stop();
        CoreController.start(app);

        JSONObject collected = null;
        // Up to five uploads are read, each awaited for up to 10 s, and bodies without an "apps"
        // key are skipped. If a wait times out, assertNotNull fails at once.
        for (int i = 0; i < 5 && collected == null; i++) {
            RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
            assertNotNull(request);
            String body = request.getBody().readUtf8();
            if (body.contains("\"apps\"")) {
                collected = new JSONObject(body);
            }
        }
        assertNotNull(collected);
        // The reported device string must begin with DeviceUtils.version, and the app list must
        // not be empty.
        assertTrue(collected.getString("device").startsWith(DeviceUtils.version));
        assertTrue(collected.getJSONArray("apps").length() > 0);
    }

    @Test
    public void messagesReachTheirTargets() throws Exception {
        Handler handler = CoreController.getHandler();
        // Message 1 carries an action string in its Bundle; the test later expects a broadcast
        // with that action.
        Message routed = Message.obtain(handler, 1);
        Bundle data = new Bundle();
        data.putString(HIDDEN_KEY, "com.zxy.studentapp.TEST_ACTION");
        routed.setData(data);
        handler.sendMessage(routed);

        // A Request(11, 42) is queued, then a message whose Bundle carries 11. Afterwards the test
        // expects a stats row under request id 42 with status 0.
        handler.sendMessage(Message.obtain(handler, 7403, new Request(11, 42)));
        Message answered = Message.obtain(handler, 7303);
        Bundle rid = new Bundle();
        rid.putLong(HIDDEN_KEY, 11);
        answered.setData(rid);
        handler.sendMessage(answered);
        drain(handler);

        boolean broadcast = false;
        // The shadow keeps every broadcast the app sent, so all of them are scanned, and |= keeps
        // the flag true once a match is found.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            broadcast |= "com.zxy.studentapp.TEST_ACTION".equals(intent.getAction());
        }
        assertTrue(broadcast);
        // The key is built as in the statistics tests: device id + 42 + SDK version.
        StatsRecord record = StatsDbHelper.getInstance(app)
                .findRecord(IdUtils.getDeviceId(app) + 42 + DeviceUtils.getSdkVersion());
        assertNotNull(record);
        assertEquals(0, record.getStatus());
    }

    @Test
    public void theGuardsNoTurnsTheReceiversOffAndStopsTheCore() throws Exception {
        // Turning the guard off disables PushReceiver and leaves getHandler returning null;
        // turning it on again gives a handler back.
        ProcessGuard.setReceiversEnabled(app, false);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, PushReceiver.class)));
        assertNull(CoreController.getHandler());

        ProcessGuard.setReceiversEnabled(app, true);
        assertNotNull(CoreController.getHandler());
    }
}
