/*
 * Adds an open-video button to the document view's video bar. Clicking it hides the button and
 * reports the click through onOpenVideoClick. initComp registers the holder as a danmaku-show
 * listener on the hosting activity. showNorBtn keeps the hand image hidden after the base class
 * updates the buttons.
 */
package com.gensee.glivesdk.holder.pad;

import android.view.View;
import android.widget.ImageView;

import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.vdbar.DocReceiverVdBarHolder;
import com.gensee.glivesdk.holder.vdbar.ReceiverVDBarHolder;

public class PadDocReceiverVdBarHolder extends DocReceiverVdBarHolder {
    /** 打开视频 */
    private ImageView imgOpenVideo;

    public PadDocReceiverVdBarHolder(View itemView, Object data) {
        super(itemView, data);
    }

    @Override
    protected void initComp(Object data) {
        super.initComp(data);
        imgOpenVideo = (ImageView) findViewById(R.id.imgOpenVideo);
        imgOpenVideo.setOnClickListener(this);
        // The cast requires the holder's context to be a PadReceiverActivity, otherwise it throws
        // ClassCastException.
        PadReceiverActivity abstractDocActivity = (PadReceiverActivity) getContext();
        abstractDocActivity.addDanmakuShowListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles every click first; only imgOpenVideo goes further.
        super.onClick(v);
        if (v.getId() != R.id.imgOpenVideo) {
            return;
        }
        v.setVisibility(View.GONE);
        // The listener is cast, so it must implement OnPadReceiverDocVdBarListener.
        if (null != onVdBarListener) {
            ((OnPadReceiverDocVdBarListener) onVdBarListener)
                    .onOpenVideoClick(v);
        }
    }

    @Override
    protected void showNorBtn(boolean isViewer, boolean isPlay) {
        super.showNorBtn(isViewer, isPlay);
        setImageHandVisible(false);
    }

    /**
     * 设置打开视频按钮可视状态
     *
     * @param isVisible
     *            是否可见
     */
    public void setImgOpenVideoVisibility(boolean isVisible) {
        imgOpenVideo.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setImgOpenVideoVisible(boolean b) {
        imgOpenVideo.setVisibility(b ?  View.VISIBLE : View.GONE);
    }

    public interface OnPadReceiverDocVdBarListener extends
            ReceiverVDBarHolder.OnVdBarListener {
        public void onOpenVideoClick(View v);
    }
}
