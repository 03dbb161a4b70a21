/*
 * Stand-in for the Gensee SDK (not served by any registry): what a local (camera) video view offers
 * and reports.
 */
package com.gensee.view;

import android.content.Context;
import android.hardware.Camera;

public interface ILocalVideoView {
    boolean isSupportFocusAuto();

    boolean focusOnTouch(int x, int y, int width, int height, int surfaceWidth, int surfaceHeight);

    interface OnCameraPermissionListener {
        int onCameraPermissionCheck(Context context, String permission);

        void onCameraPermission();
    }

    interface OnCameraInfoListener {
        void onCameraOpen(boolean success);

        void onManualFocus(boolean success);

        void onCameraInfo(Camera camera, Camera.CameraInfo cameraInfo, int orientation);

        void onPreviewSize(int width, int height);
    }
}
