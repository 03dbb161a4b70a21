/*
 * Builds its whole view in code: a vertical, centered LinearLayout with a ProgressBar above a
 * white message TextView, set as the content once in the constructor. show(msg, cancelable,
 * listener) then sets the message and the cancel behaviour before each showing, so one instance
 * can be reused with different text.
 */
package com.gensee.glivesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinning progress indicator with a message under it.
 */
public class CustomProgressDialog extends Dialog {
    private final TextView tvMessage;

    public CustomProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Converts 16 dp to pixels; at density 2.0 the padding is 32 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        tvMessage = new TextView(context);
        tvMessage.setTextColor(Color.WHITE);
        tvMessage.setGravity(Gravity.CENTER);
        layout.addView(tvMessage);
        setContentView(layout);
    }

    public void show(String msg, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        tvMessage.setText(msg);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        show();
    }
}
