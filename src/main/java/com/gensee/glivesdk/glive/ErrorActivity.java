/*
 * Shows an error screen whose message comes from the launching intent's ERR_INTENT_MSG_KEY extra.
 */
package com.gensee.glivesdk.glive;

import android.os.Bundle;

import com.gensee.glivesdk.glivesdk.R;

public class ErrorActivity extends BaseActivity {

    public static final String ERR_INTENT_MSG_KEY = "glive.err.act.intent.msg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gl_error_activity_layout);
        String errMsg = getIntent().getStringExtra(ERR_INTENT_MSG_KEY);
        // A missing or empty extra falls back to the generic gl_error_msg string.
        if (errMsg == null || "".equals(errMsg)) {
            errMsg = getString(R.string.gl_error_msg);
        }
        showErrMsg(errMsg);
        setStatusBar(-1);

    }

}
