package com.gensee.glivesdk.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.view.beauty.IGSLocalVideoView;

/**
 * Asks for the room's runtime permissions. The answer comes back through the activity's
 * onRequestPermissionsResult to requestPermissionResult, which calls the callback the request set
 * on the activity; the "AndOpen" requests open the camera or the mic once granted.
 */
public class PermissionsHelper {
    public static final int REQUEST_CAMERA_AUDIO = 1;
    public static final int REQUEST_CAMERA = 2;
    public static final int REQUEST_RECORD_AUDIO = 3;
    public static final int REQUEST_READ_STORAGE = 4;

    /**
     * Once granted, the camera and the mic are opened; the local video view shows the camera
     * when RTLive opens it.
     */
    public static void requestCameraAndAudioPermission(BaseActivity activity, IGSLocalVideoView localVideoView) {
        activity.setCameraPermissionCallback(new OpenCameraCallback());
        activity.setRecordPermissionCallback(new OpenMicCallback());
        PermissionUtils.cameraPermissionRequested = true;
        PermissionUtils.recordPermissionRequested = true;
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, REQUEST_CAMERA_AUDIO);
    }

    public static void requestCameraPermissionAndOpen(BaseActivity activity, IGSLocalVideoView localVideoView) {
        activity.setCameraPermissionCallback(new OpenCameraCallback());
        PermissionUtils.cameraPermissionRequested = true;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    public static void requestRecordAudioPermissionAndOpen(BaseActivity activity) {
        activity.setRecordPermissionCallback(new OpenMicCallback());
        PermissionUtils.recordPermissionRequested = true;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
    }

    public static void requestReadStoragePermissionAndNext(BaseActivity activity, BaseActivity.PermissionResultCallback callback) {
        activity.setPermissionResultCallback(callback);
        PermissionUtils.readPermissionRequested = true;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE);
    }

    /**
     * Reports whether the permission is now granted to the callback, if there is one.
     */
    public static void requestPermissionResult(BaseActivity activity, int requestCode,
                                               BaseActivity.PermissionResultCallback callback, String permission) {
        if (callback == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onSuccess();
        } else {
            callback.onFail();
        }
    }

    private static class OpenCameraCallback implements BaseActivity.CameraPermissionCallback {
        @Override
        public void onSuccess() {
            RTLive.getIns().videoOpenCamera();
        }

        @Override
        public void onFail() {
        }
    }

    private static class OpenMicCallback implements BaseActivity.RecordPermissionCallback {
        @Override
        public void onSuccess() {
            RTLive.getIns().audioOpenMic();
        }

        @Override
        public void onFail() {
        }
    }
}
