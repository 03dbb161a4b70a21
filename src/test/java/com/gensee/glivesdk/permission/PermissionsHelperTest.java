/*
 * Runs the portrait publishing room under Robolectric on a phone-sized screen to check how it
 * handles camera and microphone permission. Each test first sets the two static requested flags in
 * PermissionUtils. open() then builds the activity with a teacher join intent for room3 and keeps
 * its controller. leave() later uses that controller to exit the room, stop publishing, and tear
 * down both the activity and the background service. The flags are static and carry over between
 * tests, so each test sets them itself before opening.
 */
package com.gensee.glivesdk.permission;

import static com.gensee.glivesdk.GLiveRooms.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.gensee.glivesdk.GLiveRooms;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BackgroundCountService;
import com.gensee.glivesdk.glive.live.PortraitLiveActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.routine.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * A teacher opens the portrait publishing room on a phone that has not granted the camera and the
 * microphone: the room asks for them the first time, and only says so once it has asked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class PermissionsHelperTest {
    /**
     * Service returned by GLiveRooms.phone for a Wi-Fi connection; leave() calls its onDestroy so
     * it ends with the test.
     */
    private BackgroundCountService timer;
    /**
     * Set only by open(), and leave() dereferences it, so every test must call open() before it
     * finishes.
     */
    private ActivityController<PortraitLiveActivity> controller;

    @Before
    public void phoneWithoutPermissions() {
        timer = GLiveRooms.phone(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void leave() {
        // RTLive is reached through the static getIns(), so its publish state and room membership
        // are reset here rather than left to the activity's teardown.
        controller.get().exit();
        RTLive.getIns().roomPublish(State.S_STOPPED.getValue());
        RTLive.getIns().leave(false);
        run(1);
        // The remaining lifecycle steps run only after the room has been left.
        controller.pause().stop().destroy();
        timer.onDestroy();
    }

    private PortraitLiveActivity open() {
        Intent intent = GLiveRooms.join(GLiveRooms.param("room3", "teacher"), LiveMode.PUBLISH_PURE_VIDEO_PORTRAIT);
        // setup() takes the activity through create, start and resume, and by the time it returns
        // the tests expect either the permission request or the refusal dialog to exist.
        controller = Robolectric.buildActivity(PortraitLiveActivity.class, intent).setup();
        run(1);
        return controller.get();
    }

    @Test
    public void theFirstRoomAsksForCameraAndMicrophoneAndOpensThemOnceGranted() {
        // With both flags cleared, neither permission counts as asked for yet, so opening the room
        // must request them.
        PermissionUtils.cameraPermissionRequested = false;
        PermissionUtils.recordPermissionRequested = false;
        PortraitLiveActivity room = open();
        // Nothing is opened before the user answers.
        assertFalse(RTLive.getIns().isVideoCameraOpen());
        assertFalse(RTLive.getIns().isMicOpen());
        ShadowActivity.PermissionsRequest request = shadowOf(room).getLastRequestedPermission();
        // Camera and microphone are asked for in a single request, camera first.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                request.requestedPermissions);

        // The permissions are granted in the shadow application before the result is delivered, so
        // any later permission check in the room sees them. The result array {0, 0} is
        // PERMISSION_GRANTED for both entries, in request order.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        room.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        run(1);
        assertTrue(RTLive.getIns().isVideoCameraOpen());
        assertTrue(RTLive.getIns().isMicOpen());
        assertTrue(room.findViewById(R.id.localvideoview).isShown());
        assertFalse(room.findViewById(R.id.iv_camera).isSelected());
    }

    @Test
    public void onceAskedTheRoomOnlySaysTheCameraIsNotAllowed() {
        // With both flags set, the room treats the permissions as already asked for: it makes no
        // new request and shows a dialog with the no-camera message instead.
        PermissionUtils.cameraPermissionRequested = true;
        PermissionUtils.recordPermissionRequested = true;
        PortraitLiveActivity room = open();
        assertNull(shadowOf(room).getLastRequestedPermission());
        assertFalse(RTLive.getIns().isVideoCameraOpen());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(room.getString(R.string.gl_package_no_camera_perssmion),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
    }
}
