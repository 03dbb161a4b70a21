package com.zxy.gensee.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Toasts and message dialogs.
 */
public class AlertUtil {

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A message with an OK button; onCancel runs when the dialog is cancelled (may be null).
     */
    public static void showDialog(Context context, String msg, DialogInterface.OnClickListener onOk,
                                  DialogInterface.OnCancelListener onCancel) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, onOk)
                .setOnCancelListener(onCancel)
                .show();
    }
}
