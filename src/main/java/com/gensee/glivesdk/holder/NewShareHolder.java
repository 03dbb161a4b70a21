/*
 * Presents share targets and dispatches each tap to the application-wide share callback, or copies
 * the share content itself. The share address and subject are stored in shared preferences through
 * setShareContent, either from the four-argument constructor or by a later call. Every share
 * action, and a tap on the blank area, ends with show(false).
 */
package com.gensee.glivesdk.holder;

import android.view.View;

import com.gensee.glivesdk.GSShareCallback;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;

public class NewShareHolder extends BaseHolder {

    public NewShareHolder(View baseView, Object params) {
        super(baseView, params);
    }

    /**
     * Same as the two-argument form, then stores the share address and subject right after super()
     * returns.
     */
    public NewShareHolder(View baseView, Object params, String shareAddress, String shareSubject) {
        super(baseView, params);
        setShareContent(shareAddress, shareSubject);
    }

    @Override
    protected void initComp(Object params) {
        findViewById(R.id.txtShareQQ).setOnClickListener(this);
        findViewById(R.id.txtShareSinaWB).setOnClickListener(this);
        findViewById(R.id.txtShareWX).setOnClickListener(this);
        findViewById(R.id.txtShareFriend).setOnClickListener(this);
        findViewById(R.id.txtShareCopy).setOnClickListener(this);
        findViewById(R.id.pt_share_blank_area).setOnClickListener(this);
        findViewById(R.id.ll_share).setOnClickListener(this);
    }

    @Override
    protected void initData(Object params) {
    }

    @Override
    public void onClick(View view) {
        // The callback is read on each click, so one set after construction still takes effect.
        int id = view.getId();
        GSShareCallback shareCallback = GLiveApplication.getShareCallback();
        if (id == R.id.txtShareSinaWB) {
            // With no callback, the platform buttons do nothing but still dismiss the panel.
            if (shareCallback != null)
                shareCallback.onShareSinaWeiboByActivity(getContext(), this);
            show(false);
        } else if (id == R.id.txtShareQQ) {
            if (shareCallback != null)
                shareCallback.onShareQQ(getContext());
            show(false);
        } else if (id == R.id.txtShareWX) {
            if (shareCallback != null)
                shareCallback.onShareWX(getContext());
            show(false);
        } else if (id == R.id.txtShareFriend) {
            if (shareCallback != null)
                shareCallback.onShareWXFriend(getContext());
            show(false);
        } else if (id == R.id.txtShareCopy) {
            // Copy does not go through the callback, so it works even when none is set.
            GenseeUtils.shareCopy(getContext());
            GenseeToast.showToast(getContext(), getString(R.string.gl_share_copied));
            show(false);
        } else if (id == R.id.pt_share_blank_area) {
            show(false);
        } else if (id == R.id.ll_share) {
            // clicks on the share panel itself are consumed and keep it open
        }
    }

    /**
     * A null address leaves any stored address unchanged, but a null subject overwrites the stored
     * one with an empty string, so a subject from an earlier share never carries over.
     */
    public void setShareContent(String shareAddress, String shareSubject) {
        if (shareAddress != null) {
            GLiveSharePreferences.getIns().putShareAddr(shareAddress);
        }

        if (shareSubject != null) {
            GLiveSharePreferences.getIns().putSubject(shareSubject);
        } else {
            GLiveSharePreferences.getIns().putSubject("");
        }
    }
}
