/*
 * Stand-in for the Gensee fast SDK (not served by any registry): the ready-made class screen of the
 * local room stand-in.
 */
package com.gensee.fastsdk.core;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.gensee.entity.InitParam;

/**
 * The plain class screen: it names the class, the user and whether the user watches or publishes.
 * Back leaves it.
 */
public class GSLiveActivity extends Activity {
    public static final String EXTRA_INIT_PARAM = "GS_FAST_INIT_PARAM";
    public static final String EXTRA_CONFIG = "GS_FAST_CONFIG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InitParam param = (InitParam) getIntent().getSerializableExtra(EXTRA_INIT_PARAM);
        GSFastConfig config = (GSFastConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        String room = param.getNumber() != null && param.getNumber().length() > 0 ? param.getNumber() : param.getLiveId();
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setBackgroundColor(Color.BLACK);
        text.setTextColor(Color.WHITE);
        text.setText(room + "\n" + (param.getNickName() == null ? "" : param.getNickName())
                + "\n" + (config != null && config.isPublish() ? "publishing" : "watching"));
        setContentView(text);
    }
}
