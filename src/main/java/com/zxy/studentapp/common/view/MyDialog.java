package com.zxy.studentapp.common.view;

import android.app.Dialog;
import android.content.Context;

import com.zxy.studentapp.R;

/**
 * The loading dialog: a spinner with a hint text (R.id.message); it is not cancelled by touch.
 */
public class MyDialog extends Dialog {
    public MyDialog(Context context) {
        super(context);
        setContentView(R.layout.my_dialog_layout);
        setCancelable(false);
    }
}
