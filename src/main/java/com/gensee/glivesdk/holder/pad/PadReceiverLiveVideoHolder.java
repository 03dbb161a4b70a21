/*
 * Runs the large remote-video pane of the pad receiver screen. It picks the software or
 * hardware-decode view and keeps a loading spinner or an audio-only placeholder up until a usable
 * frame arrives. That choice is made in _processHaveAudioOpen from shared state: bHaveVideoData,
 * bVideoSwitchClicke, bReceiverAVNotify, the audioOpenList of users with audio open, and the
 * NoAvTimer. The pane can also host the user's own camera preview, taken from
 * receiverLocalVideoHolder, when the user is the active video. Resizing between normal,
 * full-screen and draggable floating sizes goes through layout, showVideoView and the UI-mode bits
 * read from PadReceiverActivity. The views and holders built in initComp, plus the local-video and
 * mic holders injected through setters, are needed before most other methods run.
 */
package com.gensee.glivesdk.holder.pad;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.IPadVDClickListener;
import com.gensee.glivesdk.holder.IVDClickListener;
import com.gensee.glivesdk.holder.video.AbstractLiveVideoHolder;
import com.gensee.glivesdk.holder.video.VideoViewTouchHolder;
import com.gensee.glivesdk.permission.PermissionUtils;
import com.gensee.glivesdk.permission.PermissionsHelper;
import com.gensee.glivesdk.smallclass.VideoGroupManager;
import com.gensee.glivesdk.util.NoAvTimer;
import com.gensee.media.IVideoIndication;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSAudoDecodeViewEx;
import com.gensee.view.GSVideoViewEx;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PadReceiverLiveVideoHolder extends AbstractLiveVideoHolder implements
	PadVideoReceiverVdBarHolder.OnPadReceiverVideoBarListener, VideoViewTouchHolder.OnVideoViewTouchListener,
	RTLive.OnReceiverVideoListener, PadVideoViewTouchHolder.OnPadFullScreenSmallListener,
	NoAvTimer.OnNoAvTimerListener {
    protected final static String TAG = "PadReceiverLiveVideoHolder";
    private View txtVideoDef;
    private PadVideoViewTouchHolder mVideoViewTouchHolder;
    private RelativeLayout mRlAllVideoView;
    private GSVideoViewEx mVideoView;
    private GSAudoDecodeViewEx mHardAutoDecodeView;
    private PadVideoReceiverVdBarHolder mVdBarHolder;
    private RelativeLayout rlActived;
    private PadReceiverLocalVideoHolder receiverLocalVideoHolder;
    /**
     * Set true by the first frame accepted in onReceiveVideoData, which then ignores later frames.
     * onVideoEnd, onResume, setHardwareDecode and hiding video reset it so the loading check runs
     * again.
     */
    private boolean bHaveVideoData = false;
    /**
     * True only while the floating small window has forced video display even though the user had
     * turned video off. processSmallVideoViewSwitch turns display off again and clears it.
     */
    private boolean bFullScreenDisplay = false;
    /**
     * True while the user has switched remote video off. In that state videoUnDisplay renders the
     * placeholder and onReceiveVideoData ignores frames.
     */
    private boolean bVideoSwitchClicke = false;
    private ImageView ivFullScreenSmallClose;
    /**
     * Once true, the no-video, no-audio branch of _processHaveAudioOpen shows the audio
     * placeholder instead of the loading view. It is cleared only by onRoomReconnect.
     */
    private boolean bReceiverAVNotify = false;// 收到对方的av通知
    /**
     * Started while joined with neither audio nor video. Its timeout in onNoAvTimerTimeout ends
     * the loading state.
     */
    private NoAvTimer mNoAvTimer;
    private PadMicHolder mPadMicHolder;

    public PadReceiverLiveVideoHolder(View rootView, Object param) {
	super(rootView, param);
    }

    @Override
    protected void initData(Object param) {

    }

    @Override
    public void onClick(View v) {
	int id = v.getId();
	if (id == R.id.videoLayout) {
	    mVdBarHolder.showFloatBtns();
	} else if (id == R.id.iv_fullscreen_small) {
	    fullScreenSmallClose();
	}
    }

    // 音频已打开的用户id列表
    private List<Long> audioOpenList;

    @Override
    protected void initComp(Object param) {
	super.initComp(param);
	audioOpenList = new ArrayList<Long>();
	mRlAllVideoView = (RelativeLayout) findViewById(R.id.rlVideoView);
	mHardAutoDecodeView = (GSAudoDecodeViewEx) findViewById(R.id.gsHardDecodeView);
	// Both decode views start in centre-crop mode for the small pane. showFullScreen switches them
	// to RM_ADPT_XY, and showNormalScreen switches them back.
	mHardAutoDecodeView.setRenderMode(IVideoIndication.RenderMode.RM_FILL_CENTER_CROP);
	mHardAutoDecodeView.setDefaultImg(R.drawable.ic_pad_no_video_def);
	mVideoView = (GSVideoViewEx) findViewById(R.id.videoView);
	mVideoView.setRenderMode(IVideoIndication.RenderMode.RM_FILL_CENTER_CROP);
	mVideoView.setDefColor(getContext().getResources().getColor(R.color.gl_pad_multi_video_color_default));
	mVideoView.renderDrawble(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_pad_no_video_def), false);
	txtVideoDef = (View) findViewById(R.id.txtVideoDef);
	mRlAllVideoView.setLongClickable(true);
	showVideoDefTxt(false);
	// The touch holder listens on the whole video container and calls back for single clicks,
	// double clicks and moves of the floating window.
	mVideoViewTouchHolder = new PadVideoViewTouchHolder(rootView,
		param);
	mVideoViewTouchHolder.setOnVideoViewTouchListener(this);
	mVideoViewTouchHolder.setOnPadFullScreenSmallListener(this);
	mRlAllVideoView.setOnTouchListener(mVideoViewTouchHolder);
	mVdBarHolder = new PadVideoReceiverVdBarHolder(getRootView(), null);
	mVdBarHolder.setOnVdBarListener(this);
	rlActived = (RelativeLayout) findViewById(R.id.actived_rl);
	// Registers with the RTLive singleton so that raw frames reach onReceiveVideoData.
	RTLive.getIns().setOnReceiverVideoListener(this);
	ivFullScreenSmallClose = (ImageView) findViewById(R.id.iv_fullscreen_small);
	ivFullScreenSmallClose.setOnClickListener(this);
	mNoAvTimer = new NoAvTimer();
	mNoAvTimer.setOnNoAvTimerListener(this);
    }

    /**
     * Resets both decode views. The software view also gets the no-video drawable, so neither view
     * keeps showing the last frame.
     */
    public void renderDefault() {
	mVideoView.renderDefault();
	mVideoView.renderDrawble(BitmapFactory.decodeResource(getContext()
		.getResources(), R.drawable.ic_pad_no_video_def), false);
	mHardAutoDecodeView.renderDefault();
    }

    public void videoUnDisplay() {
	if (bVideoSwitchClicke) {
	    renderDefault();
	}
    }

    @Override
    public void layout(RelativeLayout.LayoutParams lp) {
	super.layout(lp);
	// showVideoView copies rootView's layout-param width and height onto the container, so it is
	// queued 50 ms after super.layout has been given the new params.
	postDelayed(new Runnable() {
	    @Override
	    public void run() {
		showVideoView(true);
	    }
	}, 50);
    }

    @Override
    public IVideoIndication getVideoView() {
	// The view handed to RTLive; it follows the current decode mode.
	return isHardwareDecode() ?  mHardAutoDecodeView : mVideoView;
    }

    @Override
    public void show(boolean isShow) {
	GenseeLog.d(TAG, "show isShow1 = " + isShow);
	// A hide request is turned into a show when mode bits 1 and 8 are both set. With mode 9 the
	// pane stays visible; with mode 1 or 8 alone the hide goes ahead.
	int mode = ((PadReceiverActivity) getContext()).getUIMode();
	if (!isShow) {
	    if ((mode & 1) == 1) {
		if ((mode & 8) == 8) {
		    isShow = true;
		}
	    }
	}
	GenseeLog.d(TAG, "show isShow2 = " + isShow);
	super.show(isShow);
	showVideoView(isShow);
	// When hidden, the loading state is cleared as well, both on the bar and on the activity.
	if (!isShow) {
	    processLoadingView(false);
	}
    }

    /**
     * Whatever isShow is, the placeholder text stays GONE.
     */
    private void showVideoDefTxt(boolean isShow) {
	txtVideoDef.setVisibility(View.GONE);
    }

    @Override
    public void onContentSwitchClick() {
	mVdBarHolder.getListener().onFullContentSwitch(1);// id是1的接收全屏切换给activity
	// After the activity has been told, undoes any video display that the floating window had
	// forced.
	processSmallVideoViewSwitch();
    }

    @Override
    public void onShowFloatTitle(int visiable) {
	mVdBarHolder.getListener().onFloatBtnShow(1, visiable);// id是1的通知activity
    }

    @Override
    public void onSwitchToFullScreen() {
	mVdBarHolder.getListener().onSwitchToFull(1);// 用户控制接收端全屏
    }

    @Override
    public void onShowDanmu(boolean show) {
	((PadReceiverActivity) getContext()).showDanmaku(show);
    }

    @Override
    public void onShowInputDialog() {
	((PadReceiverActivity) getContext()).showInputDialog();
    }

    // 切换摄像头
    @Override
    public void onCameraSwitchClick(View btn) {
	if (receiverLocalVideoHolder != null) {
	    receiverLocalVideoHolder.doCameraSwitch();
	}
    }

    @Override
    public void onLocalVideoSwitchClick(View btn) {
	// A selected button means the camera is currently off. Clicking it opens the camera and hides
	// the remote video so the local preview is in view.
	if (btn.isSelected()) {
	    btn.setSelected(false);
	    switchVideoView(true);
	    RTLive.getIns().videoOpenCamera();
	    mVdBarHolder.showCameraSwitchBtn(true);
	} else {
	    btn.setSelected(true);
	    RTLive.getIns().videoCloseCamera();
	    mVdBarHolder.showCameraSwitchBtn(false);
	    mVdBarHolder.showLocalVideoSwitchBtn(false);
	    // After closing the camera, the bar buttons are refreshed for remote video.
	    switchVideoSomeStatus();
	}
	mVdBarHolder.onLocalVideoSwitchClick(btn);
    }

    @Override
    public void onVideoSwitchClick(final View btn) {
	// Clicks are ignored while RTLive reports a reconnect.
	if (RTLive.getIns().isReconnecting()) {
	    return;
	}
	// A selected button means remote video is hidden. Displaying it again clears
	// bVideoSwitchClicke, so the next accepted frame ends the loading state. Hiding it also clears
	// bHaveVideoData and shows the audio placeholder.
	if (btn.isSelected()) {
	    GenseeLog.i(TAG, "onVideoSwitchClick displayVideo");
	    btn.setSelected(false);
	    RTLive.getIns().displayVideo();
	    bVideoSwitchClicke = false;
	    _processHaveAudioOpen();
	} else {
	    GenseeLog.i(TAG, "onVideoSwitchClick unDisplayVideo");
	    btn.setSelected(true);
	    RTLive.getIns().unDisplayVideo();
	    renderDefault();
	    mVdBarHolder.showAudioDefView(btn.isSelected());
	    bVideoSwitchClicke = true;
	    bHaveVideoData = false;
	    _processHaveAudioOpen();
	}
    }

    @Override
    public void onRoomJoinSuccess() {
	showVideoDefTxt(true);
	mVdBarHolder.showAttendeeButtons();
	setReceiverLocalTextureVideoView();
	switchVideoView(false);
	switchVideoSomeStatus();

	// A stored value of 1 means the device was left open. Any other value, including 0, keeps it
	// closed.
	boolean openCamera = (1 == GLiveSharePreferences.getIns().getInt(
		"CAMERA_STATUS"));
	boolean openMic = (1 == GLiveSharePreferences.getIns().getInt(
		"MIC_STATUS"));
	// 需要打开麦和摄像头 并且 相机和录音权限都被禁用
	if (openCamera
		&& openMic
		&& PermissionUtils.isCameraPermissionDenied(getContext())
		&& PermissionUtils.isRecordAudioPermissionDenied(getContext())) {
	    // If camera permission was asked for before, the user is only shown a message. Otherwise
	    // camera and audio permission are requested together for the local texture view.
	    if (PermissionUtils.isCameraPermissionRequested()) {
		// 一定要跳转应用权限设置页面才能打开相机和录音权限。
		((BaseActivity) getActivity())
			.showCancelErrMsg(
				getString(R.string.gl_package_no_camera_perssmion),
				getString(R.string.gl_i_known));
	    } else {
		PermissionsHelper.requestCameraAndAudioPermission(
			(BaseActivity) getActivity(),
			receiverLocalVideoHolder.getlocalTextureVideoView());
	    }
	}
	// Open calls are made whether or not the permission checks above were reached.
	if (openCamera) {
	    RTLive.getIns().videoOpenCamera();
	}
	if (openMic) {
	    RTLive.getIns().audioOpenMic();
	}
    }

    @Override
    public void onRoomReconnect() {
	showVideoDefTxt(false);
	showVideoSwitchBtn(false);
	mVdBarHolder.showAudioDefView(false);

	processLoadingView(true);

	bReceiverAVNotify = false;
	mNoAvTimer.releaseNoAvTimer();
    }

    /**
     * Marks that an AV notice arrived, so later no-video, no-audio states show the placeholder
     * instead of loading.
     */
    public void onVideoStart() {
	bReceiverAVNotify = true;
	switchVideoSomeStatus();
	renderDefault();
    }

    public void onVideoEnd() {
	bHaveVideoData = false;
    }

    @Override
    public void onMicOpen() {
	setMicVisible();
    }

    @Override
    public void onBarrageEnabel(boolean enabled) {
	if (mVdBarHolder != null) {
	    mVdBarHolder.onBarrageEnabel(enabled);
	}
    }

    @Override
    public void onDashangEnable(boolean enabled) {

    }

    public void onMicClose() {
	setMicVisible();
    }

    /**
     * Showing the local camera (isLocal true) hides the remote video container.
     */
    private void switchVideoView(boolean isLocal) {
	showVideoView(!isLocal);

    }

    private void showVideoView(final boolean isShow) {
	// Only the view that matches the decode mode can become visible; the other is always GONE.
	if(!isHardwareDecode()){
            mVideoView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            mHardAutoDecodeView.setVisibility(View.GONE);
        }else {
            mHardAutoDecodeView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            mVideoView.setVisibility(View.GONE);
        }
	mRlAllVideoView.setVisibility(isShow ? View.VISIBLE : View.GONE);

	// When visible, the container is sized to rootView's current layout-param width and height.
	if (mRlAllVideoView.getVisibility() == View.VISIBLE) {
	    ViewGroup.LayoutParams lp = mRlAllVideoView.getLayoutParams();
	    lp.width = rootView.getLayoutParams().width;
	    lp.height = rootView.getLayoutParams().height;
	    mRlAllVideoView.setLayoutParams(lp);
	}
	// When the user is the active video, their preview fills the pane, unless isAsPlaying or
	// isLodPlaying. When hidden, the preview is shrunk to 1x1 and stays attached, but only if
	// rlActived has children.
	if (RTLive.getIns().isSelfVideoActiveId()) {
	    if (isShow) {
		if (RTLive.getIns().isAsPlaying()
			|| RTLive.getIns().isLodPlaying()) {

		} else {
		    View view = receiverLocalVideoHolder.getRootView();
		    ViewGroup.LayoutParams lp = view.getLayoutParams();
		    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		    view.setLayoutParams(lp);
		}
	    } else {
		if (rlActived.getChildCount() > 0) {
		    View view = receiverLocalVideoHolder.getRootView();
		    ViewGroup.LayoutParams lp = view.getLayoutParams();
		    lp.width = 1;
		    lp.height = 1;
		    view.setLayoutParams(lp);
		}
	    }
	}
    }

    @Override
    public void setOrientation(int orientation) {
	if (receiverLocalVideoHolder != null)
	    receiverLocalVideoHolder.setOrientation(orientation);
	if (mVideoViewTouchHolder != null)
	    mVideoViewTouchHolder.setOrientation(orientation);
    }

    /**
     * Refreshes the video-switch button from the UI mode and then the loading/placeholder state.
     * Both branches run _processHaveAudioOpen.
     */
    public void switchVideoSomeStatus() {
	if (RTLive.getIns().haveVideo()) {
	    int mode = ((PadReceiverActivity) getContext()).getUIMode();
	    if ((mode & 1) == 1) {// 强制隐藏切换按钮
		mVdBarHolder.showVideoSwitchBtn(false);
	    } else {
		// The switch is shown when the user is not the active video, or when either playback flag
		// is set.
		mVdBarHolder.showVideoSwitchBtn(!RTLive.getIns().isSelfVideoActiveId() || RTLive.getIns().isAsPlaying() || RTLive.getIns().isLodPlaying());
	    }
	    _processHaveAudioOpen();
	} else if (!RTLive.getIns().haveVideo()) {
	    showVideoSwitchBtn(false);
	    _processHaveAudioOpen();
	}
    }

    /**
     * True between onResume and onStop. activedSelf, onLocalVideoOpen and the shown part of
     * onLocalVideoClose do nothing while it is false.
     */
    private AtomicBoolean bResume = new AtomicBoolean(false);

    @Override
    public void onResume() {
	bResume.set(true);
	// With the camera open and the user active, the preview is placed full size. During As/Lod
	// playback it is attached to rlActived at 1x1 instead. With the camera closed, the preview is
	// restored and shrunk to 1x1.
	if (RTLive.getIns().isVideoCameraOpen()) {
	    if (RTLive.getIns().isSelfVideoActiveId()) {
		if (RTLive.getIns().isAsPlaying()
			|| RTLive.getIns().isLodPlaying()) {
		    rlActived.addView(
			    receiverLocalVideoHolder.getRootView(),
			    new RelativeLayout.LayoutParams(1, 1));
		} else {
		    activedSelf(true);
		}
	    } else {
		activedSelf(false);
	    }
	} else {
	    if (receiverLocalVideoHolder != null) {
		receiverLocalVideoHolder.restoreView();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) receiverLocalVideoHolder
			.getRootView().getLayoutParams();
		lp.width = 1;
		lp.height = 1;
		receiverLocalVideoHolder.getRootView().setLayoutParams(lp);
	    }
	}
	// Resets frame tracking so the loading state is checked again after resuming.
	bHaveVideoData = false;
	_processHaveAudioOpen();
    }

    @Override
    public void onStop() {
	bResume.set(false);
	rlActived.removeAllViews();
	receiverLocalVideoHolder.removeView();
	if (receiverLocalVideoHolder.getRootView().getParent() != null) {
	    ((ViewGroup) receiverLocalVideoHolder.getRootView().getParent())
		    .removeView(receiverLocalVideoHolder.getRootView());
	}
    }

    @Override
    public void onDestroy() {
	receiverLocalVideoHolder.getlocalTextureVideoView();
	mNoAvTimer.releaseNoAvTimer();
	mPadMicHolder.onDestroy();
    }

    public void setReceiverLocalVideoHolder(
	    PadReceiverLocalVideoHolder receiverLocalVideoHolder) {
	this.receiverLocalVideoHolder = receiverLocalVideoHolder;
    }

    private void setReceiverLocalTextureVideoView() {
	// Clears RTLive's own local view first; then the local holder, if set, supplies its texture
	// view.
	RTLive.getIns().setLocalTextureVideoView(null);// 禁用默认的视频view
	if (receiverLocalVideoHolder != null) {
	    receiverLocalVideoHolder.setLocalTextureVideoView();
	}
    }

    /**
     * With isSelfActived true, the preview is moved into rlActived at full size and the bar is set
     * for local-camera controls. During As/Lod playback it is parked there at 1x1 instead. With
     * false, the preview is moved out of rlActived and back to its own position. Either way the
     * mic indicator ends up on the right holder.
     */
    public void activedSelf(final boolean isSelfActived) {
	if (receiverLocalVideoHolder == null) {
	    setMicVisible();
	    return;
	}
	// Before onResume, or after onStop, only the mic check for a missing holder above can run.
	if (!bResume.get()) {
	    return;
	}
	if (isSelfActived) {
	    if (RTLive.getIns().isAsPlaying() || RTLive.getIns().isLodPlaying()) {
		receiverLocalVideoHolder.removeView();
		rlActived.removeAllViews();
		rlActived.addView(receiverLocalVideoHolder.getRootView(),
			new RelativeLayout.LayoutParams(1, 1));
		return;
	    } else {
		receiverLocalVideoHolder.show(true);
		mVdBarHolder.showVideoSwitchBtn(false);
		mVdBarHolder.showAudioDefView(false);
		mVdBarHolder.showCameraSwitchBtn(true);
		mVdBarHolder.showLocalVideoSwitchBtn(true);
		mVdBarHolder.setLocalVideoSwitchBtnSelected(false);
		mVdBarHolder.showImageFullScreen(false);
	    }

	    _processHaveAudioOpen();

	    receiverLocalVideoHolder.removeView();
	    rlActived.removeAllViews();
	    boolean isRemove = receiverLocalVideoHolder.getRootView()
		    .getParent() == null;
	    // The preview is re-added only when rlActived is empty and the preview has no parent. The
	    // texture view and the top layer are reset to MATCH_PARENT first.
	    if (rlActived.getChildCount() <= 0 && isRemove) {
		receiverLocalVideoHolder.getlocalTextureVideoView()
			.setLayoutParams(
				new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		receiverLocalVideoHolder
			.getTmpTop()
			.setLayoutParams(
				new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rlActived.addView(receiverLocalVideoHolder.getRootView(), lp);
	    }
	} else {
	    if (RTLive.getIns().isVideoCameraOpen()) {
		receiverLocalVideoHolder.show(true);
	    }
	    selfUnActivedStatus();

	    rlActived
		    .removeView(receiverLocalVideoHolder.getRootView());
	    // The preview is restored only once it has no parent. It returns to its default spot only
	    // with the camera open, and is hidden when isSiteTraining.
	    if (receiverLocalVideoHolder.getRootView().getParent() == null) {
		receiverLocalVideoHolder.restoreView();
		if (RTLive.getIns().isVideoCameraOpen()) {
		    initReceiverLocalPosition();
		}
		if(RTLive.getIns().isSiteTraining())  {
		    receiverLocalVideoHolder.show(false);
		}
	    }
	}
	setMicVisible();
    }

    private void selfUnActivedStatus() {
	// The switch is only touched in portrait. Example: live started with no video gives false; any
	// other case gives true.
	if (((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
	    mVdBarHolder.showVideoSwitchBtn(RTLive.getIns().isLiveStart() &&
		    !RTLive.getIns().haveVideo() ? false : true);
	}
	_processHaveAudioOpen();
	mVdBarHolder.showCameraSwitchBtn(false);
	mVdBarHolder.showLocalVideoSwitchBtn(false);
	mVdBarHolder.showImageFullScreen(true);
    }

    @Override
    public void onAsBegin() {
	otherBegin();
    }

    @Override
    public void onAsEnd() {
	otherEnd();
    }

    /**
     * Queued with post. Hides the local preview and sets the bar for a non-active user while As or
     * Lod playback runs.
     */
    private void otherBegin() {
	post(new Runnable() {
	    @Override
	    public void run() {
		if (receiverLocalVideoHolder != null) {
		    receiverLocalVideoHolder.show(false);
		}
		selfUnActivedStatus();
	    }
	});
    }

    /**
     * Shows the preview again and, if the user is still the active video, moves it back into the
     * pane.
     */
    private void otherEnd() {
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

    /**
     * The mic update is queued after the holder's onVideoOpen so it reads the new camera state.
     */
    public void onLocalVideoOpen() {
	if (!bResume.get()) {
	    return;
	}
	receiverLocalVideoHolder.onVideoOpen();
	post(new Runnable() {
	    @Override
	    public void run() {
		setMicVisible();
	    }
	});
    }

    /**
     * Resetting the preview position is queued even while paused. Hiding it and updating the mic
     * run only while resumed.
     */
    public void onLocalVideoClose() {
	post(new Runnable() {
	    @Override
	    public void run() {
		receiverLocalVideoHolder.initDefaultPosition();
	    }
	});

	if (!bResume.get()) {
	    return;
	}
	post(new Runnable() {
	    @Override
	    public void run() {
		receiverLocalVideoHolder.show(false);
		setMicVisible();
	    }
	});
    }

    public void initReceiverLocalPosition() {
	receiverLocalVideoHolder.initDefaultPosition();
    }

    @Override
    public void setHardwareDecode(boolean isHardwareDecode) {
	// Stores the choice under this key. RTLive is then configured from isHardwareDecode() and
	// given the matching view from getVideoView() before visibility is swapped.
	GLiveSharePreferences.getIns().putBoolean("glive.pub.video.decode.type", isHardwareDecode);
        RTLive.getIns().setHardwareDecode(isHardwareDecode());
        RTLive.getIns().setVideoView(getVideoView());
        if(isHardwareDecode()) {
            mHardAutoDecodeView.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.GONE);
        }else {
            mVideoView.setVisibility(View.VISIBLE);
            mHardAutoDecodeView.setVisibility(View.GONE);
        }
        // After a decoder change, the next accepted frame must end the loading state again.
        bHaveVideoData = false;
        _processHaveAudioOpen();
    }

    @Override
    public void showVideoFloatBtn(int mode) {
	mVdBarHolder.showVideoFloatBtn(mode);
    }

    @Override
    public void dismisssFloatBtns() {
	mVdBarHolder.dismisssFloatBtns();
    }

    private void showVideoSwitchBtn(boolean isShow) {
	mVdBarHolder.showVideoSwitchBtn(isShow);
    }

    @Override
    public void setVDListener(IVDClickListener listener) {
	mVdBarHolder.setVDListener(listener);
    }

    @Override
    public void delayDismissFloatBtns() {
	mVdBarHolder.delayDismissFloatBtns();
    }

    @Override
    public void continueShowBtn() {
	mVdBarHolder.continueShowBtn();
    }

    @Override
    public void dismissOwnBtn() {
	mVdBarHolder.dismissOwnBtn();
    }

    @Override
    public void setImageHandVisible(boolean isVisible) {
	mVdBarHolder.setImageHandVisible(isVisible);
    }

    @Override
    public void updateHand(String num, boolean bSelf) {
	mVdBarHolder.updateHand(num, bSelf);
    }

    @Override
    public boolean isTouch() {
	IVDClickListener listener = mVdBarHolder.getListener();
	if (listener == null)
	    return false;
	int mode = mVdBarHolder.getListener().getUIMode();
	if ((mode & 1) == 1) {
	    if ((mode & 2) == 2)// 文档点击就切换
		return true;
	}
	return false;
    }

    @Override
    public void onVideoViewSingleClick() {
	mVdBarHolder.showFloatBtns();
	((PadReceiverActivity) getContext()).dismissDocFloatButtons();
    }

    @Override
    public void onVideoViewDoubleClick() {
	// nLastTime lives on the bar holder, so double clicks within 500 ms of the last switch are
	// dropped. Example: clicks at 1000 and 1400 ms switch once; one at 1600 ms switches again.
	long nNow = Calendar.getInstance().getTimeInMillis();
	if (nNow - mVdBarHolder.nLastTime >= 500) {
	    onSwitchToFullScreen();
	    mVdBarHolder.nLastTime = nNow;
	}
    }

    /**
     * Shows or hides loading on both the bar holder and the activity together.
     */
    private  void processLoadingView(boolean show) {
        mVdBarHolder.showDefView(show);
        ((PadReceiverActivity)getContext()).showLinLoadPbView(show);
    }

    private boolean isIFrame(byte[] data) {
        // Takes the low five bits of the byte at index 4, so data must be at least five bytes
        // long. Example: 0x67 & 0x1f = 7 gives true, and 0x65 & 0x1f = 5 gives false.
        int headLen = data[4] & 0x1f;
        if(headLen == 0x07 || headLen == 0x08)
            return true;
        return false;
    }

    // 数据是否已经收到
    @Override
    public void onReceiveVideoData(final byte[] data, int len, int count) {
	// The work is queued with post. Only the first qualifying frame after a reset clears loading.
	// With hardware decode, frames that fail isIFrame are skipped until one passes.
	post(new Runnable() {
	    @Override
	    public void run() {
		if (bHaveVideoData || bVideoSwitchClicke)
		    return;

		if(isHardwareDecode() && !isIFrame(data))
		    return;

		processLoadingView(false);
		bHaveVideoData = true;
		_processHaveAudioOpen();
	    }
	});
    }

    @Override
    public void onUserAudio(UserInfo userInfo) {
	// A known user is dropped once neither web audio nor audio is open. An unknown user is added
	// when either is open, which also sets bReceiverAVNotify. Repeated opens do not add
	// duplicates.
	if (audioOpenList.contains(userInfo.getId())) {
	    if (!userInfo.IsWebAudio() && !userInfo.IsAudioOpen()) {
		audioOpenList.remove(userInfo.getId());
		processHaveAudioOpen();
	    }
	} else {
	    if (userInfo.IsWebAudio() || userInfo.IsAudioOpen()) {
		if(!bReceiverAVNotify) {
		    bReceiverAVNotify = true;
		}
		audioOpenList.add(userInfo.getId());
		processHaveAudioOpen();
	    }
	}

    }

    @Override
    public void onUserAudioLeave(UserInfo userInfo) {
	if (audioOpenList.contains(userInfo.getId())) {
	    audioOpenList.remove(userInfo.getId());
	    processHaveAudioOpen();
	}
    }

    private void _processHaveAudioOpen() {
        // Audio but no video gives the audio placeholder and stops the timer. Neither gives
        // loading or the placeholder, decided by the notice flag and the timer. With video, the
        // switch state and received frames decide.
        if (isAudioOpen()
                && !RTLive.getIns().haveVideo()) {
            processLoadingView(false);
            mVdBarHolder.showAudioDefView(true);
            mNoAvTimer.releaseNoAvTimer();
        } else if (!isAudioOpen()
                && !RTLive.getIns().haveVideo()) {
            // Before any AV notice, loading stays up unless the timer says it is needed and
            // stopped. The timer is started on each call while joined.
            if(!bReceiverAVNotify) {
                if(mNoAvTimer.isbNeedNoAvTimer() && mNoAvTimer.isbNoAvTimerStop()) {
                    processLoadingView(false);
                    mVdBarHolder.showAudioDefView(true);
                }else {
                    processLoadingView(true);
                    mVdBarHolder.showAudioDefView(false);
                }
                if(RTLive.getIns().isJoin()) {
                    mNoAvTimer.startNoAvTimer();
                }
            }else {
                processLoadingView(false);
                mVdBarHolder.showAudioDefView(true);
            }
        } else {// 视频存在
            // With frames received or the user active, loading is cleared. The placeholder shows
            // only if video is switched off and no floating display is forced.
            if (bHaveVideoData || RTLive.getIns().isSelfVideoActiveId()) {
                processLoadingView(false);
                mVdBarHolder.showAudioDefView(mVdBarHolder.isVideoSwitchSelected()
                        && !bFullScreenDisplay);
            } else {
                // No frame yet: loading shows while video is switched on, and the placeholder
                // shows while it is off.
                processLoadingView(!mVdBarHolder.isVideoSwitchSelected());
                mVdBarHolder.showAudioDefView(mVdBarHolder.isVideoSwitchSelected());
            }

            mNoAvTimer.releaseNoAvTimer();
        }
    }

    /**
     * Posted form used from the audio callbacks, so the shared state is read and the views are
     * changed from the queued task.
     */
    private void processHaveAudioOpen() {
	post(new Runnable() {
	    @Override
	    public void run() {
		_processHaveAudioOpen();
	    }
	});
    }

    private boolean isAudioOpen() {
	return audioOpenList.size() > 0;
    }

    // 变小
    @Override
    public void showNormalScreen() {
	// Without a group height, width is 2/7 of the longer screen side at a 4:3 ratio. Example: 1920
	// gives 548x411. Otherwise height is a fifth of the total and width is 16:9. Example: 1000
	// gives 355x200.
	int totalHeight = VideoGroupManager.getInstance().getTotalHeight();
	int width;
	int height;
	if (totalHeight <= 0) {
	    DisplayMetrics dm = new DisplayMetrics();
	    ((Activity) getContext()).getWindowManager().getDefaultDisplay()
		    .getMetrics(dm);
	    width = (int) (Math.max(dm.widthPixels, dm.heightPixels) * 0.2857142857142857);
	    height = width * 3 / 4;

	} else {
	    height = totalHeight / 5;
	    width = (int) (height * 1.7777777777777777);
	}
	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootView
		.getLayoutParams();
	lp.width = width;
	lp.height = height;
	lp.topMargin = 0;
	lp.rightMargin = 0;
	lp.leftMargin = 0;
	// Pinned to the parent's right edge with all margins cleared. layout then applies it and
	// refreshes the view.
	lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
	layout(lp);
	setImgOpenDocStatus();
	ivFullScreenSmallClose.setVisibility(View.GONE);
	processSmallVideoViewSwitch();
        mHardAutoDecodeView.setRenderMode(IVideoIndication.RenderMode.RM_FILL_CENTER_CROP);
        mVideoView.setRenderMode(IVideoIndication.RenderMode.RM_FILL_CENTER_CROP);
	// For a user on the rostrum, the full-screen button is hidden in the small pane and shown in
	// full screen.
	if (RTLive.getIns().isSelfOnRostrum())
	    mVdBarHolder.showImageFullScreen(false);
    }

    private void setImgOpenDocStatus() {
	// The open-document button shows only when bit 1 is set and bit 8 is clear. Example: mode 1
	// shows it, mode 9 hides it.
	int mode = ((PadReceiverActivity) getContext()).getUIMode();
	boolean isShowImgOPenDoc = false;
	if ((mode & 1) == 1) {
	    if ((mode & 8) != 8) {
		isShowImgOPenDoc = true;
	    }
	}
	mVdBarHolder.setImgOpenDocVisibility(isShowImgOPenDoc);
    }

    // 大
    @Override
    public void showFullScreen() {
	// Fills the parent, selects the full-screen button and uses RM_ADPT_XY rendering instead of
	// centre crop.
	RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) rootView
		.getLayoutParams();
	rlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
	rlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
	rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
	rlp.topMargin = 0;
	rlp.leftMargin = 0;
	rlp.rightMargin = 0;
	rootView.setLayoutParams(rlp);
	showVideoView(true);
	mVdBarHolder.selectImgFullScreen(true);
	setImgOpenDocStatus();
	ivFullScreenSmallClose.setVisibility(View.GONE);
	processSmallVideoViewSwitch();
        mHardAutoDecodeView.setRenderMode(IVideoIndication.RenderMode.RM_ADPT_XY);
        mVideoView.setRenderMode(IVideoIndication.RenderMode.RM_ADPT_XY);
	if (RTLive.getIns().isSelfOnRostrum())
	    mVdBarHolder.showImageFullScreen(true);
    }

    private void processSmallVideoViewSwitch() {
	// Active only after onFullScreenSmallView forced display while video was switched off. It
	// turns display off again and restores the audio placeholder.
	if (bFullScreenDisplay && mVdBarHolder.isVideoSwitchSelected()) {
	    RTLive.getIns().unDisplayVideo();
	    bFullScreenDisplay = false;
	    mVdBarHolder.showAudioDefView(true);
	}
    }

    @Override
    public void onOpenDocClick(View imgBtn) {
	IVDClickListener listener = mVdBarHolder.getListener();
	if (listener instanceof IPadVDClickListener)
	    ((IPadVDClickListener) listener).onFullScreenVDClick(2, true);
    }

    public void initSmallPosition() {
	if (mVideoViewTouchHolder != null) {
	    mVideoViewTouchHolder.initPosition();
	}
    }

    // 是否开启了视频小窗口
    public void onFullScreenSmallView(boolean isOpen) {
	// Opening brings the pane above the document area, then sizes it to a fifth of the longer
	// screen side at 4:3. Example: 1920 gives 384x288. It is placed at the touch holder's portrait
	// position.
	if (isOpen) {
	    // 处理视频窗口的布局层级
	    if (rootView.getParent() != null) {
		processSmallPosition();
	    }
	    show(true);
	    DisplayMetrics dm = new DisplayMetrics();
	    ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int physicsWidth = dm.widthPixels >= dm.heightPixels ? dm.widthPixels : dm.heightPixels;
	    int width = (int)( physicsWidth * 0.2);
	    int height = width * 3 / 4;
	    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootView
		    .getLayoutParams();
	    lp.width = width;
	    lp.height = height;
	    lp.topMargin = mVideoViewTouchHolder.getPortraitTop();
	    lp.leftMargin = mVideoViewTouchHolder.getPortraitLeft();
	    // Removing the right-align rule lets the left and top margins position the window.
	    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
	    ivFullScreenSmallClose.setVisibility(View.VISIBLE);
	    layout(lp);
	    // If the user had turned video off, display is forced on while the window is open and
	    // bFullScreenDisplay records it.
	    if (mVdBarHolder.isVideoSwitchSelected()) {
		bFullScreenDisplay = true;
		RTLive.getIns().displayVideo();
		mVdBarHolder.showAudioDefView(false);
	    }
	} else {

	    show(false);
	    ivFullScreenSmallClose.setVisibility(View.GONE);
	}
    }

    @Override
    public boolean isMove() {
	int mode = ((PadReceiverActivity) getContext()).getUIMode();
	if ((mode & 1) == 1) {
	    if ((mode & 2) != 2)
		return true;
	}
	return false;
    }

    @Override
    public void onFullScreenSmallMoveTo(int left, int top) {

	int mode = ((PadReceiverActivity) getContext()).getUIMode();
	// Moves apply only with bit 8 set and bit 2 clear, and replace right alignment with the given
	// left and top margins.
	if ((mode & 2) != 2 && (mode & 8) == 8) {
	    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootView
		    .getLayoutParams();
	    lp.leftMargin = left;
	    lp.topMargin = top;
	    lp.rightMargin = 0;
	    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
	    rootView.setLayoutParams(lp);
	}
    }

    private void fullScreenSmallClose() {
	IVDClickListener listener = mVdBarHolder.getListener();
	if (listener instanceof IPadVDClickListener)
	    ((IPadVDClickListener) listener).onFullScreenVDClick(1, false);
    }

    public void setImgOpenDocVisible(boolean visiable) {
	mVdBarHolder.setImgOpenDocVisible(visiable);
    }

    @Override
    public void onNoAvTimerTimeout() {
	// Queued with post. It marks an AV notice as received, so later checks show the placeholder
	// instead of loading.
	post(new Runnable() {
	    @Override
	    public void run() {
		bReceiverAVNotify = true;
		processLoadingView(false);
		mVdBarHolder.showAudioDefView(true);
		mNoAvTimer.releaseNoAvTimer();
	    }
	});
    }

    public void setPadMicHolder(PadMicHolder mPadMicHolder) {
	this.mPadMicHolder = mPadMicHolder;
    }

    // 设置麦克风位置
    public void setMicVisible() {
	// With the mic open, the level shows on the local preview when the camera is open and the user
	// is not the active video; otherwise it shows on the pad mic. Both holders must be set.
	if (RTLive.getIns().isMicOpen()) {
	    if (RTLive.getIns().isVideoCameraOpen()
		    && !RTLive.getIns().isSelfVideoActiveId()) {// 自己不是主视频
		mPadMicHolder.setMicVisible(false);
		receiverLocalVideoHolder.setMicVisible(true);
	    } else {
		mPadMicHolder.setMicVisible(true);
		receiverLocalVideoHolder.setMicVisible(false);
	    }
	} else {
	    mPadMicHolder.setMicVisible(false);
	    receiverLocalVideoHolder.setMicVisible(false);
	}
    }

    public void setMicInVisible() {
	mPadMicHolder.setMicVisible(false);
	receiverLocalVideoHolder.setMicVisible(false);
    }

    // 设置麦克风音量等级
    public void onLevel(int level) {
	// The level goes to both holders; each decides for itself whether it is visible.
	mPadMicHolder.onLevel(level);
	receiverLocalVideoHolder.onLevel(level);
    }

    public void updateStatus(int status) {
	// Any non-zero status selects the audio placeholder image.
	mVdBarHolder.setImgAudoiDefViewSelect(status != 0);
    }

    private void processSmallPosition() {
	// Moves the pane after relLeft in child order so it is drawn above it. Example: video at 1 and
	// relLeft at 2 gives a removal, then a re-add at index 2, after relLeft. If relLeft is missing
	// its index is -1, so nothing moves.
	if (rootView.getParent() != null) {
	    RelativeLayout rlAll = (RelativeLayout) rootView.getParent();
	    int docIndex = rlAll.indexOfChild(rlAll.findViewById(R.id.relLeft));
	    int thisIndex = rlAll.indexOfChild(rootView);
	    if (thisIndex <= docIndex) {// 视频窗口要覆盖文档了
		rlAll.removeView(rootView);
		rlAll.addView(rootView, docIndex);
	    }
	}

    }
}
