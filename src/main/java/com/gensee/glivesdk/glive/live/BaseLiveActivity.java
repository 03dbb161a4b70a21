/*
 * Drives the shared lifecycle of a live room screen. onCreate inflates the subclass layout, reads
 * the launch extras and checks storage, then either rejoins a restored session or goes through the
 * network check to join(), which picks a join path from the start type. The RTLive singleton, held
 * in simpleImpl, reports back through onRoomJoin and onRoomLeave: a successful join registers the
 * receivers, and leaving unregisters them before exit() decides where to go next. netStatus is
 * shared by the join checks, onSwitchMobile and the loading page, with 5 treated as no network.
 * Subclasses supply the layout, the join-success handling and the live-on-demand dismiss action.
 */
package com.gensee.glivesdk.glive.live;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gensee.common.RTSharedPref;
import com.gensee.entity.LoginResEntity;
import com.gensee.glivesdk.GSLiveCallback;
import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.entity.JoinParams;
import com.gensee.glivesdk.glive.BackgroundCountService;
import com.gensee.glivesdk.glive.ConnectionReceiver;
import com.gensee.glivesdk.glive.ImageBaseActivity;
import com.gensee.glivesdk.glive.PhoneStateReceiver;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.LoadingViewHolder;
import com.gensee.glivesdk.holder.join.Join;
import com.gensee.glivesdk.holder.reward.RewardHolder;
import com.gensee.glivesdk.permission.PermissionUtils;
import com.gensee.glivesdk.permission.PermissionsHelper;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.glivesdk.view.Danmaku;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.holder.qa.impl.QaMsgQueue;
import com.gensee.routine.LiveodItem;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.gensee.voiceengine.WebRtcAudioManager;

/**
 * Base Activity
 * <p>is responsible for the basic operations of the live class process,
 * including joining, exiting, listening for phone state and network changes,
 * listening exit, etc.
 */
public abstract class BaseLiveActivity extends ImageBaseActivity implements BackgroundCountService.OnMaxStayTimeListener, WebRtcAudioManager.RecordPermissionListener {

    /**
     * Keys under which onSaveInstanceState stores the start type and the launch code.
     */
    private static final String APP_START_TYPE = "APP_START_TYPE";
    private static final String APP_LANCHCODE = "APP_LANCHCODE";

    protected static final int EXIT_NORMAL = 0;
    protected static final int EXIT_EXCEPTION = 1;
    /**
     * Starts at EXIT_EXCEPTION; nothing in this class changes it.
     */
    protected int nExitStatus = EXIT_EXCEPTION;

    /**
     * Both stay empty until initData runs; after that they become null if the launch bundle lacks
     * the key, and the equals checks in join() still work on null.
     */
    private String appStartType = "";
    private String launchCode = "";
    protected RTLive simpleImpl;
    private LoginResEntity loginResEntity = null;

    /**
     * Read from the LIVE_ENTER_FLAG extra in onRoleHostDowngrade; while false, onDestroy stops the
     * log service and a downgrade sets the application-wide flag.
     */
    protected boolean bEnterFlag = false;
    /**
     * Set by onRoleHostDowngrade so that exit() skips the live-achieved screen for a host who lost
     * the role.
     */
    private boolean bHostRoleDown = false;

    /**
     * Status bar strip added to the decor view on API 19 and above; it stays null below that,
     * which is why the full-screen toggles check it.
     */
    private View rectView;
    /**
     * Base text of the guide dialog button, to which the remaining seconds are appended.
     */
    private String countDownMsg;

    /**
     * Non-null only while registered, so register and unregister can each run more than once
     * without double work.
     */
    private PhoneStateReceiver phoneStateReceiver;
    protected RelativeLayout relExit;
    // SDK join model
    private JoinParams mJoinParams;
    /**
     * join(String, LoginResEntity) does nothing while this is null.
     */
    private Join mJoin;
    /**
     * The Danmaku listener methods forward to this field, so it must be set before they are
     * called.
     */
    protected Danmaku mDanmaku;
    /**
     * The loading status page for joining the loading class
     */
    protected LoadingViewHolder mLoadingViewHolder;

    /**
     * Inflated in onCreate before any view lookup; the layout must contain exit_rel and relRoot,
     * which initView and getLoadingViewHolder look up.
     */
    protected abstract int getLayoutResID();


    /**Handles the dismiss button of the live-on-demand dialog
     * @param dialogMsg pop-up message
     */
    protected abstract void onDismissClick(String dialogMsg);

    /**
     * Default hooks: no reward panel, UI mode 0 and no action on the reward button; subclasses may
     * override them.
     */
    public RewardHolder getRewardHolder() {
        return null;
    }

    public int getUIMode() {
        return 0;
    }

    public void onRewardBtnOnclick() {

    }


    /**
     *Initialize top status bar
     */
    protected void initStatusBar() {
        if (Build.VERSION.SDK_INT >= 19) {
            //设置透明状态栏，这样才能让 ContentView 向上
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The system status bar height is looked up by resource name so the strip below
            // matches the real bar.
            int id = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = this.getResources().getDimensionPixelSize(id);
            rectView = new View(this);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
            rectView.setLayoutParams(lParams);
            rectView.setBackgroundColor(ContextCompat.getColor(this,R.color.gl_black));
            ViewGroup vDecor = (ViewGroup) this.getWindow().getDecorView();
            vDecor.addView(rectView);
            // The first child of the content frame is the layout set in onCreate, so this must run
            // after setContentView; fitting system windows pads it below the translucent bar.
            ViewGroup contentView = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
            contentView.setFitsSystemWindows(true);
            contentView.setClipToPadding(true);
        }

        if (Build.VERSION.SDK_INT >= 23) {
            //The status bar text color in the dark state, Android >= M can only use this method to set the status bar text color
            getWindow().getDecorView().setSystemUiVisibility(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The resource manager is set up before the layout is inflated; initStatusBar needs the
        // inflated content, and initData must run before initView and the join so the launch
        // fields are filled.
        ResManager.getIns().init(this);
        setContentView(getLayoutResID());
        initStatusBar();
        initData();
        initView(savedInstanceState);
        // When free space is below 300 (in the unit getSDFreeSize returns), only the error dialog
        // is shown: the message databases are not created and no join is started.
        if (GenseeUtils.getSDFreeSize() < 300) {
            showErrDialog(getString(R.string.gl_gs_storage_space_full), getString(R.string.gl_i_known));
            return;
        }
        reCreateDatabase();
        // A recreated activity whose intent carries a login entity takes the rejoin path; a fresh
        // start goes through the network check, which leads to join().
        if (savedInstanceState != null && getIntent().getSerializableExtra("APP_LAUNCH_ENTITY") != null) {
            GenseeLog.d("BaseLiveActivity client api reLogin");
            reLogin();
        } else {
            joinCheckNetwork();
        }
        // Cleared again in onDestroy.
        WebRtcAudioManager.setRecordPermissionListener(this);
    }

    /**
     * Recreate database
     */
    protected void reCreateDatabase() {
        // Both the chat and the question message stores are opened with the application context
        // rather than the activity.
        MsgQueue.getIns().initMsgDb(getApplicationContext());
        QaMsgQueue.getIns().initMsgDb(getApplicationContext());
    }

    private void reLogin() {

        // The type is stored in netStatus so that later network switches compare against it. 4
        // rejoins at once, 5 shows the no-network error and stops, and any other value asks first
        // through a dialog whose confirm button rejoins.
        int netType = ConnectionReceiver.getNetType(this);
        netStatus = netType;
        if (netType == 4) {
            reJoinWeb();
        } else if (netType == 5) {
            showErrDialog(getString(R.string.gl_net_no_network),
                    getString(R.string.gl_i_known));
        } else {
            showDialogByNet(getNetTip(netType), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    reJoinWeb();
                }
            });
        }
    }

    /**
     * After the process is killed, the recovery of the join live
     */
    private void reJoinWeb() {
        // Always uses the SDK join with mJoinParams, whatever the start type, so a restored
        // session depends on the APP_INIT_PARAMS extra.
        RTLive.getIns().gLiveSDKJoin(this, mJoinParams);
    }

    /**
     * Reads the launch information passed by the starting screen: the APP start type,
     * the launch code, the login entity and the join parameters
     */
    private void initData() {
        // The app version is written to shared preferences before the launch extras are read.
        String app_version = GenseeUtils.getVersionName(this);
        RTSharedPref.getIns().putString("app.version", app_version);
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Each value is read from the extras by key; a missing key yields null,
                // overwriting the empty default.
                launchCode = (String) bundle.getSerializable("APP_LAUNCH_CODE");
                appStartType = bundle.getString("APP_START_TYPE");
                loginResEntity = (LoginResEntity) getIntent().getSerializableExtra("APP_LAUNCH_ENTITY");
                mJoinParams = (JoinParams)getIntent().getSerializableExtra("APP_INIT_PARAMS");
                GenseeLog.i(TAG,"initData  appStartType = " + appStartType + ",launchCode = " + launchCode + ",loginResEntity=" + loginResEntity + ",mJoinParams=" + mJoinParams);
            }
        }
        // simpleImpl refers to the RTLive singleton, the same object the static getIns() calls
        // elsewhere in this class use.
        simpleImpl = RTLive.getIns();
    }

    /**
     * Initialize views common to directs and broadcasts
     */
    protected void initView(Bundle savedInstanceState) {
        relExit = (RelativeLayout) findViewById(R.id.exit_rel);
        // Loading the loading
        mLoadingViewHolder = getLoadingViewHolder();
    }

    /**
     * Creates the loading page shown while joining; subclasses may override it
     */
    protected LoadingViewHolder getLoadingViewHolder() {
        // The loading page is attached to the relRoot view of the subclass layout.
        return new LoadingViewHolder(findViewById(R.id.relRoot), null);
    }

    @Override
    protected void joinCheckNetwork() {
        // The network check, and with it the join, is skipped unless RTLive reports status 1.
        if (simpleImpl.getStatus() != 1) {
            return;
        }
        super.joinCheckNetwork();
    }


    public void showDialogByLOD(final LiveodItem liveodItem, final String msgId) {
        // The cancel button hands msgId to the subclass through onDismissClick; the end button
        // stops the live-on-demand item by its id.
        showErrMsg(null,
                getString(R.string.gl_lod_is_on), getString(R.string.gl_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int arg) {
                        dialog.dismiss();
                        onDismissClick(msgId);
                    }
                }, getString(R.string.gl_end), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int arg) {
                        dialog.dismiss();
                        RTLive.getIns().getRtSdk().lodStop(liveodItem.getId(), null);
                    }
                }, null);
    }

    /**
     * Hook run just before the join is issued; by default it only shows the loading progress.
     */
    protected void joinInitUI(RTLive simpleImpl) {
        mLoadingViewHolder.showLinLoadPb();
    }

    /**Joins the room according to the APP start type
     */
    @Override
    protected void join() {
        // The singleton is fetched again and the loading UI shown before the status check, so the
        // progress appears even when the join is not issued.
        simpleImpl = RTLive.getIns();
        joinInitUI(simpleImpl);
        if (simpleImpl.getStatus() == 1) {
            // Web starts join with the launch code, desktop starts prefer the login entity and
            // fall back to the code, SDK starts use the join params; an unmatched type joins
            // nothing but still requests the live info below.
            if ("APP_WEB_START".equals(appStartType)) {
                simpleImpl.joinWithLaunchCode(launchCode);
            } else if ("APP_DESKTOP_START".equals(appStartType)) {
                if (loginResEntity != null) {
                    simpleImpl.joinWithWebApi(loginResEntity);
                } else {
                    simpleImpl.joinWithParam(launchCode);
                }
            }else if ("APP_GSLIVE_SDK_START".equals(appStartType)) {
                simpleImpl.gLiveSDKJoin(this, mJoinParams);
            }
            simpleImpl.getRtSdk().getLiveInfo();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(APP_START_TYPE, appStartType);
        outState.putString(APP_LANCHCODE, launchCode);
        outState.putSerializable("APP_LAUNCH_ENTITY", loginResEntity);
    }


    @Override
    protected void onStop() {
        // Background state is set and background playback handled before the base class stops.
        RTLive.getIns().setAppBackGround(true);
        RTLive.getIns().processBackgroundPlay();
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Reverses onStop: clears the background state, reopens the speaker and asks for a video
        // refresh.
        RTLive.getIns().setAppBackGround(false);
        RTLive.getIns().reOpenSpeaker();
        RTLive.getIns().setRefreshVideo(true);
        super.onResume();
    }

    /**Unregister the receivers, including the phone state receiver
     */
    @Override
    protected void unRegisterReceiver() {
        GenseeLog.d(TAG, "unRegisterReceiver");
        // The base receivers go first; the phone receiver is then cleared so registerAppReceiver
        // can create a new one.
        super.unRegisterReceiver();
        if (phoneStateReceiver != null) {
            unregisterReceiver(phoneStateReceiver);
            phoneStateReceiver = null;
        }
    }

    /**Register the receivers, including the phone state receiver that notifies the live core of phone state changes
     */
    @Override
    protected void registerAppReceiver() {
        GenseeLog.d(TAG, "registerAppReceiver");
        super.registerAppReceiver();
        // The null check avoids a second registration if the join succeeds again.
        if (null == phoneStateReceiver) {
            phoneStateReceiver = new PhoneStateReceiver();
            IntentFilter phoneFilter = new IntentFilter();
            phoneFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            registerReceiver(phoneStateReceiver, phoneFilter);
            // Phone state changes are delivered to the RTLive singleton.
            phoneStateReceiver.setOnPhoneStateListener(RTLive.getIns());
        }
    }

    @Override
    public void onSwitchMobile(int netStatus) {
        // Nothing happens when the status is unchanged. Going from 4 to 5 updates the loading
        // page, stores 5 and returns. Going from 5 to 4 updates the page, closes any open custom
        // dialog and stores 4. Any other new value also shows the network tip dialog, whose button
        // only closes it.
        if (netStatus != this.netStatus) {
            if (netStatus == 4) {
                showLinLoadPbView(netStatus);
                if (netStatus != 5 && this.netStatus != 4) {
                    cancelCustomDialog();
                }
            } else if (netStatus == 5) {
                showLinLoadPbView(netStatus);
                this.netStatus = netStatus;
                return;
            } else {
                showLinLoadPbView(netStatus);
                showDialogByNet(getNetTip(netStatus), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            }
            this.netStatus = netStatus;
        }
    }

    @Override
    public void exit(){
        //Whether self is the host
        boolean isHost = RTLive.getIns().isHost();
        getIntent().getExtras();
        boolean isLiveListIn = GSRoomManager.isFromLiveList;
        String time = RTLive.getIns().getLiveStartedTime();
        // A host who was not downgraded and has a recorded start time goes to the live-achieved
        // screen with that time; clearing it stops a later exit from showing the screen again.
        if (!bHostRoleDown && isHost && !TextUtils.isEmpty(time)) {
            Intent intent = new Intent(this, LiveAchievedActivity.class);
            intent.putExtra("live_started_time", time);
            startActivity(intent);
            finish();
            RTLive.getIns().clearLiveStartedTime();
        } else {
            // Entry from the live list just finishes; otherwise the application callback, if one
            // is set, is told about the exit.
            if (isLiveListIn){
                finish();
            } else {
                GSLiveCallback liveCallback = GLiveApplication.getLiveCallback();
                if (null != liveCallback) {
                    liveCallback.onExit(this);
                }
            }
        }

        // Runs on every path, so the activity always finishes here.
        finish();
    }


    protected void release() {
        if (null != simpleImpl) {
            UserInfo self = RTLive.getIns().getSelf();
            // A host who is on the rostrum stops the recording before leaving with true; everyone
            // else leaves with false.
            if (self != null && self.IsHost() && RTLive.getIns().isSelfOnRostrum()) {
                RTLive.getIns().roomRecord(State.S_STOPPED.getValue());
                simpleImpl.leave(true);
            } else {
                simpleImpl.leave(false);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void onRoleHostDowngrade() {
        // When the extra is absent, bEnterFlag keeps its current value.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getSerializable("LIVE_ENTER_FLAG") != null)
            bEnterFlag = (Boolean) bundle.getSerializable("LIVE_ENTER_FLAG");
        if (!bEnterFlag) {
            GLiveApplication.bHostRoleDown = true;
        }
        // Marks the downgrade before leaving so that a later exit() skips the live-achieved
        // screen.
        bHostRoleDown = true;
        release();
    }

    public void join(String code, final LoginResEntity entity) {
        if (mJoin != null) {
            // Runs on the UI thread. The entity is also put into the intent so a recreated
            // activity takes the rejoin path in onCreate; appStartType is left unchanged, so the
            // entity is used only for desktop starts.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    loginResEntity = entity;
                    getIntent().putExtra("APP_LAUNCH_ENTITY", entity);
                    join();
                }
            });
        }
    }

    // Danmaku priority by role: host, presenter, panelist, others
    public byte getDanmakuPriority(UserInfo userInfo) {
        // Host is tested first, so a host who is also a panelist gets 3; a user with none of the
        // roles gets 0.
        byte priority = 0;
        if (userInfo.IsHost()) {
            priority = 3;
        } else if (userInfo.IsPresentor()) {
            priority = 2;
        } else if (userInfo.IsPanelist()) {
            priority = 1;
        }
        return priority;
    }

    /**
     * Milliseconds left in the guide countdown: 5000 at the start, then updated on each tick; the
     * getter truncates it to int.
     */
    public long dialogUntilFinished;

    public int getDialogUntilFinished() {
        return (int) dialogUntilFinished;
    }


    /**
     * Shows the first-use hard encoding guide, whose button is enabled after a five second countdown
     */
    public void showHardCodeFirstGuide() {
        // Shown only while the first-time flag is set and the hard-encode preference, which
        // defaults to true, is on.
        if (GLiveSharePreferences.getIns().isFirstHardCodeGuide() && GLiveSharePreferences.getIns().getBoolean("is.hard.encode.for.pure.video", true)) {
            countDownMsg = getString(R.string.gl_i_known);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The button starts as the text plus " (5)" and is disabled until the
                    // countdown finishes.
                    showErrMsg("", getString(R.string.gl_pure_video_hard_encode_first), countDownMsg + " (5)", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    getCustomDialogBuilder().setPositiveButtonEnable(false, getResources().getColor(R.color.gl_dialog_btn_text_gray));
                }
            });
            dialogUntilFinished = 5000;
            // Ticks about once a second for 5 seconds; a tick with 3998 ms left shows "(3)",
            // because the division truncates.
            new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(final long millisUntilFinished) {
                    dialogUntilFinished = millisUntilFinished;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The builder is checked because a tick can arrive when no dialog
                            // builder exists.
                            if (getCustomDialogBuilder() != null) {
                                getCustomDialogBuilder().setPositiveButtonText(countDownMsg + " (" + millisUntilFinished / 1000 + ")");
                            }
                        }
                    });
                }

                @Override
                public void onFinish() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On finish the plain text is restored and the button enabled in its
                            // normal color.
                            getCustomDialogBuilder().setPositiveButtonText(countDownMsg);
                            getCustomDialogBuilder().setPositiveButtonEnable(true, getResources().getColor(R.color.gl_dialog_btn_text2));

                        }
                    });
                }
            }.start();
            // The flag is cleared right after the countdown starts, so the guide counts as shown
            // even if the screen is left early.
            GLiveSharePreferences.getIns().setNotFirstHardCodeGuide();
        }
    }

    /**
     * Callback when the maximum background stay time is reached: leaves the room
     */
    @Override
    public void onMaxBackgroudStayTime() {
        // release() is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                release();
            }
        });
    }

    /**
     * Left empty so the base class binds nothing by default; onRoomJoin binds through the base
     * class only for an initial host join.
     */
    @Override
    protected void bindService() {
    }

    @Override
    protected void onDestroy() {
        // The log service stops only when the activity was not entered with the enter flag; the Rx
        // disposables are then cleared and the record listener set in onCreate is removed.
        super.onDestroy();
        if (!bEnterFlag) {
            stopLogService();
        }
        RxDisposableManager.getIns().clearDisposable();
        WebRtcAudioManager.setRecordPermissionListener(null);
    }

    /**Joining the live broadcast room callback
     */
    protected void onRoomJoin(int result) {
        // 0 registers the receivers, notifies the subclass and binds the service for an initial
        // host join. Known failure codes show their message; any other code, for example 6, shows
        // nothing, because strResId stays 0.
        int strResId = 0;
        switch (result) {
            case 0:
                registerAppReceiver();
                onRoomJoinSuccess();
                if (RTLive.getIns().isInitHostJoin()) {
                    super.bindService();
                }
                break;
            case 1011:
                strResId = R.string.gl_join_panelist;
                break;
            case -1:
                strResId = R.string.gl_join_webcast_err_param;
                break;
            case 2:
                strResId = R.string.gl_join_webcast_err_locked;
                break;
            case 3:
                strResId = R.string.gl_join_webcast_err_host;
                break;
            case 4:
                strResId = R.string.gl_join_webcast_err_license;
                break;
            case 5:
                strResId = R.string.gl_join_webcast_err_codec;
                break;
            case 7:
                strResId = R.string.gl_join_webcast_err_ip;
                break;
            case 8:
                strResId = R.string.gl_join_webcast_err_too_early;
                break;
            default:
                break;
        }
        if (strResId != 0) {
            showErrDialog(getString(strResId), getString(R.string.gl_i_known));
        }
    }

    /**Handle room join success
     */
    protected abstract void onRoomJoinSuccess();

    protected void onRoomLeave(int result) {
        // Receivers are unregistered for every result, success or failure.
        unRegisterReceiver();
        // 0 hides the exit layout and exits. Results 1 to 4 show a message, and 3 uses the exit
        // button text; any other non-zero result returns without a dialog.
        if (result == 0) {
            relExit.setVisibility(View.GONE);
            exit();
        } else {
            int strRedId;
            String btnText = getString(R.string.gl_i_known);
            if (result == 1) {
                strRedId = R.string.gl_leave_err_eject_tip;
            } else if (result == 2) {
                strRedId = R.string.gl_leave_webcast_err_timeup;
            } else if (result == 3) {
                strRedId = R.string.gl_leave_err_close_tip;
                btnText = getString(R.string.gl_exit);
            } else if (result == 4) {
                strRedId = R.string.gl_leave_err_ip_deny;
            } else {
                return;
            }
            showErrDialog(getString(strRedId), btnText);
        }
    }

    /**Controls the loading status display to show the loading page or the page that loads the error, or hide
     * @param netStatus network status
     * @param bTrue true show loading page
     */
    private void showLinLoadPbView(final int netStatus, boolean bTrue) {
        GenseeLog.d(TAG, "showLinLoadPbView netStatus = " + netStatus + " this.netStatus = " + this.netStatus + " bTrue = " + bTrue + " bReconnect = " + RTLive.getIns().isReconnecting() + " isJoin = " + RTLive.getIns().isJoin());
        // With status 5, a joined room shows the progress bar or hides the page, depending on
        // bTrue, while an unjoined one shows the disconnected page. For other statuses,
        // reconnecting or bTrue shows the bar; otherwise the page is hidden only if the status
        // matches the stored one. Because onSwitchMobile calls this before storing, a switch from
        // 5 to 4 without reconnecting leaves the page as it is.
        if (netStatus == 5) {
            if (RTLive.getIns().isJoin()) {
                if (bTrue) {
                    mLoadingViewHolder.showLinLoadPb();
                } else {
                    mLoadingViewHolder.show(false);
                }
            } else {
                mLoadingViewHolder.showLinLoadNetDisconnected();
            }
        } else if (RTLive.getIns().isReconnecting() || bTrue) {
            mLoadingViewHolder.showLinLoadPb();
        } else if (this.netStatus == netStatus) {
            mLoadingViewHolder.show(false);
        }
    }

    protected void showLinLoadPbView(final int netStatus) {
        showLinLoadPbView(netStatus, false);
    }

    protected void setLinLoadProLayoutParams(ViewGroup.LayoutParams layoutParams) {
        mLoadingViewHolder.setLinLoadProLayoutParams(layoutParams);
    }

    protected void bringToFront() {
        mLoadingViewHolder.bringToFront();
    }

    public void showLinLoadPbView(boolean bTrue) {
        // Uses the stored netStatus, so only bTrue changes between calls.
        showLinLoadPbView(netStatus, bTrue);
    }

    public void addDanmakuShowListener(Danmaku.OnShowDanmakuListener listener) {
        mDanmaku.addOnShowDanmakuListener(listener);
    }

    public void removeDanmakuShowListener(Danmaku.OnShowDanmakuListener listener) {
        mDanmaku.removeDanmakuShowListener(listener);
    }

    /**
     * The strip turns transparent in full screen so no black band shows, and setNormaScreenFlag
     * makes it black again; both do nothing while the strip is missing.
     */
    protected void setFullScreenFlag() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (rectView != null && rectView.getParent() != null) {
            rectView.setBackgroundColor(ContextCompat.getColor(this,R.color.gl_transparent));
        }
    }

    protected void setNormaScreenFlag() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (rectView != null && rectView.getParent() != null) {
            rectView.setBackgroundColor(ContextCompat.getColor(this,R.color.gl_black));
        }
    }

    public boolean isNoNet() {
        // 5 is the status that reLogin reports as no network.
        return netStatus == 5;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each permission result is handled on its own: camera and record audio have their own
        // callbacks, and all others share the general one.
        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.CAMERA.equals(permissions[i])) {
                PermissionsHelper.requestPermissionResult(this, requestCode, getCameraPermissionCallback(), permissions[i]);
            } else if (Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
                PermissionsHelper.requestPermissionResult(this, requestCode, getRecordPermissionCallback(), permissions[i]);
            } else {
                PermissionsHelper.requestPermissionResult(this, requestCode, getPermissionResultCallback(), permissions[i]);
            }
        }
    }

    @Override
    public void onNoRecordPermission() {
        // If the record permission was already requested, a message is shown on the UI thread;
        // otherwise it is requested now, and the recording opens through the helper.
        if (PermissionUtils.isRecordPermissionRequested()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCancelErrMsg(getString(R.string.gl_package_no_record_perssmion), getString(R.string.gl_i_known));
                }
            });
        }else {
            PermissionsHelper.requestRecordAudioPermissionAndOpen(this);
        }
    }
}
