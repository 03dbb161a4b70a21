package com.zxy.studentapp;

import com.zxy.gensee.GenseeApplication;

/**
 * The app's application: the live SDKs start in GenseeApplication, and the other SDKs that
 * nothing else starts are started here.
 */
public class ZXYApplication extends GenseeApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
