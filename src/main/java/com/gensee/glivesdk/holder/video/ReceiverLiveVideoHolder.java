/*
 * Manages the receiving side of a live video area. It shows remote video in either a
 * software-rendered or a hardware-decoded view, hosts the local camera preview, and keeps the
 * right and bottom control bars and the small-window holder in step with the activity's UI mode
 * bits. initComp builds the views and sub-holders and registers this object as listener on RTLive,
 * the touch holder, both bars, the small holder and a NoAvTimer; resetListener clears most of
 * these. Callbacks update a few flags (first frame seen, video switched off, audio/video notice
 * received) plus a list of users with audio open, and most paths end in _processHaveAudioOpen,
 * which chooses between the loading view and the audio-only default view. Many methods cast the
 * context to LiveAcitivity, and the local video holder must be handed in through
 * setReceiverLocalVideoHolder before any call that dereferences it.
 */
package com.gensee.glivesdk.holder.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.IVDClickListener;
import com.gensee.glivesdk.holder.ReceiverLocalVideoHolder;
import com.gensee.glivesdk.holder.small.SmallHolder;
import com.gensee.glivesdk.holder.small.SmallVideoViewTouchHolder;
import com.gensee.glivesdk.holder.vdbar.OnRelateAnimationViewListener;
import com.gensee.glivesdk.holder.vdbar.ReceiverVDBarHolder;
import com.gensee.glivesdk.holder.vdbar.VideoReceiverBottomVdBarHolder;
import com.gensee.glivesdk.holder.vdbar.VideoReceiverRightVdBarHolder;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.NoAvTimer;
import com.gensee.glivesdk.view.CustomRelativeLayout;
import com.gensee.media.IVideoIndication;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSAudoDecodeViewEx;
import com.gensee.view.GSGPUVideoView;
import com.gensee.view.LocalVideoViewEx;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements many listener interfaces so that RTLive, the bars, the touch holder, the small
 * holder, the timer and the layout all call back into this one object; which callbacks actually
 * arrive depends on the registrations made in initComp.
 */
public class ReceiverLiveVideoHolder extends AbstractLiveVideoHolder implements
        RTLive.OnReceiveLocalVideoListener, ReceiverVDBarHolder.OnVdBarListener,
        VideoReceiverBottomVdBarHolder.OnReceiverVideoBarBottomListenr, VideoViewTouchHolder.OnVideoViewTouchListener, RTLive.OnReceiverVideoListener, NoAvTimer.OnNoAvTimerListener, SmallHolder.OnSmallHolderListener, SmallVideoViewTouchHolder.OnSmallFullScreenSmallListener, CustomRelativeLayout.OnScreenSizeChangeListener {
    protected static final String TAG = "ReceiverLiveVideoHolder";
    /**
     * Software GPU view and hardware-decode view share one slot: showVideoView and
     * setHardwareDecode keep at most one of them visible, chosen by isHardwareDecode().
     */
    private GSGPUVideoView mVideoView;
    private View txtVideoDef;
    private RelativeLayout mRlAllVideoView;

    private ReceiverLocalVideoHolder receiverLocalVideoHolder;
    /**
     * Container that holds the local preview while own video is active, or keeps it parked at 1x1
     * while As or Lod is playing.
     */
    private RelativeLayout rlActived;
    /**
     * Set true in onResume and false in onStop; activedSelf, onLocalVideoOpen and
     * onLocalVideoClose return early while it is false.
     */
    private AtomicBoolean bResume = new AtomicBoolean(false);

    /**
     * True once a usable remote frame has been accepted since the last reset. onReceiveVideoData
     * ignores frames while it is true, and resume, decode-mode change, video switch-off and
     * onVideoEnd clear it so the next frame is handled again.
     */
    private boolean bHaveVideoData = false;
    /**
     * True while the user has switched remote video off with the bottom bar; it blocks frame
     * handling in onReceiveVideoData and makes videoUnDisplay paint the default image.
     */
    private boolean bVideoSwitchClicke = false;

    private VideoReceiverRightVdBarHolder mRightVdBarHolder;
    private VideoReceiverBottomVdBarHolder mBottomVdBarHolder;
    private SmallVideoViewTouchHolder mVideoViewTouchHolder;
    private NoAvTimer mNoAvTimer;
    private SmallHolder mSmallHolder;
    //多视频相关
    private LinearLayout llVideoLayoutRoot;
    /**
     * These multi-video views are always passed together to the activity, which does the actual
     * re-layout between normal and full screen.
     */
    private RelativeLayout rlMultiVideoTmp;
    private ViewGroup rlReceiverVideoContent;
    private TextView tvShowMultiVideo;
    /**
     * Records that onFullScreenSmallView turned display on because the video switch was selected;
     * processSmallVideoViewSwitch turns display off again and clears it.
     */
    private boolean bFullScreenDisplay = false;
    private GSAudoDecodeViewEx mHardAutoDecodeView;
    public ReceiverLiveVideoHolder(View rootView, Object object) {
        super(rootView, object);
    }

    /**
     * Becomes true on onVideoStart, when a user opens audio, or when the no-AV timer expires, and
     * is cleared by onRoomReconnect; while it is false and nothing plays, _processHaveAudioOpen
     * shows loading and starts the timer.
     */
    private boolean bReceiverAVNotify = false;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap on the video container reveals the floating buttons of both bars and the
        // open-small button together.
        if (R.id.videoLayout == id) {
            mRightVdBarHolder.showFloatBtns();
            mBottomVdBarHolder.showFloatBtns();
            mSmallHolder.showOpenSmallFloatBtns();
        } else if (R.id.tvShowMultiVideo == id) {
            VideosManager.getInstance().displayVideos();
            VideosManager.getInstance().setHideMultiVideoAtFullScreen(false);
            showMultiVideoAtFullscreen(true);
        }
    }

    @Override
    protected void initComp(Object object) {
        super.initComp(object);

        // audioOpenList is created here, so onUserAudio, onUserAudioLeave and isAudioOpen depend
        // on initComp having run.
        audioOpenList = new ArrayList<Long>();
        mRlAllVideoView = (RelativeLayout) findViewById(R.id.rlVideoView);
        mHardAutoDecodeView = (GSAudoDecodeViewEx) findViewById(R.id.gsHardDecodeView);
        mHardAutoDecodeView.setDefaultImg(R.drawable.iv_default_hard);
        mVideoView = (GSGPUVideoView) findViewById(R.id.videoView);
        mVideoView.setRenderMode(IVideoIndication.RenderMode.RM_CENTER);
        txtVideoDef = findViewById(R.id.txtVideoDef);
        mRlAllVideoView.setLongClickable(true);
        showVideoDefTxt(false);
        mVideoViewTouchHolder = new SmallVideoViewTouchHolder(rootView, object);
        mVideoViewTouchHolder.setOnVideoViewTouchListener(this);
        mVideoViewTouchHolder.setOnSmallFullScreenSmallListener(this);
        // One touch holder is both the container's touch listener and, through
        // setOnSmallViewEventListener below, the event source for the small holder.
        mRlAllVideoView.setOnTouchListener(mVideoViewTouchHolder);
        mRightVdBarHolder = new VideoReceiverRightVdBarHolder(getRootView(), null);
        mRightVdBarHolder.setOnVdBarListener(this);
        mBottomVdBarHolder = new VideoReceiverBottomVdBarHolder(getRootView(), null);
        mBottomVdBarHolder.setOnVideoBarBottomListenr(this);
        rlActived = (RelativeLayout) findViewById(R.id.actived_rl);
        // resetListener later sets both RTLive registrations back to null.
        RTLive.getIns().setOnReceiveLocalVideoListener(this);
        RTLive.getIns().setOnReceiverVideoListener(this);
        mNoAvTimer = new NoAvTimer();
        mNoAvTimer.setOnNoAvTimerListener(this);
        mSmallHolder = new SmallHolder(rootView, null);
        mSmallHolder.setOnSmallHolderListener(this);
        mVideoViewTouchHolder.setOnSmallViewEventListener(mSmallHolder);

        //多视频相关
        llVideoLayoutRoot = (LinearLayout) findViewById(R.id.llVideoLayoutRoot);
        rlMultiVideoTmp = (RelativeLayout) findViewById(R.id.rlMultiVideoTmp);
        rlReceiverVideoContent = (ViewGroup) findViewById(R.id.rlReceiverVideoContent);
        tvShowMultiVideo = (TextView) findViewById(R.id.tvShowMultiVideo);
        tvShowMultiVideo.setOnClickListener(this);
    }

    public void showMultiVideoAtFullscreen(boolean isFullscreen) {
        // The re-layout lives in the activity; when the context is not a LiveAcitivity this call
        // does nothing.
        if (getContext() instanceof LiveAcitivity) {
            ((LiveAcitivity)getContext()).showMultiVideoAtFullscreenInternal(llVideoLayoutRoot, rlReceiverVideoContent, rlMultiVideoTmp, tvShowMultiVideo, isFullscreen);
        }
    }

    /**
     * Resets both the software and the hardware view, whichever one is visible.
     */
    public void renderDefault() {
        mVideoView.renderDefault();
        mHardAutoDecodeView.renderDefault();
    }


    @Override
    public void layout(RelativeLayout.LayoutParams params) {
        // After a 50 ms delay showVideoView runs, which copies rootView's current layout width and
        // height onto the video container.
        super.layout(params);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showVideoView(true);
            }
        }, 50);

    }

    @Override
    public IVideoIndication getVideoView() {
        // Picks the view by isHardwareDecode(); setHardwareDecode passes this result on to RTLive.
        if(isHardwareDecode()==false){
            return mVideoView;
        }else{
            return mHardAutoDecodeView;
        }
    }


    /**
     * The small-window callbacks forward fixed arguments to the right bar's click listener: 2 with
     * true to open, 1 with false to close, and 1 to switch content. That listener decides what the
     * values select.
     */
    @Override
    public void onOpenSmall() {
        mRightVdBarHolder.getListener().onFullScreenVDClick(
                2, true);
    }

    @Override
    public void onCloseSamll() {
        mRightVdBarHolder.getListener().onFullScreenVDClick(
                1, false);
    }

    @Override
    public void onSwitchSmall() {
        mRightVdBarHolder.getListener().onFullContentSwitch(1);
    }

    public void initSmallPosition() {
        // Null-guarded, so it is harmless before initComp has created the touch holder.
        if (mVideoViewTouchHolder != null) {
            mVideoViewTouchHolder.initPosition();
        }
    }

    /**
     * The portrait getters and setter read and write the touch holder's stored small-window
     * coordinates, which positionSmallVideoView uses as margins.
     */
    public int getPortraitLeft() {
        return mVideoViewTouchHolder.getPortraitLeft();
    }

    public int getPortraitTop() {
        return mVideoViewTouchHolder.getPortraitTop();
    }

    public void setPortraitLeftAndTop(int left, int top) {
        mVideoViewTouchHolder.setPortraitLeftAndTop(left, top);
    }

    //处理小视频窗口和互动区的位置关系
    private void processSmallAndEffectPosition(){
        // Returns early when mode bit 1 is set and bit 2 is clear; only the other modes reorder
        // the siblings.
        int uiMode = ((LiveAcitivity) getContext()).getUIMode();
        if ((uiMode & 1) == 1
                && (uiMode & 2) != 2) {
            return;
        }
        // Reorders rootView's siblings in the parent RelativeLayout. Later children draw on top,
        // so index order decides how the video, the document layout and the tip layer overlap.
        if (rootView.getParent() != null) {

            RelativeLayout rl = (RelativeLayout) (rootView.getParent());
            View docView = rl.findViewById(R.id.docLayout);

            int docIndex = rl.indexOfChild(docView);

            int videoIndex = rl.indexOfChild(rootView);

            View tipView = rl.findViewById(R.id.tip_effect_rl);
            int tipIndex = rl.indexOfChild(tipView);

            // Example: doc at 0 and video at 2. Removing doc shifts video to 1, so re-adding doc
            // at 2 puts it just above video; the tip layer is then inserted right after video,
            // between the two.
            if (docIndex <= videoIndex) {
                //互动区浮于大视频窗口之上
                rl.removeView(docView);
                rl.addView(docView, videoIndex);
                rl.removeView(tipView);
                rl.addView(tipView, rl.indexOfChild(rootView) + 1);
            } else if (tipIndex > videoIndex && tipIndex < docIndex){
                //视频窗口浮于互动区之上
            } else {
                // The index is read after the tip layer is removed, so re-adding at doc's index
                // places the tip layer directly beneath doc.
                rl.removeView(tipView);
                rl.addView(tipView, rl.indexOfChild(docView));
            }
        }
    }

    /**
     * Entering shows this holder, sizes it as the small window, shows the right panel and hides
     * the open-small button. If the video switch is selected, display is forced on and
     * bFullScreenDisplay is set. The multi-video button can show only when leaving, and the
     * activity's disconnect hint follows the entering state.
     */
    public void onFullScreenSmallView(boolean isFullScreen) {
        if (isFullScreen) {
            this.show(true);
            positionSmallVideoView();
            mSmallHolder.setRlScreenRightVisibility(true);
            setImgOpenSmallVisible(false);
            if(mBottomVdBarHolder.isVideoSwitchSelected()==true) {
                bFullScreenDisplay = true;
                RTLive.getIns().displayVideo();
                mRightVdBarHolder.showAudioDefView(false);
            }
        } else {
            this.show(false);
            mSmallHolder.setRlScreenRightVisibility(false);
        }
        //设置多视频显示按钮
        setMultiVideoShowBtn(!isFullScreen);
        ((LiveAcitivity)getContext()).videoNetDisconnectVisible(isFullScreen);
    }

    /**
     * Width comes from GenseeUtils.getWidth3to10Rate and height keeps 16:9 with integer division,
     * e.g. 320 gives 180 and 330 gives 185. Margins reuse the stored portrait position, and layout
     * then resizes the container after its 50 ms delay.
     */
    private void positionSmallVideoView(){
        int width = GenseeUtils.getWidth3to10Rate(getContext());
        int height = width * 9 / 16;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = width;
        params.height = height;
        params.topMargin = mVideoViewTouchHolder.getPortraitTop();
        params.leftMargin = mVideoViewTouchHolder.getPortraitLeft();
        this.layout(params);
    }

    //是否允许小窗口移动，当全屏的时候为true
    public boolean isMove(){
        // True only when bit 1 is set and bit 2 is clear, the same test that makes
        // processSmallAndEffectPosition return early.
        int uiMode = ((LiveAcitivity) getContext()).getUIMode();
        return ((uiMode & 1) == 1
                && (uiMode & 2) != 2);
    }

    public void onFullScreenSmallMoveTo(int leftMargin, int topMargin) {
        int uiMode = ((LiveAcitivity) getContext()).getUIMode();
        // Drag margins apply only when bit 8 is set and bit 2 is clear; in other modes the move is
        // ignored. Re-setting the mutated params makes rootView lay out again.
        if ((uiMode & 2) != 2
                && (uiMode & 8) == 8) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams.leftMargin = leftMargin;
            layoutParams.topMargin = topMargin;
            rootView.setLayoutParams(layoutParams);
        }
    }

    private void processSmallVideoViewSwitch() {
        // Only undoes a display that onFullScreenSmallView forced, and only while the switch is
        // still selected.
        if(bFullScreenDisplay==true&&mBottomVdBarHolder.isVideoSwitchSelected()==true) {
            RTLive.getIns().unDisplayVideo();
            bFullScreenDisplay = false;
            mRightVdBarHolder.showAudioDefView(true);
        }
    }

    public void showFullScreen() {
        // Order matters: rootView must fill its parent before showVideoView copies its layout size
        // onto the container. FILL_PARENT and MATCH_PARENT share the same constant, so the
        // container also gets match-parent values.
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));

        showVideoView(true);
        mRightVdBarHolder.selectImgFullScreen(true);
        setImgOpenDocStatus();
        processSmallAndEffectPosition();
        showMultiVideoAtFullscreen(true);
    }

    public void showNormalScreen() {
        // Leaves rootView's size alone; it resets the open-small button, hides the right panel,
        // undoes any forced display and lays multi-video out for normal screen.
        setImgOpenDocStatus();
        mSmallHolder.setRlScreenRightVisibility(false);
        processSmallVideoViewSwitch();
        showMultiVideoAtFullscreen(false);
    }

    private void setImgOpenDocStatus() {
        int uiMode = ((LiveAcitivity) getContext()).getUIMode();
        // The open-small button shows only when bit 1 is set and bit 8 is clear, e.g. uiMode 1
        // shows it and 9 hides it.
        setImgOpenSmallVisible((uiMode & 1) == 1
                && (uiMode & 8) != 8);
    }

    public void setImgOpenSmallVisible(boolean isVisible) {
        mSmallHolder.setImgOpenVisibility(isVisible);
        // Making it visible also restarts the float-button cycle: continueShowBtn first, then
        // delayDismissFloatBtns on all three holders.
        if (isVisible) {
            continueShowBtn();
            delayDismissFloatBtns();
        }
    }

    public void setMultiVideoShowBtn(boolean isShow) {
        // Shown only when requested and VideosManager reports someone on ask; otherwise it is GONE
        // and takes no space.
        tvShowMultiVideo.setVisibility(isShow && VideosManager.getInstance().isSomeoneOnAsk() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void show(boolean isShow) {
        GenseeLog.d(TAG, "show isShow = " + isShow);
        int uiMode = ((LiveAcitivity) getContext()).getUIMode();
        // Bits 1 and 8 both set force the holder visible even when isShow is false, e.g. uiMode 9
        // keeps it shown. The resulting value also drives showVideoView.
        boolean newShow = isShow || ((uiMode & 1) == 1
                && (uiMode & 8) == 8);
        super.show(newShow);
        showVideoView(newShow);
    }

    private void showVideoDefTxt(boolean isShow) {
        // Ignores its argument and hides the default-text view in every case.
        txtVideoDef.setVisibility(View.GONE);
    }

    @Override
    public void onContentSwitchClick() {
        // Bar callbacks relay to the right bar's IVDClickListener with 1 as the first argument.
        mRightVdBarHolder.getListener().onFullContentSwitch(
                1);
    }

    @Override
    public void onShowFloatTitle(int nTimes) {
        mRightVdBarHolder.getListener().onFloatBtnShow(
                1, nTimes);
    }

    @Override
    public void onSwitchToFullScreen() {
        mRightVdBarHolder.getListener().onSwitchToFull(
                1);
    }

    /**
     * Danmaku and input-dialog requests are handled by LiveAcitivity.
     */
    @Override
    public void onShowDanmu(boolean isShow) {
        ((LiveAcitivity)getContext()).showDanmaku(isShow);
    }

    @Override
    public void onShowInputDialog() {
        ((LiveAcitivity)getContext()).showInputDialog();
    }

    @Override
    public void onCameraSwitchClick(View view) {
        if (receiverLocalVideoHolder != null) {
            receiverLocalVideoHolder.doCameraSwitch();
        }
    }

    @Override
    public void onLocalVideoSwitchClick(View view) {
        // Selected means the camera is off. A tap while selected reopens the camera, shows
        // remote-hidden local view and the camera-switch button. A tap while unselected closes the
        // camera, hides both local buttons and recomputes the switch. The right bar is told last,
        // so it sees the new selected state.
        if (view.isSelected()) {
            view.setSelected(false);
            switchVideoView(true);
            RTLive.getIns().videoOpenCamera();
            mBottomVdBarHolder.showCameraSwitchBtn(true);
        } else {
            view.setSelected(true);
            RTLive.getIns().videoCloseCamera();
            mBottomVdBarHolder.showCameraSwitchBtn(false);
            mBottomVdBarHolder.showLocalVideoSwitchBtn(false);
            switchVideoSomeStatus();
        }
        mRightVdBarHolder.onLocalVideoSwitchClick(view);
    }

    @Override
    public void onVideoSwitchClick(View view) {
        // Ignored while RTLive is reconnecting, so the displayed state cannot drift from the
        // button during reconnect.
        if (RTLive.getIns().isReconnecting()) {
            return;
        }
        // Selected means remote video is off. Turning it off paints the default image, shows the
        // audio default view and clears bHaveVideoData, so after re-enabling the next frame
        // dismisses loading again.
        if (view.isSelected()) {
            GenseeLog.i(TAG, "onVideoSwitchClick displayVideo");
            view.setSelected(false);
            RTLive.getIns().displayVideo();
            bVideoSwitchClicke = false;
            _processHaveAudioOpen();
        } else {
            GenseeLog.i(TAG, "onVideoSwitchClick unDisplayVideo");
            view.setSelected(true);
            RTLive.getIns().unDisplayVideo();
            renderDefault();
            mRightVdBarHolder.showAudioDefView(view.isSelected());
            bVideoSwitchClicke = true;
            bHaveVideoData = false;
            _processHaveAudioOpen();
        }
    }

    @Override
    public void onRoomJoinSuccess() {
        // Sets up attendee buttons and the local texture view and shows remote video. It then
        // restores camera and mic from the stored preferences, where only a value of 1 reopens
        // them.
        showVideoDefTxt(true);
        mBottomVdBarHolder.showAttendeeButtons();
        setReceiverLocalTextureVideoView();
        switchVideoView(false);
        switchVideoSomeStatus();
        int cameraStatus = GLiveSharePreferences.getIns().getInt(
                "CAMERA_STATUS");
        boolean bOpen = cameraStatus == 1 ? true : false;
        if (bOpen) {
            RTLive.getIns().videoOpenCamera();
        }

        int micStatus = GLiveSharePreferences.getIns()
                .getInt("MIC_STATUS");
        bOpen = micStatus == 1 ? true : false;
        if (bOpen) {
            RTLive.getIns().audioOpenMic();
        }
    }

    @Override
    public void onRoomReconnect() {
        // Shows loading, hides the switch and the audio default view, clears bReceiverAVNotify and
        // releases the no-AV timer, so no-AV detection starts over after rejoining.
        showVideoDefTxt(false);
        showVideoSwitchBtn(false);
        mRightVdBarHolder.showAudioDefView(false);
        processLoadingView(true);
        bReceiverAVNotify = false;
        mNoAvTimer.releaseNoAvTimer();
    }

    public void onVideoStart() {
        // Marks that audio/video has started before refreshing the switch, so
        // _processHaveAudioOpen no longer waits on the timer.
        bReceiverAVNotify = true;
        switchVideoSomeStatus();

        renderDefault();
    }

    public void videoUnDisplay(){
        // Paints the default image only when the user switched video off; otherwise the last frame
        // stays.
        if(bVideoSwitchClicke==true) {
            renderDefault();
        }
    }

    public void onVideoEnd() {
        // Only clears the first-frame flag, so the next frame after video restarts hides loading
        // again.
        bHaveVideoData = false;

    }

    @Override
    public void onBarrageEnabel(boolean enable) {
        if (mRightVdBarHolder != null) {
            mRightVdBarHolder.onBarrageEnabel(enable);
        }
    }

    @Override
    public void onDashangEnable(boolean enable) {
        if (mRightVdBarHolder != null) {
            mRightVdBarHolder.onDashangEnable(enable);
        }
    }

    private void switchVideoView(boolean bLocalVideo) {
        // Showing local video hides remote video, and the reverse.
        showVideoView(!bLocalVideo);
    }

    private void showVideoView(boolean bShow) {
        // Exactly one decode view can be visible; the other is set to GONE in both branches.
        if(isHardwareDecode()==false) {
            mVideoView.setVisibility(bShow ? View.VISIBLE : View.GONE);
            mHardAutoDecodeView.setVisibility(View.GONE);
        }else{
            mHardAutoDecodeView.setVisibility(bShow ? View.VISIBLE : View.GONE);
            mVideoView.setVisibility(View.GONE);
        }
        mRlAllVideoView.setVisibility(bShow ? View.VISIBLE : View.GONE);
        // Whenever the container is visible it takes rootView's layout width and height, so
        // rootView must already have layout params.
        if (mRlAllVideoView.getVisibility() == View.VISIBLE) {
            ViewGroup.LayoutParams layoutParams = mRlAllVideoView.getLayoutParams();
            layoutParams.width = rootView.getLayoutParams().width;
            layoutParams.height = rootView.getLayoutParams().height;
            mRlAllVideoView.setLayoutParams(layoutParams);
        }

        // With own video active, the local preview fills its parent when shown, unless As or Lod
        // is playing. When hidden, it shrinks to 1x1 only if rlActived has a child. The local
        // rootView here shadows the field and refers to the preview's root, so
        // receiverLocalVideoHolder must be set.
        if (RTLive.getIns().isSelfVideoActiveId()) {
            if (bShow) {
                if (RTLive.getIns().isAsPlaying()
                        || RTLive.getIns().isLodPlaying()) {
                    return;
                }

                View rootView = receiverLocalVideoHolder.getRootView();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootView
                        .getLayoutParams();
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                params.bottomMargin = 0;
                params.topMargin = 0;
                params.leftMargin = 0;
                params.rightMargin = 0;
                rootView.setLayoutParams(params);
            } else {
                if (rlActived.getChildCount() > 0) {
                    View rootView = receiverLocalVideoHolder.getRootView();
                    ViewGroup.LayoutParams params = rootView.getLayoutParams();
                    params.width = 1;
                    params.height = 1;
                    rootView.setLayoutParams(params);
                }

            }
        }
    }

    public void setOrientation(int orientation) {
        // Both holders are null-checked, so orientation changes before setup are ignored rather
        // than failing.
        if (receiverLocalVideoHolder != null) {
            receiverLocalVideoHolder.setOrientation(orientation);
        }
        if (mVideoViewTouchHolder != null) {
            mVideoViewTouchHolder.setOrientation(orientation);
        }
    }

    public void switchVideoSomeStatus() {
        // With video, bit 1 hides the switch. Otherwise the switch shows unless own video is
        // active, and As or Lod playing shows it anyway. Without video the switch is hidden. Both
        // paths end in _processHaveAudioOpen.
        if (RTLive.getIns().haveVideo()) {
            int UIMode = ((LiveAcitivity) getContext()).getUIMode();
            if ((UIMode & 1) == 1) {
                mBottomVdBarHolder.showVideoSwitchBtn(false);
            } else {
                mBottomVdBarHolder
                        .showVideoSwitchBtn(!RTLive.getIns()
                                .isSelfVideoActiveId()
                                || RTLive.getIns().isAsPlaying()
								|| RTLive.getIns().isLodPlaying());
            }
            _processHaveAudioOpen();
        } else {
            if (!RTLive.getIns().haveVideo()) {
                showVideoSwitchBtn(false);
                _processHaveAudioOpen();
            }
        }
    }

    public void onResume() {
        // bResume is set first because activedSelf returns early without it. With the camera open
        // and own video active, As/Lod playing parks the preview in rlActived at 1x1 after
        // detaching it from any old parent, since a view can have only one parent. Otherwise
        // activedSelf places it. With the camera closed, the preview is restored and shrunk to
        // 1x1.
        bResume.set(true);

        if (RTLive.getIns().isVideoCameraOpen()) {
            if (RTLive.getIns().isSelfVideoActiveId()) {
                if ((RTLive.getIns().isAsPlaying() || RTLive.getIns()
                        .isLodPlaying())) {
                    View rootView = receiverLocalVideoHolder.getRootView();
                    if (rootView.getParent() != null) {
                        ((ViewGroup) rootView.getParent()).removeView(rootView);
                    }
                    rlActived.addView(rootView, new RelativeLayout.LayoutParams(
                            1, 1));
                } else {
                    activedSelf(true);
                }
            } else {
                activedSelf(false);
            }

        } else {
            receiverLocalVideoHolder.restoreView();
            RelativeLayout.LayoutParams llParams = (RelativeLayout.LayoutParams) receiverLocalVideoHolder
                    .getRootView().getLayoutParams();
            llParams.width = 1;
            llParams.height = 1;
            receiverLocalVideoHolder.getRootView().setLayoutParams(llParams);
        }
        // Clearing the first-frame flag makes the next frame after resume count again.
        bHaveVideoData = false;
        _processHaveAudioOpen();
    }

    public void onStop() {
        // bResume is cleared before the preview is removed, so later activedSelf or local-video
        // callbacks do nothing until the next onResume.
        bResume.set(false);
        rlActived.removeAllViews();
        receiverLocalVideoHolder.removeView();
    }

    public void onDestroy() {
        receiverLocalVideoHolder.getlocalTextureVideoView();
        mNoAvTimer.releaseNoAvTimer();
    }

    public void setReceiverLocalVideoHolder(
            ReceiverLocalVideoHolder receiverLocalVideoHolder) {
        this.receiverLocalVideoHolder = receiverLocalVideoHolder;
    }

    @Override
    protected void initData(Object object) {
    }

    private void setReceiverLocalTextureVideoView() {
        // RTLive's local texture view is cleared first, then the local holder installs its own if
        // one is set.
        RTLive.getIns().setLocalTextureVideoView(null);
        if (receiverLocalVideoHolder != null) {
            receiverLocalVideoHolder.setLocalTextureVideoView();
        }
    }

    public void activedSelf(boolean isActived) {
        // Does nothing without a local holder or before onResume.
        if (receiverLocalVideoHolder != null) {
            if (!bResume.get()) {
                return;
            }

            if (isActived) {
                // While As or Lod plays, the preview is only parked at 1x1 in rlActived and the
                // bar buttons are left unchanged.
                if ((RTLive.getIns().isAsPlaying() || RTLive.getIns()
                        .isLodPlaying())) {
                    receiverLocalVideoHolder.removeView();
                    rlActived.removeAllViews();
                    rlActived.addView(receiverLocalVideoHolder.getRootView(),
                            new RelativeLayout.LayoutParams(1, 1));
                    return;
                }
                // Own video active: hides the video switch and full-screen buttons and shows the
                // camera controls. The preview is then detached, so the block below re-adds it;
                // after removeAllViews the child count is 0, so that block always runs.
                receiverLocalVideoHolder.show(true);
                mBottomVdBarHolder.showVideoSwitchBtn(false);
                mBottomVdBarHolder.showImageFullScreen(false);
                mRightVdBarHolder.showImageFullScreen(false);
                mRightVdBarHolder.showAudioDefView(false);
                mBottomVdBarHolder.showCameraSwitchBtn(true);
                mBottomVdBarHolder.showLocalVideoSwitchBtn(true);
                mBottomVdBarHolder.setLocalVideoSwitchBtnSelected(false);
                _processHaveAudioOpen();
                receiverLocalVideoHolder.removeView();
                rlActived.removeAllViews();

                if (rlActived.getChildCount() <= 0) {
                    LocalVideoViewEx videoView = receiverLocalVideoHolder.getlocalTextureVideoView();

                    // Width is padded up to a multiple of 16, e.g. 1080 becomes 1088. bh is its
                    // 16:9 height, 612, and ph is 4*1088/3 = 1450. The view is ph tall with top
                    // and bottom margins of -(1450-612)/2 = -419, and the 8 padding pixels are
                    // split as -4 left and right.
                    int width = getContext().getResources().getDisplayMetrics().widthPixels;        // 屏幕宽度

                    // 宽度补齐为16的倍数
                    int bw = width;
                    if (bw % 16 > 0) {
                        bw = bw + 16 - (bw % 16);
                    }
                    int bh = bw * 9 / 16;


                    int ph = 4 * bw / 3;
                    final int offH = (ph - bh) / 2;
                    RelativeLayout.LayoutParams layoutParamsVideo = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    layoutParamsVideo.topMargin = -offH;
                    layoutParamsVideo.bottomMargin = -offH;

                    // A width already a multiple of 16, such as 720, keeps zero side margins; only
                    // the vertical overflow (960-405)/2 = 277 applies.
                    if (width % 16 > 0) {
                        layoutParamsVideo.leftMargin = -(16 - (width % 16)) / 2;
                        layoutParamsVideo.rightMargin = -(16 - (width % 16)) / 2;
                    }
                    layoutParamsVideo.width = bw;
                    layoutParamsVideo.height = ph;

                    videoView.setLayoutParams(layoutParamsVideo);

                    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    ViewParent vp = receiverLocalVideoHolder.getRootView()
                            .getParent();
                    // The root is re-added to rlActived only when its parent differs, after
                    // removing it from any old parent.
                    if (vp != rlActived) {
                        if (vp != null) {
                            ((ViewGroup) receiverLocalVideoHolder.getRootView()
                                    .getParent()).removeView(receiverLocalVideoHolder
                                    .getRootView());
                        }
                        rlActived.addView(receiverLocalVideoHolder.getRootView(),
                                layoutParams2);
                    }
                }
            } else {
                // Not active: shows the preview if the camera is open and restores the bar
                // buttons. If the preview is then parentless and this is not site training, it is
                // restored, and re-positioned only when the camera is open.
                if (RTLive.getIns().isVideoCameraOpen())
                    receiverLocalVideoHolder.show(true);
                selfUnActivedStatus();
                rlActived.removeView(receiverLocalVideoHolder.getRootView());
                if (receiverLocalVideoHolder.getRootView().getParent() == null
                        && !RTLive.getIns().isSiteTraining()) {
                    receiverLocalVideoHolder.restoreView();
                    if (RTLive.getIns().isVideoCameraOpen())
                        initReceiverLocalPosition();
                }
            }

        }
    }

    private void selfUnActivedStatus() {
        // The video switch is updated only while the requested orientation is portrait. The
        // full-screen buttons return and the local camera buttons hide in every orientation.
        if (((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            mBottomVdBarHolder.showVideoSwitchBtn(RTLive.getIns()
                    .haveVideo());
        }
        _processHaveAudioOpen();
        mRightVdBarHolder.showImageFullScreen(true);
        mBottomVdBarHolder.showImageFullScreen(true);
        mBottomVdBarHolder.showCameraSwitchBtn(false);
        mBottomVdBarHolder.showLocalVideoSwitchBtn(false);
    }

    @Override
    public void onAsBegin() {
        otherBegin();
    }

    @Override
    public void onAsEnd() {
        otherEnd();
    }

    private void otherBegin() {
        // Posted to the view's queue. As and Lod starts hide the local preview and put the bars in
        // the not-active state.
        post(new Runnable() {
            @Override
            public void run() {
                ((LiveAcitivity) getContext()).setImgOpenVideoStatus();
                if (receiverLocalVideoHolder != null) {
                    receiverLocalVideoHolder.show(false);
                }
                selfUnActivedStatus();
            }
        });
    }

    private void otherEnd() {
        // On end, the preview is shown again and, if own video is active, re-placed by
        // activedSelf, which still needs bResume.
        post(new Runnable() {
            @Override
            public void run() {
                if (receiverLocalVideoHolder != null) {
                    receiverLocalVideoHolder.show(true);
                }

                if (RTLive.getIns().isSelfVideoActiveId()) {
                    activedSelf(true);
                }
            }
        });
    }

    @Override
    public void onLodBegin() {
        otherBegin();
    }

    @Override
    public void onLodEnd() {
        otherEnd();
    }

    @Override
    public void onLocalVideoOpen() {
        // Ignored before onResume; the open itself is handled by the local holder, so the holder
        // must be set.
        if (!bResume.get()) {
            return;
        }
        receiverLocalVideoHolder.onVideoOpen();
    }

    @Override
    public void onLocalVideoClose() {
        post(new Runnable() {
            @Override
            public void run() {
            }
        });
        // Hiding the preview is posted, and only while resumed.
        if (!bResume.get()) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                receiverLocalVideoHolder.show(false);
            }
        });
    }

    public void initReceiverLocalPosition() {
        // Requires the local holder to be set; there is no null check.
        receiverLocalVideoHolder.initDefaultPosition();
    }

    public void setHardwareDecode(boolean isHardDecode) {
        // Stores the choice under the preference key, then passes isHardwareDecode() and the
        // matching getVideoView() to RTLive and swaps which view is visible. Clearing
        // bHaveVideoData lets the next accepted frame dismiss loading again.
        GLiveSharePreferences.getIns().putBoolean("glive.pub.video.decode.type", isHardDecode);
        RTLive.getIns().setHardwareDecode(isHardwareDecode());
        RTLive.getIns().setVideoView(getVideoView());
        if(isHardwareDecode()==true){
            mHardAutoDecodeView.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.GONE);
        }else{
            mVideoView.setVisibility(View.VISIBLE);
            mHardAutoDecodeView.setVisibility(View.GONE);
        }
        bHaveVideoData = false;
        _processHaveAudioOpen();
    }

    @Override
    public void showVideoFloatBtn(int floatBtnType) {
        // The float-button calls fan out to the right bar, the bottom bar and, where it has an
        // equivalent, the small holder.
        mRightVdBarHolder.showVideoFloatBtn(floatBtnType);
        mBottomVdBarHolder.showVideoFloatBtn(floatBtnType);
    }

    @Override
    public void dismisssFloatBtns() {
        mRightVdBarHolder.dismisssFloatBtns();
        mBottomVdBarHolder.dismisssFloatBtns();
        mSmallHolder.dismisssOpenSmallFloatBtns();
    }

    private void showVideoSwitchBtn(boolean isShow) {
        mBottomVdBarHolder.showVideoSwitchBtn(isShow);
    }

    @Override
    public void setVDListener(IVDClickListener listener) {
        mRightVdBarHolder.setVDListener(listener);
        mBottomVdBarHolder.setVDListener(listener);
    }

    @Override
    public void delayDismissFloatBtns() {
        mRightVdBarHolder.delayDismissFloatBtns();
        mBottomVdBarHolder.delayDismissFloatBtns();
        mSmallHolder.delayOpenSmallDismissFloatBtns();
    }

    @Override
    public void continueShowBtn() {
        mRightVdBarHolder.continueShowBtn();
        mBottomVdBarHolder.continueShowBtn();
        mSmallHolder.continueOpenSmallShowBtn();
    }

    @Override
    public void dismissOwnBtn() {
        mRightVdBarHolder.dismissOwnBtn();
        mBottomVdBarHolder.dismissOwnBtn();
        mSmallHolder.dismissOpenSmallOwnBtn();
    }

    @Override
    public void setImageHandVisible(boolean bShow) {
        // Without a listener nothing changes. Bit 1 picks the bar: uiMode 1 shows the hand only on
        // the right bar, uiMode 0 only on the bottom bar, and bShow false hides both.
        if (mRightVdBarHolder.getListener() == null) {
            return;
        }
        int nUIMode = mRightVdBarHolder.getListener().getUIMode();
        boolean bCanUseHand = (nUIMode & 1) == 1;
        mRightVdBarHolder.setImageHandVisible(bShow && bCanUseHand);
        mBottomVdBarHolder.setImageHandVisible(bShow && !bCanUseHand);
    }

    @Override
    public void updateHand(String name, boolean open) {
        mRightVdBarHolder.updateHand(name, open);
        mBottomVdBarHolder.updateHand(name, open);
    }

    // 检测是否在视频区域有触摸事件
    @Override
    public boolean isTouch() {
        // True only when the listener exists and bits 1 and 2 are both set, e.g. 3 gives true
        // while 1 or 2 gives false.
        if (mRightVdBarHolder.getListener() == null) {
            return false;
        }
        int nUIMode = mRightVdBarHolder.getListener().getUIMode();
        if ((nUIMode & 1) != 1) {
            return false;
        }
        return (nUIMode & 2) == 2;
    }

    @Override
    public void onVideoViewSingleClick() {
        // Besides showing all float buttons, it also dismisses the document's float buttons in the
        // activity.
        mRightVdBarHolder.showFloatBtns();
        mBottomVdBarHolder.showFloatBtns();
        mSmallHolder.showOpenSmallFloatBtns();
        ((LiveAcitivity)getContext()).dismissDocFloatButtons();
    }

    @Override
    public void onVideoViewDoubleClick() {
        // The right bar's nLastTime doubles as the last switch time, so two double clicks under
        // 500 ms apart switch once; e.g. one 300 ms after a switch does nothing.
        if (!RTLive.getIns().isSelfVideoActiveId()) { // 自己打开视频时不支持双击操作
            Calendar calendar = Calendar.getInstance();
            long currentTime = calendar.getTimeInMillis();
            if (currentTime - mRightVdBarHolder.nLastTime >= 500L) {
                onSwitchToFullScreen();
                mRightVdBarHolder.nLastTime = currentTime;
            }
        }
    }

    private void processLoadingView(boolean bTrue) {
        GenseeLog.d(TAG, "processLoadingView bTrue = " + bTrue);
        // One flag drives both the right bar's default view and the activity's loading bar.
        mRightVdBarHolder.showDefView(bTrue);
        ((LiveAcitivity) getContext()).showLinLoadPbView(bTrue);
    }

    //判断是否为I帧
    private boolean isIFrame(byte[] buf){
        // Reads the low five bits of the fifth byte and accepts only 7 or 8, e.g. 0x67 & 0x1f = 7
        // gives true and 0x65 gives 5, false. buf must hold at least five bytes.
        byte type = buf[4];
        int typeInt = type&0x1f;
        if(typeInt==7||  typeInt==8){
            return true;
        }
        return false;
    }
    // 接收到视频数据时
    @Override
    public void onReceiveVideoData(final byte[] buf, final int length, final int nVideoMode) {
        // Work is posted to the view's queue. Only the first accepted frame matters: later frames,
        // and every frame while video is switched off, return at once. With hardware decode,
        // frames failing isIFrame are skipped, so loading stays up until one passes.
        post(new Runnable() {

            @Override
            public void run() {
                if (bHaveVideoData || bVideoSwitchClicke) {
                    return;
                }
                // 如果是硬件解码，判断是否为I帧，如果是则隐藏loading框，否则直接过滤函数
                if(isHardwareDecode()==true && isIFrame(buf)==false){
                    return;
                }

                processLoadingView(false);
                bHaveVideoData = true;
                _processHaveAudioOpen();
            }
        });

    }

    /**
     * Ids of users with audio or web audio open; isAudioOpen is true while any id remains. An id
     * is added at most once, because onUserAudio checks contains first.
     */
    private List<Long> audioOpenList;

    @Override
    public void onUserAudio(UserInfo userInfo) {
        // A listed id is removed only when both web audio and audio open are false. An unlisted id
        // is added when either is true, which also sets bReceiverAVNotify. Each change posts a
        // refresh through processHaveAudioOpen.
        if (audioOpenList.contains((userInfo.getId()))) {
            if (!userInfo.IsWebAudio() && !userInfo.IsAudioOpen()) {
                audioOpenList.remove(userInfo.getId());
                processHaveAudioOpen();
            }
        } else {
            if (userInfo.IsWebAudio() || userInfo.IsAudioOpen()) {
                bReceiverAVNotify = true;
                audioOpenList.add(userInfo.getId());
                processHaveAudioOpen();
            }
        }
    }

    @Override
    public void onUserAudioLeave(UserInfo userInfo) {
        // A user leaving drops their id only if it was listed, so an unknown user causes no
        // refresh.
        if (audioOpenList.contains((userInfo.getId()))) {
            audioOpenList.remove(userInfo.getId());
            processHaveAudioOpen();
        }
    }

    private void _processHaveAudioOpen() {
        // Skipped while the activity reports no network and RTLive is not joined.
        if (((LiveAcitivity) getContext()).isNoNet()
                && !RTLive.getIns().isJoin()) {
            return;
        }
        // Audio but no video: the audio default view replaces loading and the timer is released.
        if (isAudioOpen() && !RTLive.getIns().haveVideo()) {
            processLoadingView(false);
            mRightVdBarHolder.showAudioDefView(true);
            mNoAvTimer.releaseNoAvTimer();
        } else if (!isAudioOpen() && !RTLive.getIns().haveVideo()) {
            // Neither audio nor video: before any notice, loading shows unless the timer is needed
            // and already stopped, and the timer starts once joined. After a notice, the audio
            // default view shows.
            if (!bReceiverAVNotify) {
                if (mNoAvTimer.isbNeedNoAvTimer() && mNoAvTimer.isbNoAvTimerStop()) {
                    processLoadingView(false);
                    mRightVdBarHolder.showAudioDefView(true);
                } else {
                    processLoadingView(true);
                    mRightVdBarHolder.showAudioDefView(false);
                }

                if (RTLive.getIns().isJoin()) {
                    mNoAvTimer.startNoAvTimer();
                }
            } else {
                processLoadingView(false);
                mRightVdBarHolder.showAudioDefView(true);
            }
        } else {
            // Video present: with no frame yet and own video inactive, loading shows unless the
            // switch is selected; otherwise loading hides. The audio default view follows the
            // switch in both cases, and the timer is released.
            if (!bHaveVideoData && !RTLive.getIns().isSelfVideoActiveId()) {
                processLoadingView(!mBottomVdBarHolder.isVideoSwitchSelected());
                mRightVdBarHolder.showAudioDefView(mBottomVdBarHolder.isVideoSwitchSelected());
            } else {
                processLoadingView(false);
                mRightVdBarHolder.showAudioDefView(mBottomVdBarHolder.isVideoSwitchSelected());
            }
            mNoAvTimer.releaseNoAvTimer();
        }

    }

    private void processHaveAudioOpen() {
        // Posting variant used by the audio callbacks and timer paths, so the refresh runs on the
        // view's message queue.
        post(new Runnable() {

            @Override
            public void run() {
                _processHaveAudioOpen();
            }
        });
    }

    private boolean isAudioOpen() {
        // True as soon as one user id is listed; an empty list means nobody has audio open.
        return audioOpenList.size() > 0;
    }

    @Override
    public void onNoAvTimerTimeout() {
        // A timeout counts as a notice: bReceiverAVNotify goes true, so later refreshes show the
        // audio default view instead of loading.
        post(new Runnable() {

            @Override
            public void run() {
                bReceiverAVNotify = true;
                processLoadingView(false);
                mRightVdBarHolder.showAudioDefView(true);
                mNoAvTimer.releaseNoAvTimer();
            }
        });

    }

    public void updateStatus(int data1) {
            // Any non-zero value selects the right bar's audio default image, and 0 deselects it.
            mRightVdBarHolder.setImgAudoiDefViewSelect(data1!=0);
    }

    public void setBottomAndLeftMargin(int bottomMargin, int leftMargin) {
        // Requires the local holder to be set; there is no null check.
        receiverLocalVideoHolder.setBottomAndLeftMargin(bottomMargin, leftMargin);
        mVideoViewTouchHolder.setBottomAndLeftMargin(bottomMargin, leftMargin);
    }

    @Override
    public void onSaveInstence(Bundle outState) {
        super.onSaveInstence(outState);
        mVideoViewTouchHolder.onSaveInstence(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (mVideoViewTouchHolder != null) {
            mVideoViewTouchHolder.layoutRestore(savedInstanceState);
        }
    }

    public void showLinDocLoadNetDisconnected() {
        boolean bShow = false;
        int uiMode = ((LiveAcitivity) getContext()).getUIMode();
        // Only raises the activity's disconnect hint and never hides it. It needs no network plus
        // bits 1 and 8 set with bit 2 clear, e.g. uiMode 9 qualifies and 11 does not.
        if ((uiMode & 1) == 1
                && (uiMode & 2) != 2
                && (uiMode & 8) == 8) {
            //视频窗口在小窗口状态
            bShow = true;
        }
        if (((LiveAcitivity) getContext()).isNoNet()&&bShow==true) {
            ((LiveAcitivity)getContext()).videoNetDisconnectVisible(true);
        }
    }

    @Override
    public void onScreenSizeChange() {
        // Posted; when bit 8 is set and bit 2 is clear, the touch holder is notified first, then
        // positionSmallVideoView re-lays out the small window from its stored position.
        post(new Runnable() {
            @Override
            public void run() {
                int uiMode = ((LiveAcitivity) getContext()).getUIMode();
                if ((uiMode & 2) != 2
                        && (uiMode & 8) == 8) {
                    mVideoViewTouchHolder.onScreenSizeChange();
                    positionSmallVideoView();
                }
            }
        });
    }

    public void setOnRelateAnimationViewListener(OnRelateAnimationViewListener listener) {
        mBottomVdBarHolder.setOnRelateAnimationViewListener(listener);
    }

    /**
     * Clears the touch, bar, RTLive, timer and small-holder registrations made in initComp, drops
     * the local holder and animation listener, and resets the right bar. After this, methods that
     * use receiverLocalVideoHolder without a null check must not run.
     */
    public void resetListener() {
        mVideoViewTouchHolder.setOnVideoViewTouchListener(null);
        mVideoViewTouchHolder.setOnSmallFullScreenSmallListener(null);
        mRlAllVideoView.setOnTouchListener(null);
        mRightVdBarHolder.setOnVdBarListener(null);
        mBottomVdBarHolder.setOnVideoBarBottomListenr(null);
        RTLive.getIns().setOnReceiveLocalVideoListener(null);
        RTLive.getIns().setOnReceiverVideoListener(null);
        mNoAvTimer.setOnNoAvTimerListener(null);
        mSmallHolder.setOnSmallHolderListener(null);
        mVideoViewTouchHolder.setOnSmallViewEventListener(null);
        setReceiverLocalVideoHolder(null);
        setOnRelateAnimationViewListener(null);
        mRightVdBarHolder.resetStatus();
    }

    @Override
    public void onMicOpen() {

    }
}
