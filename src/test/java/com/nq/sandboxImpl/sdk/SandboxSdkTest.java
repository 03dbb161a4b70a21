/*
 * Drives the sandbox SDK's policy handling under Robolectric and checks its effects on the
 * controller, share, screenshot and watermark state. Policies arrive three ways: as the config
 * SDK's broadcast through SandboxConfigReceiver, as JSON handed straight to
 * SandboxConfigManager.executeConfig, and as single-switch broadcasts to SandboxBroadcastReceiver.
 * That state is static and shared by all tests, so setUp injects the application context by
 * reflection and tearDown clears the main looper and reapplies an empty policy. Toasts and
 * scheduled exits are checked only after the main looper has been idled.
 */
package com.nq.sandboxImpl.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nq.sandbox.controller.CoralController;
import com.nq.sandbox.jni.CoralShare;
import com.nq.sandbox.jni.Screenshot;
import com.nq.sandbox.service.SandboxBroadcastReceiver;
import com.nq.sandboxImpl.jni.H;
import com.nq.sandboxImpl.utils.SPUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;

/**
 * The sandbox SDK as the app runs it: the app's start has made the global init (ZXYApplication).
 * Its init refuses the app's authorization code (none has been issued), so the jobs behind it
 * start where init hands on: the policy receiver, the policy broadcasts, the watermark.
 */
@RunWith(RobolectricTestRunner.class)
public class SandboxSdkTest {
    /**
     * Switches are written in several forms ("false", "1", 0 and 1). The test applying this policy
     * expects camera, screenshot and contacts off, file sharing in sandbox mode and clear-on-quit
     * on, so every form has to be read; "c1" is the clear-data mark.
     */
    private static final String POLICY = "{\"enableApp\":1,\"clearData\":\"c1\",\"wrapConfig\":{"
            + "\"enableCamera\":\"false\",\"enableCapture\":\"false\",\"enableFileShare\":\"1\","
            + "\"enableReadContacts\":0,\"enableClearDataOnQuit\":1}}";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // init keeps the context before its check, as the policy jobs behind the check use it.
        Field context = SandboxSdkImpl.class.getDeclaredField("mContext");
        context.setAccessible(true);
        // The field is static, so the target object passed to set is null.
        context.set(null, app);
    }

    @After
    public void tearDown() {
        // An exit that a refusal or a disabling policy schedules is not run: it would end the JVM.
        ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
        // The policy lives in static state: back to allowing everything for the next test.
        SandboxConfigManager.executeConfig("{\"wrapConfig\":{}}", true);
    }

    /**
     * Polls up to 500 times, 10 ms apart, for about five seconds, until the stored policy equals
     * the expected string, then waits 50 ms more before the caller reads the applied state. A
     * timeout raises nothing here; the caller's assertions then fail instead.
     */
    private static void awaitPolicy(String expectedSaved, Application app) throws InterruptedException {
        for (int i = 0; i < 500 && !expectedSaved.equals(SandboxConfigManager.loadConfigFromLocal(app)); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(50);
    }

    /**
     * createNewFile returns false when the file is already there, for instance left by an earlier
     * test, hence the exists fallback. A file in the app's files directory stands for user data
     * that a clear must remove.
     */
    private static File aUserFile(Application app) throws Exception {
        File file = new File(app.getFilesDir(), "notes.txt");
        assertTrue(file.createNewFile() || file.exists());
        return file;
    }

    @Test
    public void initRefusesTheAppsCodeAndSchedulesTheExit() {
        assertEquals(-3, SandboxSdkImpl.getInstance().init(app));
        // Idling runs what is due, including the toast, but the exit stays queued with a positive
        // scheduled time until tearDown drops it.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Your SandboxSDK authorization code is wrong, the app will be quit.", ShadowToast.getTextOfLatestToast());
        assertTrue("the exit is scheduled", shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
        // A refused init stops before it registers a receiver for the config SDK's policy action.
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            assertFalse("no policy receiver", wrapper.getIntentFilter().hasAction("com.nq.sandbox.config"));
        }

        // With the meta-data key removed altogether, init throws an IllegalArgumentException
        // naming the key instead of returning the refusal code.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("SANDBOX_SDK_AUTHORIZATION_CODE");
        try {
            SandboxSdkImpl.getInstance().init(app);
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("SANDBOX_SDK_AUTHORIZATION_CODE"));
        }
    }

    @Test
    public void theStartClearsDataLeftToClearAndGuardsScreensByPolicy() throws Exception {
        // Leaves a clear-on-quit pending; initGlobal must carry it out on the user file and then
        // reset the flag.
        CoralController.setClearDataOnQuit(true);
        File file = aUserFile(app);

        SandboxSdkImpl.getInstance().initGlobal(app);
        assertFalse(file.exists());
        assertFalse(CoralController.getEnableClearDataOnQuit());

        // As in a new process, no activity has started yet (other tests' screens stay counted).
        Field activityCount = H.class.getDeclaredField("mActivityCount");
        activityCount.setAccessible(true);
        activityCount.set(null, 0);
        // With screenshots off, the newly started activity must carry FLAG_SECURE set by the SDK,
        // since the test sets no flag itself; the flags are read before the activity is torn down.
        Screenshot.setEnable(false);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        int flags = controller.get().getWindow().getAttributes().flags;
        controller.pause().stop().destroy();
        assertTrue((flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        boolean pullAsked = false;
        // A single broadcast with the resume-load action among all those sent is enough; the |=
        // keeps a match found earlier in the loop.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            pullAsked |= "com.nq.sandbox.resume.load.config".equals(intent.getAction());
        }
        assertTrue("the config SDK is asked for a fresh policy", pullAsked);
    }

    @Test
    public void aPolicyFromTheConfigSdkIsSavedAndApplied() throws Exception {
        // onReceive is called directly instead of a broadcast being sent; the effects are read
        // only after awaitPolicy sees the policy saved.
        new SandboxConfigReceiver().onReceive(app, new Intent("com.nq.sandbox.config").putExtra("KEY_SANDBOX_CONFIG", POLICY));
        awaitPolicy(POLICY, app);

        assertFalse(CoralController.getEnableCamera());
        assertFalse(CoralController.getEnableContacts());
        // POLICY names no call switch, so calling stays allowed.
        assertTrue(CoralController.getEnableCall());
        assertFalse(Screenshot.isEnable());
        assertEquals(CoralShare.ENABLE_SANDBOX, CoralShare.getEnableShare(false));
        assertTrue(CoralController.getEnableClearDataOnQuit());
        assertEquals("c1", SPUtils.getInstance().getStr("last_clear_app_flag"));
    }

    @Test
    public void aNewClearDataMarkClearsTheDataAndADisabledAppIsLeft() throws Exception {
        SPUtils.getInstance().saveStr("last_clear_app_flag", "c1");
        File file = aUserFile(app);

        // Mark rules traced: the stored mark is c1, so c1 again keeps the file. c2 with true, a
        // cached policy applied at start, also keeps it. c2 with false deletes the file and stores
        // c2.
        SandboxConfigManager.executeConfig("{\"clearData\":\"c1\",\"wrapConfig\":{}}", false);
        assertTrue("the same mark keeps the data", file.exists());
        SandboxConfigManager.executeConfig("{\"clearData\":\"c2\",\"wrapConfig\":{}}", true);
        assertTrue("a cached policy at start clears nothing", file.exists());
        SandboxConfigManager.executeConfig("{\"clearData\":\"c2\",\"wrapConfig\":{}}", false);
        assertFalse(file.exists());
        assertEquals("c2", SPUtils.getInstance().getStr("last_clear_app_flag"));

        // enableApp 0 leaves the app: idling shows the toast, while the exit stays scheduled until
        // tearDown drops it.
        SandboxConfigManager.executeConfig("{\"clearData\":\"c2\",\"enableApp\":0,\"wrapConfig\":{}}", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The app is disabled and will be quit.", ShadowToast.getTextOfLatestToast());
        assertTrue("the exit is scheduled", shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
    }

    @Test
    public void policyBroadcastsSwitchTheSandbox() {
        SandboxBroadcastReceiver receiver = new SandboxBroadcastReceiver();
        String pkg = app.getPackageName();

        // Each action ends with the package name and carries its value as a string extra. For
        // "1|com.a,com.b" the asserts expect share mode ENABLE_SANDBOX from the part before the
        // bar, and the whitelist [com.a, com.b] from the part after it split at commas.
        receiver.onReceive(app, new Intent("com.nq.sandbox.action.ENABLE_MIC." + pkg).putExtra("enableMic", "0"));
        receiver.onReceive(app, new Intent("com.nq.sandbox.action.ENABLE_SHARE." + pkg).putExtra("shareFile", "1|com.a,com.b"));
        receiver.onReceive(app, new Intent("com.nq.sandbox.action.ENABLE_SCREENSHOT." + pkg).putExtra("enableScreenshot", "false"));

        assertFalse(CoralController.getEnableMic());
        assertEquals(CoralShare.ENABLE_SANDBOX, CoralShare.getEnableShare(false));
        assertEquals(Arrays.asList("com.a", "com.b"), CoralShare.getShareWhiteList());
        assertFalse(Screenshot.isEnable());
    }

    @Test
    public void aContactAskedForWithGetContentIsRefusedWhileContactsAreOffAndAPictureStillPasses() {
        new SandboxBroadcastReceiver().onReceive(app,
                new Intent("com.nq.sandbox.action.ENABLE_CONTACTS." + app.getPackageName()).putExtra("enableContacts", "0"));

        // A refused intent comes back as null; an allowed one comes back as the very same object,
        // which assertSame checks.
        assertNull(CoralShare.intentFilter(new Intent(Intent.ACTION_GET_CONTENT).setType(Phone.CONTENT_ITEM_TYPE)));
        Intent picture = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        assertSame(picture, CoralShare.intentFilter(picture));
    }

    @Test
    public void theWatermarkShowsTheConfiguredTextOnTheConfiguredPagesOnly() throws Exception {
        // Only the course module's detail page is listed for the watermark, and the device info
        // supplies its text.
        SandboxConfigManager.executeConfig("{\"watermarkConf\":{\"enableWatermark\":1,\"watermarkType\":1,"
                + "\"watermarkStyle\":\"0,1\",\"contentType\":[1,2,6],"
                + "\"watermarkPageConf\":[{\"moduleid\":\"course\",\"pageid\":\"detail\"}]},"
                + "\"deviceInfo\":{\"loginId\":\"student1\",\"name\":\"Li Lei\",\"mobile\":\"13800001234\"}}", true);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        FrameLayout page = new FrameLayout(controller.get());
        controller.get().setContentView(page);
        ViewGroup content = controller.get().findViewById(android.R.id.content);

        assertTrue(SandboxSdkImpl.getInstance().addWatermark(page, "course", "detail"));
        // The watermark is an ImageView appended as the last child of the window's content frame,
        // on top of the page.
        View last = content.getChildAt(content.getChildCount() - 1);
        assertTrue(last instanceof ImageView);
        // mPaintTextConfig is private, so it is read by reflection; its text joins the login id,
        // the name and the last four digits of the mobile number with no separator.
        Field paint = WatermarkManager.class.getDeclaredField("mPaintTextConfig");
        paint.setAccessible(true);
        assertEquals("student1Li Lei1234", ((com.nq.model.PaintTextConfig) paint.get(WatermarkManager.getInstance())).watermark);

        // A refused page still removes the watermark added before it, which leaves the page as the
        // content frame's only child.
        assertFalse("another module's page", SandboxSdkImpl.getInstance().addWatermark(page, "exam", "detail"));
        assertEquals("the old watermark goes first", 1, content.getChildCount());
        // With the watermark disabled, the listed page is refused too.
        SandboxConfigManager.executeConfig("{\"watermarkConf\":{\"enableWatermark\":0},\"deviceInfo\":{}}", true);
        assertFalse(SandboxSdkImpl.getInstance().addWatermark(page, "course", "detail"));
        controller.pause().stop().destroy();
    }

    @Test
    public void theWatermarkGoesOnPagesThatOneEntryNamesWholeAlsoWhenAPageIsNamedLikeAPolicyKey() throws Exception {
        // Shared style and device parts; the two policies below differ only in their page lists.
        String style = "\"enableWatermark\":1,\"watermarkType\":1,\"watermarkStyle\":\"0,1\",\"contentType\":[1],";
        String device = ",\"deviceInfo\":{\"loginId\":\"student1\"}}";
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        FrameLayout page = new FrameLayout(controller.get());
        controller.get().setContentView(page);

        // Two entries, course/detail and exam/list. A page matches only when a single entry names
        // both its module and its page, so course/list, made of the first entry's module and the
        // second entry's page, is refused.
        SandboxConfigManager.executeConfig("{\"watermarkConf\":{" + style + "\"watermarkPageConf\":["
                + "{\"moduleid\":\"course\",\"pageid\":\"detail\"},{\"moduleid\":\"exam\",\"pageid\":\"list\"}]}" + device, true);
        assertTrue(SandboxSdkImpl.getInstance().addWatermark(page, "exam", "list"));
        assertFalse("no entry names the course list", SandboxSdkImpl.getInstance().addWatermark(page, "course", "list"));

        // A page id equal to the policy key clearData must still match as a page name.
        SandboxConfigManager.executeConfig("{\"watermarkConf\":{" + style + "\"watermarkPageConf\":["
                + "{\"moduleid\":\"settings\",\"pageid\":\"clearData\"}]}" + device, true);
        assertTrue(SandboxSdkImpl.getInstance().addWatermark(page, "settings", "clearData"));
        controller.pause().stop().destroy();
    }
}
