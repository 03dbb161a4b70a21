package com.gensee.glivesdk;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The application the tests run under while the app's own is not yet built: it starts the SDK as
 * the app does (GSLiveSDK.init with an exit callback) and records each exit.
 */
public class GLiveTestApp extends Application {
    public static final List<Context> exits = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        exits.clear();
        GSLiveSDK.init(this, new GSLiveCallback() {
            @Override
            public void onExit(Context context) {
                exits.add(context);
            }
        });
    }
}
