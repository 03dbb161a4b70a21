/*
 * Runs a landscape, camera-only live broadcast screen on which the host publishes local camera
 * video and microphone audio and sees chat, red-packet notices, roll call and screen-share
 * prompts. Initialization builds the local video view and a set of view holders on the shared root
 * layout, then registers chat, Q&A, red-packet, upgrade and video callbacks with the RTLive
 * singleton. Room, camera, mic and screen-share events come back through the holders' onMessage
 * overrides into the activity's private onMessage, which updates the start button, the loading
 * views and the top holder. Two flags, isCameraCanOpen and isNeedShowAsDialog, coordinate the
 * screen-share receive dialog with camera startup, so the dialog waits until the camera has opened
 * successfully. Lifecycle methods detach the video view in onStop and re-attach it in onResume,
 * and exit and killProcess both clear cached chat and device state before delegating to the base
 * class.
 */
package com.gensee.glivesdk.glive.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gensee.common.RTSharedPref;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.PureIdcHolder;
import com.gensee.glivesdk.holder.PureVideoTopHolder;
import com.gensee.glivesdk.holder.UpgradeAppHoler;
import com.gensee.glivesdk.holder.as.PublishRecevierAsHolder;
import com.gensee.glivesdk.holder.bottom.PureVideoBottomHolder;
import com.gensee.glivesdk.holder.chat.PureVideoChatHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.hongbao.impl.HongbaoImpl;
import com.gensee.glivesdk.holder.qa.impl.QaSimpleImpl;
import com.gensee.glivesdk.holder.rollcall.PublishRollCallHolder;
import com.gensee.glivesdk.permission.PermissionUtils;
import com.gensee.glivesdk.permission.PermissionsHelper;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ManulFocusManager;
import com.gensee.glivesdk.view.VoiceLineView;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.hongbao.GrabInfo;
import com.gensee.utils.GenseeLog;
import com.gensee.view.ILocalVideoView;
import com.gensee.view.beauty.GSLocalVideoView;

/**
 * 纯视频直播
 */
public class PureVideoLiveActivity extends BaseLiveActivity implements View.OnClickListener, UpgradeAppHoler.OngradeAppDownloadListener, HongbaoImpl.OnHongbaoGrabbedNotifyListener, ILocalVideoView.OnCameraPermissionListener, PublishRecevierAsHolder.OnPublishReceiverAsListener, RTLive.OnVideoListener {
    /**
     * Chat panel holder; its onMessage override calls the activity's onMessage first and then its
     * own handling unconditionally.
     */
    private PureVideoChatHolder mChatHolder;
    //顶部holder事件(开始直播、切换摄像头、静音)
    private PureVideoTopHolder mPureVideoTopHolder;
    /**
     * Handles app-upgrade prompts; it is registered as RTLive's upgrade listener and reports
     * download failure or install back to this activity.
     */
    private UpgradeAppHoler mUpgradeAppHoler;

    /**
     * Camera preview and encoder view; it is moved into and out of mLocalVideoView_ly across
     * onStop and onResume, and it is released in onDestroy.
     */
    private GSLocalVideoView mLocalVideoView; // 本地视频
    private PureVideoBottomHolder mPureVideoBottomHolder;// 右下角时间日志

    private ChatImpl chatImpl;//聊天菜单私聊入参

    private QaSimpleImpl qaSimpleImpl;

    private View defView;

    private Button btn_start_live;

    private LinearLayout mLocalVideoView_ly;
    private View relRoot;
    private View txtVideoDef;
    /**
     * Set from the camera-open callback; while false, a screen-share receive request is deferred
     * instead of shown.
     */
    private boolean isCameraCanOpen = false;
    private View mFocusIndicatorLayout;
    private ManulFocusManager mFocusManager;

    /**
     * Suppresses the toast for the first mic-open message only; every later mic-open may show it.
     */
    private boolean isFirstOpen = true;

    private int screenHeight;
    private int screenWidth;

    // 音量调节 start
    private VoiceLineView voiceLineView;
    private View mic_view_ly;
    // 音量调节 end

    // 点名
    private PublishRollCallHolder publishRollCallHolder;

    /**
     * Created lazily by showReceiverAs the first time a share request needs its dialog, so it may
     * still be null when a share ends.
     */
    private PublishRecevierAsHolder mPublishRecevierAsHolder;
    /**
     * Marks a screen-share receive request that arrived before the camera opened; it is cleared
     * once the dialog is shown or the share ends.
     */
    private boolean isNeedShowAsDialog = false;
    private PureIdcHolder mIdcHolder;

    @Override
    protected int getLayoutResID() {
        return R.layout.gl_activity_pure_video_live;
    }

    @Override
    protected void initStatusBar() {
    }

    public ChatImpl getChatImpl() {
        return chatImpl;
    }

    public PureVideoChatHolder getPureVideoChatHolder() {
        return mChatHolder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keep-screen-on flag is set before super.onCreate so the window has it from the first
        // layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        GenseeLog.i(TAG, "onCreate");
        // The red-packet callback is attached here rather than in initView, and this activity
        // receives grab notices to forward into chat.
        HongbaoImpl hongbaoImpl = new HongbaoImpl();
        RTLive.getIns().setHongbaoCallback(hongbaoImpl);
        hongbaoImpl.setOnHongbaoGrabbedNotifyListener(this);
    }

    // 获取虚拟按键的高度
    private int getNavigationBarHeight() {
        Resources resources = getResources();
        // Looks the height up by name in the platform's own dimension resources rather than in the
        // app's resources.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    @Override
    protected void onResume() {
        GenseeLog.i(TAG, "onResume");
        //强制横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // onStop removes all children of this layout, so the preview is added back here only when
        // the container is empty, which prevents adding it twice.
        if (mLocalVideoView_ly.getChildCount() <= 0)
            mLocalVideoView_ly.addView(mLocalVideoView);
        super.onResume();
    }

    private void resizeStatusBar(View relStatus) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and above the status bar is made translucent; the view argument is not
            // read.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onDestroy() {
        GenseeLog.i(TAG, "onDestroy");
        super.onDestroy();
        // The preview is released after the base teardown; nExitStatus is reset to 0 by exit(), so
        // exceptionExit runs only when the activity is destroyed without going through exit.
        mLocalVideoView.release();
        mPureVideoTopHolder.onDestroy();
        // 异常退出
        if (nExitStatus == 1) {
            exceptionExit();
        }
    }

    @Override
    protected void reCreateDatabase() {
        // Reopens the message queue database against the application context so it outlives this
        // activity.
        MsgQueue.getIns().initMsgDb(getApplicationContext());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mLocalVideoView_ly = (LinearLayout) findViewById(R.id.ly_localVideoView);
        //此点击事件为手动聚焦
        mLocalVideoView_ly.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false without a camera leaves the touch unconsumed, so no focus
                // indicator appears.
                if (!RTLive.getIns().isVideoCameraOpen()) {//没打开摄像头就不能聚焦
                    return false;
                }
                // The focus manager is re-initialized with the indicator and container on every
                // touch before it handles the event.
                mFocusIndicatorLayout = (View) findViewById(R.id.focus_indicator_layout);
                mFocusManager.initialize(mFocusIndicatorLayout, mLocalVideoView_ly,
                        PureVideoLiveActivity.this);

                return mFocusManager.onTouch(event);
            }
        });
        defView = findViewById(R.id.relDef);
        txtVideoDef = findViewById(R.id.txtVideoDef);
        relRoot = findViewById(R.id.relRoot);
        RTLive.getIns().setOnVideoListener(this);
        mLocalVideoView = (GSLocalVideoView) findViewById(R.id.mLocalVideoView);
        // Hardware encoding is read from preferences and defaults to true when the key has never
        // been stored.
        mLocalVideoView.setHardEncode(GLiveSharePreferences.getIns().getBoolean("is.hard.encode.for.pure.video", true));
        mLocalVideoView.setOnCameraPermissionListener(this);
        mFocusManager = new ManulFocusManager();
        mFocusManager.setLocalVideoView(mLocalVideoView);
        mLocalVideoView.setOnCameraInfoListener(new MyCameraInfoListener());
        setFourToThreeSize(mLocalVideoView);

        //声音波动线view
        voiceLineView = (VoiceLineView) findViewById(R.id.voiceLineView);
        mic_view_ly = findViewById(R.id.mic_view_ly);

        qaSimpleImpl = new QaSimpleImpl();
        RTLive.getIns().setQaCallBack(qaSimpleImpl);
        chatImpl = new ChatImpl();
        RTLive.getIns().setChatCallBack(chatImpl);
        // This override runs the activity handler and then always the holder's own handling,
        // whatever the activity returns.
        mChatHolder = new PureVideoChatHolder(relRoot, chatImpl) {
            @Override
            public void onMessage(int what, Object msg, Bundle bundle) {
                PureVideoLiveActivity.this.onMessage(what, msg, bundle);
                super.onMessage(what, msg, bundle);
            }
        };
        btn_start_live = (Button) findViewById(R.id.btn_start_live);
        btn_start_live.setOnClickListener(this);
        mUpgradeAppHoler = new UpgradeAppHoler(relRoot, null);
        RTLive.getIns().setOnUpgradeListener(mUpgradeAppHoler);
        mUpgradeAppHoler.setOngradeAppDownloadListener(this);
        // 顶部菜单
        mPureVideoTopHolder = new PureVideoTopHolder(relRoot, chatImpl) {
            @Override
            public void onMessage(int what, Object msg, Bundle bundle) {
                if (!PureVideoLiveActivity.this.onMessage(what, msg, bundle))
                    super.onMessage(what, msg, bundle);
            }
        };
        // The top holder is the hub that drives the preview, the mic wave view, chat, the bottom
        // timer and the IDC holder, so all of them are handed to it here.
        mPureVideoTopHolder.setLocalVideoView(mLocalVideoView);
        mPureVideoTopHolder.setMicView(voiceLineView);
        mPureVideoTopHolder.setMicViewLy(mic_view_ly);
        mPureVideoTopHolder.setmChatHolder(mChatHolder);
        // 右下角计时器，日志
        mPureVideoBottomHolder = new PureVideoBottomHolder(relRoot, null);
        mPureVideoTopHolder.setmPureVideoBottomHolder(mPureVideoBottomHolder);

        mIdcHolder = new PureIdcHolder(findViewById(R.id.idc_ly), null);
        mPureVideoTopHolder.setIdcHolder(mIdcHolder);
        // 点名
        publishRollCallHolder = new PublishRollCallHolder(findViewById(R.id.viewStubRollCall), findViewById(R.id.tvShowRollCall));

    }

    /**
     * 清除焦点点击UI
     */
    public void clearFocusUI() {
        // Called from outside to clear any pending focus state and its indicator.
        mFocusManager.cancelAutoFocus();
    }

    public void setFourToThreeSize(View gsView) {
    }

    public void setToMaxSize(View gsView) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // The width is the display width plus the navigation bar height; for example a 1920-pixel
        // width with a 126-pixel bar gives 2046.
        screenWidth = screenWidth + getNavigationBarHeight();
        screenHeight = dm.heightPixels;
        ViewGroup.LayoutParams layoutParams = gsView.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight;
        gsView.setLayoutParams(layoutParams);
    }

    private void processLoadingView(boolean isNeedLoading) {
        // The placeholder view follows the loading flag, while the network loading bar is always
        // refreshed from the current netStatus.
        showDefView(isNeedLoading);
        showLinLoadPbView(netStatus);
    }

    @Override
    public void onAvJoinAndPublishState(final int nLiveStatus, final boolean isStartShow, final boolean isNeedLoading) {
        // The callback may arrive off the main thread, so all view updates are posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                processLoadingView(isNeedLoading);
                // The button text chosen here is what onClick later compares against to choose
                // between start and resume.
                btn_start_live.setVisibility(isStartShow ? View.VISIBLE : View.GONE);
                // 0：未开始直播，3：直播暂停
                if (nLiveStatus == 0) {
                    btn_start_live.setText(R.string.gl_start_live);
                } else if (nLiveStatus == 3) {
                    btn_start_live.setText(R.string.gl_resume_live);
                }
            }
        });
    }

    @Override
    public void onRoleHostDowngrade() {
        // The exit overlay is raised above the video before the base class handles the host role
        // loss.
        relExit.bringToFront();
        relExit.setVisibility(View.VISIBLE);
        super.onRoleHostDowngrade();
    }

    @Override
    protected void showLinLoadPbView(int netStatus) {

        // Brings the activity's own overlay to the front before the base class shows the loading
        // bar, so the bar is not hidden behind the preview.
        bringToFront();
        super.showLinLoadPbView(netStatus);
    }

    public void showDefView(boolean isShow) {
        if (null != defView)
            defView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showTxtVideoDef(boolean isShow) {
        if (null != txtVideoDef)
            txtVideoDef.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    /**
     * 处理界面消息，返回true表示已处理完毕
     */
    private boolean onMessage(int msgType, Object arg, Bundle uiParams) {
        // Every case except room leave falls through to return false, so the top holder still runs
        // its own handling for those messages.
        switch (msgType) {
            case 1000: // UIMsg.ROOM_ON_ROOM_JOIN
                GenseeLog.i(TAG, "[pure video] UIMsg.ROOM_ON_ROOM_JOIN");
                // The argument is cast directly to Integer, so this case expects a non-null boxed
                // error code.
                int errCode = (Integer) arg;
                onRoomJoin(errCode);
                GenseeUtils.autoSendCrashLog(PureVideoLiveActivity.this);
                break;
            case 1008: // UIMsg.ROOM_ON_ROOM_LEAVE
                GenseeLog.i(TAG, "[pure video] UIMsg.ROOM_ON_ROOM_LEAVE");
                int errCode2 = (Integer) arg;
                onRoomLeave(errCode2);
                return true;
            case 1009: // UIMsg.ROOM_ON_ROOM_RECONNENT
                GenseeLog.i(TAG, "[pure video] UIMsg.ROOM_ON_ROOM_RECONNENT");
                // During reconnect the loading views are shown and the start button is hidden
                // until a later publish-state callback restores it.
                processLoadingView(true);
                btn_start_live.setVisibility(View.GONE);
                break;
            case 2003: // UIMsg.VIDEO_ON_CAMERA_OPEN，直播or视频开始
                GenseeLog.i(TAG, "[pure video] UIMsg.VIDEO_ON_CAMERA_OPEN");
                mPureVideoTopHolder.onCameraOpen();
                break;
            case 2002: // UIMsg.VIDEO_ON_CAMERA_CLOSE，直播or视频结束
                GenseeLog.i(TAG, "[pure video] UIMsg.VIDEO_ON_CAMERA_CLOSE");
                mPureVideoTopHolder.onCameraClose();
                break;
            case 1007: // UIMsg.ROOM_ON_ROOM_PUBLISH，点播
                GenseeLog.i(TAG, "[pure video] UIMsg.ROOM_ON_ROOM_PUBLISH");
                // The publish status arrives as a Byte; status 1 clears the cast icon, and status
                // 3 selects it only when this user is host.
                Byte status = (Byte) arg;
                if (status == 1) {
                    mPureVideoTopHolder.setCastImageSelect(false);
                } else if (status == 3) {
                    if (RTLive.getIns().isHost())
                        mPureVideoTopHolder.setCastImageSelect(true);
                }
                break;
            case 3000: // UIMsg.AUDIO_ON_AUDIO_MIC_OPEN，直播or视频开始
                GenseeLog.i(TAG, "[pure video] UIMsg.AUDIO_ON_AUDIO_MIC_OPEN");
                if (!isFirstOpen) {
                    // A null argument counts as true, so the toast is shown unless the sender
                    // explicitly passes false.
                    if (arg == null || (Boolean) arg)
                        GenseeToast.showToast(PureVideoLiveActivity.this, getString(R.string.gl_audio_opened), true, R.drawable.warming_bg, 0);
                } else {
                    isFirstOpen = false;
                }
                mPureVideoTopHolder.onAudioOpen();
                break;
            case 3001: // UIMsg.AUDIO_ON_AUDIO_MIC_CLOSE，直播or视频结束
                GenseeLog.i(TAG, "[pure video] UIMsg.AUDIO_ON_AUDIO_MIC_CLOSE");
                // Same rule as mic open: the close toast is skipped only when the argument is
                // Boolean false, and it is not subject to the first-open suppression.
                if ((arg == null || (Boolean) arg))
                    GenseeToast.showToast(PureVideoLiveActivity.this, getString(R.string.gl_audio_closed), true, R.drawable.warming_bg, 0);
                mPureVideoTopHolder.onAudioClose();
                break;
            case 8000: // UIMsg.AS_RECEIVE
                // The request is always recorded first; it is consumed at once only if the camera
                // already opened, otherwise MyCameraInfoListener shows it later.
                isNeedShowAsDialog = true;
                if (isCameraCanOpen) {
                    isNeedShowAsDialog = false;
                    showReceiverAs();
                }
                break;
            case 8002: // UIMsg.AS_BEGIN
                mPureVideoTopHolder.onAsStart();
                break;
            case 8001: // UIMsg.AS_END
                // Ending a share clears any pending request, closes the custom dialog and hides
                // the receiver dialog if one was ever created, then restores the top holder's
                // share state.
                isNeedShowAsDialog = false;
                cancelCustomDialog();
                if (mPublishRecevierAsHolder != null) {
                    mPublishRecevierAsHolder.show(false);
                }
                finishEndReceiverAs();
                mPureVideoTopHolder.onAsEnd();
                break;
            case 6005: // UIMsg.HOST_DOWNGRADE
                onRoleHostDowngrade();
                break;
            default:
                break;
        }
        // Only room leave returns true, so the top holder skips its own handling for that message
        // alone.
        return false;
    }

    private String getSpecialMsg() {
        // The shared-screen notice is padded with twelve spaces on each side, giving 24 padding
        // characters plus the string.
        StringBuilder specialMsg = new StringBuilder();
        for (int k = 0; k < 12; k++)
            specialMsg.append(" ");
        specialMsg.append(getString(R.string.gl_as_is_on));// 当前有人在屏幕共享
        for (int k = 0; k < 12; k++)
            specialMsg.append(" ");
        return specialMsg.toString();
    }

    @Override
    protected void onRoomJoinSuccess() {
        if (!RTLive.getIns().isLiveStart()) {
            showTxtVideoDef(false);
        }
        // Only a host restores device state; a zero value stored for a key means off, and any
        // other value means on.
        if (RTLive.getIns().getSelf().IsHost()) {
            boolean camera = GLiveSharePreferences.getIns().getInt("CAMERA_STATUS") != 0;
            boolean audio = GLiveSharePreferences.getIns().getInt("MIC_STATUS") != 0;
            if (camera && audio) {// camera,audio是否打开
                // The permission path runs only when both camera and mic are wanted and both
                // permissions are denied: if they were asked for before, an explanation is shown,
                // otherwise the request is made.
                if (PermissionUtils.isCameraPermissionDenied(PureVideoLiveActivity.this)
                        && PermissionUtils.isRecordAudioPermissionDenied(PureVideoLiveActivity.this)) {// 摄像头权限没有打开
                    if (PermissionUtils.isCameraPermissionRequested()) {
                        showCancelErrMsg(getString(R.string.gl_package_no_camera_perssmion), getString(R.string.gl_i_known));
                    } else {//第一次使用没打开过摄像头
                        PermissionsHelper.requestCameraAndAudioPermission(PureVideoLiveActivity.this, mLocalVideoView);
                    }
                }
            }

            if (camera) {
                // Opening the camera leaves the loading view as it is; with the camera off, the
                // loading view is dismissed here directly.
                RTLive.getIns().videoOpenCamera();
            } else {
                processLoadingView(false);
            }
            if (audio) {
                RTLive.getIns().audioOpenMic();
            }
            // The camera icon is selected when the camera is off, the inverse of its state; the
            // mic icon is only set when audio is off and otherwise keeps its current state.
            mPureVideoTopHolder.setCameraImageSelect(!camera);
            if (!audio) {
                mPureVideoTopHolder.setMicImageSelect(true);
            }

        }
        // A stored logo path, or an empty string when none is stored, is replayed so the logo is
        // applied after joining.
        String mVideoLogData = RTSharedPref.getIns().getString("video.logo.data.png", "");

        onVideoLogoDataPng(mVideoLogData);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mLocalVideoView != null) {
            // Forwards each orientation change to the preview so its rendering follows the device.
            mLocalVideoView.setOrientation(newConfig.orientation);
        }
    }

    private void removeCache() {
        if (chatImpl != null)
            chatImpl.release();
        // Shared by exit and killProcess: it releases chat, stops the bottom timer and clears the
        // stored camera and mic status.
        mPureVideoBottomHolder.showTime(false);
        GLiveApplication.clearCameraAndMicStatus();
    }

    @Override
    protected void joinInitUI(RTLive rtLive) {
        super.joinInitUI(rtLive);
        // The preview is set to a fixed orientation value before being bound to RTLive and before
        // resources are initialized with the top holder.
        mLocalVideoView.setOrientation(12);
        rtLive.setLocalTextureVideoView(mLocalVideoView);
        rtLive.initResource(getApplicationContext(), mPureVideoTopHolder);
        // 处理未关闭的对象
        rtLive.getRtSdk().setDocCallback(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_start_live) {
            // The label set in onAvJoinAndPublishState decides the action: the start label starts
            // the broadcast, and any other label resumes it.
            if (btn_start_live.getText().toString().equals(getString(R.string.gl_start_live))) {
                mPureVideoTopHolder.startLive();
            } else {
                mPureVideoTopHolder.resumeLive();
            }
            // The button hides right after the tap; it shows again only when a later publish-state
            // callback asks for it.
            btn_start_live.setVisibility(View.GONE);
        }
    }

    /**
     * 退出
     */
    @Override
    public void exit() {
        // Resetting the status marks this as a normal exit, so onDestroy does not run
        // exceptionExit.
        nExitStatus = 0;
        removeCache();
        super.exit();
    }


    @Override
    protected void killProcess() {

        removeCache();
        super.killProcess();
    }

    @Override
    public void onBackPressed() {
        // Continue only dismisses the dialog, while End releases the session and shows the exit
        // overlay on top.
        showErrMsg("", this.getString(R.string.gl_end_webcast), getString(R.string.gl_continues), getResources().getColor(R.color.gl_dialog_btn_text2), (dialog, which) -> dialog.dismiss(),
                getString(R.string.gl_end), getResources().getColor(R.color.gl_dialog_btn_text1), (dialog, which) -> {
                    dialog.dismiss();
                    release();
                    relExit.setVisibility(View.VISIBLE);
                    relExit.bringToFront();
                }, null);
    }

    @Override
    protected void onDismissClick(String dismiss) {
        // Passes the dismiss text to the top holder's auto-close tip with its second flag set to
        // false.
        mPureVideoTopHolder.showAutoCloseTip(dismiss, false);
    }

    @Override
    public void onHongbaoGrabbedNotify(String sendName, GrabInfo hongbao, int type) {
        // Builds name, action word and amount; for example user "Li" with type 3 and 5 gives "Li "
        // plus the direct-gift word, a space and 5, while any other type uses the grab word.
        String grabInfo = hongbao.getUserName() + " ";
        String grabInfo_words = type == 3 ? getString(R.string.gl_hb_direct_word) + " " : getString(R.string.gl_hb_grab_word) + " ";
        grabInfo += grabInfo_words;
        grabInfo += hongbao.getMoney();
        chatImpl.addHongbaoMsg(grabInfo);
    }

    @Override
    public void ongradeAppFailure() {

        // When the upgrade download fails, the SDK in simpleImpl is released if it exists, RTLive
        // goes idle and the activity exits.
        if (simpleImpl != null) {
            simpleImpl.getRtSdk().release(null);
        }

        RTLive.getIns().setIdleStatus();
        exit();
    }

    @Override
    public void onSwitchMobile(int zoneLevel) {
        // The floating network tip changes only when the level differs from the current netStatus:
        // level 5 turns it on and any other level turns it off.
        if (zoneLevel != netStatus) {
            if (zoneLevel == 5) {
                mPureVideoTopHolder.asFloatNetTip(true);
            } else {
                mPureVideoTopHolder.asFloatNetTip(false);
            }
        }
        super.onSwitchMobile(zoneLevel);
    }

    @Override
    public void onInstallApk() {
        // Installing an upgrade kills the process, which also clears cached chat and device state.
        killProcess();
    }

    @Override
    public void onVideoCameraOpen() {
    }

    @Override
    public int onCameraPermissionCheck(Context context, String permission) {
        return 0;
    }

    @Override
    public void onCameraPermission() {
        // When the permission was asked for before, only an explanation dialog is shown; otherwise
        // a request is made that opens the camera once granted.
        if (PermissionUtils.isCameraPermissionRequested()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCancelErrMsg(getString(R.string.gl_package_no_camera_perssmion), getString(R.string.gl_i_known));
                }
            });
        } else {
            PermissionsHelper.requestCameraPermissionAndOpen(this, mLocalVideoView);
        }

    }

    public void showGSVideoView() {
        // Posted to the top holder's view queue so the layout change runs on the UI thread after
        // pending layout work.
        mPureVideoTopHolder.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams lpGensee = (LinearLayout.LayoutParams) mLocalVideoView.getLayoutParams();
                // The preview is shrunk to 1x1 pixels and both it and its container are hidden.
                lpGensee.width = 1;
                lpGensee.height = 1;
                mLocalVideoView.setLayoutParams(lpGensee);
                mLocalVideoView.setVisibility(View.GONE);
                mLocalVideoView_ly.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void beginEndReceiverAs() {
    }

    @Override
    public void continueReceiverAs() {
    }

    @Override
    public void finishEndReceiverAs() {
        // Restores the top holder's share controls, which showReceiverAs turned off while its
        // dialog was pending.
        if (mPureVideoTopHolder != null)
            mPureVideoTopHolder.receiverAsStatus(true);
    }

    /**
     * 显示接收共享占屏的对话框
     */
    private void showReceiverAs() {
        if (mPublishRecevierAsHolder == null) {
            // The holder is built once and reused for later share requests.
            mPublishRecevierAsHolder = new PublishRecevierAsHolder(findViewById(R.id.publish_as_receiver_layout), null);
            mPublishRecevierAsHolder.setOnPublishReceiverAsListener(PureVideoLiveActivity.this);
        }
        // Clicks in the dialog are disabled before it is shown, and the top holder's share
        // controls are turned off at the same time.
        mPublishRecevierAsHolder.unEnabelClick();
        if (mPureVideoTopHolder != null)
            mPureVideoTopHolder.receiverAsStatus(false);
        mPublishRecevierAsHolder.showDialogByAS(getString(R.string.gl_as_other_begin));
    }


    /**
     * 主要是打开摄像头才初始化硬编码弹窗引导
     */
    private class MyCameraInfoListener implements ILocalVideoView.OnCameraInfoListener {

        @Override
        public void onCameraOpen(boolean isOpenSuccess) {
            // The camera result is handled on the UI thread by posting to the top holder's view,
            // so the flag and the dialog logic run on the UI thread.
            mPureVideoTopHolder.post(new Runnable() {
                @Override
                public void run() {
                    // A failed open leaves the flag false, so a share request stays pending until
                    // a later successful open.
                    isCameraCanOpen = isOpenSuccess;
                    if (isCameraCanOpen) {
                        showHardCodeFirstGuide();
                        if (isNeedShowAsDialog) {
                            isNeedShowAsDialog = false;
                            // The deferred share dialog waits dialogUntilFinished plus 1000 ms, so
                            // it comes after the hardware-encoding guide shown just before it.
                            mPureVideoTopHolder.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showReceiverAs();
                                }
                            }, dialogUntilFinished + 1000);
                        }
                    }
                }
            });
        }

        @Override
        public void onManualFocus(boolean boo) {
            // Guarded because the view may report focus before the focus manager is in use.
            if (mFocusManager != null) {
                mFocusManager.onManualFocus(boo);
            }

        }

        @Override
        public void onCameraInfo(Camera camera, Camera.CameraInfo info, int displayOrientation) {
        }

        @Override
        public void onPreviewSize(int previewWidth, int previewHeight) {

        }
    }

    @Override
    protected void onStop() {
        GenseeLog.i(TAG, "onStop");
        // Detaching the preview here is paired with the re-add in onResume; chat is stopped and
        // autofocus is cancelled before the base class stops.
        mLocalVideoView_ly.removeAllViews();
        mChatHolder.onStop();
        mFocusManager.cancelAutoFocus();
        super.onStop();
    }

    @Override
    protected void onPause() {
        GenseeLog.i(TAG, "onPause");
        // Autofocus is cancelled on pause so no focus run continues while the activity is in the
        // background.
        mFocusManager.cancelAutoFocus();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPureVideoTopHolder != null) {
            // Results are forwarded to the top holder, which starts its own activities for
            // results.
            mPureVideoTopHolder.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onVideoLogoDataPng(final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The method returns without changes when RTLive reports no video logo, even if a
                // path is supplied.
                if (!RTLive.getIns().isHaveVideoLogo())
                    return;
                final int disLeft = getResources().getDimensionPixelSize(R.dimen.gl_pure_video_logo_top);
                final int disTop = getResources().getDimensionPixelSize(R.dimen.gl_publish_count_right);
                final int disPorLeft = getResources().getDimensionPixelSize(R.dimen.gl_des_video_logo); //           视频logo纯按照比例出现
                final int disPorTop = disPorLeft;//            视频logo纯按照比例出现
                // The argument is a file path; a missing or unreadable file yields null and leaves
                // the logo unchanged.
                final Bitmap logoBitmap = BitmapFactory.decodeFile(data);
                if (null != logoBitmap) {
                    // The preview receives two margin pairs, while the top holder receives only
                    // the second pair, whose two values are equal.
                    mLocalVideoView.setVideoDataPng(logoBitmap, disLeft, disTop, disPorLeft, disPorTop);

                    if (mPureVideoTopHolder != null) {
                        mPureVideoTopHolder.setVideoDataPng(logoBitmap, disPorLeft, disPorTop);
                    }
                }
            }
        });
    }
}
