/*
 * Adapts the room SDK callbacks (via RtSimpleImpl) into one app-wide singleton that keeps the
 * live-session state and fans events out to the UI. Callbacks update shared state: the avFlag
 * bitmask of audio/video states, the join lifecycle in status, self, liveStatus, rostrum id and
 * settings-derived switches. They then forward results three ways: to the single registered
 * listener of each interface (or listener lists for network and user count), to roomHandler as
 * numbered Messages, and to RxBus/RxNotify events. Callers should run initResource before joining,
 * because messages are dropped while roomHandler is null. A join* method moves status to
 * S_JOIN_BEGIN, onRoomJoin moves it to S_JOINED or back to S_IDLE, and leave or onRelease run
 * _resetStatus to return every flag and listener to its starting value.
 */
package com.gensee.glivesdk.core;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IHongbaoCallBack;
import com.gensee.callback.IQACallback;
import com.gensee.callback.IVoteCallBack;
import com.gensee.common.RTSharedPref;
import com.gensee.common.RoleType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.LiveInfo;
import com.gensee.entity.LoginResEntity;
import com.gensee.glivesdk.GSLiveJoinHelper;
import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.entity.JoinParams;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glive.PhoneStateReceiver;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.medalpraise.MedalPraiseImpl;
import com.gensee.glivesdk.holder.watermark.WaterMarkEnableEvent;
import com.gensee.glivesdk.holder.watermark.WaterMarkLevelEvent;
import com.gensee.glivesdk.holder.watermark.WaterMarkType;
import com.gensee.glivesdk.holder.watermark.WaterMarkTypeEvent;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.rx.RxNotify;
import com.gensee.glivesdk.smallclass.VideoGroupManager;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.room.RTRoom;
import com.gensee.room.RtSimpleImpl;
import com.gensee.routine.IDCInfo;
import com.gensee.routine.LiveodItem;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.user.UserManager;
import com.gensee.utils.GenseeLog;
import com.gensee.view.ILocalVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Implements the phone-state listener so that an incoming call can close the microphone and
 * speaker through callRinging, and callOffHook can restore them.
 */
public class RTLive extends RtSimpleImpl implements PhoneStateReceiver.OnPhoneStateListener {

    private static final String TAG = "RTLive";
    public static final int SKIN_TYPE_NIGHT = 0;
    public static final int SKIN_TYPE_DAY = 1;

    /**
     * Single shared instance; getIns creates it lazily, and the private constructor keeps every
     * other caller from making another.
     */
    private static RTLive ins;
    private int videoType;
    private boolean isHardwareDecode;
    private boolean isShowFixMoneyPanel;
    private long speakTime = 0;
    private Context context;
    private Handler roomHandler;
    /**
     * Bitmask of audio and video states built from the power-of-two constants below, so bits are
     * set with |, cleared with & ~ and tested with &; for example, audio joined plus camera open
     * is 1 | 64 = 65.
     */
    private int avFlag = 0;
    private static final int AUIDO_JOIN = 1;
    private static final int AUIDO_MICAVAILABLE = 2;
    private static final int AUIDO_MIC_OPENED = 4;
    private static final int AUIDO_MIC_REOPEN = 8;
    private static final int VIDEO_JOIN = 16;
    private static final int VIDEO_START = 32;
    private static final int VIDEO_CAMERA_OPEN = 64;
    private static final int VIDEO_CAMERA_REOPEN = 128;
    /**
     * Only the USER_EVENT_PUBLISH bit is used: the roomPublish callback sets it after this
     * client's own publish succeeds, and only _resetStatus clears it, which lets onRoomPublish
     * tell whether this client has published.
     */
    private int eventFlag = 0;
    /**
     * Publish state as a raw number matching the STATUS_ constants (0 not started, 1 running, 3
     * paused); both roomPublish and onRoomPublish write it, and processShowBtnStart reads it.
     */
    private int liveStatus = 0;
    /**
     * Last recording state reported by onRoomRecord; the delayed check in postRecord reads it to
     * avoid starting a recording that is already running.
     */
    private byte recordStaus = 0;
    // 房间用户自己的信息
    private UserInfo self;
    private static final int USER_EVENT_PUBLISH = 1;


    public static final int STATUS_UNSTART = 0; // 0	未开始
    public static final int STATUS_ING = 1; // 1 进行中
    public static final int STATUS_PAUSE = 3; // 3 暂停

    /** 空闲 */
    public static final int S_IDLE = 1;
    /** 进行加入请求 */
    public static final int S_JOIN_BEGIN = 2;
    /** 已经加入,房间已经初始化 */
    public static final int S_JOINED = 3;
    /** 进行重连 */
    public static final int S_RECONNECTING = 4;
    /** 开始退出 */
    public static final int S_EXIT_BEGIN = 5;
    /**
     * Join lifecycle using the S_ constants; setStatus and setIdleStatus write it, and isJoin /
     * isReconnecting compare against it, so callbacks such as onRoomData are ignored unless the
     * value is S_JOINED.
     */
    private AtomicInteger status = new AtomicInteger(S_IDLE);
    /**
     * Raw role bits delivered by the "training.user.my.role" setting; isHostJoin tests bit 1, and
     * isPanelistEx requires bit 4 without bits 1 or 2.
     */
    private AtomicInteger nInitalRole = new AtomicInteger(0);
    /**
     * Set when the microphone closes during reconnection; its negation is sent with the mic
     * closed/opened messages, and onAudioMicOpened clears it after one use.
     */
    private AtomicBoolean bReconnectMicTip = new AtomicBoolean(false);
    private List<OnNetworkReportListener> onNetworReportList;

    /**
     * Whether self was a host when the join completed, which is different from the live isHost
     * check; many callbacks branch on it, and onRoomUserUpdate clears it when that host is
     * demoted.
     */
    private boolean bInitHostJoin = false;
    private boolean bHongbaoEnable = false;
    private AtomicBoolean isAppBackGround = new AtomicBoolean(false);
    private AtomicBoolean isPhoneCall = new AtomicBoolean(false);
    /**
     * Mirrors the "user.attendee.push" setting; when false, countUserNumber stops counting joins,
     * and attendee counts come from the "user.real.count" setting instead.
     */
    private boolean bUserAttendePush = true;
    private MedalPraiseImpl medalPraiseImpl;

    /** 用户信息数变化接口 */
    private List<OnUserCountChangeListener> userCountChangeList;
    private boolean isFlashOn = false;

    /**
     * Remembers that self-video activation was deferred because on-demand playback was running;
     * onLodPause and onLodStop re-activate the video and clear the flag for the initial host.
     */
    private boolean bSelfActivedVideoJoin = false;
    private boolean bLodStart = false;
    private boolean bHaveVideoLogo = false;
    private boolean bBarrageEnable = true;
    private boolean bDocLabelEnable = false;
    private boolean dashangEnable = false;
    private boolean dashangAlipayEnable = false;
    /**
     * Amounts parsed from the "reward.range" setting, each multiplied by 100; stays null until
     * that setting arrives, and is reset to null by _resetStatus.
     */
    private List<Integer> fixedMoneyArray = null;//获取固定金额

    /**
     * 是否硬件解码
     */
    public boolean isHardwareDecode() {
        return isHardwareDecode;
    }

    /**
     * 用于直播中房间人员视频状态的回调
     */
    public interface OnUserVideoListener {
        void onUserVideoJoin(UserInfo userInfo);

        void onUserVideoLeave(long userId);

        void onUserVideoDataRender(long userId, int width, int height, byte[] yu);
    }

    private OnUserVideoListener onUserVideoListener;

    public void setOnUserVideoListener(OnUserVideoListener onUserVideoListener) {
        this.onUserVideoListener = onUserVideoListener;
    }

    public void setMedalPraiseImpl(MedalPraiseImpl medalPraiseImpl) {
        this.medalPraiseImpl = medalPraiseImpl;
    }

    private OnDashangEnableListener onDashangEnableListener;


    public interface OnDashangEnableListener {
        void onDashangEnable(boolean dashangEnable);

        void onDashangAlipay(boolean enable);
    }

    public interface OnRoleChangeListener {
        void rolePanelistToHost();

        void roleHostToPanelist();

        void rolePresentorToPanelist();

        void rolePresentorToHost();

        void rolePanelistToPresentor();

        void roleHostToPresentor();
    }

    public void setOnDashangEnableListener(OnDashangEnableListener onDashangEnableListener) {
        this.onDashangEnableListener = onDashangEnableListener;
    }

    public boolean isDashangAlipayEnable() {
        return dashangAlipayEnable;
    }

    public boolean isDashangEnable() {
        return dashangEnable;
    }

    public boolean isShowFixMoneyPanel() {
        return isShowFixMoneyPanel;
    }

    public void setShowFixMoneyPanel(boolean showFixMoneyPanel) {
        isShowFixMoneyPanel = showFixMoneyPanel;
    }

    public List<Integer> getFixedMoneyArray() {
        return fixedMoneyArray;
    }

    /**
     * Formatted start time of the live session; an empty string means none is known.
     */
    private String liveStartedTime = "";

    public void clearLiveStartedTime() {
        this.liveStartedTime = "";
    }

    public boolean isFlashOn() {
        return isFlashOn;
    }

    public void setFlashOn(boolean flashOn) {
        isFlashOn = flashOn;
    }

    public void setLiveStartedTime(String liveStartedTime) {
        // Empty values and the all-zero forms "00:00:00" and "00:00" are ignored, so a zero time
        // reported later never overwrites a real start time such as "00:12:05".
        if (TextUtils.isEmpty(liveStartedTime) || liveStartedTime.equals("00:00:00") || liveStartedTime.equals("00:00")) {
            return;
        }
        this.liveStartedTime = liveStartedTime;
    }

    public String getLiveStartedTime() {
        return liveStartedTime;
    }

    private String roomTitle = "";

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setAppBackGround(boolean lock) {
        this.isAppBackGround.set(lock);
    }

    /**
     * 进入后台播放声音处理
     */
    public void processBackgroundPlay() {
        // The order of checks matters: an active phone call always closes the speaker, an initial
        // host never has its speaker closed here, and anyone else is muted only when the app is in
        // the background and the preference (default true) has been turned off.
        if (isPhoneCall.get()) {
            audioCloseSpeaker();
            return;
        }
        if (isInitHostJoin()) {
            return;
        }
        boolean enableBackGroundPlay = GLiveSharePreferences.getIns().getBoolean("glive.enable.backgroud.play", true);
        if (isAppBackGround.get() && !enableBackGroundPlay) {
            audioCloseSpeaker();
        }
    }

    /**
     * 用于来电话，挂断电话后回复播放声音
     */
    public void reOpenSpeaker() {
        // Mirrors processBackgroundPlay: nothing happens during a call, an initial host always
        // gets the speaker back, and others get it back unless they are in the background with
        // background play disabled.
        if (isPhoneCall.get()) {
            return;
        }
        if (isInitHostJoin()) {  //讲师、主持人
            audioOpenSpeaker();
            return;
        }
        if (isAppBackGround.get()) {
            boolean enableBackGroundPlay = GLiveSharePreferences.getIns().getBoolean("glive.enable.backgroud.play", true);
            if (enableBackGroundPlay) {
                audioOpenSpeaker();
            }
        } else {
            audioOpenSpeaker();
        }
    }

    /**
     * 文档标注开关
     */
    public interface OnDocLabelEnableListener {
        void onDocLabelEnable(boolean enable);
    }

    private OnDocLabelEnableListener onDocLabelEnableListener;

    public void setOnDocLabelEnableListener(OnDocLabelEnableListener onDocLabelEnableListener) {
        this.onDocLabelEnableListener = onDocLabelEnableListener;
    }

    /**
     * 本地视频开关回调
     */
    public interface OnReceiveLocalVideoListener {
        void onLocalVideoOpen();

        void onLocalVideoClose();
    }

    private OnReceiveLocalVideoListener onReceiveLocalVideoListener;

    public void setOnReceiveLocalVideoListener(OnReceiveLocalVideoListener onReceiveLocalVideoListener) {
        this.onReceiveLocalVideoListener = onReceiveLocalVideoListener;
    }

    public interface OnVideoListener {
        void onAvJoinAndPublishState(int liveStatus, boolean avJoinShowStart, boolean showJoinTip);

        void onVideoCameraOpen();

        void onVideoLogoDataPng(String base64Data);
    }

    private OnVideoListener onVideoListener;

    public void setOnVideoListener(OnVideoListener onVideoListener) {
        this.onVideoListener = onVideoListener;
    }

    public interface OnReceiverVideoListener {
        void onReceiveVideoData(byte[] data, int width, int height);

        void onUserAudio(UserInfo userInfo);

        void onUserAudioLeave(UserInfo userInfo);
    }

    private OnReceiverVideoListener onReceiverVideoListener;

    public void setOnReceiverVideoListener(OnReceiverVideoListener onReceiverVideoListener) {
        this.onReceiverVideoListener = onReceiverVideoListener;
    }

    /**
     * 网络状态接口
     */
    public interface OnNetworkReportListener {
        void onNetworkReport(byte state);
    }

    /**
     * Creates the list lazily and skips listeners that are already present (by equals), so
     * registering twice does not give double reports; _resetStatus drops the whole list.
     */
    public void addNetworkReportListener(OnNetworkReportListener onNetworkReportListener) {
        if (onNetworReportList == null) {
            onNetworReportList = new ArrayList<>();
        }
        if (!onNetworReportList.contains(onNetworkReportListener)) {
            onNetworReportList.add(onNetworkReportListener);
        }
    }

    /**
     * 弹幕开关
     */
    public interface OnBarrageEnableListener {
        void onBarrageEnabel(boolean barrageEnable);
    }

    private OnBarrageEnableListener onBarrageEnableListener;

    public void setOnBarrageEnableListener(OnBarrageEnableListener onBarrageEnableListener) {
        this.onBarrageEnableListener = onBarrageEnableListener;
    }

    /**
     * 视频窗口事件
     */
    public interface OnVideoHolderListener {
        void onLodBegin();

        void onLodEnd();

        void onAsBegin();

        void onAsEnd();
        void onAudioLevel(int level);
    }

    private OnVideoHolderListener onVideoHolderListener;

    public void setOnVideoHolderListener(OnVideoHolderListener onVideoHolderListener) {
        this.onVideoHolderListener = onVideoHolderListener;
    }

    /**
     * qa接口的特殊处理，比如重连
     */
    public interface OnQaImplListener {
        void onRoomReconnection();
    }

    private OnQaImplListener onQaImplListener;

    public void setOnQaImplListener(OnQaImplListener onQaImplListener) {
        this.onQaImplListener = onQaImplListener;
    }

    /**
     * 用户加入退出通知
     */
    public interface OnUserJoinLeaveListener {
        void onUserJoin(UserInfo userInfo);

        void onUserLeave(UserInfo userInfo);
    }

    private OnUserJoinLeaveListener onUserLeaveListener;

    public void setOnUserLeaveListener(OnUserJoinLeaveListener onUserLeaveListener) {
        this.onUserLeaveListener = onUserLeaveListener;
    }

    /**
     * 更新
     */
    public interface OnUpgradeListener {
        void onUpgradeApp(String upgradeInfo);
    }

    private OnUpgradeListener onUpgradeListener;

    public void setOnUpgradeListener(OnUpgradeListener onUpgradeListener) {
        this.onUpgradeListener = onUpgradeListener;
    }

    /**
     * 点名通知
     */
    public interface OnRollcallListener {
        void onRollcall(int flag);
    }

    private OnRollcallListener onRollcallListener;

    public void setOnRollcallListener(OnRollcallListener onRollcallListener) {
        this.onRollcallListener = onRollcallListener;
    }

    /**
     * 抽奖通知
     */
    public interface OnLotteryListener {
        void onLottery(byte type, String info);
    }

    private OnLotteryListener onLotteryListener;

    public void setOnLotteryListener(OnLotteryListener onLotteryListener) {
        this.onLotteryListener = onLotteryListener;
    }

    /**
     * 发布时间变化
     */
    public interface OnPublishTimeChangeListener {
        void onPublishTimeChange(String timeStr);
    }

    /**
     * 系统消息
     */
    public interface OnSysMsgListener {
        void onSysMsg(String msg);

        void onBraodcastMsg(String msg);
        void onChatMode(int nChatMode, String chatInfo);
        void onSitePrivateChatMode(int nChatMode);
    }

    private OnSysMsgListener onSysMsgListener;

    public void setOnSysMsgListener(OnSysMsgListener onSysMsgListener) {
        this.onSysMsgListener = onSysMsgListener;
    }

    /**
     * 用户信息数变化
     */
    public interface OnUserCountChangeListener {
        void onUserCountChange(String userCountStr);
    }

    /**
     * Same lazy, duplicate-free registration as the network list; the list is cleared by leave and
     * set to null by _resetStatus.
     */
    public void addOnUserCountChangeListener(OnUserCountChangeListener onUserCountChangeListener) {
        if (userCountChangeList == null)
            userCountChangeList = new ArrayList<>();
        if (!userCountChangeList.contains(onUserCountChangeListener)) {
            userCountChangeList.add(onUserCountChangeListener);
        }
    }

    /**
     * Double-checked creation under the class lock, so a second caller that arrives while the
     * first is creating the instance receives the same instance.
     */
    public static RTLive getIns() {
        if (ins == null) {
            synchronized (RTLive.class) {
                if (ins == null) {
                    ins = new RTLive();
                    GenseeLog.d(TAG, "getIns ins = " + ins.hashCode());
                }
            }
        }
        return ins;
    }

    /**
     * A null context keeps the previously stored one. The call state is sampled here so that a
     * call already ringing before the join is known to the speaker logic; roomHandler is replaced
     * unconditionally, even with null.
     */
    public void initResource(Context context, Handler roomHandler) {
        if (context != null) {
            this.context = context;
            isPhoneCall.set(GenseeUtils.isTelephonyCalling(context));
        }
        this.roomHandler = roomHandler;
    }

    private RTLive() {
    }

    public UserInfo getSelf() {
        return self;
    }


    /**
     * Returns false while self is unknown, so no id matches before the join completes.
     */
    public boolean isSelfUserId(long userId) {
        return self != null && self.getId() == userId;
    }

    public UserInfo getUserById(long userId) {
        return getRtSdk().getUserById(userId);
    }

    public int getVideoType() {
        return videoType;
    }

    @Override
    public Context onGetContext() {
        return context;
    }

    @Override
    public void onVideoActived(UserInfo userInfo, boolean bActived) {
        super.onVideoActived(userInfo, bActived);
        GenseeLog.d(TAG, "onVideoActived user = " + userInfo.getId() + " bActived = " + bActived);
        if (self == null || bInitHostJoin) {
            return;
        }
        if (self.getId() == userInfo.getId()) {
            GLiveSharePreferences.getIns().putInt("VIDEO_SELF_ACTIVED", bActived ? 1 : 0);
            if (bActived) {
                if (!((avFlag & VIDEO_CAMERA_OPEN) == VIDEO_CAMERA_OPEN)) {
                    return;
                }
            }
            sendMsg(roomHandler, 2005, bActived);
        } else if (self.getId() != userInfo.getId() && bActived) {
            int nSelfActived = GLiveSharePreferences.getIns().getInt("VIDEO_SELF_ACTIVED");
            boolean bSelfActived = nSelfActived == 1;
            if (bSelfActived) {
                GLiveSharePreferences.getIns().putInt("VIDEO_SELF_ACTIVED", 0);
                sendMsg(roomHandler, 2005, false);
            }
        }
    }

    @Override
    public void onAsBegin(long userId) {
        // The initial host posts 8000 when someone else starts screen sharing and 8002 when self
        // starts it. A non-host whose own video is the active one tells the video holder and
        // closes popups.
        super.onAsBegin(userId);
        if (bInitHostJoin && self != null && userId != self.getId()) {
            sendMsg(roomHandler, 8000, null);
        }
        if (!bInitHostJoin && isSelfVideoActiveId()) {
            if (onVideoHolderListener != null)
                onVideoHolderListener.onAsBegin();
            dismissPopWindow();
        }

        if (bInitHostJoin && self != null && userId == self.getId()) {
            sendMsg(roomHandler, 8002, null);
        }
    }

    @Override
    public void onAsEnd() {
        // An initial host always posts 8001. A non-host showing its own video also re-posts 2005
        // with its current active state, so the view can switch back after sharing ends.
        super.onAsEnd();
        if (bInitHostJoin) {
            sendMsg(roomHandler, 8001, null);
        }
        if (!bInitHostJoin && isSelfVideoActiveId()) {

            if (onVideoHolderListener != null)
                onVideoHolderListener.onAsEnd();
            dismissPopWindow();
            sendMsg(roomHandler, 2005, isSelfVideoActiveId());

        }
    }

    @Override
    public void onVideoJoin(UserInfo user) {
        GenseeLog.i(TAG, "onVideoJoin() called with: user = [" + user + "]");
        super.onVideoJoin(user);

        // This fixed id is also compared in onVideoLeave and isNormalUserId; when it joins, a
        // non-host whose own video is active gets onLodBegin and popups are closed.
        if (user != null && 9151314442816847872L == user.getId()) { //点播视频的id
            if (!bInitHostJoin && isSelfVideoActiveId()) {
                if (onVideoHolderListener != null)
                    onVideoHolderListener.onLodBegin();
                dismissPopWindow();
            }
        }

        // Reads the persisted activation flag written by onVideoActived and onVideoCameraOpened; 1
        // means self had activated its own video.
        boolean bSelfActived = GLiveSharePreferences.getIns().getInt("VIDEO_SELF_ACTIVED") == 1;
        if (self != null && self.getId() == user.getId() && bSelfActived) {  //如果激活了自己的音视频，值为1，否则为0
            GenseeLog.i(TAG, "onVideoJoin bSelfActived = " + bSelfActived + " bLodStart = " + bLodStart);
            // While on-demand playback runs, the re-activation is deferred through
            // bSelfActivedVideoJoin and replayed when playback pauses or stops; otherwise self
            // video is activated again at once.
            if (bLodStart) {// 点播进行时，
                bSelfActivedVideoJoin = true;
            } else if (!bLodStart) {
                getIns().getRtSdk().videoActive(self.getId(), bSelfActived, null);
            }
            onVideoActived(user, bSelfActived);
        }

        // isNormalUserId is true only when self is a host and the user is neither self nor the
        // fixed id; users sitting on an asker seat are left to VideosManager and are not reported
        // as joined here.
        if (isNormalUserId(user.getId())) {//先判断是不是主持人，如果是则进入下个判断
            if (!VideosManager.getInstance().isUserOnAsker(user.getUserId())) {
                if (onUserVideoListener != null) {
                    onUserVideoListener.onUserVideoJoin(user);
                }
            }
        }
        // Every joining video, including self and the fixed id, is registered with VideosManager
        // after the listener checks.
        VideosManager.getInstance().addVideo(user);
    }

    @Override
    public void onVideoDataRender(long userId, int imgWidth, int imgHeight, int dataType, float ratio, byte[] yuv) {
        super.onVideoDataRender(userId, imgWidth, imgHeight, dataType, ratio, yuv);
        // Frames reach the user-video listener only when the site is not in training mode;
        // VideosManager receives every frame either way.
        if (onUserVideoListener != null && !getIns().isSiteTraining()) {
            onUserVideoListener.onUserVideoDataRender(userId, imgWidth, imgHeight, yuv);
        }

        VideosManager.getInstance().onVideoDataRender(userId, imgWidth, imgHeight, dataType, ratio, yuv);
    }

    @Override
    public void onVideoLeave(long userId) {
        GenseeLog.i(TAG, "onVideoLeave() called with: userId = [" + userId + "]");
        super.onVideoLeave(userId);
        // When the fixed id leaves, a non-host that had activated its own video gets onLodEnd and
        // popups close. Other users are reported and undisplayed only by a host, and only if they
        // are not on an asker seat.
        if (9151314442816847872L == userId) {
            boolean bSelfActived = GLiveSharePreferences.getIns().getInt("VIDEO_SELF_ACTIVED") == 1;
            if (!bInitHostJoin && bSelfActived) {
                if (onVideoHolderListener != null)
                    onVideoHolderListener.onLodEnd();
                dismissPopWindow();
            }
        } else if (isHost() && isNormalUserId(userId) && !VideosManager.getInstance().isUserOnAsker(userId)) {
            if (onUserVideoListener != null) {
                onUserVideoListener.onUserVideoLeave(userId);
            }
            unDisplayVideo(userId);
        }
        // VideosManager forgets every leaving id, mirroring addVideo in onVideoJoin.
        VideosManager.getInstance().removeVideo(userId);
    }

    @Override
    protected void renderVideo(long UserID, int imgWidth, int imgHeight, int dataType, float ratio, byte[] yuv) {
        super.renderVideo(UserID, imgWidth, imgHeight, dataType, ratio, yuv);
        if (onReceiverVideoListener != null) {
            onReceiverVideoListener.onReceiveVideoData(yuv, imgWidth, imgHeight);
        }
    }

    @Override
    protected void onVideoStart() {
        // Records that video started in the VIDEO_START bit, which isVideoStart reads and
        // onRoomReconnecting clears.
        avFlag = avFlag | VIDEO_START;
        sendMsg(roomHandler, 2000, null);
    }

    @Override
    protected void onVideoEnd() {
        avFlag = avFlag & ~VIDEO_START;
        sendMsg(roomHandler, 2001, null);
    }

    public void setChatCallBack(IChatCallBack chatCallBack) {
        getRtSdk().setChatCallback(chatCallBack);
    }

    public void setQaCallBack(IQACallback iqaCallback) {
        getRtSdk().setQACallback(iqaCallback);
    }

    public void setVoteCallback(IVoteCallBack IVoteCallBack) {
        getRtSdk().setVoteCallback(IVoteCallBack);
    }

    public void setHongbaoCallback(IHongbaoCallBack callback) {
        getRtSdk().setHongbaoCallback(callback);
    }

    public void hongbaoGrab(String hbId) {
        getRtSdk().hongbaoGrab(hbId, null);
    }

    public void hongbaoQueryGrabList(String hbId) {
        getRtSdk().hongbaoQueryGrabList(hbId, null);
    }

    public void hongbaoQueryList() {
        getRtSdk().hongbaoQueryList(null);
    }

    public void hongbaoQuerySelfGrabList() {
        getRtSdk().hongbaoQuerySelfGrabList(null);
    }

    public void hongbaoQueryBalance() {
        getRtSdk().hongbaoQueryBalance(null);
    }

    public void hongbaoCreateRandom(int r, int visibleRange, int money, boolean stillJoin, String msg, OnTaskRet ret) {
        getRtSdk().hongbaoCreateRandom(r, visibleRange, money, stillJoin, msg, null);
    }

    public void hongbaoCreateForSomeBody(int count, int money, long userId, String msg, String title, OnTaskRet ret) {
        getRtSdk().hongbaoCreateForSomeBody(count, money, userId, msg, title, null);
    }

    /**
     * With a null handler the message is silently dropped, so callbacks arriving before
     * initResource are lost. A null bundle becomes an empty message whose obj is null; otherwise
     * the value (often a boxed Integer, Byte or Boolean) travels as obj.
     */
    private void sendMsg(Handler handler, int what, Object bundle) {
        if (handler != null) {
            if (bundle == null) {
                handler.sendEmptyMessage(what);
            } else {
                handler.sendMessage(handler.obtainMessage(what, bundle));
            }
        }
    }

    @Override
    public void onRoomJoin(int result, UserInfo self, boolean failover) {
        super.onRoomJoin(result, self, failover);
        GenseeLog.i(TAG, "onRoomJoin result=" + result + ",self=" + self + ",svrFailover=" + failover + ",roomHandler=" + roomHandler);

        // status is written before self, so isJoin is already true when initMediaPraise and the
        // notify calls below run. A non-zero result sends the SDK to release and skips all
        // join-time setup.
        setStatus(result == 0 ? S_JOINED : S_IDLE);
        this.self = self;
        if (result != 0) {
            getRtSdk().release(null);
        } else {
            bInitHostJoin = self != null && self.IsHost();
            // On a failover rejoin, a non-host that was on the rostrum or an asker seat before the
            // drop writes its id back under the same room-data key, so others still see it seated.
            if (failover && !bInitHostJoin) { // 重连时，自己在讲台或提问席则重新写入房间数据
                if (VideosManager.getInstance().getRoomDataByKey("user.rostrum") == self.getId()) {
                    getRtSdk().roomSetData("user.rostrum", self.getId(), null);
                }
                if (VideosManager.getInstance().isSelfOnAsker()) {
                    String key = getAskerIdByUserId(self.getId());
                    if (!"".equals(key)) {
                        getRtSdk().roomSetData(key, self.getId(), null);
                    }
                }
            }
            // A fresh initial host claims the rostrum unless a detect token reports on-demand
            // content, asks for the tip total, announces attendee push and forces software
            // decoding.
            if (bInitHostJoin) {
                if (!isHaveLod()) {
                    getRtSdk().roomSetData("user.rostrum", getIns().getSelf().getId(), null);
                }
                getRtSdk().tipQueryTotalAmount(null);
                notifyUserAttenderPush();
                setHardwareDecode(false);
            } else {
                // Attendees instead take the decode mode from the saved preference, publish their
                // name for the watermark, and post watermark enable/level events read from the
                // stored anti-record settings (defaults 0).
                setHardwareDecode(GLiveSharePreferences.getIns().getBoolean("glive.pub.video.decode.type"));
                rxNotify.onNotifyMyName(self != null ? self.getName() + "_" + self.getUserId() : "");
                RxBus.getInstance().post(new WaterMarkEnableEvent(RTSharedPref.getIns().getInt("anti.record.screen", 0) == 1));
                RxBus.getInstance().post(new WaterMarkLevelEvent(RTSharedPref.getIns().getInt("anti.record.screen.level", 0)));
            }
            // A saved positive hand status raises the hand again after joining.
            if (GLiveSharePreferences.getIns().getInt("HAND_STATUS") > 0) {
                getIns().getRtSdk().roomHandup("", null);
            }
            initMediaPraise();
            notifyMedalEnable();
            notifyPraiseEnable();
        }

        // Message 1000 is posted for success and failure alike, carrying the numeric result.
        sendMsg(roomHandler, 1000, result);
    }

    public boolean isHaveLod() {
        // True only when roomDetectToken returns 2; onRoomJoin uses this to stop a host from
        // taking the rostrum.
        GenseeLog.i(TAG, "isHaveLod:" + (RTRoom.getIns().getRoutine().roomDetectToken() == 2));
        return RTRoom.getIns().getRoutine().roomDetectToken() == 2;
    }

    @Override
    public void onRoomUserUpdate(UserInfo user) {
        super.onRoomUserUpdate(user);
        // Only updates about self matter here. When an initial host loses the host role, the flag
        // is cleared and 6005 is posted with 6007 if the new role is presenter, or 6001 if it is
        // panelist without presenter. After that, self is replaced by the new UserInfo so later
        // role checks see the current roles.
        if (user != null && self != null) {
            if (self.getId() == user.getId()) {
                if (bInitHostJoin && self.IsHost() && !user.IsHost()) {
                    bInitHostJoin = false;

                    if (self.IsHost() && !user.IsHost() && user.IsPresentor()) {
                        sendMsg(roomHandler, 6005, 6007);
                    } else if (self.IsHost() && !user.IsHost() && !user.IsPresentor() && user.IsPanelist()) { //主持人降为嘉宾
                        sendMsg(roomHandler, 6005, 6001);
                    } else if (!self.IsHost() && self.IsPresentor() && user.IsHost()) {
                        sendMsg(roomHandler, 6005, 6000);
                    } else if (!self.IsHost() && !self.IsPresentor() && self.IsPanelist() && user.IsHost()) {
                        sendMsg(roomHandler, 6005, 6002);
                    } else if (!self.IsHost() && !self.IsPresentor() && self.IsPanelist() && !user.IsHost() && user.IsPresentor()) {
                        sendMsg(roomHandler, 6005, 6003);
                    } else if (!self.IsHost() && self.IsPresentor() && !user.IsHost() && !user.IsPresentor() && user.IsPanelist()) {
                        sendMsg(roomHandler, 6005, 6004);
                    }
                }
                this.self = user;
            }
        }
        // Non-host clients forward every user update as audio state, and all clients raise the
        // RxBus user event through onNotifyUser.
        if (!isInitHostJoin() && onReceiverVideoListener != null) {
            onReceiverVideoListener.onUserAudio(user);
        }

        onNotifyUser(user);
    }

    @Override
    public void onRoomUserJoin(UserInfo user) {
        super.onRoomUserJoin(user);
        // Each registered listener receives UserManager's current count as a string, read again
        // inside the loop for each listener.
        if (userCountChangeList != null && userCountChangeList.size() > 0) {
            for (OnUserCountChangeListener onUserCountChangeListener : userCountChangeList) {
                long userCount = UserManager.getIns().getUserCount();
                onUserCountChangeListener.onUserCountChange(userCount + "");
            }
        }
        countUserNumber(user);

        // An initial host grants presenter back to itself whenever some other presenter joins.
        if (self != null && isInitHostJoin() && user.getId() != self.getId() && user.IsPresentor()) {
            GenseeLog.d("RTLIVe onRoomUserJoin roomGrantPresentor userId = " + self.getId());
            getRtSdk().roomGrantPresentor(self.getId(), null);
        }
        if (onUserLeaveListener != null)
            onUserLeaveListener.onUserJoin(user);
        if (!isInitHostJoin() && onReceiverVideoListener != null) {
            onReceiverVideoListener.onUserAudio(user);
        }

        onNotifyUser(user);
        // When the rostrum holder (from room data) rejoins, the praise and medal state and the
        // rostrum event are refreshed.
        if (rostrumUserId.get() == user.getId()) {
            notifyPraiseEnable();
            notifyMedalEnable();
            rxNotify.onNotifyRostrumEvent();
        }
    }

    public String getAttendees() {
        return attendeesCount + "";
    }

    /**
     * attendeesCount only grows here; join methods reset it to 0, and "user.real.count" may raise
     * it when push is off.
     */
    private void countUserNumber(UserInfo user) {
        if (user != null && bUserAttendePush) {
            attendeesCount++;
        }
    }

    @Override
    public void onRoomUserLeave(UserInfo user) {
        // Mirrors onRoomUserJoin: listeners are told of the leave, counts are refreshed,
        // audio-leave goes to non-host clients, and the user-video listener is told that this id's
        // video has gone.
        super.onRoomUserLeave(user);
        if (onUserLeaveListener != null)
            onUserLeaveListener.onUserLeave(user);

        if (userCountChangeList != null && userCountChangeList.size() > 0) {
            for (OnUserCountChangeListener onUserCountChangeListener : userCountChangeList) {
                long userCount = UserManager.getIns().getUserCount();
                onUserCountChangeListener.onUserCountChange(userCount + "");
            }
        }

        if (!isInitHostJoin() && onReceiverVideoListener != null) {
            onReceiverVideoListener.onUserAudioLeave(user);
        }
        onNotifyUser(user);

        if (onUserVideoListener != null) {
            onUserVideoListener.onUserVideoLeave(user.getId());
        }
    }

    /**
     * 聊天模式变化通知
     */
    @Override
    public void onChatMode(int nChatMode) {
        // Only modes 0 (disabled text) and 1 (enabled text) produce a message; other values are
        // logged only. The resource lookup needs the context stored by initResource.
        super.onChatMode(nChatMode);
        GenseeLog.i(TAG, "onChatMode nChatMode:" + nChatMode);
        if (onSysMsgListener != null) {  //提示聊天是否禁用
            if (nChatMode == 0)
                onSysMsgListener.onChatMode(nChatMode, context.getResources().getString(R.string.gl_now_chat_disable));
            else if (nChatMode == 1)
                onSysMsgListener.onChatMode(nChatMode, context.getResources().getString(R.string.gl_now_chat_enable));
        }
    }

    public void onQaEnable(boolean enable) {
        // Sends the enable/disable text as a broadcast message, not as a chat mode; context must
        // already be set.
        String msg = context.getResources().getString(enable ? R.string.gl_now_qa_enable : R.string.gl_now_qa_disable);
        if (onSysMsgListener != null)
            onSysMsgListener.onBraodcastMsg(msg);
    }

    /**
     * 发送公聊
     */
    public void chatWithPublic(String msg, String userFlag, String cid, OnTaskRet ret) {
        getRtSdk().chatWithPublic(new ChatMsg(msg, userFlag, 0, cid), ret);
    }

    /**
     * 发送私聊
     */
    public void chatWithPersion(String msg, String nickName, long receiverId, String userFlag, OnTaskRet ret) {
        ChatMsg chMsg = new ChatMsg(msg, nickName, 2, userFlag);
        chMsg.setReceiverId(receiverId);
        getRtSdk().chatWithPersion(chMsg, ret);
    }

    /**
     * 提交问题
     */
    public void sendQaMsg(String question) {
        getRtSdk().qaAddQuestion(question, null);
    }

    /**
     * 提交答案
     */
    public void qaAddAnswer(String questionId, String answer) {
        getRtSdk().qaAddAnswer(questionId, answer, null);
    }

    /**
     * 发布答案
     */
    public void qaPublish(String questionId, boolean publish) {
        getRtSdk().qaPublish(questionId, publish, null);
    }

    /**
     * 点名通知回复
     */
    public void roomRollcallAck() {
        getRtSdk().roomRollcallAck(null);
    }


    /**
     * Clears the seat/room-data cache and the video groups; leave and onRelease both call it.
     */
    private void releaseRoomData() {
        VideosManager.getInstance().resetRoomData();
        VideoGroupManager.getInstance().reset();
    }

    /**
     * Returns listeners, SDK callbacks, flags, publish and record state and status to their
     * starting values. self, context and roomHandler are kept, which leave relies on when it reads
     * self afterwards.
     */
    public void _resetStatus() {
        isPhoneCall.set(false);
        bWebStartUp = false;
        rostrumUserId.set(0);
        setOnDocLabelEnableListener(null);
        setOnReceiveLocalVideoListener(null);
        setOnVideoListener(null);
        setOnReceiverVideoListener(null);
        if (onNetworReportList != null) {
            for (OnNetworkReportListener listener : onNetworReportList) {
            }
            onNetworReportList.clear();
            onNetworReportList = null;
        }
        setOnBarrageEnableListener(null);
        setOnVideoHolderListener(null);
        setOnQaImplListener(null);
        setOnUserLeaveListener(null);
        setOnUpgradeListener(null);
        setOnRollcallListener(null);
        setOnLotteryListener(null);
        setOnSysMsgListener(null);
        if (userCountChangeList != null) {
            for (OnUserCountChangeListener listener : userCountChangeList) {
            }
            userCountChangeList.clear();
            userCountChangeList = null;
        }

        setChatCallBack(null);
        setQaCallBack(null);
        setVoteCallback(null);
        setHongbaoCallback(null);

        setGSDocViewGx(null);
        bHongbaoEnable = false;
        bBarrageEnable = false;
        bUserAttendePush = true;
        this.eventFlag = 0;
        this.avFlag = 0;
        this.bInitHostJoin = false;
        bDocLabelEnable = false;
        dashangEnable = false;
        dashangAlipayEnable = false;
        bReconnectMicTip.set(false);
        isFlashOn = false;

        bSelfActivedVideoJoin = false;
        bLodStart = false;
        bHaveVideoLogo = false;

        avFlag &= ~AUIDO_JOIN;
        avFlag &= ~VIDEO_JOIN;
        // Status goes back to S_IDLE, so room-data and medal/praise updates are ignored until the
        // next join.
        setStatus(S_IDLE);
        liveStatus = 0;
        recordStaus = 0;
        fixedMoneyArray = null;

        onUserVideoListener = null;
    }

    /**
     * 请求离开房间
     */
    @Override
    public void leave(boolean swipeOutTask) {
        // Order matters: the reset runs first, but self is still set, so the client can vacate its
        // asker seat and the rostrum by writing 0 before room data is released and the superclass
        // leaves.
        if (userCountChangeList != null) {
            userCountChangeList.clear();
        }
        GenseeLog.d("RTLive test video leave");
        _resetStatus();
        if (self != null) {
            if (VideosManager.getInstance().isSelfOnAsker()) {
                String key = getAskerIdByUserId(self.getId());
                if (!"".equals(key))
                    getRtSdk().roomSetData(key, 0, null);
            }

            if (VideosManager.getInstance().getRoomDataByKey("user.rostrum") == self.getId()) {
                getRtSdk().roomSetData("user.rostrum", 0, null);
            }
        }
        releaseRoomData();
        super.leave(swipeOutTask);
    }

    @Override
    protected void onRelease(int reason) {
        GenseeLog.d(TAG, "onRelease reason=" + reason);
        releaseRoomData();
        _resetStatus();
        sendMsg(roomHandler, 1008, reason);
    }

    public void cardSubmit(int[] answers, OnTaskRet ret) {
        getRtSdk().cardSubmit(answers, ret);
    }

    public void setLocalTextureVideoView(ILocalVideoView localVideoView) {
        getRtSdk().setLocalVideoView(localVideoView);
    }

    /**
     * 发布状态
     *
     * @param status {@link State#S_RUNNING}
     */
    public void roomPublish(byte status) {
        // Starting from not started to the running value opens the microphone first. The broadcast
        // text uses the old liveStatus, before it is updated below: a call made while paused sends
        // the resume text, and a call made while running sends the pause text.
        if (liveStatus == 0 && status == State.S_RUNNING.getValue()) {
            audioOpenMic();
        }
        getRtSdk().roomPublish(status, new OnTaskRet() {
            @Override
            public void onTaskRet(boolean success, int retCode, String responseJson) {
                if (success) {
                    // Runs asynchronously once the server accepts; it marks the publish as this
                    // client's own, so onRoomPublish does not start auto-recording for it.
                    eventFlag = eventFlag | USER_EVENT_PUBLISH;
                }
            }
        });
        if (isLiveStart()) {
            if (isLivePause()) {
                getIns().getRtSdk().roomNotifyBroadcastMsg(context.getString(R.string.gl_live_resume), true, null);
            } else {
                getIns().getRtSdk().roomNotifyBroadcastMsg(context.getString(R.string.gl_live_pause), true, null);
            }
        }
        // liveStatus changes locally right away, without waiting for the server, so the button
        // state and message 1007 reflect the requested state at once.
        liveStatus = status;
        processShowBtnStart();
        sendMsg(roomHandler, 1007, status);
    }

    /**
     * 录制
     */
    public void roomRecord(byte status) {
        getRtSdk().roomRecord(status, null);
    }

    public boolean isLiveStart() {
        return liveStatus != 0;
    }

    public boolean isLivePause() {
        return liveStatus == 3;
    }

    @Override
    public void onRoomPublish(State state) {
        // A host auto-records only when publishing reaches 1 and this client has not yet published
        // successfully in this session; once eventFlag has the bit, later remote publishes do not
        // trigger recording either.
        liveStatus = state.getValue();
        // 不是自己发起的发布，主持人自动开始录制
        if (((eventFlag & USER_EVENT_PUBLISH) != USER_EVENT_PUBLISH)) {
            if (liveStatus == 1) {
                UserInfo self = getSelf();
                if (self != null && self.IsHost()) {
                    postRecord();
                }
            }
        }
        processShowBtnStart();
        sendMsg(roomHandler, 1007, state.getValue());
    }

    /**
     * Checks again after 1000 ms so that a recording that started in the meantime is not requested
     * again; it does nothing without a handler.
     */
    private void postRecord() {
        if (roomHandler != null) {
            roomHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (recordStaus != State.S_RUNNING.getValue()) {
                        roomRecord(State.S_RUNNING.getValue());
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onRoomRecord(State state) {
        recordStaus = state.getValue();
    }

    @Override
    public void onRoomHanddown(long userId) {
        // Only self hand changes are forwarded: 1005 for hand down and 1004 for hand up.
        if (self != null && userId == self.getId()) {
            sendMsg(roomHandler, 1005, null);
        }
    }

    @Override
    public void onRoomHandup(long userId, String cwOrder) {
        if (self != null && userId == self.getId()) {
            sendMsg(roomHandler, 1004, null);
        }
    }

    private String getAskerIdByUserId(long userId) {
        return VideosManager.getInstance().getAskerIdByUserId(userId);
    }

    /**
     * True unless the AUIDO_MIC_OPENED bit is set; a mic closed for a call (REOPEN bit only)
     * counts as not opened here.
     */
    public boolean isMicNotOpened() {
        return !((avFlag & AUIDO_MIC_OPENED) == AUIDO_MIC_OPENED);
    }

    public boolean isCameraNotOpened() {
        return !((avFlag & VIDEO_CAMERA_OPEN) == VIDEO_CAMERA_OPEN);
    }

    /**
     * Id of the user on the rostrum, from the "user.rostrum" room data; 0 means empty, and
     * _resetStatus resets it.
     */
    private AtomicLong rostrumUserId = new AtomicLong(0);

    @Override
    public void onRoomData(String key, long value) {
        // Room data is ignored unless status is S_JOINED. Non-hosts let VideosManager react to
        // every key. An initial host that the cache shows on the rostrum, and that is replaced by
        // another id, stores the new value and posts 6005/6008.
        if (!isJoin()) {
            GenseeLog.d(TAG, "onRoomData key = " + key + "value = " + value + " isJoin = " + isJoin());
            return;
        }
        GenseeLog.d(TAG, "onRoomData key = " + key + " value = " + value);
        if (!isInitHostJoin()) {
            VideosManager.getInstance().onReceiverRoomData(key, value);
        } else if ("user.rostrum".equals(key) && self != null
                && VideosManager.getInstance().getRoomDataByKey("user.rostrum") == self.getId()
                && self.getId() != value) {
            VideosManager.getInstance().putRoomData(key, value);
            sendMsg(roomHandler, 6005, 6008);
        }
        // A rostrum change refreshes praise. A value of 0 hides the medal/praise holder; otherwise
        // medals are shown for a non-teacher when enabled. The holder is hidden if praise is off
        // with a teacher seated, if medals are off with a non-teacher seated, or if both are off.
        if ("user.rostrum".equals(key)) {
            rostrumUserId.set(value);
            rxNotify.onNotifyRostrumEvent();
            notifyPraiseEnable();
            if (value == 0) {
                rxNotify.onNotifyGoneMedalPraiseHolder();
            } else {
                boolean bTeacherOnRostrum = isTeacherOrAssistantOnRostrum();

                boolean bPraiseEnable = RTSharedPref.getIns().getInt("praise.enable", 0) == 1;
                boolean bMedalEnable = RTSharedPref.getIns().getInt("medal.enable", 0) == 1;

                if (rostrumUserId.get() > 0 && bMedalEnable && !bTeacherOnRostrum)
                    notifyMedalEnable();

                if ((!bPraiseEnable && bTeacherOnRostrum) || (rostrumUserId.get() > 0 && (!bTeacherOnRostrum && !bMedalEnable)) || (!bPraiseEnable && !bMedalEnable))
                    rxNotify.onNotifyGoneMedalPraiseHolder();
            }
        }
        // The value is cached for every key, even after the host branch stored it, and doc
        // annotation is re-evaluated from the new cache.
        VideosManager.getInstance().putRoomData(key, value);
        processDocLabelEnable();
    }

    /**
     * Annotation is enabled on the rostrum, or on an asker seat while "asker.anno" is absent or
     * non-zero; for example, "asker.anno" = 0 with self only on an asker seat gives false. The
     * listener fires only when the value changes.
     */
    private void processDocLabelEnable() {
        if (self == null) {
            return;
        }
        boolean enable = VideosManager.getInstance().getRoomDataByKey("user.rostrum") == self.getId();
        boolean bCanAnnotation = VideosManager.getInstance().getRoomDataByKey("asker.anno") == null
                || VideosManager.getInstance().getRoomDataByKey("asker.anno") != 0;
        if (!enable && bCanAnnotation) {
            enable = VideosManager.getInstance().isSelfOnAsker();
        }
        if (bDocLabelEnable != enable) {
            bDocLabelEnable = enable;
            if (onDocLabelEnableListener != null) {
                onDocLabelEnableListener.onDocLabelEnable(isDocLabelEnable());
            }
        }
    }

    public void docReceiverLabelEnable() {
        if (onDocLabelEnableListener != null) {
            onDocLabelEnableListener.onDocLabelEnable(isDocLabelEnable());
        }
    }

    /**
     * Also requires an open document, so the enable flag alone does not show the annotation tools.
     */
    public boolean isDocLabelEnable() {
        return bDocLabelEnable && getRtSdk().getDocModule().getCurrentDoc() != null;
    }

    /**
     * 重连的手动处理
     */
    @Override
    public void onRoomReconnecting() {
        GenseeLog.i(TAG, "onRoomReconnecting~~~~~");
        // Hosts, an unknown self, and users on neither the rostrum nor an asker seat save the
        // camera/mic state, but an earlier saved 1 is never overwritten with 0 during repeated
        // reconnects. Seated users have both entries written as 0.
        if (self == null || self.isHost() || (!VideosManager.getInstance().isSelfOnRostrum() && !VideosManager.getInstance().isSelfOnAsker())) {
            if (GLiveSharePreferences.getIns().getInt("CAMERA_STATUS") != 1) {
                GLiveSharePreferences.getIns().putInt("CAMERA_STATUS", isVideoCameraOpen() ? 1 : 0);
            }
            if (GLiveSharePreferences.getIns().getInt("MIC_STATUS") != 1) {
                GLiveSharePreferences.getIns().putInt("MIC_STATUS", isMicOpen() ? 1 : 0);
            }
        } else {
            GLiveSharePreferences.getIns().putInt("CAMERA_STATUS", 0);
            GLiveSharePreferences.getIns().putInt("MIC_STATUS", 0);
        }
        if (isFlashOn) {
            GLiveSharePreferences.getIns().putInt("FLASH_STATUS", 1);
        }
        // Status becomes reconnecting before anything else, so a mic-closed callback during the
        // reconnect sets bReconnectMicTip; the cleared join bits make processShowBtnStart show the
        // join tip.
        setStatus(S_RECONNECTING);
        // 取消音视频状态
        avFlag &= ~VIDEO_START;
        avFlag &= ~AUIDO_JOIN;
        avFlag &= ~VIDEO_JOIN;
        if (onQaImplListener != null) {
            onQaImplListener.onRoomReconnection();
        }
        // The camera bit survives the clears above, so an open camera is reported closed through
        // onVideoCameraClosed, which clears the bit and notifies.
        if ((avFlag & VIDEO_CAMERA_OPEN) == VIDEO_CAMERA_OPEN) {
            onVideoCameraClosed();
        }
        bDocLabelEnable = false;

        VideosManager.getInstance().onRoomReconnect();
        // Posts 1009 and also 1005, the same message that onRoomHanddown posts for self.
        sendMsg(roomHandler, 1009, null);
        sendMsg(roomHandler, 1005, null);
        super.onRoomReconnecting();
    }

    /**
     * 奖券抽取抽中等信息的通知
     */
    @Override
    public void onLottery(byte type, String lastName) {
        dismissPopWindow();
        if (onLotteryListener != null) {
            onLotteryListener.onLottery(type, lastName);
        }
    }

    @Override
    public void onVideoJoinConfirm(boolean bConfirmed) {
        super.onVideoJoinConfirm(bConfirmed);
        // Only a confirmed video join sets VIDEO_JOIN; a refusal leaves the flags unchanged.
        if (bConfirmed) {
            // 视频加入确认
            avFlag |= VIDEO_JOIN;
            processShowBtnStart();
        }
    }

    //视频权限的改变，要请求显示什么按钮，
    private void processShowBtnStart() {
        // The start button shows when the live is not started or paused and both audio and video
        // have joined; the tip shows when either is missing. For example, avFlag = 17 with
        // liveStatus 0 gives visible true and no tip; with liveStatus 1, visible is false.
        boolean bVisible = (((liveStatus == 3) || (liveStatus == 0)) && ((avFlag & AUIDO_JOIN) == AUIDO_JOIN)) && ((avFlag & VIDEO_JOIN) == VIDEO_JOIN);

        boolean showJoinTip = false;
        if (!(((avFlag & AUIDO_JOIN) == AUIDO_JOIN) && ((avFlag & VIDEO_JOIN) == VIDEO_JOIN))) {
            showJoinTip = true;
        }
        GenseeLog.i(TAG, "processShowBtnStart bVisible=" + bVisible + ",liveStatus=" + liveStatus + ",avFlag=" + avFlag + ",onVideoListener=" + onVideoListener);
        if (onVideoListener != null)
            onVideoListener.onAvJoinAndPublishState(liveStatus, bVisible, showJoinTip);
    }

    @Override
    public void onAudioJoinConfirm(boolean bConfirmed) {
        // The mic reopen needs both audio join and mic availability, and they may arrive in either
        // order, so both callbacks check for the other bit; reOpenMic acts only if a call earlier
        // closed the mic.
        if (bConfirmed) {
            avFlag |= AUIDO_JOIN;
            if ((avFlag & AUIDO_MICAVAILABLE) == AUIDO_MICAVAILABLE) {
                reOpenMic();
            }
            processShowBtnStart();
        }
    }

    @Override
    public void onAudioSpeakerOpened() {
        super.onAudioSpeakerOpened();
        // A speaker opened by the SDK is checked again against the call and background rules, so
        // it does not play in the background when that is disabled.
        processBackgroundPlay();
    }

    @Override
    public void onAudioMicAvailable(boolean bConfirmed) {
        if (bConfirmed) {
            // 麦克风可用
            avFlag |= AUIDO_MICAVAILABLE;
            if ((avFlag & AUIDO_JOIN) == AUIDO_JOIN) {
                reOpenMic();
            }
        }
    }

    @Override
    public void onAudioLevel(int level, long userId) {
        RxBus.getInstance().post(new RxEvent.OnAudioLevelEvent(level, userId));
        if (self != null && userId == self.getId()) {
            sendMsg(roomHandler, 3002, level);
            if (onVideoHolderListener != null)
                onVideoHolderListener.onAudioLevel(level);
        }
    }

    @Override
    public void onAudioMicClosed() {
        GenseeLog.d(TAG, "onAudioMicClosed");
        // The message is posted only if the mic had been open. During reconnection the tip flag is
        // set first, so the message carries false; the open bit and speakTime are always cleared.
        if ((avFlag & AUIDO_MIC_OPENED) == AUIDO_MIC_OPENED) {
            if (status.get() == S_RECONNECTING) {
                bReconnectMicTip.set(true);
            }
            sendMsg(roomHandler, 3001, !bReconnectMicTip.get());
        }
        avFlag &= ~AUIDO_MIC_OPENED;
        this.speakTime = 0;
    }

    @Override
    public void onAudioMicOpened() {
        GenseeLog.i(TAG, "onAudioMicOpened() called");
        // speakTime is in wall-clock milliseconds, read by getSpeakStartTime. The saved
        // "MIC_STATUS" is reset to 0 once the mic actually opens.
        avFlag |= AUIDO_MIC_OPENED;
        speakTime = System.currentTimeMillis();
        sendMsg(roomHandler, 3000, !bReconnectMicTip.get());
        bReconnectMicTip.set(false);
        GLiveSharePreferences.getIns().putInt("MIC_STATUS", 0);
    }

    /**
     * The REOPEN bit is cleared before opening, so one call pause leads to at most one automatic
     * reopen.
     */
    private void reOpenMic() {
        if ((avFlag & AUIDO_MIC_REOPEN) == AUIDO_MIC_REOPEN) {
            avFlag &= ~AUIDO_MIC_REOPEN;
            audioOpenMic();
        }
    }

    /**
     * Speaker calls are skipped until audio has joined; without AUIDO_JOIN they have no effect.
     */
    public void audioCloseSpeaker() {
        if ((avFlag & AUIDO_JOIN) == AUIDO_JOIN) {
            getRtSdk().audioCloseSpeaker(null);
        }
    }

    public void audioOpenSpeaker() {
        if ((avFlag & AUIDO_JOIN) == AUIDO_JOIN) {
            getRtSdk().audioOpenSpeaker(null);
        }
    }

    public long getSpeakStartTime() {
        return speakTime;
    }

    @Override
    public void onRoomBroadcastMsg(String msg) {
        if (onSysMsgListener != null) {
            onSysMsgListener.onBraodcastMsg(msg);
        }
        super.onRoomBroadcastMsg(msg);
    }

    /**
     * onRoomRollcall 呼叫通知消息
     */
    @Override
    public void onRoomRollcall(int flag) {
        dismissPopWindow();
        if (onRollcallListener != null)
            onRollcallListener.onRollcall(flag);
    }

    /**
     * roomRollcallAck 点名通知回复消息
     */
    @Override
    public void onRoomRollcallAck(long from) {
        RxBus.getInstance().post(new RxEvent.RoomRollCallAckEvent(from));
    }

    @Override
    public void OnUpgradeNotify(String upgradeId) {
        // Empty upgrade ids are not forwarded.
        if (onUpgradeListener != null && !"".equals(upgradeId)) {
            onUpgradeListener.onUpgradeApp(upgradeId);
        }
    }


    /**
     * idc列表
     */
    public IDCInfo[] roomIDCGetList() {
        return getRtSdk().getIDCs();
    }

    public String roomIDCGetCurrent() {
        return getRtSdk().getCurIDC();
    }

    /**
     * 设置当前IDC
     */
    public void roomIDCSetCurrent(String idc) {
        getRtSdk().setCurIDC(idc, null);
    }

    public int getStatus() {
        return status.get();
    }

    private void setStatus(int status) {
        this.status.set(status);
    }

    public void setIdleStatus() {
        status.set(S_IDLE);
    }

    public boolean isJoin() {
        return getStatus() == S_JOINED;
    }

    public boolean isReconnecting() {
        return getStatus() == S_RECONNECTING;
    }

    public boolean isVideoStart() {
        return (avFlag & VIDEO_START) == VIDEO_START;
    }


    /**
     * Resets counters, status and self for a new join. If joinWithWebStartup already asked the SDK
     * to join, this skips a second join and runs onInit(true) directly.
     */
    public void joinWithLaunchCode(String launchCode) {
        attendeesCount = 0;
        setStatus(S_JOIN_BEGIN);
        self = null;
        if (!bWebStartUp) {
            joinWithLaunchCode(null, launchCode);
        } else {
            bWebStartUp = false;
            onInit(true);
        }
    }

    private volatile boolean bWebStartUp = false;

    /**
     * Sets the flag before the inherited two-argument join, so onInit skips super.onInit and a
     * later joinWithLaunchCode finishes the startup.
     */
    public void joinWithWebStartup(String launchCode) {
        bWebStartUp = true;
        joinWithLaunchCode(null, launchCode);
    }

    private long attendeesCount;

    public void joinWithParam(String paramJson) {
        attendeesCount = 0;
        setStatus(S_JOIN_BEGIN);
        self = null;
        joinWithParam(null, paramJson);
    }

    @Override
    public void joinWithWebApi(LoginResEntity loginResEntity) {
        attendeesCount = 0;
        setStatus(S_JOIN_BEGIN);
        self = null;
        super.joinWithWebApi(loginResEntity);
    }

    //SDK加入流程
    public void gLiveSDKJoin(Context context, JoinParams input) {
        // The error callback casts the context to BaseActivity and BaseLiveActivity, so the
        // context passed here must be a BaseLiveActivity.
        GenseeLog.i(TAG, "gLiveSDKJoin start~ joinParams=" + input);
        GSRoomManager.isShowShare = input.isShowShare();
        GSLiveJoinHelper gl = new GSLiveJoinHelper();
        gl.join(context, input, errMsg -> {
            GenseeLog.i(TAG, "gLiveSDKJoin onErr msg=" + errMsg);
            if (context != null) {
                ((BaseActivity) context).runOnUiThread(() -> {
                    ((BaseLiveActivity) context).showErrDialog(errMsg, ((BaseActivity) context).getString(R.string.gl_i_known));
                });
            }
        });
    }

    public void audioCloseMic() {
        getRtSdk().audioCloseMic(null);
    }

    public void audioOpenMic() {
        // Opening is skipped while the mic bit says it is already open, which avoids duplicate
        // requests; closing has no such guard.
        if ((avFlag & AUIDO_MIC_OPENED) != AUIDO_MIC_OPENED) {
            getRtSdk().audioOpenMic(null);
        }
    }

    public void videoOpenCamera() {
        if ((avFlag & VIDEO_CAMERA_OPEN) != VIDEO_CAMERA_OPEN) {
            getRtSdk().videoOpenCamera(null);
        }
    }

    public void videoCloseCamera() {
        getRtSdk().videoCloseCamera(null);
    }

    /**
     * 用于popWindow的关闭
     */
    public void dismissPopWindow() {
        // Message 5000 is posted by rollcall, lottery, screen-share and on-demand events before
        // their own handling.
        sendMsg(roomHandler, 5000, null);
    }

    @Override
    public void callRinging() {
        // If the mic is open, REOPEN is set and OPENED cleared before closing, so isMicOpen still
        // reports true during the call and callOffHook can restore it. Setting the call flag then
        // makes processBackgroundPlay close the speaker.
        if ((avFlag & AUIDO_MIC_OPENED) == AUIDO_MIC_OPENED) {
            avFlag |= AUIDO_MIC_REOPEN; // 打开麦克风重连标志
            avFlag &= ~AUIDO_MIC_OPENED;
            getRtSdk().audioCloseMic(null);
        }
        isPhoneCall.set(true);
        processBackgroundPlay();
    }

    @Override
    public void callOffHook() {
        // The mic reopens only if the REOPEN bit is set and audio has joined with the mic
        // available... actually only the REOPEN bit is checked by reOpenMic; the call flag is
        // cleared before reOpenSpeaker, because that method returns early during a call.
        reOpenMic();
        isPhoneCall.set(false);
        reOpenSpeaker();
    }

    @Override
    public void onInit(boolean bNewInstance) {
        // Non-new instances go straight to the superclass. A new instance whose role passes
        // isPanelistEx is turned into a failed join with result 1011, which sets idle, releases
        // the SDK and posts 1000.
        if (!bNewInstance) {
            super.onInit(bNewInstance);
            return;
        }

        if (bNewInstance && isPanelistEx()) {
            onRoomJoin(1011, self, false);
            return;
        }

        // A host role posts 1012; others post 1018 and store a 320x240 saved video size. A web
        // startup skips super.onInit.
        if (isHostJoin()) {   //自己是主持人
            sendMsg(roomHandler, 1012, bNewInstance);
        } else {   //听课
            sendMsg(roomHandler, 1018, bNewInstance);
            RTSharedPref.getIns().putInt("save.video.width", 320);
            RTSharedPref.getIns().putInt("save.video.height", 240);
        }

        if (!bWebStartUp) {
            super.onInit(bNewInstance);
        }
    }

    /**
     * Deactivates whatever video is active; an id of 0 or less means none, and nothing is sent.
     */
    private void cancelCurrentVideoActiveId() {
        long videoActiveId = getVideoActiveId();
        if (videoActiveId > 0) {
            getRtSdk().videoActive(videoActiveId, false, null);
        }
    }

    @Override
    public void onVideoUndisplay(long userId) {
        sendMsg(roomHandler, 2004, null);
    }

    @Override
    public void onVideoCameraOpened() {
        super.onVideoCameraOpened();
        GenseeLog.d("RTLive test video onVideoCameraOpened");
        // For the initial host the video is displayed, the self-active flag is saved as 1 and the
        // camera bit set; the 2003 message and listener are suppressed while on-demand playback
        // runs.
        if (bInitHostJoin) {
            displayVideo();
            GLiveSharePreferences.getIns().putInt("VIDEO_SELF_ACTIVED", 1); //自己激活了视频，值为1
            avFlag |= VIDEO_CAMERA_OPEN;
            if (!bLodStart) {
                sendMsg(roomHandler, 2003, null);
                if (onVideoListener != null)
                    onVideoListener.onVideoCameraOpen();
            }
        } else {
            // Attendees always post 2003, report activation when their own video is active, and
            // skip the local-preview callback while on an asker seat. Both paths clear
            // "CAMERA_STATUS".
            avFlag |= VIDEO_CAMERA_OPEN;
            if (isSelfVideoActiveId()) {
                onVideoActived(self, true);
            }
            sendMsg(roomHandler, 2003, null);
            if (onReceiveLocalVideoListener != null && !VideosManager.getInstance().isSelfOnAsker()) {
                onReceiveLocalVideoListener.onLocalVideoOpen();
            }
            RxBus.getInstance().post(new RxEvent.OnSelfCameraOpenEvent());
        }
        GLiveSharePreferences.getIns().putInt("CAMERA_STATUS", 0);
    }

    @Override
    public void onVideoCameraClosed() {
        super.onVideoCameraClosed();
        // The bit is cleared before onVideoActived runs, so that method sees the camera as closed.
        avFlag &= ~VIDEO_CAMERA_OPEN;
        if (isSelfVideoActiveId()) {
            onVideoActived(self, false);
        }
        if (!bInitHostJoin && onReceiveLocalVideoListener != null) {
            onReceiveLocalVideoListener.onLocalVideoClose();
        }
        sendMsg(roomHandler, 2002, null);
    }

    public boolean isVideoCameraOpen() {
        return (avFlag & VIDEO_CAMERA_OPEN) == VIDEO_CAMERA_OPEN;
    }

    private boolean isAttende() {
        // True only when the role has the attendee bit and neither the host nor the panelist bit.
        int nInitalRole = this.nInitalRole.get();
        return !(RoleType.isHost(nInitalRole) || RoleType.isPanelist(nInitalRole))
                && RoleType.isAttendee(nInitalRole);
    }

    private boolean isPanelistEx() {
        int nInitalRole = this.nInitalRole.get();
        // For example, role 4 gives true, while 5 (adds bit 1) and 6 (adds bit 2) give false.
        return (nInitalRole & 1) != 1
                && (nInitalRole & 2) != 2
                && (nInitalRole & 4) == 4;
    }

    private boolean isHostJoin() {
        int nInitalRole = this.nInitalRole.get();
        return (nInitalRole & 1) == 1;
    }

    @Override
    public void onSettingSet(String key, int nValue) {
        // The role bits must arrive here before onInit(true) to choose between the host and
        // listener paths.
        if ("training.user.my.role".equals(key)) {
            nInitalRole.set(nValue);
        } else if ("chat.disable.attendee.private".equals(key)) {
            // 0 maps to 101 and any other value to 100 before reaching the listener.
            int chatMode = nValue == 0 ? 101 : 100;
            if (onSysMsgListener != null)
                onSysMsgListener.onSitePrivateChatMode(chatMode);
        } else if ("hongbao.enable".equals(key)) {
            bHongbaoEnable = nValue == 1;
        } else if ("user.attendee.push".equals(key)) {//用于开启人数的推送，如果不需要推送，房间的人数变化回调不发生
            bUserAttendePush = nValue == 1;
            notifyUserAttenderPush();
        } else if ("user.real.count".equals(key)) {
            // With push off, every listener gets UserManager's count, and attendeesCount is raised
            // to the reported value but never lowered; for example, 10 with nValue 8 stays 10.
            if (!bUserAttendePush) {  //如果不推送，就手动的对回调进行处理，然后来回调
                List<OnUserCountChangeListener> onUserCountChangeListenerList = userCountChangeList;
                if (onUserCountChangeListenerList != null && onUserCountChangeListenerList.size() > 0) {
                    for (OnUserCountChangeListener onUserCountChangeListener : onUserCountChangeListenerList) {
                        long userCount = UserManager.getIns().getUserCount();
                        onUserCountChangeListener.onUserCountChange(userCount + "");
                    }
                }
                attendeesCount = attendeesCount >= nValue ? attendeesCount : nValue;
            }
        } else if ("chat.barrage.enable".equals(key)) {
            bBarrageEnable = nValue == 1;
            if (onBarrageEnableListener != null) {
                onBarrageEnableListener.onBarrageEnabel(bBarrageEnable);
            }
        } else if ("dashang.enable".equals(key)) {
            dashangEnable = nValue == 1;
            if (onDashangEnableListener != null) {
                onDashangEnableListener.onDashangEnable(dashangEnable);
            }
        } else if ("pay.ol.type.1.enable".equals(key)) {
            dashangAlipayEnable = nValue == 1;
            if (onDashangEnableListener != null) {
                onDashangEnableListener.onDashangAlipay(dashangAlipayEnable);
            }
        } else if ("medal.enable".equals(key)) {
            notifyMedalEnable();
            initMediaPraise();
        } else if ("praise.enable".equals(key)) {
            notifyPraiseEnable();
            initMediaPraise();
        } else if ("client.training.type".equals(key)) {
            // A change of training type affects both the praise check (isSiteTraining) and the
            // host attendee-push message, so both are re-sent.
            notifyPraiseEnable();
            notifyUserAttenderPush();
        } else if ("anti.record.screen".equals(key)) {
            RxBus.getInstance().post(new WaterMarkEnableEvent((nValue) == 1));
        } else if ("anti.record.screen.level".equals(key)) {
            RxBus.getInstance().post(new WaterMarkLevelEvent(nValue));
        }
        // The superclass receives every key after the local handling, including keys not handled
        // above.
        super.onSettingSet(key, nValue);
    }

    public boolean isbBarrageEnable() {
        return bBarrageEnable;
    }

    public boolean isHaveVideoLogo() {
        return bHaveVideoLogo;
    }

    @Override
    public void onSettingSet(String key, String value) {
        // The class name is always posted (1006) and saved; an empty value does not replace an
        // existing title.
        if ("training.class.name".equals(key)) {
            sendMsg(roomHandler, 1006, value);
            GLiveSharePreferences.getIns().putSubject(value);
            if (!TextUtils.isEmpty(value)) {
                roomTitle = value;
            }
        } else if ("video.logo.data.png".equals(key)) {
            // Only an initial host records and forwards the logo data.
            if (isInitHostJoin()) {
                bHaveVideoLogo = true;
                if (onVideoListener != null)
                    onVideoListener.onVideoLogoDataPng(value);
            }
        } else if ("reward.range".equals(key)) {
            // An empty value keeps the previous list. Otherwise each comma-separated entry is
            // parsed as a float, multiplied by 100 and truncated, and entries that fail to parse
            // are skipped; for example, "1,5.5,x" gives [100, 550].
            if (TextUtils.isEmpty(value))
                return;
            String[] jsonStrings = value.split(",");
            if (jsonStrings != null && jsonStrings.length > 0) {
                fixedMoneyArray = new ArrayList<>();
                for (String jsonString : jsonStrings) {
                    try {
                        fixedMoneyArray.add((int) (Float.valueOf(jsonString) * 100));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected boolean displayVideo(long userId) {
        // Self is never shown through remote display; its own preview comes from the camera
        // callbacks.
        if (self != null && self.getId() == userId) { //过滤自己
            return false;
        }
        return super.displayVideo(userId);
    }

    @Override
    public String onSettingQuery(String key) {
        // Every query other than "app.platform" returns an empty string.
        if ("app.platform".equals(key)) {
            return "phone";
        }
        return "";
    }

    /**
     * @return 未打开摄像头的嘉宾
     */
    public boolean isPanelistNoPublish() {
        return self != null && !self.IsHost() && !self.IsPresentor()
                && self.IsPanelist() && ((avFlag & VIDEO_CAMERA_OPEN) != VIDEO_CAMERA_OPEN);
    }

    /**
     * @return 打开摄像头的嘉宾
     */
    public boolean isPanelistPublish() {
        return self != null && !self.IsHost() && !self.IsPresentor() && self.IsPanelist()
                && ((avFlag & VIDEO_CAMERA_OPEN) == VIDEO_CAMERA_OPEN);
    }


    public boolean isMicOpen() {
        // A mic closed by a phone call still counts as open through the REOPEN bit, so reconnect
        // saves it as open.
        return ((avFlag & AUIDO_MIC_REOPEN) == AUIDO_MIC_REOPEN)
                || ((avFlag & AUIDO_MIC_OPENED) == AUIDO_MIC_OPENED);
    }

    /**
     * @return 自己是否在直播中
     */
    public boolean isSelfVideoActiveId() {
        // Compares with the SDK's active video id; false while self is null.
        return self != null && self.getId() == getVideoActiveId();
    }

    /**
     * 判断自己是否是主持人
     *
     * @return true ：主持人 false：不是主持人
     */
    public boolean isHost() {
        return self != null && self.IsHost();
    }

    /**
     * 判断自己是否为嘉宾
     */
    public boolean isPanelist() {
        return self != null && self.IsPanelist();
    }

    /**
     * 判断自己是否为讲师
     */
    public boolean isPresentor() {
        return self != null && self.IsPresentor();
    }

    /**
     * Reflects the role at join time and demotion only, not a later promotion to host.
     */
    public boolean isInitHostJoin() {
        return bInitHostJoin;
    }

    public void setbInitHostJoin(boolean bInitHostJoin) {
        this.bInitHostJoin = bInitHostJoin;
    }

    public boolean isHongbaoEnable() {
        return bHongbaoEnable;
    }

    @Override
    public void onNetworkReport(byte grade) {
        // The grade goes to each registered listener in registration order.
        if (onNetworReportList != null && onNetworReportList.size() > 0) {
            for (OnNetworkReportListener listener : onNetworReportList) {
                listener.onNetworkReport(grade);
            }
        }

    }

    //点播开始
    @Override
    public void onLodStart(LiveodItem liveodItem) {
        GenseeLog.i(TAG, "onLodStart() called with: liveodItem = [" + liveodItem + "]");
        // The id is kept for stopLod. The initial host posts 7000; an attendee on the rostrum with
        // an open camera closes it and sets VIDEO_CAMERA_REOPEN, so pause or stop can reopen it.
        bLodStart = true;
        lodId = liveodItem.getId();
        if (bInitHostJoin) {
            sendMsg(roomHandler, 7000, liveodItem);
        } else if (self != null && ((avFlag & VIDEO_CAMERA_OPEN) == VIDEO_CAMERA_OPEN) && VideosManager.getInstance().getRoomDataByKey("user.rostrum") == self.getId()) {  //自己在讲台上就关闭摄像头
            avFlag |= VIDEO_CAMERA_REOPEN;
            videoCloseCamera();
        }
        super.onLodStart(liveodItem);
    }

    @Override
    public void onLodPause(LiveodItem liveodItem) {
        GenseeLog.i(TAG, "onLodPause() called with: liveodItem = [" + liveodItem + "]");
        // Clearing lodId makes stopLod do nothing until the next start. An attendee still on the
        // rostrum gets back a camera closed by onLodStart; the initial host posts 7001 and replays
        // any deferred self activation.
        lodId = "";
        super.onLodPause(liveodItem);
        bLodStart = false;
        if (!bInitHostJoin) {
            if (self != null && VideosManager.getInstance().getRoomDataByKey("user.rostrum") == self.getId() && ((avFlag & VIDEO_CAMERA_REOPEN) == VIDEO_CAMERA_REOPEN)) {
                avFlag &= ~VIDEO_CAMERA_REOPEN;
                GLiveSharePreferences.getIns().putInt("VIDEO_SELF_ACTIVED", 1);
                videoOpenCamera();
            }
        } else {
            sendMsg(roomHandler, 7001, liveodItem);
            if (bSelfActivedVideoJoin && self != null) {
                getIns().getRtSdk().videoActive(self.getId(), true, null);
                bSelfActivedVideoJoin = false;
            }
        }
    }

    //点播停止
    @Override
    public void onLodStop(LiveodItem liveodItem) {
        GenseeLog.i(TAG, "onLodStop() called with: liveodItem = [" + liveodItem + "]");
        lodId = "";
        super.onLodStop(liveodItem);
        bLodStart = false;
        if (!bInitHostJoin) {
            if (self != null && VideosManager.getInstance().getRoomDataByKey("user.rostrum") == self.getId() && ((avFlag & VIDEO_CAMERA_REOPEN) == VIDEO_CAMERA_REOPEN)) {
                avFlag &= ~VIDEO_CAMERA_REOPEN;
                GLiveSharePreferences.getIns().putInt("VIDEO_SELF_ACTIVED", 1);
                videoOpenCamera();
            }
        } else {
            // Like pause, except that the initial host reclaims the rostrum first; getSelf must
            // not be null on this path.
            getRtSdk().roomSetData("user.rostrum", getIns().getSelf().getId(), null);
            sendMsg(roomHandler, 7002, liveodItem);
            if (bSelfActivedVideoJoin && self != null) {
                getIns().getRtSdk().videoActive(self.getId(), true, null);
                bSelfActivedVideoJoin = false;
            }
        }
    }

    public void stopLod() {
        // Stop is requested only while a start has recorded an id and no pause or stop has cleared
        // it.
        if (!TextUtils.isEmpty(lodId)) {
            getRtSdk().lodStop(lodId, null);
        }
    }

    private String lodId;

    public boolean isSelfOnRostrum() {
        return VideosManager.getInstance().isSelfOnRostrum();
    }

    public void setHardwareDecode(boolean isHardwareDecode) {
        // Stores the flag, applies it to the SDK and refreshes the video groups so they rebuild
        // with the new decode mode.
        this.isHardwareDecode = isHardwareDecode;
        getRtSdk().setHardwareDecode(isHardwareDecode);
        VideoGroupManager.getInstance().notifyData();
    }

    public void qaSetState(boolean enable, boolean publishAll, boolean anonymous) {
        getRtSdk().qaSetState(enable, publishAll, anonymous, null);
    }

    @Override
    public void onLiveInfo(LiveInfo liveInfo) {
        super.onLiveInfo(liveInfo);
        sendMsg(roomHandler, 1014, liveInfo);
    }

    private RxNotify rxNotify = new RxNotify();

    public void onNotifyQaList(int count) {
        rxNotify.onNotifyQAList(count);
    }

    public void onNotifyUser(UserInfo user) {
        rxNotify.onNotifyUser();
        RxBus.getInstance().post(new RxEvent.OnUserUpdateEvent(user));
    }

    /**
     * Posts 1015 only for a current host while attendee push is on.
     */
    private void notifyUserAttenderPush() {
        if (self != null && self.isHost() && bUserAttendePush) {
            sendMsg(roomHandler, 1015, true);
        }
    }

    private void notifyMedalEnable() {
        // Requires the joined state, "medal.enable" = 1 and site training; the medal count is
        // shown only when someone other than a host or assistant is on the rostrum.
        if (!isJoin()) {
            return;
        }
        boolean bMedalEnable = RTSharedPref.getIns().getInt("medal.enable", 0) == 1;
        boolean bSiteTraining = isSiteTraining();
        if (bMedalEnable && bSiteTraining) {
            rxNotify.onNotifyMedalEnable();
            if (rostrumUserId.get() != 0 && !isTeacherOrAssistantOnRostrum()) {
                rxNotify.onNotifyShowMedalCount();
            }
        }
    }

    public long getRostrumId() {
        return rostrumUserId.get();
    }

    /**
     * Looks the rostrum id up with getUserByUserId; an empty rostrum or an unknown user gives
     * false.
     */
    public boolean isTeacherOrAssistantOnRostrum() {
        long userId = rostrumUserId.get();
        if (userId == 0) {
            return false;
        }
        UserInfo userInfo = UserManager.getIns().getUserByUserId(userId);
        if (userInfo == null) {
            return false;
        }
        return userInfo.isHost() || userInfo.isAssistant();
    }

    private void notifyPraiseEnable() {
        // Requires the joined state, "praise.enable" = 1 and site training; the event then carries
        // whether a teacher is on the rostrum, and 1017 is posted.
        if (!isJoin()) {
            return;
        }
        boolean bPraiseEnable = RTSharedPref.getIns().getInt("praise.enable", 0) == 1;
        boolean bSiteTraining = isSiteTraining();
        if (bPraiseEnable && bSiteTraining) {
            rxNotify.onNotifyPraiseEnable(bPraiseEnable, isTeacherOrAssistantOnRostrum());
            sendMsg(roomHandler, 1017, null);
        }
    }

    private void initMediaPraise() {
        // Does nothing before join or without a MedalPraiseImpl. Medal and praise are set up by
        // separate calls, each passing -2 for the other count, and medal setup also requests the
        // received list.
        if (!isJoin()) {
            return;
        }
        int medalEnable = RTSharedPref.getIns().getInt("medal.enable", 0);
        int prasieEnable = RTSharedPref.getIns().getInt("praise.enable", 0);
        if (medalEnable == 1 && medalPraiseImpl != null) {
            getRtSdk().initMedalPraise(medalPraiseImpl, MedalPraiseImpl.MEDAL_COUNT, -2);
            getPraiseRecvList("medal");
        }
        if (prasieEnable == 1 && medalPraiseImpl != null) {
            getRtSdk().initMedalPraise(medalPraiseImpl, -2, MedalPraiseImpl.PRAISE_COUNT);
        }
    }

    /**
     * 固定传medal
     */
    public void getPraiseRecvList(String nhbKey) {
        // Passes a count of 50 to the SDK for the medal list.
        getRtSdk().getPraiseRecvList("medal", 50, null);
    }

    public boolean isSiteTraining() {
        return (RTSharedPref.getIns().getInt("client.training.type", 0) == 1);
    }

    public boolean isTraining() {
        // Decided from the preview URL containing either site path; a missing URL defaults to ""
        // and gives false.
        String hasHost = RTSharedPref.getIns().getString("url.for.preview.of.webplayer", "");
        return hasHost.contains("/training/site/s/") || hasHost.contains("/training/site/r/");
    }


    public boolean isNormalUserId(long userId) {
        // True only for a host looking at someone other than itself and the fixed id used for
        // on-demand video.
        return self != null && self.getId() != userId && userId != 9151314442816847872L && isHost();
    }

    public void restoreLodStopCameraMicStatus() {
        //恢复之前点击打开的摄像头和麦克风
        boolean bCam = GLiveSharePreferences.getIns().getInt("KEY_CLICK_STATUS_IS_CAMERA_OPEN") != 0;
        if (bCam) {
            GenseeLog.i(TAG, "restoreLodStopCameraMicStatus() videoOpenCamera called");
            getRtSdk().videoOpenCamera(null);
        }

        boolean bMic = GLiveSharePreferences.getIns().getInt("KEY_CLICK_STATUS_IS_MIC_OPEN") != 0;
        if (bMic) {
            GenseeLog.i(TAG, "restoreLodStopCameraMicStatus() audioOpenMic called");
            getRtSdk().audioOpenMic(null);
        }
    }

    @Override
    // 提问席上的用户不取消显示
    protected boolean unDisplayVideo(long userId) {
        // Videos of users on an asker seat stay displayed and the method returns false; others go
        // through the superclass.
        if (VideosManager.getInstance().isUserOnAsker(userId)) {
            return false;
        } else {
            return super.unDisplayVideo(userId);
        }
    }

    @Override
    public void onJoin(boolean success) {
    }

    public String getNickName() {
        // Empty string until the "training.user.my.name" setting has been stored.
        return RTSharedPref.getIns().getString("training.user.my.name", "");
    }

    public void updateWaterMarkType(WaterMarkType waterMarkType) {
        RxBus.getInstance().post(new WaterMarkTypeEvent(waterMarkType));
    }

    /**
     * Writes any room-data key for the whole room; the result arrives back through onRoomData.
     */
    public void updateRoomData(String key, long value) {
        getRtSdk().roomSetData(key, value, null);
    }
}
