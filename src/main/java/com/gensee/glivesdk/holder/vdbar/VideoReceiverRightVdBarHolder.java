/*
 * Right-side receiver bar built on ReceiverVDBarHolder that adds an audio-definition view and
 * keeps the hand and full-screen button out of its normal layout. initComp extends the base lookup
 * with the audio-definition container and image, and the float-title and content-switch hooks are
 * left empty, so this bar reports nothing for them.
 */
package com.gensee.glivesdk.holder.vdbar;

import android.view.View;
import android.widget.ImageView;

import com.gensee.glivesdk.glivesdk.R;

/**
 * 右侧功能条
 */
public class VideoReceiverRightVdBarHolder extends ReceiverVDBarHolder {


    private View audioDefView;

    private ImageView imgAudioDefView;

    public VideoReceiverRightVdBarHolder(View rootView, Object obj) {
        super(rootView, obj);
    }


    @Override
    protected void initComp(Object obj) {
        super.initComp(obj);
        audioDefView = findViewById(R.id.relAudioDef);
        imgAudioDefView =(ImageView) findViewById(R.id.ivAudioDef);
        imgAudioDefView.setSelected(false);
    }



    /**
     * 根据模式显示浮动按钮
     *
     */
    public void showVideoFloatBtn(int uiMode) {
        // Modes 1 and 2 take the normal layout and 3 the full-screen one; other values change
        // nothing.
        switch (uiMode) {
            case 1:
                showNorBtn(true, true);
                break;
            case 2:
                showNorBtn(false, true);
                break;
            case 3:
                showFullBtn();
                break;
        }
    }


    @Override
    protected void onSwitchToFullScreen() {

    }

    /**
     * 处于半屏模式
     */
    @Override
    protected void showNorBtn(boolean isAudio, boolean showSwitch) {
        // Runs the base layout first, then hides the full-screen button and hand it may have
        // shown.
        super.showNorBtn(isAudio, showSwitch);
        showImageFullScreen(false);
        setImageHandVisible(false);
    }


    public void showAudioDefView(boolean show) {
        // Null-checked, so a layout without the relAudioDef container ignores the call.
        if (audioDefView != null) {
            audioDefView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setImgAudoiDefViewSelect(boolean audoiDefSelect) {
        imgAudioDefView.setSelected(audoiDefSelect);
    }


    @Override
    public void showImageFullScreen(boolean show) {
        // Passes show on only when bit 0 of the UI mode is set or no listener exists; in mode 2
        // the base always receives false.
        boolean isFull = listener == null || (listener.getUIMode() & 1) == 1;
        super.showImageFullScreen(show&&isFull);
    }

    @Override
    public void resetStatus() {
        super.resetStatus();
        imgAudioDefView.setBackground(null);
    }

    protected void onMicSwitchClick(View v) {

    }

    @Override
    protected void onContentSwitchClick() {
    }

    @Override
    protected void onShowFloatTitle(int visible) {
    }

    public void onLocalVideoSwitchClick(View v){

    }

}
