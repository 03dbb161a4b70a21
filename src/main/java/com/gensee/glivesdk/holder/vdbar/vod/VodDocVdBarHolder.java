/*
 * Drives the control bar of the document view during on-demand playback. It adds a full-screen
 * switch button, found in rightBar, to the base bar's click handling. It forwards both that switch
 * and float-title visibility changes to an optional OnVodVdBarListener. The listener may stay
 * unset, since each forward checks for null, while callers set the button's selected and visible
 * state directly.
 */
package com.gensee.glivesdk.holder.vdbar.vod;

import android.view.View;
import android.widget.ImageView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.vdbar.VDBarHolder;

/**
 * 点播文档播放
 *
 */

public class VodDocVdBarHolder extends VDBarHolder {

    private OnVodVdBarListener mOnVodVdBarListener;

    private ImageView imgFullScreen;

    public VodDocVdBarHolder(View rootView, Object tag) {
        super(rootView, tag);
    }

    public void setOnVodVdBarListener(OnVodVdBarListener onVodVdBarListener) {
        mOnVodVdBarListener = onVodVdBarListener;
    }

    @Override
    protected void initComp(Object tag) {
        super.initComp(tag);

        // Must run after super.initComp, because the button is looked up inside rightBar;
        // registering this holder as its click listener routes taps into onClick below.
        imgFullScreen = (ImageView) rightBar.findViewById(R.id.imgSwitchScreen);
        imgFullScreen.setOnClickListener(this);

    }

    @Override
    protected void initData(Object tag) {

    }

    @Override
    protected void onShowFloatTitle(int visibility) {
        if (null != mOnVodVdBarListener) {
            mOnVodVdBarListener.onShowFloatTitle(visibility);
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.imgSwitchScreen) {
            if (null != mOnVodVdBarListener) {
                mOnVodVdBarListener.onSwitchToFullScreen();
            }
            // Restarts the delayed hide of the floating buttons whether or not a listener is set.
            delayDismissFloatBtns();
        }
    }

    /**
     * 设置全屏按钮选中状态
     */
    public void setImageFullScreenSelect(boolean select) {
        imgFullScreen.setSelected(select);
    }

    public void setImageFullScreenVisibility(boolean isVisible) {
        // INVISIBLE rather than GONE keeps the button's space in the bar layout.
        imgFullScreen.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public interface OnVodVdBarListener {

        /**
         * 切换到全屏状态
         */
        void onSwitchToFullScreen();

        /**
         * 显示float title
         */
        void onShowFloatTitle(int visibility);

    }


}
