/*
 * Receiver bar that adds video, camera and local-video switch buttons and an audio-definition view
 * on top of ReceiverVDBarHolder. initComp runs the base lookup, then finds the extra buttons
 * inside rightBar and sends their clicks here. onClick passes each click to the base first, then
 * schedules the delayed dismissal and forwards the new buttons to onVdBarListener as an
 * OnReceiverVideoBarListener. The video switch may appear only while bit 0 of listener.getUIMode()
 * is clear.
 */
package com.gensee.glivesdk.holder.vdbar;

import android.view.View;
import android.widget.ImageView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;

public class VideoReceiverVdBarHolder extends ReceiverVDBarHolder {

    private ImageView imgCameraSwitch;

    private ImageView imgLocalVideoSwitch;

    private ImageView imgVideoSwitch;

    private ImageView imgAudioDefView;

    private View audioDefView;

    public VideoReceiverVdBarHolder(View rootView, Object obj) {
        super(rootView, obj);
    }


    @Override
    protected void initComp(Object obj) {
        // The base lookup runs first; the three switch buttons are then searched inside rightBar,
        // and the audio-definition views in the whole root.
        super.initComp(obj);
        imgVideoSwitch = rightBar.findViewById(R.id.imgVideoSwitch);
        audioDefView = findViewById(R.id.relAudioDef);
        imgVideoSwitch.setOnClickListener(this);
        imgAudioDefView =(ImageView) findViewById(R.id.ivAudioDef);
        imgAudioDefView.setSelected(false);
        imgCameraSwitch = rightBar.findViewById(R.id.imgCameraSwitch);
        imgCameraSwitch.setOnClickListener(this);
        imgLocalVideoSwitch = rightBar.findViewById(R.id.imgLocalVideoSwitch);
        imgLocalVideoSwitch.setOnClickListener(this);
    }


    /**
     * 根据模式显示浮动按钮
     *
     */
    public void showVideoFloatBtn(int uiMode) {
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
    public void onClick(View v) {
        // Every click goes to the base first and is then matched against the three buttons added
        // here.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.imgVideoSwitch) {
            delayDismissFloatBtns();
            // The cast requires the listener set on this bar to implement
            // OnReceiverVideoBarListener; a plain OnVdBarListener would throw ClassCastException
            // on these clicks.
            if (onVdBarListener != null) {
                ((OnReceiverVideoBarListener) onVdBarListener).onVideoSwitchClick(v);
            }
        } else if (id == R.id.imgLocalVideoSwitch){
            delayDismissFloatBtns();
            if (onVdBarListener != null) {
                ((OnReceiverVideoBarListener) onVdBarListener).onLocalVideoSwitchClick(v);
            }
        } else if (id == R.id.imgCameraSwitch) {
            delayDismissFloatBtns();
            if (onVdBarListener != null) {
                ((OnReceiverVideoBarListener) onVdBarListener).onCameraSwitchClick(v);
            }
        }
    }


    /**
     * 处于全屏模式
     */
    @Override
    protected void showFullBtn() {
        super.showFullBtn();
        // Keeps the base full-screen layout and also hides the video switch.
        imgVideoSwitch.setVisibility(View.GONE);
    }

    /**
     * 处于半屏模式
     */
    @Override
    protected void showNorBtn(boolean isAudio, boolean showSwitch) {
        super.showNorBtn(isAudio, showSwitch);
        // After the base layout the video switch is checked again: in mode 2 with showSwitch true
        // it becomes visible, and in mode 1 it stays hidden.
        showVideoSwitchBtn(showSwitch);
    }

    public void showAttendeeButtons() {
        imgCameraSwitch.setVisibility(View.GONE);
        imgLocalVideoSwitch.setVisibility(View.GONE);
        showVideoSwitchBtn(true);
        // The hand appears only once RTLive reports that the live session has started; the
        // full-screen button is then requested, subject to showImageFullScreen.
        setImageHandVisible(RTLive.getIns().isLiveStart());
        showImageFullScreen(true);
    }

    public void showCameraSwitchBtn(boolean isShow) {
        imgCameraSwitch.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showLocalVideoSwitchBtn(boolean isShow) {
        imgLocalVideoSwitch.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setLocalVideoSwitchBtnSelected(boolean select) {
        imgLocalVideoSwitch.setSelected(select);
    }

    public void showVideoSwitchBtn(boolean isShow) {
        // Example: mode 2 gives 2 & 1 = 0, so isHalf is true and isShow decides; mode 3 gives 1
        // and hides the button.
        boolean isHalf = (listener.getUIMode() & 1) != 1;
        imgVideoSwitch.setVisibility(isHalf && isShow ? View.VISIBLE : View.GONE);
    }

    public void selectVideoSwitchBtn(boolean isSelect) {
        imgVideoSwitch.setSelected(isSelect);
    }

    public void showAudioDefView(boolean show) {
       if (audioDefView != null) {
           audioDefView.setVisibility(show ? View.VISIBLE : View.GONE);
       }
    }

    public void setImgAudoiDefViewSelect(boolean audoiDefSelect) {
        imgAudioDefView.setSelected(audoiDefSelect);
    }

    public boolean isVideoSwitchSelected() {
        return imgVideoSwitch.isSelected();
    }

    @Override
    protected void onContentSwitchClick() {
    }

    public void onLocalVideoSwitchClick(View v){

    }

    protected void onMicSwitchClick(View v) {

    }


    @Override
    protected void onShowFloatTitle(int visible) {
        // Float-title changes are forwarded to onVdBarListener and dropped when none is set.
        if(onVdBarListener!=null){
            onVdBarListener.onShowFloatTitle(visible);
        }
    }

    @Override
    protected void onSwitchToFullScreen() {

    }

    /**
     * Extends the base bar listener with the three switch callbacks that onClick reaches through
     * its cast.
     */
    public interface OnReceiverVideoBarListener extends OnVdBarListener {
        public void onCameraSwitchClick(View v);

        public void onLocalVideoSwitchClick(View v);

        public void onVideoSwitchClick(View v);
    }
}
