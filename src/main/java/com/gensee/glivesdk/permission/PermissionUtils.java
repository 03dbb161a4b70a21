package com.gensee.glivesdk.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Checks the runtime permissions the live room needs and remembers which were already asked for
 * in this run, so a second refusal shows a notice instead of asking again.
 */
public class PermissionUtils {
    static boolean cameraPermissionRequested;
    static boolean recordPermissionRequested;
    static boolean readPermissionRequested;

    public static boolean isCameraPermissionDenied(Context context) {
        return isDenied(context, Manifest.permission.CAMERA);
    }

    public static boolean isRecordAudioPermissionDenied(Context context) {
        return isDenied(context, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean isReadExternalStoragePermissionDenied(Context context) {
        return isDenied(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean isCameraPermissionRequested() {
        return cameraPermissionRequested;
    }

    public static boolean isRecordPermissionRequested() {
        return recordPermissionRequested;
    }

    public static boolean isReadPermissionRequested() {
        return readPermissionRequested;
    }

    private static boolean isDenied(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }
}
