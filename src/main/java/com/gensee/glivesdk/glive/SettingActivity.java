/*
 * Hosts the settings screen by inflating the settings layout and handing it to SettingHolder,
 * which supplies the content view.
 */
package com.gensee.glivesdk.glive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.SettingHolder;

public class SettingActivity extends BaseActivity {
    private SettingHolder mSettingHolder;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A missing INITHOST extra counts as false; the flag is passed on to SettingHolder.
        boolean isInitHost = getIntent().getBooleanExtra("INITHOST", false);
        
        View view = LayoutInflater.from(this).inflate(R.layout.gl_setting_layout, null);
        mSettingHolder = new SettingHolder(view, isInitHost);
        setContentView(mSettingHolder.getRootView());
    }
    
    @Override
    public void onBackPressed() {
        if (mSettingHolder != null) {
            // The holder's back step runs before the default handling finishes the activity.
            mSettingHolder.back();
        }
        super.onBackPressed();
    }
    
}
