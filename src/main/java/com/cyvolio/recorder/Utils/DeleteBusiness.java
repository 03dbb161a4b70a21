/*
 * Keeps a process-wide list of recorded file paths and asks the user, through a dialog, whether
 * the newest recording is kept. showTip records the path on either answer. "Yes" also asks the
 * media scanner to index the file, while "no" sets deleteFlag. A later startDelete call removes
 * the newest path's file only when that flag is set, so the dialog answer must come before
 * startDelete runs.
 */
package com.cyvolio.recorder.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.cyvolio.recorder.R;

import java.io.File;
import java.util.ArrayList;

public class DeleteBusiness {

    /**
     * The JVM builds instance when Holder is first touched, which is the first getIntance call, so
     * the singleton needs no lock.
     */
    public static class Holder {
        private static final DeleteBusiness instance = new DeleteBusiness();
    }

    public static DeleteBusiness getIntance() {
        return DeleteBusiness.Holder.instance;
    }

    private DeleteBusiness() {
    }
    /**
     * Grows with every add and is never trimmed; only its last entry is ever read.
     */
    private ArrayList<String> originList = new ArrayList<>();
    private boolean deleteFlag = false;

    public synchronized void add(String pathName) {
        originList.add(pathName);
    }

    /**
     * Example: after add("a") and add("b") this returns "b"; on an empty list it returns null.
     */
    public synchronized String peek() {
        if (originList.size() > 0) {
            return originList.get(originList.size() - 1);
        }
        return null;
    }

    /**
     * Deletes only the most recently added path, and only if the user chose not to save. The flag
     * is cleared at once, and the path is read before the worker thread starts.
     */
    public void startDelete() {
        if (deleteFlag) {
            final String pathName = peek();
            new Thread(() -> {
                if (pathName != null) {
                    File file = new File(pathName);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }).start();
        }
        // Runs whether or not a delete was started, so one "no" answer triggers at most one
        // delete.
        deleteFlag = false;
    }

    public void showTip(Context context, String path) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setMessage(context.getResources().getString(R.string.sure_save_to_local));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.media_yes), (dialog1, which) -> {
            DeleteBusiness.getIntance().add(path);
            //刷新媒体库
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
        // Only marks the file; nothing is deleted until startDelete is called.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.media_no), (dialogInterface, i) -> {
            deleteFlag = true;
            DeleteBusiness.getIntance().add(path);
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
        dialog.show();
    }
}
