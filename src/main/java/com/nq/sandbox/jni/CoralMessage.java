/*
 * Posts fixed message codes to a ShareHandler bound to the main looper, so use of the camera or
 * microphone can be shown; each call logs once and sends one empty message.
 */
package com.nq.sandbox.jni;

import android.os.Looper;

import com.nq.sandboxImpl.utils.NsLog;

public class CoralMessage {

    private static ShareHandler handler = new ShareHandler(Looper.getMainLooper());

    /**
     * 通知显示使用摄像头信息
     */
    public static void showCameraMessage() {
        NsLog.d("CoralCamera", "showCameraMessage");

        handler.sendEmptyMessage(10005);
    }

    /**
     * 通知显示使用麦克风信息
     */
    public static void showMicMessage() {
        NsLog.d("CoralMessage", "showMicMessage");

        handler.sendEmptyMessage(10007);
    }
}
