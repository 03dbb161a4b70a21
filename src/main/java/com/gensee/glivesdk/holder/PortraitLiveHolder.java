/*
 * Drives the portrait live-publishing screen. It binds the camera preview, the bottom toolbar
 * pages, chat, the tip board and danmaku views, and turns button taps into calls on the RTLive
 * singleton for camera, mic, flash and publish/record state. It also registers itself as RTLive's
 * video, user-count, Dashang and tip-info listener, so SDK callbacks come back into this object,
 * and the ones that touch views post their work through post() or mHandler. initComp has to run
 * before anything else, because every other method uses the views and holders it creates. The
 * public lifecycle hooks (onPause, onStop, onResume, onDestroy) and room-event methods are entry
 * points for the host activity, and state such as isNeedShowAsDialog, isCameraCanOpen, the
 * mic-level executor and the logo bitmap is shared between those callbacks.
 */
package com.gensee.glivesdk.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.as.AsEventImpl;
import com.gensee.callback.ITipInfoCallBack;
import com.gensee.common.RTSharedPref;
import com.gensee.entity.PayInfo;
import com.gensee.entity.RewardResult;
import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glive.OnActivityResult;
import com.gensee.glivesdk.glive.live.PortraitLiveActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.as.PublishAsHolder;
import com.gensee.glivesdk.holder.chat.PortraitChatHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.reward.RewardDanmaku;
import com.gensee.glivesdk.holder.reward.TipBoardHolder;
import com.gensee.glivesdk.holder.rollcall.PublishRollCallHolder;
import com.gensee.glivesdk.permission.PermissionUtils;
import com.gensee.glivesdk.permission.PermissionsHelper;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ManulFocusManager;
import com.gensee.glivesdk.view.CustomInputDialog;
import com.gensee.glivesdk.view.VoiceLineView;
import com.gensee.hongbao.TipInfo;
import com.gensee.master.flame.danmaku.controller.IDanmakuView;
import com.gensee.room.RTRoom;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.GenseeLog;
import com.gensee.view.ILocalVideoView;
import com.gensee.view.beauty.GSLocalVideoView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Passing this to setOnClickListener routes every button to onClick below. Callbacks from RTLive,
 * the preview view and the tip SDK arrive through the listener interfaces implemented here, and
 * most of them post their view changes rather than touching views directly.
 */
public class PortraitLiveHolder extends BaseHolder implements RTLive.OnUserCountChangeListener,
        ILocalVideoView.OnCameraPermissionListener, PublishAsHolder.OnPublishAsHolderListener, RTLive.OnVideoListener, RTLive.OnDashangEnableListener, ITipInfoCallBack, OnActivityResult {
    private static final String TAG = "PortraitLiveHolder";
    private GSLocalVideoView localVideoView;

    private TextView tv_room_title;
    private LinearLayout localvideoview_rl;

    private View iv_switch;
    private TextView tv_room_users;
    private TextView live_started_time;
    protected PortraitChatHolder mChatHolder;

    /**
     * The self-rescheduling ticker built by showTime. It is kept so that the next showTime call
     * can remove it before posting a new one, which keeps two tickers from running at once.
     */
    private Runnable showTimeRunnable;

    private View view_no_video_bg;//没有视频、画面，显示的背景图片
    private boolean isFirstOpen = true;

    //底部按钮
    private View iv_beauty, iv_camera, iv_mic, iv_chat, iv_more;
    private View ly_btns_first_page, ly_btns_second_page;
    private View ly_btns_second_blank;
    private View iv_cast, iv_start_as, iv_flash, iv_change_line, iv_report_bug, iv_share, iv_roll_call, iv_share_2;
    private TextView tv_cast, tv_as, tv_flash;
    private Button btn_start_live;
    private View iv_exit;

    private View mFocusIndicatorLayout;

    //布局
    private View ly_start_as;

    /**
     * Created on the first iv_start_as tap and null until then, so every use (mic sync, logo,
     * activity result, destroy) checks for null first.
     */
    private PublishAsHolder mAsHolder;
    /**
     * Set by onAsStart when showReceiverAs has to wait for a successful camera-open callback. It
     * is cleared once the dialog is shown or when onAsEnd runs.
     */
    private boolean isNeedShowAsDialog;
    private ManulFocusManager mFocusManager;
    /**
     * Points at the chat holder, assigned in initComp, so the publish-time ticker and the delayed
     * receiver-As dialog run on that handler.
     */
    private Handler mHandler;
    private CountDownTimer backgroudCount;
    /**
     * Remembers whether iv_switch was visible when receiverAsStatus hid the camera controls, so
     * the button can be shown again when the controls return.
     */
    private boolean bRestoreSwitchCamera;
    private boolean isAppBackgroud;
    /**
     * Holds the last success flag from MyCameraInfoListener.onCameraOpen. onAsStart reads it to
     * choose between showing the receiver dialog at once and deferring it.
     */
    private boolean isCameraCanOpen;

    private IDanmakuView danmakuView;
    private View gs_ly_tip_mount;
    private TextView gs_tv_out_total;
    private TipBoardHolder tipBoardHolder;
    private RewardDanmaku danmaku;

    private PortraitIdcHolder idcHolder;
    private VoiceLineView voiceLineView;
    private View micViewLy;
    private PublishRollCallHolder publishRollCallHolder;

    public PortraitLiveHolder(View rootView, Object t) {
        super(rootView, t);

    }

    @Override
    protected void initComp(Object t) {
        // The same ChatImpl goes to the activity, to RTLive as its chat callback and to the
        // PortraitChatHolder, so chat events from RTLive and the tip messages added in onTipNotify
        // pass through one object.
        chatImpl = new ChatImpl();
        ((PortraitLiveActivity) getContext()).setChatImpl(chatImpl);
        RTLive.getIns().setChatCallBack(chatImpl);
        mChatHolder = new PortraitChatHolder(rootView, chatImpl);
        ((PortraitLiveActivity) getContext()).setPortraitChatHolder(mChatHolder);
        // mHandler must be set before showTime(true) further down, because that call posts on it;
        // moving this assignment after it would throw a NullPointerException.
        mHandler = mChatHolder;

        btn_start_live = (Button) findViewById(R.id.gs_btn_start_live);
        btn_start_live.setOnClickListener(this);
        RTLive.getIns().setOnVideoListener(this);
        localVideoView = (GSLocalVideoView) findViewById(R.id.localvideoview);
        localVideoView.setOrientation(11);
        mFocusManager = new ManulFocusManager(false);
        localVideoView.setOnCameraInfoListener(new MyCameraInfoListener());
        localVideoView.setOnCameraPermissionListener(this);
        // Registers the preview with RTLive now; onRoomJoinSuccess registers it again after the
        // room has been joined.
        RTLive.getIns().setLocalTextureVideoView(localVideoView);
        localvideoview_rl = (LinearLayout) findViewById(R.id.ly_localVideoView);
        // The preview container and the chat list both forward touches to focusManerOnTouch, so
        // tapping over the chat area still triggers manual focus. While the camera is closed it
        // returns false and the touch is not consumed.
        localvideoview_rl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return focusManerOnTouch(event);
            }
        });

        findViewById(R.id.chat_lv).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return focusManerOnTouch(event);
            }
        });
        view_no_video_bg = findViewById(R.id.view_no_video_bg);
        tv_room_title = (TextView) findViewById(R.id.tv_room_title);
        RTLive.getIns().addOnUserCountChangeListener(this);
        tv_room_users = (TextView) findViewById(R.id.tv_room_users);
        live_started_time = (TextView) findViewById(R.id.live_started_time);
        iv_exit = findViewById(R.id.gs_gs_iv_exit);
        iv_exit.setOnClickListener(this);
        // Starts the publish-time ticker right away. It keeps polling once a second until
        // showTime(false) removes it.
        showTime(true);

        gs_ly_tip_mount = findViewById(R.id.gs_ly_tip_mount);
        RTLive.getIns().setOnDashangEnableListener(this);
        gs_ly_tip_mount.setOnClickListener(this);
        // The initial visibility of the tip entry comes from RTLive; after that, onDashangEnable
        // only ever makes it visible.
        gs_ly_tip_mount.setVisibility(RTLive.getIns().isDashangEnable() ? View.VISIBLE : View.GONE);
        gs_tv_out_total = (TextView) findViewById(R.id.gs_tv_out_total);
        RTLive.getIns().setOnDashangEnableListener(this);
        danmakuView = (IDanmakuView) findViewById(R.id.gs_danmukuView);
        tipBoardHolder = new TipBoardHolder(findViewById(R.id.gs_tipboard_view), danmakuView);
        danmaku = new RewardDanmaku(getContext(), danmakuView);
        // Tip queries and reward notifications from the SDK come back through
        // onTipQueryTotalAmount, onTipQueryTopList and onTipNotify on this object.
        RTLive.getIns().getRtSdk().setTipInfoCallback(this);

        iv_beauty = findViewById(R.id.iv_beauty);
        iv_beauty.setOnClickListener(this);
        iv_switch = findViewById(R.id.iv_switch);
        // On a device with one camera the switch button keeps its layout visibility and is given
        // no click listener.
        if (Camera.getNumberOfCameras() > 1) {
            iv_switch.setVisibility(View.VISIBLE);
            iv_switch.setOnClickListener(this);
        }
        iv_camera = findViewById(R.id.iv_camera);
        iv_camera.setOnClickListener(this);
        iv_mic = findViewById(R.id.iv_mic);
        iv_mic.setOnClickListener(this);
        iv_chat = findViewById(R.id.iv_chat);
        iv_chat.setOnClickListener(this);
        iv_more = findViewById(R.id.iv_more);
        iv_more.setOnClickListener(this);

        ly_btns_first_page = findViewById(R.id.ly_btns_first_page);
        ly_btns_second_page = findViewById(R.id.ly_btns_second_page);

        iv_cast = findViewById(R.id.iv_cast);
        iv_cast.setOnClickListener(this);
        tv_cast = (TextView) findViewById(R.id.tv_cast);

        iv_start_as = findViewById(R.id.iv_start_as);
        iv_start_as.setOnClickListener(this);
        tv_as = (TextView) findViewById(R.id.tv_as);

        // Reads the same "is.hard.encode.for.pure.video" preference that the iv_start_as branch
        // passes to asStart, and adjusts the share and As entries to match.
        changeLayoutByIsHardEncode();

        iv_flash = findViewById(R.id.iv_flash);
        iv_flash.setOnClickListener(this);
        tv_flash = (TextView) findViewById(R.id.tv_flash);
        // Flash starts disabled until MyCameraInfoListener.onCameraOpen reports whether the opened
        // camera supports it.
        setFlashImageEnable(false);

        iv_change_line = findViewById(R.id.iv_change_line);
        iv_change_line.setOnClickListener(this);

        iv_report_bug = findViewById(R.id.iv_report_bug);
        iv_report_bug.setOnClickListener(this);

        iv_share = findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);

        iv_roll_call = findViewById(R.id.iv_roll_call);
        iv_roll_call.setOnClickListener(this);

        ly_btns_second_blank = findViewById(R.id.ly_btns_second_blank);
        ly_btns_second_blank.setOnClickListener(this);

        View ly_idc = findViewById(R.id.ly_idc);
        idcHolder = new PortraitIdcHolder(ly_idc, null);

        voiceLineView = (VoiceLineView) findViewById(R.id.voiceLineView);
        micViewLy = findViewById(R.id.mic_view_ly);

        publishRollCallHolder = new PublishRollCallHolder(findViewById(R.id.viewStubRollCall),
                findViewById(R.id.tvShowRollCall));
    }

    /**
     * Re-initializes the focus manager on every touch with the current preview, focus indicator
     * layout and activity, then lets it handle the event. Returning false while the camera is
     * closed leaves the touch to normal handling.
     */
    private boolean focusManerOnTouch(MotionEvent event) {
        // 相机已经关闭
        if (!RTLive.getIns().isVideoCameraOpen()) {
            return false;
        }
        mFocusManager.setLocalVideoView(localVideoView);
        mFocusIndicatorLayout = findViewById(R.id.focus_indicator_layout);
        mFocusManager.initialize(mFocusIndicatorLayout, localvideoview_rl, (Activity) getContext());
        return mFocusManager.onTouch(event);
    }

    private void changeLayoutByIsHardEncode() {
        // The preference defaults to true, so the layout stays as inflated unless hard encoding
        // was stored as false. In that case the As entry is hidden and sharing moves from
        // ly_share_1 to ly_share_2, which has its own click target, iv_share_2.
        if (!GLiveSharePreferences.getIns().getBoolean("is.hard.encode.for.pure.video", true)) {
            ly_start_as = findViewById(R.id.ly_start_as);
            ly_start_as.setVisibility(View.GONE);
            findViewById(R.id.ly_share_2).setVisibility(View.VISIBLE);
            findViewById(R.id.ly_share_1).setVisibility(View.GONE);
            iv_share_2 = findViewById(R.id.iv_share_2);
            iv_share_2.setOnClickListener(this);
        }
    }

    private CustomInputDialog inputDialog;
    private ChatImpl chatImpl;

    @Override
    protected void initData(Object t) {

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.gs_btn_start_live) {
            startLive();
            // The start button is hidden as soon as the start is requested;
            // onAvJoinAndPublishState can show it again.
            btn_start_live.setVisibility(View.GONE);
        } else if (viewId == R.id.gs_gs_iv_exit) {
            ((PortraitLiveActivity) getContext()).onBackPressed();
        } else if (viewId == R.id.iv_beauty) {
            // The selection is flipped first and its negation is passed on, so a selected beauty
            // button means beauty is switched off. For example, an unselected button becomes
            // selected and calls switchBeauty(false).
            iv_beauty.setSelected(!iv_beauty.isSelected());
            localVideoView.switchBeauty(!(iv_beauty.isSelected()));
        } else if (viewId == R.id.iv_switch) {
            localVideoView.doCameraSwitch();
            clearFocusUI();

        } else if (viewId == R.id.iv_camera) {
            // For iv_camera and iv_mic, selected means the device is off: tapping a selected
            // button opens the device, tapping an unselected one closes it, and the selection then
            // flips. onCameraOpen/onCameraClose and onAudioOpen/onAudioClose use the same
            // convention.
            if (v.isSelected()) {
                RTLive.getIns().videoOpenCamera();
            } else {
                clearFocusUI();
                RTLive.getIns().videoCloseCamera();
                // With the camera closed, the preview is swapped for the mic-level view, and
                // showMicLevel creates the executor that showAudioLevel submits to.
                showMicLevel();

            }
            // Uses the selection from before the flip, so the switch button appears only when the
            // camera is being opened.
            showCameraSwitchBtn(v.isSelected());
            iv_camera.setSelected(!v.isSelected());

        } else if (viewId == R.id.iv_mic) {
            if (v.isSelected()) {
                RTLive.getIns().audioOpenMic();
            } else {
                RTLive.getIns().audioCloseMic();
                // Resets the level line to zero when the mic closes. showAudioLevel ignores this
                // while the camera is open or while no executor exists.
                showAudioLevel(0);
            }
            iv_mic.setSelected(!iv_mic.isSelected());
            // Keeps the As holder's mic toggle in step with this button.
            if (mAsHolder != null) {
                mAsHolder.setSelectedMic(iv_mic.isSelected());
            }
        } else if (viewId == R.id.iv_chat) {
            inputDialog = new CustomInputDialog.Builder(getContext()).create();
            inputDialog.show();
        } else if (viewId == R.id.iv_more) {
            switchBtnsMore(true);
            // The first share button follows GSRoomManager.isShowShare each time the panel opens.
            findViewById(R.id.ly_share_1).setVisibility(GSRoomManager.isShowShare ? View.VISIBLE : View.GONE);
        } else if (viewId == R.id.iv_cast) {
            // Pause and resume only apply once publishing has started or been paused. Otherwise a
            // warning toast is shown and the panel is left open.
            if (!RTLive.getIns().isLiveStart() && !RTLive.getIns().isLivePause()) {
                GenseeToast.showToast(getContext(), getString(R.string.gl_live_not_start), true, R.drawable.warming_bg, 0);
                return;
            }
            // A selected cast button means paused (its label reads gl_resume_live). Tapping it
            // resumes, or starts if RTLive no longer reports a pause; tapping an unselected button
            // pauses. The selection flips right away, before onRoomPublish reports the new state.
            if (v.isSelected()) {
                if (RTLive.getIns().isLivePause()) {
                    resumeLive();
                } else {
                    startLive();
                }
            } else {
                pauseLive();
            }
            setCastImageSelect(!v.isSelected());
            switchBtnsMore(false);

        } else if (viewId == R.id.iv_start_as) {
            Resources resources = getContext().getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            // The As holder is built once and then reused. A logo that is already loaded is handed
            // over here, because onVideoLogoDataPng only updates a holder that already exists.
            if (mAsHolder == null) {
                mAsHolder = new PublishAsHolder();
                mAsHolder.setOnPublishAsHolderListener(this);
                if (null != mVideoDataPng) {
                    int imageWidth = getContext().getResources().getDimensionPixelSize(R.dimen.gl_des_video_logo);
                    mAsHolder.setVideoDataPng(mVideoDataPng, imageWidth, imageWidth);
                }
            }
            // Start or stop is decided from the room's As event state, not from any button
            // selection. The size passed to asStart is the screen size minus two dimension
            // margins; if widthPixels is 1080 and gl_as_portrait_bottom is 40 px, the width passed
            // is 1040.
            if (!((AsEventImpl) RTRoom.getIns().getAsEvent()).isSelfAsPlaying()) {
                mAsHolder.asStart((Activity) getContext(), dm.widthPixels - getContext().getResources().getDimensionPixelSize(R.dimen.gl_as_portrait_bottom), dm.heightPixels - getContext().getResources().getDimensionPixelSize(R.dimen.gl_as_portrait_left), GLiveSharePreferences.getIns().getBoolean("is.hard.encode.for.pure.video", true));
            } else {
                mAsHolder.asStopItemMore();
            }
            switchBtnsMore(false);
        } else if (viewId == R.id.iv_flash) {
            // The new flash state is the inverse of the button's selection. switchFlash then
            // updates the icon and label, the preview's flash and RTLive's flash flag together.
            switchFlash(!v.isSelected());
            switchBtnsMore(false);
        } else if (viewId == R.id.iv_change_line) {
            idcHolder.selectIdc();
            switchBtnsMore(false);
        } else if (viewId == R.id.iv_share || viewId == R.id.iv_share_2) {
            if (newShareHolder == null) {
                // Created on first use and reused afterwards.
                newShareHolder = new NewShareHolder(rootView.findViewById(R.id.new_share_layout), null);
            }
            newShareHolder.show(true);
            switchBtnsMore(false);
        } else if (viewId == R.id.iv_roll_call) {
            // Roll call is requested by posting a RollCallClickEvent on RxBus rather than by
            // calling a holder directly.
            RxBus.getInstance().post(new RxEvent.RollCallClickEvent());
            switchBtnsMore(false);
        } else if (viewId == R.id.iv_report_bug) {
            GenseeUtils.selfSendLog(getContext());
            switchBtnsMore(false);
        } else if (viewId == R.id.ly_btns_second_blank) {
            switchBtnsMore(false);
        } else if (viewId == R.id.gs_ly_tip_mount) {
            // Opening the tip board hides the danmaku overlay.
            tipBoardHolder.show(true);
            danmakuView.setVisibility(View.GONE);
        }
    }

    private NewShareHolder newShareHolder;

    private void showCameraSwitchBtn(boolean visible) {
        iv_switch.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void switchFlash(boolean selected) {
        setFlashImageSelect(selected);
        localVideoView.switchFlashOnOrOff(selected);
        if (selected) {
            RTLive.getIns().setFlashOn(true);
        } else {
            RTLive.getIns().setFlashOn(false);
        }
    }

    private void setFlashImageSelect(boolean flag) {
        iv_flash.setSelected(flag);
        tv_flash.setText(getString(flag ? R.string.gl_close_flash : R.string.gl_open_flash));
    }

    /**
     * Only the host changes state. Publishing and recording are both set to S_PAUSED so that the
     * two stay in step; for a non-host nothing is sent.
     */
    private void pauseLive() {
        if (RTLive.getIns().getSelf().IsHost()) {
            RTLive.getIns().roomPublish(State.S_PAUSED.getValue());
            RTLive.getIns().roomRecord(State.S_PAUSED.getValue());
        }
    }

    /**
     * Shows or hides the second button page and refreshes the As label every time, so the label
     * matches the current As state whenever the panel opens.
     */
    public void switchBtnsMore(boolean flag) {
        ly_btns_second_page.setVisibility(flag ? View.VISIBLE : View.GONE);
        setAsText();
    }

    public void setAsText() {
        if (!((AsEventImpl) RTRoom.getIns().getAsEvent()).isSelfAsPlaying()) {
            tv_as.setText(getContext().getResources().getString(R.string.gl_as_start));
        } else {
            tv_as.setText(getContext().getResources().getString(R.string.gl_as_end));
        }
    }

    /**
     * 主动开启直播
     */
    public void startLive() {
        GenseeLog.d(TAG, "startLive!");
        UserInfo userInfo = RTLive.getIns().getSelf();
        if (userInfo != null) {
            if (userInfo.IsHost()) {
                RTLive.getIns().getRtSdk().videoActive(userInfo.getId(), true, null);
                RTLive.getIns().roomPublish(State.S_RUNNING.getValue());
                RTLive.getIns().roomRecord(State.S_RUNNING.getValue());
            }
        }
    }

    /**
     * Same as startLive except that it does not call videoActive, since the video was already
     * activated when the live first started.
     */
    public void resumeLive() {
        UserInfo userInfo = RTLive.getIns().getSelf();
        if (userInfo != null) {
            if (userInfo.IsHost()) {
                RTLive.getIns().roomPublish(State.S_RUNNING.getValue());
                RTLive.getIns().roomRecord(State.S_RUNNING.getValue());
            }
        }
    }

    /**
     * Restores camera and mic from the stored CAMERA_STATUS and MIC_STATUS, where any non-zero
     * value means on. Permissions are handled here only when both devices are wanted and both
     * permissions are denied; if a request was already made, an error dialog is shown instead of
     * asking again.
     */
    public void onRoomJoinSuccess() {
        GenseeLog.d(TAG, "onRoomJoinSuccess isLiveStart?" + RTLive.getIns().isLiveStart());
        RTLive.getIns().setLocalTextureVideoView(localVideoView);

        boolean isOpenCamera = GLiveSharePreferences.getIns().getInt("CAMERA_STATUS") != 0;
        boolean isOpenMic = GLiveSharePreferences.getIns().getInt("MIC_STATUS") != 0;
        if (isOpenCamera && isOpenMic && PermissionUtils.isCameraPermissionDenied(getContext()) && PermissionUtils.isRecordAudioPermissionDenied(getContext())) {
            if (PermissionUtils.isCameraPermissionRequested()) {
                ((BaseActivity) getActivity()).showCancelErrMsg(getString(R.string.gl_package_no_camera_perssmion), getString(R.string.gl_i_known));
            } else {
                PermissionsHelper.requestCameraAndAudioPermission((BaseActivity) getActivity(), localVideoView);
            }
        }

        if (isOpenCamera) {
            RTLive.getIns().videoOpenCamera();
        } else {
            // With the camera off, processLoadingView(false) runs right away and hides the
            // no-video background.
            processLoadingView(false);
        }
        if (isOpenMic) {
            RTLive.getIns().audioOpenMic();
        }

        // Selection means off, so the camera button is set to the negation of isOpenCamera. The
        // mic button is only marked when the mic is off and is otherwise left as it was.
        iv_camera.setSelected(!isOpenCamera);
        if (!isOpenMic) {
            iv_mic.setSelected(true);
        }

        // Reloads the logo from the path stored under "video.logo.data.png", using the same path
        // as the live logo callback.
        onVideoLogoDataPng(RTSharedPref.getIns().getString("video.logo.data.png", ""));

    }


    /**
     * p must be a Byte, or the cast throws. State 1 clears the cast button (pause label); state 3
     * selects it (resume label), but only for the host. Any other value leaves the button
     * unchanged.
     */
    public void onRoomPublish(Object p) {
        byte publishState = (Byte) p;
        if (publishState == 1) {
            setCastImageSelect(false);
        } else if (publishState == 3) {
            if (RTLive.getIns().isHost()) {
                setCastImageSelect(true);
            }
        }
    }

    /**
     * Selected shows gl_resume_live and unselected shows gl_pause_live, matching the click logic
     * in the iv_cast branch.
     */
    private void setCastImageSelect(boolean flag) {
        iv_cast.setSelected(flag);
        tv_cast.setText(getString(flag ? R.string.gl_resume_live : R.string.gl_pause_live));
    }

    /**
     * Null or empty titles are ignored and the previous text stays. Any other title is shortened
     * by formatTitleLength before it is shown.
     */
    public void updateTitle(String subTitle) {
        if (!TextUtils.isEmpty(subTitle)) {
            if (tv_room_title != null) {
                String subTitleText = GenseeUtils.formatTitleLength(subTitle);
                tv_room_title.setText(subTitleText);
            }
        }
    }

    /**
     * Always removes the previous ticker first, so showTime(false) stops it and showTime(true)
     * restarts it without a duplicate. Each tick asks the SDK for the publish time asynchronously
     * and then posts the text.
     */
    public void showTime(boolean isShow) {
        if (showTimeRunnable != null) {
            mHandler.removeCallbacks(showTimeRunnable);
        }
        if (!isShow) {
            return;
        }
        showTimeRunnable = new Runnable() {
            @Override
            public void run() {
                RTLive.getIns().getRtSdk().roomPublishTime(new OnTaskRet() {
                    @Override
                    public void onTaskRet(boolean arg0, final int arg1, String arg2) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // arg1 is taken as seconds and multiplied by 1000 for getTime, so
                                // 75 becomes 75000 ms. The formatted text is also stored through
                                // setLiveStartedTime.
                                String timeTxt = GenseeUtils.getTime(arg1 * 1000);
                                RTLive.getIns().setLiveStartedTime(timeTxt);
                                live_started_time.setText(timeTxt);

                            }
                        });
                    }
                });
                // Reschedules at the end of every run whether or not the async reply has come
                // back, so requests are spaced one second apart from when they are posted, not
                // from when they are answered.
                mHandler.postDelayed(this, 1000);
            }
        };
        mHandler.post(showTimeRunnable);
    }

    @Override
    public void onUserCountChange(final String userCount) {
        // The listener is registered one line before tv_room_users is found in initComp, so a call
        // in between would see null.
        if (tv_room_users != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    tv_room_users.setText(userCount);
                }
            });
        }
    }

    /**
     * Marks the camera as on and closes the mic level, which also stops its executor. A stored
     * FLASH_STATUS of 1 turns the flash on once, and the value is then reset to -1 so it is not
     * applied again on the next open.
     */
    public void onCameraOpen() {
        iv_camera.setSelected(false);
        closeMicLevel();

        int flashStatu = GLiveSharePreferences.getIns().getInt("FLASH_STATUS", -1);
        if (flashStatu == 1) {
            switchFlash(true);
            GLiveSharePreferences.getIns().putInt("FLASH_STATUS", -1);
        }
    }

    /**
     * Disables the flash button and clears RTLive's flash flag. The mic-level view is not shown
     * here; the iv_camera click does that.
     */
    public void onCameraClose() {
        iv_camera.setSelected(true);
        setFlashImageEnable(false);
        RTLive.getIns().setFlashOn(false);
    }

    private void setVideoBgVisibility(boolean isShow) {
        view_no_video_bg.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void onAudioOpen() {
        iv_mic.setSelected(false);
    }

    public void onAudioClose() {
        iv_mic.setSelected(true);
    }

    /**
     * If the camera has already opened successfully, the receiver dialog is shown now. Otherwise
     * the flag stays set and MyCameraInfoListener.onCameraOpen shows the dialog after a successful
     * open.
     */
    public void onAsStart() {
        //如果打开相机，不跳转发言人界面，等待相机事件返回再处理
        isNeedShowAsDialog = true;
        if (isCameraCanOpen) {
            isNeedShowAsDialog = false;
            ((PortraitLiveActivity) getContext()).showReceiverAs();
        }
    }

    public void onAsEnd() {
        isNeedShowAsDialog = false;
    }

    /**
     * Hides the start button and shows the loading state through processLoadingView(true) while
     * the room reconnects.
     */
    public void onRoomReconnect() {
        btn_start_live.setVisibility(View.GONE);
        processLoadingView(true);
    }

    @Override
    public void onVideoCameraOpen() {

    }

    /**
     * If the permission was already requested, an error dialog is posted instead of asking again.
     * Otherwise the helper requests the permission and opens the camera.
     */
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

    @Override
    public int onCameraPermissionCheck(Context context, String permission) {
        return 0;
    }

    @Override
    public void onAsMicOperation(boolean isOpenMic) {
        iv_mic.setSelected(isOpenMic);
    }

    /**
     * A Runnable with a writable int, so that one instance can be reused with the latest value
     * stored before each submit.
     */
    abstract class MyRunnable implements Runnable {
        protected int intTmp;

    }

    private ExecutorService threadPool;
    private MyRunnable micVlolumeRun;

    /**
     * Does nothing while the camera is open. It reuses one runnable and overwrites its intTmp, so
     * a queued run uses whatever value was stored last. Calls are dropped while no live executor
     * exists, that is, before showMicLevel or after closeMicLevel.
     */
    public void showAudioLevel(Integer intTmp) {
        if (RTLive.getIns().isVideoCameraOpen()) {
            return;
        }
        if (null == micVlolumeRun) {
            micVlolumeRun = new MyRunnable() {
                @Override
                public void run() {
                    voiceLineView.setVolume(intTmp);
                }
            };
        }
        micVlolumeRun.intTmp = intTmp;
        if (null != threadPool && !threadPool.isShutdown()) {
            threadPool.submit(micVlolumeRun);
        }
    }

    /**
     * Creates the single-thread executor if it is missing or shut down, then swaps the preview for
     * the mic-level view on the UI queue.
     */
    public void showMicLevel() {
        if (null == threadPool || threadPool.isShutdown()) {
            threadPool = Executors.newSingleThreadExecutor();
        }
        post(new Runnable() {
            @Override
            public void run() {
                micViewLy.setVisibility(View.VISIBLE);
                localVideoView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shuts down and clears the executor so that later showAudioLevel calls are dropped. The
     * preview is shown again only if RTLive reports the camera open.
     */
    public void closeMicLevel() {
        if (null != threadPool && !threadPool.isShutdown()) {
            threadPool.shutdownNow();
            threadPool = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                micViewLy.setVisibility(View.GONE);
                if (RTLive.getIns().isVideoCameraOpen() && localVideoView.getVisibility() != View.VISIBLE) {
                    localVideoView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onDashangEnable(boolean bEnable) {
        post(new Runnable() {
            @Override
            public void run() {
                if (bEnable) gs_ly_tip_mount.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onDashangAlipay(boolean arg0) {

    }

    @Override
    public void onGotoPay(PayInfo arg0) {

    }

    @Override
    public void onTipQueryTotalAmount(int i, final int total) {
        final String deployTotal = GenseeUtils.getRMBText(total);
        post(new Runnable() {
            @Override
            public void run() {
                gs_tv_out_total.setText(deployTotal);
            }
        });

        if (tipBoardHolder != null) {
            tipBoardHolder.onTipQueryTotalAmount(total);
        }
    }

    @Override
    public void onTipQueryTopList(int i, TipInfo[] tipInfoList) {
        if (tipBoardHolder != null) {
            tipBoardHolder.onTipQueryTopList(tipInfoList);
        }
    }

    @Override
    public void onTipNotify(final RewardResult rewardResult, int rewardResult1) {
        final String deployTotal = GenseeUtils.getRMBText(rewardResult1);

        post(new Runnable() {
            @Override
            public void run() {
                gs_tv_out_total.setText(deployTotal);
            }
        });

        if (tipBoardHolder != null) {
            addTipDanma(rewardResult.getName(), rewardResult.getTotal());
        }

        if (chatImpl != null) {
            String tipTxt = rewardResult.getName() + " " + getString(R.string.gl_gs_tip_tiped);
            chatImpl.addTipMessage(tipTxt, rewardResult.getUserId());
        }

    }

    /**
     * On the UI queue, shortens the name with formatText(name, 12) and picks the danmaku level
     * from the total with getLevelByTotalReword.
     */
    public void addTipDanma(final String name, final long total) {
        if (danmaku != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    String deployname = GenseeUtils.formatText(name, 12);
                    danmaku.addRewardDanmaku(RewardDanmaku.getLevelByTotalReword(total), deployname + " " + getString(R.string.gl_gs_tip_tiped));
                }
            });
        }
    }

    /**
     * Runs on the UI queue. Disabling greys the label and resets it to gl_open_flash, but leaves
     * the icon's selection as it was; onCameraOpen resets the selection separately.
     */
    private void setFlashImageEnable(final boolean flag) {
        post(new Runnable() {

            @Override
            public void run() {
                iv_flash.setEnabled(flag);
                tv_flash.setTextColor(getContext().getResources().getColor(flag ? R.color.gl_pt_btn_text_enable : R.color.gl_pt_btn_text_unable));
                if (!flag) {
                    tv_flash.setText(R.string.gl_open_flash);
                }
            }
        });
    }

    public void onPause() {
        if (mFocusManager != null) {
            mFocusManager.cancelAutoFocus();
        }
    }

    /**
     * Detaches the preview from its container and cancels autofocus. onResume adds the preview
     * back only when the container is empty, so repeated resumes add it once.
     */
    public void onStop() {
        GenseeLog.i(TAG, "onStop");
        localvideoview_rl.removeAllViews();
        mFocusManager.cancelAutoFocus();
    }

    public void onResume() {
        GenseeLog.i(TAG, "onResume");
        if (localvideoview_rl.getChildCount() <= 0) {
            localvideoview_rl.addView(localVideoView);
        }
    }

    public void clearFocusUI() {
        if (mFocusManager != null) {
            mFocusManager.cancelAutoFocus();
        }
    }

    /**
     * Releases the preview, stops the mic-level executor, destroys the As holder and recycles the
     * logo bitmap, then clears the field so the recycled bitmap is not handed out again.
     */
    public void onDestroy() {
        GenseeLog.i(TAG, "onDestroy");
        localVideoView.release();
        if (null != threadPool) {
            threadPool.shutdownNow();
            threadPool = null;
        }
        if (mAsHolder != null) {
            mAsHolder.asDestroy();
        }

        if (null != mVideoDataPng) {
            mVideoDataPng.recycle();
            mVideoDataPng = null;
        }
    }

    /**
     * Shows or hides the camera and mic buttons. When hiding, it records the switch button's
     * visibility only if nothing is recorded yet, so a second hide does not overwrite it with
     * GONE. For example, a visible switch is hidden and the flag is set to true; a second hide
     * keeps true; showing restores the switch and clears the flag.
     */
    public void receiverAsStatus(boolean visible) {
        iv_camera.setVisibility(visible ? View.VISIBLE : View.GONE);
        iv_mic.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (visible && bRestoreSwitchCamera) {
            iv_switch.setVisibility(View.VISIBLE);
            bRestoreSwitchCamera = false;
        }

        if (!visible) {
            if (!bRestoreSwitchCamera) {
                bRestoreSwitchCamera = iv_switch.getVisibility() == View.VISIBLE;
            }
            iv_switch.setVisibility(View.GONE);

        }
    }

    /**
     * One flag drives both the no-video background and the activity's loading view.
     */
    private void processLoadingView(boolean bDismiss) {
        setVideoBgVisibility(bDismiss);
        ((PortraitLiveActivity) getContext()).showLinLoadPbView(bDismiss);
    }

    private Bitmap mVideoDataPng;

    /**
     * Runs on the UI queue and decodes only when RTLive reports that a logo exists. Position and
     * square size come from dimension resources, and the same bitmap goes to both the preview and
     * the As holder.
     */
    @Override
    public void onVideoLogoDataPng(final String path) {
        post(new Runnable() {
            @Override
            public void run() {
                if (RTLive.getIns().isHaveVideoLogo()) {
                    int imageLeft = getContext().getResources().getDimensionPixelSize(R.dimen.gl_portrait_video_logo_top);
                    int imageTop = getContext().getResources().getDimensionPixelSize(R.dimen.gl_publish_count_right);
                    int imageWidth = getContext().getResources().getDimensionPixelSize(R.dimen.gl_des_video_logo);
                    // The previous bitmap is recycled after the new one is set. If decodeFile fails
                    // and returns null, the current logo is kept.
                    Bitmap newPng = BitmapFactory.decodeFile(path);
                    if (null != newPng) {
                        Bitmap oldPng = mVideoDataPng;
                        mVideoDataPng = newPng;
                        localVideoView.setVideoDataPng(mVideoDataPng, imageLeft, imageTop, imageWidth, imageWidth);
                        if (null != mAsHolder) {
                            mAsHolder.setVideoDataPng(mVideoDataPng, imageWidth, imageWidth);
                        }
                        if (null != oldPng) {
                            oldPng.recycle();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onAvJoinAndPublishState(final int nLiveStatus, final boolean showStartLiveBtn, final boolean isProcessLoading) {
        post(new Runnable() {
            @Override
            public void run() {
                processLoadingView(isProcessLoading);
                btn_start_live.setVisibility(showStartLiveBtn ? View.VISIBLE : View.GONE);
                if (nLiveStatus == 0) {
                    btn_start_live.setText(R.string.gl_start_live);
                } else if (nLiveStatus == 3) {
                    btn_start_live.setText(R.string.gl_resume_live);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mAsHolder != null) {
            mAsHolder.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Receives camera events from the preview view and bridges them to the flash controls, the
     * focus manager and the deferred receiver-As dialog.
     */
    private class MyCameraInfoListener implements ILocalVideoView.OnCameraInfoListener {

        @Override
        public void onCameraOpen(final boolean isSuccess) {
            post(new Runnable() {
                @Override
                public void run() {
                    isCameraCanOpen = isSuccess;
                    setFlashImageEnable(localVideoView.isSupportFlashOnOrOff());
                    setFlashImageSelect(false);
                    if (isCameraCanOpen) {
                        ((PortraitLiveActivity) getContext()).showHardCodeFirstGuide();

                        if (isNeedShowAsDialog) {
                            isNeedShowAsDialog = false;
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((PortraitLiveActivity) getContext()).showReceiverAs();
                                }
                            }, ((PortraitLiveActivity) getContext()).dialogUntilFinished + 1000);
                        }
                    }
                }
            });

        }

        @Override
        public void onCameraInfo(Camera camera, Camera.CameraInfo cameraInfo, int defaultCameraId) {

        }

        @Override
        public void onManualFocus(boolean isFocusSuccess) {
            if (null != mFocusManager) {
                mFocusManager.onManualFocus(isFocusSuccess);
            }
        }

        @Override
        public void onPreviewSize(int width, int height) {
        }
    }

}
