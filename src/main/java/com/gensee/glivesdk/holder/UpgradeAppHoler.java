/*
 * Shows an upgrade dialog when RTLive reports one. onUpgradeApp posts the work to the main looper,
 * which builds a non-cancelable UpgradeDialog. The same string is both the dialog's message and
 * the URI given to ACTION_VIEW. The positive button reports onInstallApk if the view activity
 * starts, or ongradeAppFailure if starting it throws. The negative button always reports
 * ongradeAppFailure. The listener is optional, and a null one is skipped.
 */
package com.gensee.glivesdk.holder;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.view.UpgradeDialog;

/**
 * Shows the room's upgrade notice. Upgrading hands the download address to the system and tells
 * the room the install is starting; declining leaves the room, which this version can't join.
 */
public class UpgradeAppHoler extends BaseHolder implements RTLive.OnUpgradeListener {

    public interface OngradeAppDownloadListener {
        void ongradeAppFailure();

        void onInstallApk();
    }

    /**
     * Optional. When it is null, both buttons still act but nobody is told.
     */
    private OngradeAppDownloadListener ongradeAppDownloadListener;

    public UpgradeAppHoler(View rootView, Object data) {
        super(rootView, data);
    }

    public void setOngradeAppDownloadListener(OngradeAppDownloadListener listener) {
        ongradeAppDownloadListener = listener;
    }

    @Override
    protected void initComp(Object data) {
    }

    @Override
    protected void initData(Object data) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onUpgradeApp(final String upgradeInfo) {
        // Moves dialog creation onto the main looper, because the callback may arrive on another
        // thread.
        post(new Runnable() {
            @Override
            public void run() {
                showUpgradeDialog(upgradeInfo);
            }
        });
    }

    private void showUpgradeDialog(final String upgradeInfo) {
        UpgradeDialog.UpgradeBuilder builder = new UpgradeDialog.UpgradeBuilder(getContext());
        builder.setMessage0(upgradeInfo);
        builder.setPositiveButton(getString(R.string.gl_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The upgrade string is parsed directly as the URI to view, with no separate
                    // address field.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(upgradeInfo));
                    // NEW_TASK lets startActivity work even if the root view's context is not an
                    // activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    if (ongradeAppDownloadListener != null) {
                        ongradeAppDownloadListener.ongradeAppFailure();
                    }
                    return;
                }
                if (ongradeAppDownloadListener != null) {
                    ongradeAppDownloadListener.onInstallApk();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.gl_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (ongradeAppDownloadListener != null) {
                    ongradeAppDownloadListener.ongradeAppFailure();
                }
            }
        });
        UpgradeDialog dialog = (UpgradeDialog) builder.create();
        // With cancel turned off, back does not close the dialog, so only the two buttons end it.
        dialog.setCancelable(false);
        dialog.show();
    }
}
