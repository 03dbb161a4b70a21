/*
 * Control bar for on-demand video playback with no buttons of its own: it uses the whole root view
 * as rightBar, ignores clicks, and only forwards float-title visibility to an optional
 * OnVodVideoVdBarListener.
 */
package com.gensee.glivesdk.holder.vdbar.vod;

import android.view.View;

import com.gensee.glivesdk.holder.vdbar.VDBarHolder;

/**
 * 点播视频播放
 *
 */

public class VodVideoVdBarHolder extends VDBarHolder {

    private OnVodVideoVdBarListener mOnVodVideoVdBarListener;

    public VodVideoVdBarHolder(View rootView, Object tag) {
        super(rootView, tag);

    }

    public void setOnVodVideoVdBarListener(OnVodVideoVdBarListener onVodVideoVdBarListener) {
        mOnVodVideoVdBarListener = onVodVideoVdBarListener;
    }

    @Override
    protected void initComp(Object tag) {
        // Does not call super.initComp; the root view itself serves as rightBar, so no child views
        // are looked up.
        rightBar = rootView;

    }

    @Override
    protected void initData(Object tag) {

    }

    @Override
    protected void onShowFloatTitle(int visibility) {
        // Null check lets the bar work before a listener is attached; the change is then simply
        // dropped.
        if (null != mOnVodVideoVdBarListener) {
            mOnVodVideoVdBarListener.onShowFloatTitle(visibility);
        }
    }

    @Override
    public void onClick(View v) {

    }

    public interface OnVodVideoVdBarListener {
        /**
         * 显示float title
         */
        void onShowFloatTitle(int visibility);

    }

}
