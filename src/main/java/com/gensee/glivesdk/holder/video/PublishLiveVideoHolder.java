/*
 * Drives the host's publishing video area of a live room. It shows the local camera preview, wires
 * the camera and mic switch buttons to RTLive, and swaps between the camera bar and a Lod playback
 * bar. Control enters through RTLive callbacks (room join, reconnect, audio level, join and
 * publish state), bar-holder listener callbacks and touch events, and several of these callbacks
 * post their UI work to the UI thread. The local video view is detached from its container in
 * onStop and reattached in onResume, and bResume stops a camera switch from reattaching it in
 * between. The As holders are created only on first use, and the decoded logo bitmap they receive
 * is owned and recycled here.
 */
package com.gensee.glivesdk.holder.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.gensee.common.RTSharedPref;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.IVDClickListener;
import com.gensee.glivesdk.holder.as.PublishAsHolder;
import com.gensee.glivesdk.holder.as.PublishRecevierAsHolder;
import com.gensee.glivesdk.holder.lod.PublishLodHolder;
import com.gensee.glivesdk.holder.lod.PublishLodVdBarHolder;
import com.gensee.glivesdk.holder.vdbar.OnRelateAnimationViewListener;
import com.gensee.glivesdk.holder.vdbar.VideoPublishVdBarHolder;
import com.gensee.glivesdk.permission.PermissionUtils;
import com.gensee.glivesdk.permission.PermissionsHelper;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ManulFocusManager;
import com.gensee.glivesdk.view.VoiceLineView;
import com.gensee.media.IVideoIndication;
import com.gensee.routine.State;
import com.gensee.utils.GenseeLog;
import com.gensee.view.ILocalVideoView;
import com.gensee.view.beauty.GSLocalVideoView;

import java.util.concurrent.atomic.AtomicBoolean;

public class PublishLiveVideoHolder extends AbstractLiveVideoHolder
        implements ILocalVideoView.OnCameraPermissionListener, View.OnTouchListener,
        VideoPublishVdBarHolder.OnVideoPublishVDBarListener, PublishAsHolder.OnPublishAsHolderListener,
        PublishRecevierAsHolder.OnPublishReceiverAsListener, RTLive.OnVideoListener,
        PublishLodVdBarHolder.OnPublishLodVDBarListener {
    private static final String TAG = "PublishLiveVideoHolder";
    private VideoPublishVdBarHolder mVdBarHolder;
    private PublishLodHolder publishLodHolder;
    private PublishLodVdBarHolder mLodVdBarHolder;
    private View mAsCountDownView;

    private RelativeLayout rlLocalVideoView;
    private GSLocalVideoView localVideoView;
    private Button btnStartLive;
    private GSListener gsListener;
    private VoiceLineView voiceLineView;
    private RelativeLayout rlDefView;
    private RelativeLayout relMicView;

    protected View mFocusIndicatorLayout;
    private ManulFocusManager mFocusManager;
    private PublishAsHolder mAsHolder;
    private PublishRecevierAsHolder mPublishRecevierAsHolder;
    private Bitmap mVideoDataPng;
    /**
     * True between onResume and onStop, and true from construction. onLocalVideoSwitchClick
     * reattaches the preview only while this is true, so turning the camera on while stopped does
     * not put the view back into its container.
     */
    private AtomicBoolean bResume = new AtomicBoolean(true);
    private GestureDetector detector;

    /**
     * Written only on the UI thread from the camera-open result, and false until the first result
     * arrives.
     */
    private boolean isCameraCanOpen = false;

    public PublishLiveVideoHolder(View rootView, Object params) {
        super(rootView, params);
    }

    public boolean isCameraCanOpen() {
        return isCameraCanOpen;

    }

    /**
     * A one-shot request: the next successful camera open clears it and schedules showDialogByAS.
     */
    private boolean isNeedShowAsDialog = false;

    public void setNeedShowAsDialog(boolean isNeedShowAsDialog) {
        this.isNeedShowAsDialog = isNeedShowAsDialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnStart) {
            GenseeLog.i(TAG, "btnStart onClick!");
            startLive();
        }
    }

    @Override
    protected void initData(Object params) {

    }

    @Override
    public void layout(RelativeLayout.LayoutParams layoutParams) {
        super.layout(layoutParams);
        showLocalVideoScreen(true);
    }

    @Override
    public void showFullScreen() {
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        showLocalVideoScreen(true);
    }

    @Override
    public void showNormalScreen() {

    }

    @Override
    public void show(boolean isShow) {
        showLocalVideoScreen(isShow);
        mVdBarHolder.showCountBar(isShow);
    }

    @Override
    public void onRoomJoinSuccess() {
        GenseeLog.i(TAG, "onRoomJoinSuccess() called");
        if (RTLive.getIns().getSelf().IsHost()) {
            RTLive.getIns().setLocalTextureVideoView(localVideoView);
            switchVideoView(true);

            int nSwitchCameraStatus = GLiveSharePreferences.getIns().getInt("CAMERA_STATUS");
            boolean bCameraStatus = nSwitchCameraStatus == 0 ? false : true;

            int nSwitchMicStatus = GLiveSharePreferences.getIns().getInt("MIC_STATUS");
            boolean bMicStatus = nSwitchMicStatus == 0 ? false : true;
            if (!RTLive.getIns().isHaveLod()) {
                if (bCameraStatus && bMicStatus) {
                    // Permission handling runs only when both devices are wanted and both
                    // permissions are denied. If permissions were already requested once, a
                    // message is shown instead of asking again.
                    if (PermissionUtils.isCameraPermissionDenied(getContext()) &&
                            PermissionUtils.isRecordAudioPermissionDenied(getContext())) {
                        if (PermissionUtils.isCameraPermissionRequested()) {
                            ((BaseActivity) getActivity()).showCancelErrMsg(getString(R.string.gl_package_no_camera_perssmion), getString(R.string.gl_i_known));
                        } else {
                            PermissionsHelper.requestCameraAndAudioPermission((BaseActivity) getActivity(), localVideoView);
                        }
                    }
                }

                if (bCameraStatus) {
                    // With the camera stored as off, the mic volume view takes the preview's
                    // place.
                    mVdBarHolder.onLocalVideoSwitchClick();
                }else{
                    showPublishMicVolume(true);
                }
                if (bMicStatus) {
                    RTLive.getIns().audioOpenMic();
                }
            }
            mVdBarHolder.showPublishButtons();
            // Camera off: the loading view is hidden and the video switch button is selected,
            // since in onLocalVideoSwitchClick a selected button means the camera is off.
            if (!bCameraStatus) {
                processLoadingView(false);
                mVdBarHolder.showCameraSwitchBtn(false);
                mVdBarHolder.setLocalVideoSwitchBtnSelected(true);
            }

            if (!bMicStatus) {
                mVdBarHolder.selectMicSwitchBtn(true);
            }
            mVdBarHolder.showCountBar(true);
            // Applies the logo whose file path is stored in shared preferences.
            onVideoLogoDataPng(RTSharedPref.getIns().getString("video.logo.data.png", ""));
        }
    }

    @Override
    public void onVideoLogoDataPng(final String videologo) {
        // Runs on the UI thread; the old bitmap is recycled after the new one is set so only one
        // logo bitmap is held. If decoding fails, the current logo is kept.
        post(new Runnable() {
            @Override
            public void run() {
                // Decoding is attempted only while RTLive reports a video logo.
                if (RTLive.getIns().isHaveVideoLogo()) {
                    Bitmap newPng = BitmapFactory.decodeFile(videologo);
                    if (newPng != null) {
                        Bitmap oldPng = mVideoDataPng;
                        mVideoDataPng = newPng;
                        // The same right-offset size is passed for both offsets and the logo size
                        // for both dimensions, so the logo is drawn square.
                        int right = getContext().getResources()
                                .getDimensionPixelSize(R.dimen.gl_publish_count_right);
                        int heigth = getContext().getResources()
                                .getDimensionPixelSize(R.dimen.gl_des_video_logo);
                        localVideoView.setVideoDataPng(mVideoDataPng, right, right, heigth, heigth);
                        if (mAsHolder != null) {
                            mAsHolder.setVideoDataPng(mVideoDataPng, heigth, heigth);
                        }
                        if (oldPng != null) {
                            oldPng.recycle();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initComp(Object params) {
        super.initComp(params);
        if (params != null) {
            mAsCountDownView = (View) params;
        }
        // Registers for RTLive's video callbacks, such as audio level and join/publish state,
        // which arrive in this holder.
        RTLive.getIns().setOnVideoListener(this);
        rlDefView = (RelativeLayout) findViewById(R.id.relDef);
        mVdBarHolder = new VideoPublishVdBarHolder(findViewById(R.id.publish_video_right_bar_ly), null);
        mVdBarHolder.setOnVideoPublishVDBarListener(this);

        rlLocalVideoView = (RelativeLayout) findViewById(R.id.localvideoview_rl);
        localVideoView = (GSLocalVideoView) findViewById(R.id.localvideoview);

        mFocusManager = new ManulFocusManager();
        mFocusManager.setLocalVideoView(localVideoView);

        localVideoView.setOnCameraInfoListener(new MyCameraInfoListener());
        localVideoView.setOnCameraPermissionListener(this);

        rlLocalVideoView.setLongClickable(true);
        // Sets the initial capture orientation through setOrientation, which can remap it by the
        // stored video/doc ratio.
        setOrientation(Configuration.ORIENTATION_PORTRAIT);

        // The encoder choice comes from the stored preference.
        localVideoView.setHardEncode(GLiveSharePreferences.getIns().getBoolean("glive.pub.video.encode.type"));
        rlLocalVideoView.setOnTouchListener(this);
        // Both the preview and its container stay hidden until switchVideoView(true) runs on room
        // join or when the camera is switched on.
        localVideoView.setVisibility(View.GONE);
        rlLocalVideoView.setVisibility(View.GONE);

        btnStartLive = (Button) findViewById(R.id.btnStart);
        btnStartLive.setOnClickListener(this);
        btnStartLive.setVisibility(View.GONE);

        localVideoView.setOnCameraInfoListener(new MyCameraInfoListener());
        initLocalVideoViewSize();

        relMicView = (RelativeLayout) findViewById(R.id.relMicPublish);

        voiceLineView = (VoiceLineView) findViewById(R.id.voiceLineView);

        publishLodHolder = new PublishLodHolder(findViewById(R.id.pubLodPlayingLayout),null);
        mLodVdBarHolder = new PublishLodVdBarHolder(findViewById(R.id.pubLodPlayingLayout),null);
        mLodVdBarHolder.setOnPublishLodVDBarListener(this);

        // The gesture detector is created only once; GSListener handles single taps on the preview
        // area.
        if (null == detector) {
            gsListener = new GSListener();
            detector = new GestureDetector(getContext(), gsListener);
        }
    }

    /**
     * Sizes the preview to the full screen width with a 4:3 height. Example: a width of 1080 px
     * gives a height of 1080*3/4 = 810 px.
     */
    private void initLocalVideoViewSize() {
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        int heigth = width * 3 / 4;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) localVideoView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = heigth;
        localVideoView.setLayoutParams(layoutParams);
    }

    /**
     * Visibility and text are set independently. Status 0 shows the start text and status 3 the
     * resume text; any other status keeps the previous text.
     */
    public void showStartLiveBtn(int nStatus, boolean bIsShow) {
        GenseeLog.i(TAG, "showStartLiveBtn() called with: status = [" + nStatus + "], bVisible = [" + bIsShow + "]");
        btnStartLive.setVisibility(bIsShow ? View.VISIBLE : View.GONE);
        if (nStatus == 0) {
            btnStartLive.setText(R.string.gl_start_live);
        } else {
            if (nStatus == 3) {
                btnStartLive.setText(R.string.gl_resume_live);
            }
        }
    }

    @Override
    public void onRoomReconnect() {
        processLoadingView(true);
        relMicView.setVisibility(View.GONE);
        btnStartLive.setVisibility(View.GONE);
        if (null != mPublishRecevierAsHolder) {
            mPublishRecevierAsHolder.onRoomReconnect();
        }
        publishLodHolder.show(false);
    }

    @Override
    public void release() {
        super.release();
        mVdBarHolder.release();
        mLodVdBarHolder.release();
    }

    /**
     * Showing restores the 4:3 size 300 ms later. Hiding shrinks the view to 1x1 pixels at once
     * and leaves it attached and visible.
     */
    public void showLocalVideoScreen(boolean bIs) {
        if (bIs) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    initLocalVideoViewSize();
                }
            }, 300);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) localVideoView.getLayoutParams();
            layoutParams.width = 1;
            layoutParams.height = 1;
            localVideoView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onMicSwitchClick(View view) {
        if (view.isSelected()) {
            RTLive.getIns().audioOpenMic();
            view.setSelected(false);
            GLiveSharePreferences.getIns().putInt("KEY_CLICK_STATUS_IS_MIC_OPEN", 1);
        } else {
            view.setSelected(true);
            RTLive.getIns().audioCloseMic();
            onAudioLevel(0);
            GLiveSharePreferences.getIns().putInt("KEY_CLICK_STATUS_IS_MIC_OPEN", 0);
        }
        if (mAsHolder != null) {
            mAsHolder.setSelectedMic(view.isSelected());
        }
    }

    @Override
    public void onLocalVideoSwitchClick(View view) {
        if (view.isSelected()) {
            if (bResume.get() && rlLocalVideoView.getChildCount() <= 0) {
                rlLocalVideoView.addView(localVideoView);
            }
            view.setSelected(false);
            switchVideoView(true);
            RTLive.getIns().videoOpenCamera();

            showPublishMicVolume(false);
            mVdBarHolder.showCameraSwitchBtn(true);
            GLiveSharePreferences.getIns().putInt("KEY_CLICK_STATUS_IS_CAMERA_OPEN", 1);
        } else {
            rlLocalVideoView.removeAllViews();
            view.setSelected(true);
            RTLive.getIns().videoCloseCamera();
            mVdBarHolder.showCameraSwitchBtn(false);
            showPublishMicVolume(true);
            mFocusManager.cancelAutoFocus();
            GLiveSharePreferences.getIns().putInt("KEY_CLICK_STATUS_IS_CAMERA_OPEN", 0);
        }
        mVdBarHolder.onLocalVideoSwitchClick(view);
    }

    @Override
    public void onShowFloatTitle(int delaytime) {
        mVdBarHolder.getListener().onFloatBtnShow(1, delaytime);
        mLodVdBarHolder.getListener().onFloatBtnShow(1, delaytime);
    }

    @Override
    public void onCameraSwitchClick(View view) {
        localVideoView.doCameraSwitch();
        mFocusManager.cancelAutoFocus();
    }

    @Override
    public void onCameraPermission() {
        if (PermissionUtils.isCameraPermissionRequested()) {
            post(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) getActivity()).showCancelErrMsg(getString(R.string.gl_package_no_camera_perssmion), getString(R.string.gl_i_known));
                }
            });
        } else {
            PermissionsHelper.requestCameraPermissionAndOpen((BaseActivity) getActivity(), localVideoView);
        }
    }

    /**
     * Touches are ignored while the camera is closed. The focus manager is re-initialized with the
     * indicator layout and the preview container on every touch before it handles the event.
     */
    private boolean onFocusTouchEvent(MotionEvent event) {
        if (!RTLive.getIns().isVideoCameraOpen()) {
            return false;
        }
        mFocusIndicatorLayout = findViewById(R.id.focus_indicator_layout);
        mFocusManager.initialize(mFocusIndicatorLayout,
                rlLocalVideoView, (Activity) getContext());
        return mFocusManager.onTouch(event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        onFocusTouchEvent(event);
        return true;
    }

    /**
     * Only the host sets publish and record to running, but the button is hidden for everyone.
     */
    private void startLive() {
        if (RTLive.getIns().getSelf().IsHost()) {
            RTLive.getIns().roomPublish(State.S_RUNNING.getValue());
            RTLive.getIns().roomRecord(State.S_RUNNING.getValue());
        }
        btnStartLive.setVisibility(View.GONE);
    }

    public void switchVideoView(boolean isSwitch) {
        localVideoView.setVisibility(isSwitch ? View.VISIBLE : View.GONE);
        rlLocalVideoView.setVisibility(isSwitch ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAudioLevel(int nAudioLevel) {
        if (!RTLive.getIns().isVideoCameraOpen()) {
            voiceLineView.setVolume(nAudioLevel);
        }
    }

    public void showPublishMicVolume(boolean bIsShow) {
        relMicView.setVisibility(bIsShow ? View.VISIBLE : View.GONE);
    }

    /**
     * The camera and mic are closed while the Lod plays, and the Lod bar takes over the count and
     * float buttons.
     */
    public void publishLodStart() {
        RTLive.getIns().videoCloseCamera();
        RTLive.getIns().audioCloseMic();
        publishLodHolder.show(true);
        ((LiveAcitivity) getContext()).setMedalPraiseCountStatus(false, false);

        mLodVdBarHolder.showCountBar(true);
        mLodVdBarHolder.showFloatBtns();
    }

    public void publishLodEnd() {
        // RTLive restores the camera and mic state that was stopped for the Lod.
        publishLodHolder.show(false);
        RTLive.getIns().restoreLodStopCameraMicStatus();
        ((LiveAcitivity) getContext()).setMedalPraiseCountStatus(true, true);

    }

    @Override
    public void setOrientation(int newConfig) {
        int ori = GenseeUtils.getVideoCaptureOrientation(newConfig);
        int ratio = RTSharedPref.getIns().getInt("KEY_VIDEO_DOC_RATIO", 1);
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            ori = ratio == 0 ? 12 : Configuration.ORIENTATION_LANDSCAPE;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            ori = ratio == 0 ? 13 : Configuration.ORIENTATION_PORTRAIT;
        }
        localVideoView.setOrientation(ori);
    }


    @Override
    public void onResume() {
        bResume.set(true);
        if (rlLocalVideoView.getChildCount() <= 0) {
            rlLocalVideoView.addView(localVideoView);
        }
    }

    @Override
    public void onStop() {
        mFocusManager.cancelAutoFocus();
        bResume.set(false);
        rlLocalVideoView.removeAllViews();
    }

    @Override
    public void onDestroy() {
        localVideoView.release();
        if (null != mAsHolder) {
            mAsHolder.asDestroy();
        }
        if (mVideoDataPng != null) {
            mVideoDataPng.recycle();
            mVideoDataPng = null;
        }
    }

    public void switchBeauty(boolean switchBeauty) {
        localVideoView.switchBeauty(switchBeauty);
    }

    /**
     * A confirmed single tap shows the float buttons of the active bar, the Lod bar while a Lod
     * plays and the camera bar otherwise, and dismisses the doc float buttons. Double taps are
     * left to the default behavior.
     */
    private class GSListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (RTLive.getIns().isLodPlaying()) {
                mLodVdBarHolder.showFloatBtns();
            } else {
                mVdBarHolder.showFloatBtns();
            }
            ((LiveAcitivity) getContext()).dismissDocFloatButtons();
            return false;
        }
    }

    @Override
    public void dismisssFloatBtns() {
        mVdBarHolder.dismisssFloatBtns();
        mLodVdBarHolder.dismisssFloatBtns();
    }

    @Override
    public void setVDListener(IVDClickListener listener) {
        mVdBarHolder.setVDListener(listener);
        mLodVdBarHolder.setVDListener(listener);
    }

    @Override
    public void delayDismissFloatBtns() {
        mVdBarHolder.delayDismissFloatBtns();
        mLodVdBarHolder.delayDismissFloatBtns();
    }

    @Override
    public void continueShowBtn() {
        mVdBarHolder.continueShowBtn();
        mLodVdBarHolder.continueShowBtn();
    }

    @Override
    public void dismissOwnBtn() {
        mVdBarHolder.dismissOwnBtn();
        mLodVdBarHolder.dismissOwnBtn();
    }

    private void showMicSwitchBth(boolean show) {
        mVdBarHolder.showMicSwitchBth(show);
    }

    private void selectMicSwitchBtn(boolean select) {
        mVdBarHolder.selectMicSwitchBtn(select);
    }

    @Override
    public void onMicOpen() {
        showMicSwitchBth(true);
        selectMicSwitchBtn(false);
    }


    /**
     * The receiver holder is created on first use and then reused for later dialogs.
     */
    public void showDialogByAS() {
        if (null == mPublishRecevierAsHolder) {
            mPublishRecevierAsHolder = new PublishRecevierAsHolder(findViewById(R.id.publish_as_receiver_layout), null);
            mPublishRecevierAsHolder.setOnPublishReceiverAsListener(this);
        }
        mPublishRecevierAsHolder.showDialogByAS(getString(R.string.gl_as_other_begin));
    }

    /**
     * Whether or not the receiver holder exists, the temporary right bar is shown.
     */
    public void hideAsHolder() {
        if (null != mPublishRecevierAsHolder) {
            mPublishRecevierAsHolder.show(false);
        }
        mVdBarHolder.showTmpRightBar(true);
    }

    public void asStop() {
        if (null != mAsHolder) {
            mAsHolder.asStopItemMore();
        }
    }

    /**
     * The As holder is created once. If a logo is already decoded it receives it here; later logo
     * changes reach it through onVideoLogoDataPng. Its vertical position is the screen height
     * minus gl_as_portrait_bottom. Example: a height of 1920 with a bottom of 200 gives 1720. The
     * encode preference defaults to true here.
     */
    public void asStart() {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();

        if (null == mAsHolder) {
            mAsHolder = new PublishAsHolder();
            mAsHolder.setOnPublishAsHolderListener(this);
            if (null != mVideoDataPng) {
                int size = getContext().getResources().getDimensionPixelSize(R.dimen.gl_des_video_logo);
                mAsHolder.setVideoDataPng(mVideoDataPng, size, size);
            }
        }
        mAsHolder.asStart((BaseLiveActivity) getContext(), getContext().getResources()
                .getDimensionPixelSize(R.dimen.gl_as_portrait_left), displayMetrics.heightPixels -
                getContext().getResources().getDimensionPixelSize(R.dimen.gl_as_portrait_bottom),
                GLiveSharePreferences.getIns().getBoolean("glive.pub.video.encode.type", true));
    }

    @Override
    public void onAsMicOperation(boolean open) {
        selectMicSwitchBtn(open);
    }

    public void asFloatNetTip(boolean isShow) {
        if (null != mAsHolder) {
            mAsHolder.asFloatNetTip(isShow);
        }
    }

    @Override
    public void continueReceiverAs() {
        mVdBarHolder.showTmpRightBar(false);
    }

    @Override
    public void beginEndReceiverAs() {
        mVdBarHolder.showTmpRightBar(true);
        mVdBarHolder.dismisssFloatBtns();
        mAsCountDownView.setVisibility(View.VISIBLE);
    }

    @Override
    public void finishEndReceiverAs() {
        mVdBarHolder.continueShowBtn();
        mAsCountDownView.setVisibility(View.GONE);
    }

    /**
     * The holder's default view and the activity's loading bar always switch together.
     */
    private void processLoadingView(boolean visible) {
        rlDefView.setVisibility(visible ? View.VISIBLE : View.GONE);
        ((LiveAcitivity) getContext()).showLinLoadPbView(visible);
    }

    @Override
    public void onAvJoinAndPublishState(final int joinState, final boolean btnVisible,
                                        final boolean bLoadingVisible) {
        post(new Runnable() {
            @Override
            public void run() {
                processLoadingView(bLoadingVisible);
                showStartLiveBtn(joinState, btnVisible);
            }
        });
    }


    @Override
    public void onVideoCameraOpen() {
    }

    @Override
    public void onDashangEnable(boolean enable) {

    }

    public void setOnRelateAnimationViewListener(OnRelateAnimationViewListener onRelateAnimationViewListener) {
        mVdBarHolder.setOnRelateAnimationViewListener(onRelateAnimationViewListener);
    }

    @Override
    public void onBarrageEnabel(boolean barrageEnabled) {
    }

    @Override
    public int onCameraPermissionCheck(Context context, String permission) {
        return 0;
    }

    @Override
    public IVideoIndication getVideoView() {
        return publishLodHolder.getVideoView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(mAsHolder!=null)
            mAsHolder.onActivityResult(requestCode,resultCode,data);
    }

    private class MyCameraInfoListener implements ILocalVideoView.OnCameraInfoListener {

        @Override
        public void onCameraInfo(Camera camera, Camera.CameraInfo cameraInfo, int value) {

        }

        @Override
        public void onManualFocus(boolean supported) {
            if (mFocusManager != null) {
                mFocusManager.onManualFocus(supported);
            }
        }

        @Override
        public void onCameraOpen(final boolean bOpenSuccess) {
            post(new Runnable() {
                @Override
                public void run() {
                    isCameraCanOpen = bOpenSuccess;
                    if (isCameraCanOpen) {
                        ((LiveAcitivity) getContext()).showHardCodeFirstGuide();
                        if (isNeedShowAsDialog) {
                            isNeedShowAsDialog = false;
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showDialogByAS();
                                }
                            }, ((LiveAcitivity) getContext()).getDialogUntilFinished() + 1000);
                        }
                    }
                }
            });
        }

        @Override
        public void onPreviewSize(int width, int height) {

        }

    }
}
