/*
 * Exercises ConfigImpl through the ConfigSDK facade against a local HTTPS MockWebServer. setUp
 * resets the static refresh interval to 30 minutes and starts the server with a certificate that
 * is trusted through JVM trust-store properties set once per class. tearDown clears the main
 * looper queue, logs out and stops the server. Tests past init call behindTheCheck first, which
 * writes private fields by reflection. They then enqueue framed replies built by packet(), call
 * fetchAppConfigs, and poll with await until the listener answers. Each fetch consumes the next
 * enqueued reply in order.
 */
package com.nq.configsdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.nq.configsdk.api.ConfigSDK;
import com.nq.configsdk.api.IConfig;
import com.nq.configsdk.receiver.TimerReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;

/**
 * The config SDK. Its init refuses the app's authorization code (no code has been issued), so the
 * jobs behind that check start where init leaves them: the server address, login and tenant set
 * and the timer receiver registered, as init does after the check. The config server is an HTTPS
 * MockWebServer on this machine whose certificate the test trusts.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigSdkTest {
    /**
     * Sandbox policy placed in replies; tests compare against new JSONObject(SANDBOX).toString(),
     * so key order follows what JSONObject produces.
     */
    private static final String SANDBOX = "{\"enableApp\":1,\"clearData\":\"c1\"}";

    /**
     * JUnit makes a new instance for each test, so each test gets its own server and port, and
     * behindTheCheck reads the port only after start().
     */
    private final MockWebServer server = new MockWebServer();
    private Application app;
    private ConfigImpl config;
    /**
     * Static because trustTheTestServer builds them once and every test's setUp reuses them.
     */
    private static HandshakeCertificates serverCertificates;
    private static File trustStore;

    /**
     * One listener serves both load and init callbacks: a load success stores the JSON, an init
     * success only sets the flag, and a failure stores its code.
     */
    private static class Result implements IConfig.LoadConfigListener, IConfig.InitConfigListener {
        String json;
        int errorCode;
        boolean success;

        @Override
        public void onSuccess(String jsonResult) {
            json = jsonResult;
            success = true;
        }

        @Override
        public void onSuccess() {
            success = true;
        }

        @Override
        public void onFailed(int code, String message) {
            errorCode = code;
        }

        /**
         * An answer counts only as success or a nonzero code, so a failure reported with code 0
         * would leave await polling until it gives up.
         */
        boolean done() {
            return success || errorCode != 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // getInstance() returns an instance shared across tests, so the static interval goes back
        // to 30 minutes (1,800,000 ms) before each test, since later assertions read changes to
        // it.
        config = (ConfigImpl) ConfigImpl.getInstance();
        ConfigImpl.refreshIntervalMs = 30 * 60 * 1000;

        // The second argument false means the server is not a tunnelling proxy, so clients connect
        // to it directly over TLS.
        server.useHttps(serverCertificates.sslSocketFactory(), false);
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        // The exit that a refused init schedules is not run: it would end the test JVM.
        ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
        // Logout runs on the shared instance after every test, whether or not behindTheCheck ran.
        config.appLogout();
        server.shutdown();
    }

    /**
     * One certificate for the class: the platform keeps the trust it has read.
     */
    @BeforeClass
    public static void trustTheTestServer() throws Exception {
        // Generates a key pair and a self-signed certificate valid for localhost;
        // serverCertificates makes the server present it.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        serverCertificates = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
        // An empty PKCS12 store (loaded from a null stream) holding only this certificate as a
        // trusted entry is written to a temp file with password "test". The three properties then
        // point the default TLS trust at that file.
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setCertificateEntry("config-server", certificate.certificate());
        trustStore = File.createTempFile("config-server", ".p12");
        try (FileOutputStream out = new FileOutputStream(trustStore)) {
            keyStore.store(out, "test".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "test");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    @AfterClass
    public static void forgetTheTestServer() {
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
        // The properties are cleared before the file is removed.
        trustStore.delete();
    }

    /**
     * Where init leaves the SDK once the authorization code has passed.
     */
    private void behindTheCheck() throws Exception {
        set(null, "appContext", app);
        set(config, "serverAddress", server.getHostName() + ":" + server.getPort());
        set(config, "loginId", "student1");
        set(config, "tenantId", "mdm");
        // The receiver listens for both the timer and resume actions and is stored in
        // timerReceiver, so ConfigImpl holds the same instance that is registered.
        TimerReceiver receiver = new TimerReceiver();
        IntentFilter filter = new IntentFilter(ConfigImpl.TIMER_BROADCAST_ACTION);
        filter.addAction(ConfigImpl.RESUME_BROADCAST_ACTION);
        app.registerReceiver(receiver, filter);
        set(config, "timerReceiver", receiver);
    }

    /**
     * Writes a private ConfigImpl field by reflection; a null target works only for static fields,
     * as with appContext.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field field = ConfigImpl.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * Frames a reply as 16 zero bytes, then a little-endian int with the body length, then the
     * UTF-8 JSON. A 2-byte body {} gives a 22-byte packet whose bytes 16 to 19 read 2.
     */
    private static MockResponse packet(String json) {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ByteBuffer packet = ByteBuffer.allocate(20 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        packet.put(new byte[16]).putInt(body.length).put(body);
        return new MockResponse().setBody(new Buffer().write(packet.array()));
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds, running pending main-looper
     * tasks each round so callbacks posted there reach the listener. On timeout it returns quietly
     * and the following assertions fail.
     */
    private static void await(Result result) throws InterruptedException {
        for (int i = 0; i < 500 && !result.done(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Keeps only the recorded broadcasts whose action is the sandbox config action.
     */
    private List<Intent> sandboxBroadcasts() {
        List<Intent> intents = shadowOf(app).getBroadcastIntents();
        intents.removeIf(intent -> !"com.nq.sandbox.config".equals(intent.getAction()));
        return intents;
    }

    @Test
    public void initRefusesTheAppsCodeWithAToastAndAScheduledExit() {
        // The app's own authorization code is refused, so init shows the toast and posts a task on
        // the main looper, while the listener hears nothing.
        Result result = new Result();
        ConfigSDK.init(app, "student1", "mdm", result);

        assertEquals("您的ConfigSDK授权码错误，程序即将退出", ShadowToast.getTextOfLatestToast());
        // A next scheduled task time above zero means a delayed task is pending; tearDown resets
        // the queue so it never runs.
        assertTrue("the app stop is scheduled", shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
        assertTrue(!result.done());
        // No registered receiver may carry the timer action, because the refused init stops before
        // registering one.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            assertFalse("no config timer", wrapper.getIntentFilter().hasAction(ConfigImpl.TIMER_BROADCAST_ACTION));
        }
    }

    @Test
    public void aMissingCodeIsAnError() throws Exception {
        // With the metadata key removed, init throws an IllegalArgumentException whose message
        // names the key.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("CONFIG_SDK_AUTHORIZATION_CODE");
        try {
            ConfigSDK.init(app, "student1", "mdm", new Result());
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("CONFIG_SDK_AUTHORIZATION_CODE"));
        }
    }

    @Test
    public void fetchPostsTheFramedRequestAndHandsTheSandboxPolicyOn() throws Exception {
        behindTheCheck();
        // updateConfigCycle is a string of minutes, so "15" becomes 15 * 60 * 1000 = 900,000 ms
        // once the sandbox policy is read.
        server.enqueue(packet("{\"result\":1,\"data\":{\"sandbox\":" + SANDBOX + ",\"updateConfigCycle\":\"15\"}}"));
        Result result = new Result();

        ConfigSDK.fetchAppConfigs("", result);
        await(result);

        // The request body starts with little-endian ints: the first must be 2001, the next two go
        // unchecked, the fourth must be 21, and the fifth is the length of the JSON that follows.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/cgi-bin/dynamic_parser.cgi", request.getPath());
        ByteBuffer body = ByteBuffer.wrap(request.getBody().readByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(2001, body.getInt());
        body.getInt();
        body.getInt();
        assertEquals(21, body.getInt());
        byte[] json = new byte[body.getInt()];
        body.get(json);
        JSONObject sent = new JSONObject(new String(json, StandardCharsets.UTF_8));
        // The JSON carries the login set by behindTheCheck and the package name under data.
        assertEquals(16003, sent.getInt("functionCode"));
        assertEquals("student1", sent.getString("loginId"));
        assertEquals(app.getPackageName(), sent.getJSONObject("data").getString("pkgName"));

        assertTrue(result.success);
        // With an empty app id, the listener gets the sandbox object, and the same string goes out
        // as a broadcast restricted to this package.
        assertEquals(new JSONObject(SANDBOX).toString(), result.json);
        assertEquals(15 * 60 * 1000, ConfigImpl.refreshIntervalMs);
        Intent broadcast = sandboxBroadcasts().get(0);
        assertEquals(app.getPackageName(), broadcast.getPackage());
        assertEquals(result.json, broadcast.getStringExtra("KEY_SANDBOX_CONFIG"));
    }

    @Test
    public void anAppIdFetchReturnsThatAppsConfigOnly() throws Exception {
        behindTheCheck();
        // The server map is keyed by app id, so asking for app7 returns only its inner object.
        server.enqueue(packet("{\"result\":1,\"data\":{\"server\":{\"app7\":{\"k\":\"v\"}},\"updateConfigCycle\":\"15\"}}"));
        Result result = new Result();

        ConfigSDK.fetchAppConfigs("app7", result);
        await(result);

        assertEquals("{\"k\":\"v\"}", result.json);
        assertEquals("the interval is only read with the sandbox policy", 30 * 60 * 1000, ConfigImpl.refreshIntervalMs);
        assertTrue(sandboxBroadcasts().isEmpty());
    }

    @Test
    public void failuresReachTheListenerWithTheirCodes() throws Exception {
        behindTheCheck();
        // Four fetches in a row consume these replies in order. A result of 3 passes through as
        // error code 3, an HTTP 500 becomes 201, and a numeric updateConfigCycle still succeeds
        // but leaves the interval at 30 minutes.
        server.enqueue(packet("{\"result\":3}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(packet("{\"result\":1,\"data\":{\"sandbox\":{},\"updateConfigCycle\":30}}"));

        Result serverError = new Result();
        ConfigSDK.fetchAppConfigs("", serverError);
        await(serverError);
        assertEquals(3, serverError.errorCode);

        Result httpError = new Result();
        ConfigSDK.fetchAppConfigs("", httpError);
        await(httpError);
        assertEquals(201, httpError.errorCode);

        Result numericCycle = new Result();
        ConfigSDK.fetchAppConfigs("", numericCycle);
        await(numericCycle);
        assertTrue(numericCycle.success);
        assertEquals("a numeric cycle is not read", 30 * 60 * 1000, ConfigImpl.refreshIntervalMs);

        // Once the server is stopped, the connection fails and the listener gets 301.
        server.shutdown();
        Result unreachable = new Result();
        ConfigSDK.fetchAppConfigs("", unreachable);
        await(unreachable);
        assertEquals(301, unreachable.errorCode);
    }

    @Test
    public void shortBodiesFailWithUnknownErrorAndAConfigWithAnEqualsSignArrivesWhole() throws Exception {
        behindTheCheck();
        // The first two replies are too short for the framing and both expect 201; the third
        // checks that a value containing "?v=2" reaches the listener unchanged.
        server.enqueue(new MockResponse().setBody("OK"));
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[18])));
        server.enqueue(packet("{\"result\":1,\"data\":{\"server\":{\"app7\":{\"apk\":\"app.apk?v=2\"}}}}"));

        Result shortBody = new Result();
        ConfigSDK.fetchAppConfigs("", shortBody);
        await(shortBody);
        assertEquals("a body shorter than the header", 201, shortBody.errorCode);

        Result shortPayload = new Result();
        ConfigSDK.fetchAppConfigs("", shortPayload);
        await(shortPayload);
        assertEquals("a payload shorter than its length field", 201, shortPayload.errorCode);

        Result equalsSign = new Result();
        ConfigSDK.fetchAppConfigs("app7", equalsSign);
        await(equalsSign);
        assertEquals("{\"apk\":\"app.apk?v=2\"}", equalsSign.json);
    }

    @Test
    public void theTimerAndTheForegroundPullFetchAgainUntilLogout() throws Exception {
        behindTheCheck();
        // startTimer stores the PendingIntent in timerIntent; reading it back shows the broadcast
        // the alarm would send, aimed at this package.
        config.startTimer();
        // The alarm is set through AlarmManager's hidden setImpl, which Robolectric does not
        // record: the broadcast that the alarm would send is sent here.
        Field timerIntent = ConfigImpl.class.getDeclaredField("timerIntent");
        timerIntent.setAccessible(true);
        PendingIntent alarm = (PendingIntent) timerIntent.get(config);
        Intent timer = shadowOf(alarm).getSavedIntent();
        assertEquals(ConfigImpl.TIMER_BROADCAST_ACTION, timer.getAction());
        assertEquals(app.getPackageName(), timer.getPackage());

        server.enqueue(packet("{\"result\":1,\"data\":{\"sandbox\":" + SANDBOX + "}}"));
        // Sending the PendingIntent delivers the timer broadcast to the receiver from
        // behindTheCheck, and idle() runs the main-looper work it causes.
        alarm.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the alarm's broadcast fetches", server.takeRequest(5, TimeUnit.SECONDS));
        // The sandbox broadcast comes only after the server has replied, so it is polled for, for
        // up to about five seconds, instead of being expected at once.
        for (int i = 0; i < 500 && sandboxBroadcasts().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, sandboxBroadcasts().size());

        server.enqueue(packet("{\"result\":1,\"data\":{\"sandbox\":" + SANDBOX + "}}"));
        // The resume action also makes the receiver fetch, taking the second enqueued reply.
        app.sendBroadcast(new Intent(ConfigImpl.RESUME_BROADCAST_ACTION).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the sandbox's foreground pull fetches", server.takeRequest(5, TimeUnit.SECONDS));

        // After logout, the timer action no longer leads to any request within 300 ms.
        ConfigSDK.appLogout();
        app.sendBroadcast(new Intent(ConfigImpl.TIMER_BROADCAST_ACTION).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("no fetch after logout", server.takeRequest(300, TimeUnit.MILLISECONDS));
    }
}
