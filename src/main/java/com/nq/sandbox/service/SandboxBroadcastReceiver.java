/*
 * Routes broadcast intents to policy-update handlers by comparing each action with fixed prefixes
 * that end in this app's own package name, so an app only reacts to actions addressed to it. Each
 * matched action is passed, with its intent, to one static callback on CoralController, CoralShare
 * or Screenshot. The system MEDIA_MOUNTED action has no package suffix and instead calls
 * NativeSandboxBridge.JniUpdateSdcards.
 */
package com.nq.sandbox.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nq.sandbox.controller.CoralController;
import com.nq.sandbox.jni.CoralShare;
import com.nq.sandbox.jni.Screenshot;
import com.nq.sandboxImpl.jni.NativeSandboxBridge;
import com.nq.sandboxImpl.utils.NsLog;

public class SandboxBroadcastReceiver extends BroadcastReceiver {
    private final static String TAG = "SBBroadcastReceiver";

    /**
     * Branches are tested in order and at most one runs. An action that matches none is only
     * recorded by the debug log line.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // For an app with package p the expected actions look like ENABLE_CAMERA.p. The same
        // action sent with another package's suffix matches no branch here.
        String packageName = context.getPackageName();
        NsLog.d(TAG, "packageName: " + packageName + "   action: " + intent.getAction());

        if (intent.getAction().equals("com.nq.sandbox.action.SHARE_CUT." + packageName)) {
            NsLog.i(TAG, "com.nq.sandbox.action.SHARE_CUT");
            CoralController.BRShareCutCallback(intent);

        } else if (intent.getAction().equals("com.nq.sandbox.action.ENABLE_NETWORK." + packageName)) {
            NsLog.i(TAG, "com.nq.sandbox.action.ENABLE_NETWORK");
            CoralController.BRNetworkCallback(intent);

        } else if (intent.getAction().equals("com.nq.sandbox.action.ENABLE_CAMERA." + packageName)) {
            NsLog.i(TAG, "com.nq.sandbox.action.ENABLE_CAMERA");
            CoralController.BRCameraCallback(intent);

        } else if (intent.getAction().equals("com.nq.sandbox.action.ENABLE_SHARE_DATA." + packageName)) {
            NsLog.i(TAG, "com.nq.sandbox.action.ENABLE_SHARE_DATA");
            // ENABLE_SHARE_DATA and ENABLE_SHARE both reach this callback with the intent
            // unchanged, so any difference between them has to be read from the intent itself.
            CoralShare.broadcastReceiverCallback(intent);

        } else if (intent.getAction().equals("com.nq.sandbox.action.ENABLE_MIC." + packageName)) {
            NsLog.i(TAG, "com.nq.sandbox.action.ENABLE_MIC");
            CoralController.BRMicCallback(intent);

        } else if (intent.getAction().equals("com.nq.sandbox.action.ENABLE_SHARE." + packageName)) {
            NsLog.i(TAG, "com.nq.sandbox.action.ENABLE_SHARE");
            CoralShare.broadcastReceiverCallback(intent);

        } else if (intent.getAction().equals("com.nq.sandbox.action.ENABLE_BLUETOOTH." + packageName)) {
            // The Bluetooth, screenshot and location branches skip the info log; only the debug
            // line above records them.
            CoralController.BRBluetoothCallback(intent);
        } else if (intent.getAction().equals("com.nq.sandbox.action.ENABLE_SCREENSHOT." + packageName)) {
            Screenshot.broadcastReceiverCallback(intent);
        } else if (intent.getAction().equals("com.nq.sandbox.action.ENABLE_LOCATION." + packageName)) {
            CoralController.BRLocationCallback(intent);
        } else if (intent.getAction().equals("com.nq.sandbox.action.ENABLE_MEDIASTORE." + packageName)) {
            NsLog.i(TAG, "com.nq.sandbox.action.ENABLE_MEDIASTORE");
            CoralController.BRMediaStoreCallback(intent);
        } else if (intent.getAction().equals("com.nq.sandbox.action.ENABLE_CALL." + packageName)) {
            NsLog.i(TAG, "com.nq.sandbox.action.ENABLE_CALL");
            CoralController.BRCallCallback(intent);
        } else if (intent.getAction().equals("com.nq.sandbox.action.ENABLE_SMS." + packageName)) {
            NsLog.i(TAG, "com.nq.sandbox.action.ENABLE_SMS");
            CoralController.BRSmsCallback(intent);
        } else if (intent.getAction().equals("com.nq.sandbox.action.ENABLE_CALLLOGS." + packageName)) {
            NsLog.i(TAG, "com.nq.sandbox.action.ENABLE_CALLLOGS");
            CoralController.BRCalllogsCallback(intent);
        } else if (intent.getAction().equals("com.nq.sandbox.action.ENABLE_CONTACTS." + packageName)) {
            NsLog.i(TAG, "com.nq.sandbox.action.ENABLE_CONTACTS");
            CoralController.BRContactsCallback(intent);
        } else if (intent.getAction().equals("com.nq.sandbox.action.ENABLE_LINENUMBER." + packageName)) {
            NsLog.i(TAG, "com.nq.sandbox.action.ENABLE_LINENUMBER");
            CoralController.BRLineNumberCallback(intent);
        } else if (intent.getAction().equals("android.intent.action.MEDIA_MOUNTED")) {
            NsLog.i(TAG, "intent.getAction:" + intent.getAction());
            NativeSandboxBridge.JniUpdateSdcards();
        }
    }
}
