package com.nq.sandboxImpl.jni;

import android.content.Context;

/**
 * The sandbox engine as the policy classes (CoralShare, ShareHandler, SandboxBroadcastReceiver)
 * reach it: the context the engine runs in and its file-path mapping, all held by H.
 */
public class NativeSandboxBridge {

    public static Context getContext() {
        return H.getContext();
    }

    /**
     * @return the path inside the sandbox's store for a path the app names
     */
    public static String JniGetCoralFileName(String filePath) {
        return H.JniGetCoralFileName(filePath);
    }

    public static int JniUpdateSdcards() {
        return H.JniUpdateSdcards();
    }
}
