package com.zxy.studentapp;

import com.nq.sandboxImpl.sdk.SandboxSdkImpl;
import com.zxy.gensee.GenseeApplication;

/**
 * The app's application: the live SDKs start in GenseeApplication, and the other SDKs that
 * nothing else starts are started here.
 */
public class ZXYApplication extends GenseeApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        SandboxSdkImpl.getInstance().initGlobal(this);
        cn.jiguang.b.d.SdkManager.init(this);
    }
}
