/*
 * Shows the about screen: reads the isPortrait extra (default true), locks the orientation to
 * match, and uses AboutHolder to inflate gl_about_layout and supply the root view that becomes the
 * content.
 */
package com.gensee.glivesdk.glive;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.AboutHolder;

public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isPortrait = getIntent()
                .getBooleanExtra("isPortrait", true);
        setRequestedOrientation(isPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The layout is inflated without a parent, and the same isPortrait flag is handed to
        // AboutHolder.
        AboutHolder aboutHolder = new AboutHolder(LayoutInflater.from(this).inflate(R.layout.gl_about_layout,null),isPortrait);
        View rootView = aboutHolder.getRootView();
        setContentView(rootView);
    }
}
