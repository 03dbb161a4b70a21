package com.gensee.glivesdk.glive;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started by BaseActivity.killProcess in a fresh task that clears every other screen; it closes
 * itself at once, leaving no screen of the SDK.
 */
public class TmpActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
