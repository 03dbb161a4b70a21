package com.zbar.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the zbar scanner screen (com.zbar.lib.CaptureActivity, camera code, not served).
 * Plain: there is no camera, so it shows an empty viewfinder; leaving it answers RESULT_CANCELED,
 * as the real screen does when nothing was scanned. A scan answers RESULT_OK with the text in the
 * "result" extra.
 */
public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView finder = new TextView(this);
        finder.setBackgroundColor(Color.BLACK);
        finder.setTextColor(Color.WHITE);
        finder.setGravity(Gravity.CENTER);
        finder.setText("[ ]");
        setContentView(finder);
        setResult(RESULT_CANCELED);
    }
}
