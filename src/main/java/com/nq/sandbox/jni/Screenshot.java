package com.nq.sandbox.jni;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;

import com.nq.sandboxImpl.utils.NsLog;

/**
 * Screen-capture policy: when disabled, the sandbox's windows carry FLAG_SECURE, which blocks
 * screenshots and screen recording of them.
 */
public class Screenshot {
    private static final String TAG = "Screenshot";

    private static volatile boolean mEnable = true;

    public static boolean isEnable() {
        return mEnable;
    }

    public static void setEnable(boolean enable) {
        NsLog.d(TAG, "setEnable: " + enable);
        mEnable = enable;
    }

    /**
     * Must run on the UI thread.
     */
    public static void addWindowFlags(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Must run on the UI thread.
     */
    public static void clearWindowFlags(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * ENABLE_SCREENSHOT broadcast: extra "enableScreenshot", "0" or "false" forbids capture; the
     * open activities follow when they resume.
     */
    public static void broadcastReceiverCallback(Intent intent) {
        String value = intent.getStringExtra("enableScreenshot");
        NsLog.d(TAG, "broadcastReceiverCallback: " + value);
        setEnable(TextUtils.isEmpty(value) || !("0".equals(value.trim()) || "false".equalsIgnoreCase(value.trim())));
    }
}
