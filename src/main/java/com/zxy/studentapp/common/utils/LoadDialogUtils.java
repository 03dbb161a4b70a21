/*
 * Null-tolerant helpers for a MyDialog. Each returns at once on null and catches any exception,
 * printing the stack trace, so callers can show, dismiss or relabel the dialog without guarding.
 */
package com.zxy.studentapp.common.utils;

import android.content.Context;
import android.widget.TextView;

import com.zxy.studentapp.R;
import com.zxy.studentapp.common.view.MyDialog;

/**
 * Description:封装MyDialog
 */
public class LoadDialogUtils {
    /**
     * 创建加载框
     */
    public static MyDialog create(Context context) {
        return new MyDialog(context);
    }

    public static void hint(MyDialog dialog, String msg) {
        if (dialog == null)
            return;
        try {
            // If the dialog has no R.id.message view, or that view is not a TextView, the
            // resulting exception is caught and the text is left unchanged.
            TextView tv = ((TextView) dialog.findViewById(R.id.message));
            tv.setText(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 消失加载框
     */
    public static void dismiss(MyDialog dialog) {
        if (dialog == null)
            return;
        try {
            // The isShowing checks make repeated dismiss or show calls no-ops.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示加载框
     */
    public static void show(MyDialog dialog) {
        if (dialog == null)
            return;
        try {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
