package com.gensee.glivesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.gensee.callback.ITipInfoCallBack;
import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.entity.RewardResult;
import com.gensee.glivesdk.config.GSLiveConfig;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BackgroundCountService;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glive.live.LiveAchievedActivity;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.routine.State;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * What the SDK's rooms need from the phone in the tests (wifi, free storage, the background timer
 * bound as Android binds it) and the steps a user takes: join from the app through GSLiveSDK.join,
 * let time pass, read and click what the screen shows.
 */
public class GLiveRooms {
    /** What the app's GSLiveCallback.onExit shows when a room is left. */
    public static final String APP_EXIT_TOAST = "退出直播间";

    /** Sets up the phone and returns the bound background timer; the caller destroys it. */
    public static BackgroundCountService phone(int networkType) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                networkType, networkType == ConnectivityManager.TYPE_MOBILE ? 13 : 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4_000_000, 3_000_000, 3_000_000);
        BackgroundCountService service = Robolectric.buildService(BackgroundCountService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BackgroundCountService.class), service.onBind(null));
        return service;
    }

    public static InitParam param(String id, String nickName) {
        InitParam p = new InitParam();
        p.setDomain("localhost");
        p.setLiveId(id);
        p.setNickName(nickName);
        p.setServiceType(ServiceType.WEBCAST);
        return p;
    }

    /** The intent GSLiveSDK.join starts from the app's screen for the given mode. */
    public static Intent join(InitParam p, LiveMode mode) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GSLiveSDK.join(host, p, new GSLiveConfig().setLiveMode(mode));
        run(0);
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Opens the phone room that the app's join starts. The Rx subscriptions of rooms that earlier
     * tests left open go first, as Android destroys a room before the next.
     */
    public static ActivityController<LiveAcitivity> enterPhoneRoom(InitParam param, LiveMode mode) {
        RxDisposableManager.getIns().clearDisposable();
        Intent intent = join(param, mode);
        assertEquals(LiveAcitivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LiveAcitivity> screen = Robolectric.buildActivity(LiveAcitivity.class, intent).setup();
        run(3);
        return screen;
    }

    /** Leaves the phone room if the test did not, then closes the screen as Android does once it finished (after exit() ran). */
    public static void leavePhoneRoom(ActivityController<LiveAcitivity> screen) {
        LiveAcitivity room = screen.get();
        if (!room.isFinishing()) {
            ReflectionHelpers.callInstanceMethod(room, "release");
            run(2);
        }
        if (room.isFinishing() && (int) ReflectionHelpers.getField(room, "nExitStatus") == 0) {
            screen.pause().stop().destroy();
        }
    }

    /**
     * A teacher opens a publishing room from an app whose host offers sharing, on a phone that
     * also has two cameras (the back one first) and allows their use. The first camera open shows
     * the hard-encoding guide for 5 s; the teacher waits and closes it.
     */
    public static <T extends BaseLiveActivity> ActivityController<T> publish(Class<T> screen, String id, LiveMode mode) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo camera = new Camera.CameraInfo();
            camera.facing = facing;
            ShadowCamera.addCameraInfo(facing, camera);
        }
        GSRoomManager.isShowShare = true;
        Intent intent = join(param(id, "teacher"), mode);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        run(6);
        if (ShadowDialog.getLatestDialog() != null) {
            clickInDialog(controller.get().getString(R.string.gl_i_known));
        }
        return controller;
    }

    /** Leaves a publishing room and ends its class on the server, so the next one starts unpublished. */
    public static void leave(ActivityController<? extends BaseLiveActivity> controller) {
        if (!controller.get().isFinishing()) {
            controller.get().exit();
        }
        RTLive.getIns().roomPublish(State.S_STOPPED.getValue());
        RTLive.getIns().leave(false);
        run(1);
        controller.pause().stop().destroy();
        ShadowCamera.clearCameraInfo();
        GSRoomManager.isShowShare = false;
    }

    /** The callback of this name that the room registered with the SDK, as the server calls it. */
    public static <T> T registered(String callback) {
        return ReflectionHelpers.getField(RTLive.getIns().getRtSdk(), callback);
    }

    /**
     * A teacher taps the camera picture, which brings back the title bar; the user opens the more
     * page and taps an item that it shows.
     */
    public static void clickMoreItem(LiveAcitivity room, int text) {
        View camera = room.findViewById(R.id.localvideoview_rl);
        long now = SystemClock.uptimeMillis();
        if (camera != null) {
            camera.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            camera.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        run(1);
        room.findViewById(R.id.imgMore).performClick();
        run(1);
        assertTrue(room.findViewById(R.id.more_page_rl).isShown());
        for (int grid : new int[]{R.id.moreLiveControlGv, R.id.moreRoomSetGv, R.id.moreShareGv}) {
            GridView items = room.findViewById(grid);
            for (int i = 0; items.isShown() && i < items.getAdapter().getCount(); i++) {
                TextView item = items.getAdapter().getView(i, null, items).findViewById(R.id.moreItemTv);
                if (room.getString(text).contentEquals(item.getText())) {
                    ((View) item.getParent()).performClick();
                    run(1);
                    return;
                }
            }
        }
        throw new AssertionError("no item " + room.getString(text));
    }

    /**
     * Another member shares the screen while the teacher publishes, and the teacher declines to
     * take over: the shared screen shows in place of the camera controls until the share ends.
     */
    public static void anotherMemberSharesTheScreen(Activity room, int cameraButton) {
        RTLive.getIns().onAsBegin(42);
        run(1);
        clickInDialog(room.getString(R.string.gl_cancel));
        assertTrue(room.findViewById(R.id.publish_as_receiver_layout).isShown());
        assertFalse(room.findViewById(cameraButton).isShown());
        RTLive.getIns().onAsEnd();
        run(1);
        assertFalse(room.findViewById(R.id.publish_as_receiver_layout).isShown());
        assertTrue(room.findViewById(cameraButton).isShown());
    }

    /** The teacher ends a started class: the room closes and the class summary opens. */
    public static void endTheClass(Activity room) {
        room.findViewById(R.id.gs_gs_iv_exit).performClick();
        clickInDialog(room.getString(R.string.gl_end));
        run(1);
        assertTrue(room.isFinishing());
        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals(LiveAchievedActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Another member tips: the server's notice reaches the callback the room registered. */
    public static void tip(String name, long userId, int total) {
        RewardResult tip = new RewardResult();
        tip.setName(name);
        tip.setUserId(userId);
        tip.setTotal(total);
        ITipInfoCallBack tips = registered("tipInfoCallBack");
        tips.onTipNotify(tip, total);
        run(1);
    }

    /** What drawing the view puts on a canvas, as Robolectric describes it (bitmaps by resource). */
    public static String drawn(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas).getDescription();
    }

    /** Clicks this label in the dialog shown last. */
    public static void clickInDialog(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(clickText(dialog.getWindow().getDecorView(), label));
        run(1);
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static void run(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String textsOf(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(textsOf(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Clicks the shown view whose text this is. */
    public static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
