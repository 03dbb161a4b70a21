/*
 * Tests that GSRoomManager.jumpToRoom opens the watch room, under an application that initialises
 * the SDK first. jumpToWatchRoom sets up a plain host activity, asks the manager to jump from it,
 * and returns the intent the shadow captured instead of launching. Each test builds LiveAcitivity
 * from that intent. The registered storage stats decide whether the room shows its layout or the
 * storage-full dialog.
 */
package com.gensee.glivesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.glivesdk.config.GSLiveConfig;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.entity.JoinParams;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.view.CustomDialog;
import com.gensee.glivesdk.view.CustomRelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Naming the application class makes Robolectric run its onCreate, and so GSLiveSDK.init, before
 * each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GSRoomManagerTest.LiveApplication.class)
public class GSRoomManagerTest {

    /**
     * Starts the live SDK as the app's application does.
     */
    public static class LiveApplication extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            GSLiveSDK.init(this, null);
        }
    }

    /**
     * The room needs a started activity as its caller; getNextStartedActivity returns the intent
     * jumpToRoom started, or null if it started none.
     */
    private static Intent jumpToWatchRoom() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        InitParam initParam = new InitParam();
        initParam.setDomain("localhost");
        initParam.setLiveId("20481");
        initParam.setNickName("student");
        initParam.setServiceType(ServiceType.WEBCAST);
        // Watch mode is what makes the asserts below expect pubMode 0.
        GSRoomManager.jumpToRoom(home, initParam, new GSLiveConfig().setLiveMode(LiveMode.WATCH));
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void watchModeOpensTheLiveRoomWithItsLayout() {
        // The room refuses to start with under 300 MB free: give the storage 400 MB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 100000, 100000);

        // The intent must target LiveAcitivity and carry JoinParams under "APP_INIT_PARAMS", with
        // the live id passed through unchanged.
        Intent intent = jumpToWatchRoom();
        assertEquals(LiveAcitivity.class.getName(), intent.getComponent().getClassName());
        JoinParams joinParams = (JoinParams) intent.getSerializableExtra("APP_INIT_PARAMS");
        assertEquals(0, joinParams.getPubMode());
        assertEquals("20481", joinParams.getLiveId());

        // setup() runs create, start and resume, so the views are attached and isShown can be
        // true.
        LiveAcitivity room = Robolectric.buildActivity(LiveAcitivity.class, intent).setup().get();
        View root = room.findViewById(R.id.relRoot);
        assertTrue(root instanceof CustomRelativeLayout);
        assertTrue(root.isShown());
        assertTrue(room.findViewById(R.id.midTabs).isShown());
    }

    @Test
    public void fullStorageShowsTheErrorAndClosingItLeavesTheRoom() {
        // No free storage is registered, so the room finds the storage full.
        LiveAcitivity room = Robolectric.buildActivity(LiveAcitivity.class, jumpToWatchRoom()).setup().get();

        // The storage check shows its error in the latest dialog, a CustomDialog; pressing its
        // positive button dismisses it and finishes the room.
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(room.getString(R.string.gl_gs_storage_space_full),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.positiveButton).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(room.isFinishing());
    }
}
