/*
 * Stand-in for the Gensee SDK (not served by any registry): the local (camera) video view. No
 * camera is opened: when the room opens the camera, the view checks the permission through its
 * listener, reports the camera open and the preview size, and draws a plain frame (a solid colour,
 * the logo bitmap when one is set).
 */
package com.gensee.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.gensee.view.beauty.IGSLocalVideoView;

public class LocalVideoViewEx extends View implements IGSLocalVideoView {
    private OnCameraPermissionListener onCameraPermissionListener;
    private OnCameraInfoListener onCameraInfoListener;
    private int videoWidth = 640;
    private int videoHeight = 480;
    private int orientation;
    private boolean frontCamera = true;
    private boolean hardEncode;
    private boolean beauty;
    private boolean flashOn;
    private boolean cameraOpen;
    private Bitmap logo;
    private final Rect logoRect = new Rect();

    public LocalVideoViewEx(Context context) {
        super(context);
    }

    public LocalVideoViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCameraPermissionListener(OnCameraPermissionListener listener) {
        this.onCameraPermissionListener = listener;
    }

    public void setOnCameraInfoListener(OnCameraInfoListener listener) {
        this.onCameraInfoListener = listener;
    }

    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setHardEncode(boolean hardEncode) {
        this.hardEncode = hardEncode;
    }

    public void switchBeauty(boolean beauty) {
        this.beauty = beauty;
    }

    /** Switching reopens the open camera on the other side, and reports the open again. */
    public void doCameraSwitch() {
        frontCamera = !frontCamera;
        flashOn = false;
        if (cameraOpen && onCameraInfoListener != null) {
            onCameraInfoListener.onCameraOpen(true);
        }
        postInvalidate();
    }

    /** Only the back camera has a flash. */
    public boolean isSupportFlashOnOrOff() {
        return !frontCamera;
    }

    public void switchFlashOnOrOff(boolean on) {
        flashOn = on && isSupportFlashOnOrOff();
    }

    public void setVideoDataPng(Bitmap bitmap, int left, int top, int width, int height) {
        logo = bitmap;
        logoRect.set(left, top, left + width, top + height);
        postInvalidate();
    }

    @Override
    /** An open camera focuses where the preview is touched. */
    public boolean isSupportFocusAuto() {
        return cameraOpen;
    }

    @Override
    public boolean focusOnTouch(int x, int y, int width, int height, int surfaceWidth, int surfaceHeight) {
        boolean inside = x >= 0 && y >= 0 && x < surfaceWidth && y < surfaceHeight;
        if (onCameraInfoListener != null) {
            onCameraInfoListener.onManualFocus(cameraOpen && inside);
        }
        return cameraOpen && inside;
    }

    /**
     * Called by the room when the camera opens; answers false without the camera permission, or
     * when the app's own check refuses it.
     */
    public boolean openCamera() {
        int granted = onCameraPermissionListener != null
                ? onCameraPermissionListener.onCameraPermissionCheck(getContext(), Manifest.permission.CAMERA)
                : PackageManager.PERMISSION_GRANTED;
        cameraOpen = granted == PackageManager.PERMISSION_GRANTED
                && getContext().checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (!cameraOpen && onCameraPermissionListener != null) {
            onCameraPermissionListener.onCameraPermission();
        }
        if (onCameraInfoListener != null) {
            onCameraInfoListener.onCameraOpen(cameraOpen);
            if (cameraOpen) {
                onCameraInfoListener.onPreviewSize(videoWidth, videoHeight);
            }
        }
        postInvalidate();
        return cameraOpen;
    }

    public void closeCamera() {
        cameraOpen = false;
        postInvalidate();
    }

    public boolean isCameraOpen() {
        return cameraOpen;
    }

    public void release() {
        closeCamera();
        logo = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(cameraOpen ? (frontCamera ? Color.DKGRAY : Color.GRAY) : Color.BLACK);
        if (cameraOpen && logo != null && !logo.isRecycled()) {
            canvas.drawBitmap(logo, null, logoRect, null);
        }
    }
}
