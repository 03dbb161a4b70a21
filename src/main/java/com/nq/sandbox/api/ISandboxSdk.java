package com.nq.sandbox.api;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 沙箱SDK对外接口
 */
public interface ISandboxSdk {
    /**
     * Checks the SANDBOX_SDK_AUTHORIZATION_CODE meta_data, starts the sandbox and applies the
     * saved policy; 0 on success, -3 on a null context or a wrong code.
     */
    int init(Context context);

    /**
     * Called by the host application at process start, before init: clipboard and activity hooks.
     */
    int initGlobal(Context context);

    /**
     * Leaves the app, clearing its data first when the policy asks for it.
     */
    void onAppExit();

    /**
     * Draws the configured watermark over the page that holds viewGroup.
     */
    boolean addWatermark(ViewGroup viewGroup, String moduleId, String pageId);
}
