/*
 * Stand-in for the Gensee SDK (not served by any registry): the room client. It is a plain local
 * room with no network: the user is its only member (the host when the join asks to publish),
 * and every call is answered on the main looper through the callbacks the app registered, with
 * what the call sent. What only the server or another member could start (a vote, a roll call, a
 * red envelope from someone else) is started by calling those callbacks, as a server would.
 */
package com.gensee.room;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;

import com.gensee.as.AsEventImpl;
import com.gensee.callback.IAudioCallBack;
import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IDocCallBack;
import com.gensee.callback.IHongbaoCallBack;
import com.gensee.callback.IMedalPraiseCallback;
import com.gensee.callback.IQACallback;
import com.gensee.callback.ITipInfoCallBack;
import com.gensee.callback.IVideoCallBack;
import com.gensee.callback.IVoteCallBack;
import com.gensee.common.RTSharedPref;
import com.gensee.common.RoleType;
import com.gensee.doc.IDocModule;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.LiveInfo;
import com.gensee.entity.PayInfo;
import com.gensee.entity.Reward;
import com.gensee.hongbao.GrabInfo;
import com.gensee.hongbao.HongbaoInfo;
import com.gensee.hongbao.TipInfo;
import com.gensee.hongbao.UserGrabInfo;
import com.gensee.praise.PraiseInfo;
import com.gensee.praise.PraiseUserInfo;
import com.gensee.qa.QaAnswer;
import com.gensee.qa.QaQuestion;
import com.gensee.routine.IDCInfo;
import com.gensee.routine.LiveodItem;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.user.UserManager;
import com.gensee.view.ILocalVideoView;
import com.gensee.view.LocalVideoViewEx;
import com.gensee.voiceengine.WebRtcAudioManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RtSdk {
    public static final int GRAB_OK = 0;
    public static final int GRAB_RESULT_REPEAT = 10104;
    public static final int GRAB_RESULT_EMPTY = 10105;
    public static final int GRAB_RESULT_DIRECTED = 10107;
    public static final int HONGBAO_TYPE_RANDOM = 1;
    public static final int HONGBAO_TYPE_DIRECT = 3;

    private static final int FRAME_WIDTH = 320;
    private static final int FRAME_HEIGHT = 240;

    private final RtSimpleImpl room;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final RtDocModule docModule = new RtDocModule(this);

    private IChatCallBack chatCallBack;
    private IQACallback qaCallback;
    private IVoteCallBack voteCallBack;
    private IHongbaoCallBack hongbaoCallBack;
    private IDocCallBack docCallBack;
    private IVideoCallBack videoCallBack;
    private IAudioCallBack audioCallBack;
    private ITipInfoCallBack tipInfoCallBack;
    private IMedalPraiseCallback medalPraiseCallback;
    private ILocalVideoView localVideoView;

    private volatile boolean joined;
    private volatile boolean released = true;
    private Map<String, String> joinParams = new HashMap<>();
    private UserInfo self;
    private int chatMode = 1;
    private State publishState = State.S_STOPPED;
    private State recordState = State.S_STOPPED;
    private long publishStartTime;
    private long publishedMillis;
    private boolean handUp;
    private boolean micOpen;
    private boolean speakerOpen = true;
    private boolean cameraOpen;
    private boolean hardwareDecode;
    private long videoActiveId;
    private String curIdc;
    private final Map<String, Long> roomData = new HashMap<>();
    private final Map<String, QaQuestion> questions = new LinkedHashMap<>();
    private final Map<String, HongbaoInfo> hongbaos = new LinkedHashMap<>();
    private final Map<String, List<GrabInfo>> grabs = new HashMap<>();
    private final Map<String, Integer> hongbaoLeftMoney = new HashMap<>();
    private final List<UserGrabInfo> selfGrabs = new ArrayList<>();
    private final Map<Long, TipInfo> tips = new LinkedHashMap<>();
    private final Map<String, Map<Long, PraiseInfo>> praiseRecv = new HashMap<>();
    private final Map<String, Integer> praiseRemain = new HashMap<>();

    RtSdk(RtSimpleImpl room) {
        this.room = room;
        RTRoom.getIns().setRtSdk(this);
    }

    /** Native libraries: none in the stand-in. */
    public static void loadLibrarys() {
    }

    void post(Runnable runnable) {
        handler.post(runnable);
    }

    private void ret(final OnTaskRet ret, final boolean ok, final int code, final String name) {
        if (ret != null) {
            post(() -> ret.onTaskRet(ok, code, name));
        }
    }

    // ---- join and leave -------------------------------------------------------------------

    /**
     * Reads the join text made by RtComp ("Key=value" lines), writes the room's settings into
     * RTSharedPref, announces them, then answers onInit(true). Without a ConfID the join fails.
     */
    void join(final String param) {
        final Map<String, String> p = parse(param);
        if (!p.containsKey("ConfID")) {
            post(() -> room.onRoomJoin(1, null, false));
            return;
        }
        if (!p.get("ConfID").equals(joinParams.get("ConfID"))) {
            resetRoom();
        }
        joinParams = p;
        released = false;
        final boolean host = "host".equals(p.get("Role"));
        final boolean training = "TRAINING".equals(p.get("ServiceType"));
        final String name = value(p, "NickName", "");
        final String subject = value(p, "Subject", "");
        String number = value(p, "Number", value(p, "ConfID", ""));
        final String preview = training
                ? "http://" + value(p, "Domain", "") + "/training/site/s/" + number
                : "http://" + value(p, "Domain", "") + "/webcast/site/entry/join-" + value(p, "ConfID", "");
        final int role = host ? RoleType.ROLE_HOST : RoleType.ROLE_ATTENDEE;
        final String[] intKeys = {"training.user.my.role", "client.training.type", "user.attendee.push",
                "chat.barrage.enable", "hongbao.enable", "dashang.enable", "medal.enable", "praise.enable"};
        final int[] intValues = {role, training ? 1 : 0, 1, 1, 1, 1, 1, 1};
        final String[] strKeys = {"training.class.name", "training.user.my.name", "url.for.preview.of.webplayer"};
        final String[] strValues = {subject, name, preview};
        for (int i = 0; i < intKeys.length; i++) {
            RTSharedPref.getIns().putInt(intKeys[i], intValues[i]);
        }
        for (int i = 0; i < strKeys.length; i++) {
            RTSharedPref.getIns().putString(strKeys[i], strValues[i]);
        }
        post(() -> {
            for (int i = 0; i < intKeys.length; i++) {
                room.onSettingSet(intKeys[i], intValues[i]);
            }
            for (int i = 0; i < strKeys.length; i++) {
                room.onSettingSet(strKeys[i], strValues[i]);
            }
            room.onInit(true);
        });
    }

    /** Another room: nothing of the last one stays. */
    private void resetRoom() {
        chatMode = 1;
        publishState = State.S_STOPPED;
        recordState = State.S_STOPPED;
        publishedMillis = 0;
        synchronized (roomData) {
            roomData.clear();
        }
        synchronized (questions) {
            questions.clear();
        }
        synchronized (hongbaos) {
            hongbaos.clear();
            grabs.clear();
            hongbaoLeftMoney.clear();
            selfGrabs.clear();
        }
        synchronized (tips) {
            tips.clear();
        }
        synchronized (praiseRecv) {
            praiseRecv.clear();
        }
        docModule.clear();
    }

    private static Map<String, String> parse(String param) {
        Map<String, String> p = new HashMap<>();
        if (param != null) {
            for (String line : param.split("\n")) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    p.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        }
        return p;
    }

    private static String value(Map<String, String> p, String key, String def) {
        String v = p.get(key);
        return v == null || v.length() == 0 ? def : v;
    }

    /** After onInit(true): the user enters the room and each module confirms. */
    void roomJoin() {
        Map<String, String> p = joinParams;
        long userId;
        try {
            userId = Long.parseLong(value(p, "UserId", "0"));
        } catch (NumberFormatException e) {
            userId = 0;
        }
        String name = value(p, "NickName", "");
        int role = "host".equals(p.get("Role")) ? RoleType.ROLE_HOST : RoleType.ROLE_ATTENDEE;
        final UserInfo user = new UserInfo(userId, name, role, UserInfo.CLIENT_ANDROID_PHONE);
        user.setStatusBit(UserInfo.STATUS_AUDIO_DEVICE | UserInfo.STATUS_VIDEO_DEVICE, true);
        self = user;
        UserManager.getIns().clear();
        UserManager.getIns().addUser(user);
        UserManager.getIns().setMyUserId(userId);
        joined = true;
        final Map<String, Long> data;
        synchronized (roomData) {
            data = new HashMap<>(roomData);
        }
        post(() -> {
            room.onRoomJoin(0, user, false);
            room.onRoomUserJoin(user);
            room.onAudioJoinConfirm(true);
            room.onAudioMicAvailable(true);
            if (audioCallBack != null && audioCallBack != room) {
                audioCallBack.onAudioJoinConfirm(true);
                audioCallBack.onAudioMicAvailable(true);
            }
            room.onVideoJoinConfirm(true);
            if (videoCallBack != null && videoCallBack != room) {
                videoCallBack.onVideoJoinConfirm(true);
            }
            room.onChatMode(chatMode);
            room.onRoomPublish(publishState);
            room.onRoomRecord(recordState);
            for (Map.Entry<String, Long> e : data.entrySet()) {
                room.onRoomData(e.getKey(), e.getValue());
            }
            if (chatCallBack != null) {
                chatCallBack.onChatJoinConfirm(true);
                chatCallBack.onChatEnable(true);
            }
            if (qaCallback != null) {
                qaCallback.onQaJoinConfirm(1);
                qaCallback.onQaSettingUpdate(false, false, true);
            }
            if (voteCallBack != null) {
                voteCallBack.onVoteJoinConfirm(true);
            }
            if (docCallBack != null) {
                docCallBack.onDocJoinConfirm(true);
            }
        });
    }

    /** The user leaves: onRoomLeave, then the release. */
    void leave() {
        final boolean wasJoined = joined;
        joined = false;
        post(() -> {
            if (wasJoined) {
                room.onRoomLeave(0);
            }
        });
        release(null);
    }

    /** Frees the room once: onRelease(0), then the answer. */
    public void release(OnTaskRet ret) {
        final boolean first = !released;
        released = true;
        joined = false;
        if (localVideoView instanceof LocalVideoViewEx) {
            ((LocalVideoViewEx) localVideoView).closeCamera();
        }
        RTRoom.getIns().getAsEvent().setAsPlaying(false, false);
        micOpen = false;
        cameraOpen = false;
        handUp = false;
        videoActiveId = 0;
        post(() -> {
            if (first) {
                room.onRelease(0);
            }
        });
        ret(ret, true, 0, "release");
    }

    public boolean isJoined() {
        return joined;
    }

    boolean isLodPlaying() {
        return room.isLodPlaying();
    }

    android.content.Context getContext() {
        return room.onGetContext();
    }

    void setDocView(com.gensee.view.GSDocViewGx docView) {
        docModule.setDocView(docView);
    }

    UserInfo getSelf() {
        return self;
    }

    private long selfId() {
        return self == null ? 0 : self.getId();
    }

    private String selfName() {
        return self == null ? "" : self.getName();
    }

    // ---- callbacks ------------------------------------------------------------------------

    public void setChatCallback(IChatCallBack chatCallBack) {
        this.chatCallBack = chatCallBack;
    }

    public void setQACallback(IQACallback qaCallback) {
        this.qaCallback = qaCallback;
    }

    public void setVoteCallback(IVoteCallBack voteCallBack) {
        this.voteCallBack = voteCallBack;
    }

    public void setHongbaoCallback(IHongbaoCallBack hongbaoCallBack) {
        this.hongbaoCallBack = hongbaoCallBack;
    }

    public void setDocCallback(IDocCallBack docCallBack) {
        this.docCallBack = docCallBack;
    }

    IDocCallBack getDocCallback() {
        return docCallBack;
    }

    public void setVideoCallBack(IVideoCallBack videoCallBack) {
        this.videoCallBack = videoCallBack;
    }

    public void setAudioCallback(IAudioCallBack audioCallBack) {
        this.audioCallBack = audioCallBack;
    }

    public void setTipInfoCallback(ITipInfoCallBack tipInfoCallBack) {
        this.tipInfoCallBack = tipInfoCallBack;
    }

    public void setLocalVideoView(ILocalVideoView localVideoView) {
        this.localVideoView = localVideoView;
    }

    public void setHardwareDecode(boolean hardwareDecode) {
        this.hardwareDecode = hardwareDecode;
    }

    public boolean isHardwareDecode() {
        return hardwareDecode;
    }

    /** Screen sharing is not encoded in the stand-in. */
    public void setAsHardEncode(boolean asHardEncode) {
    }

    // ---- room -----------------------------------------------------------------------------

    public UserInfo getUserById(long userId) {
        return UserManager.getIns().getUserByUserId(userId);
    }

    public IDocModule getDocModule() {
        return docModule;
    }

    /** The room's description, made from the join's subject and name. */
    public void getLiveInfo() {
        final LiveInfo info = new LiveInfo();
        info.setScheduleInfo(value(joinParams, "Subject", ""));
        info.setDescription(value(joinParams, "Subject", ""));
        info.setSpeakerInfo(self != null && self.IsHost() ? selfName() : "");
        post(() -> room.onLiveInfo(info));
    }

    /** One region: the join's site. */
    public IDCInfo[] getIDCs() {
        IDCInfo idc = new IDCInfo();
        idc.setId(value(joinParams, "Domain", "local"));
        idc.setName(value(joinParams, "Domain", "local"));
        return new IDCInfo[]{idc};
    }

    public String getCurIDC() {
        return curIdc != null ? curIdc : getIDCs()[0].getId();
    }

    public void setCurIDC(String idc, OnTaskRet ret) {
        curIdc = idc;
        ret(ret, true, 0, "setCurIDC");
    }

    public int getChatMode() {
        return chatMode;
    }

    public void setChatMode(final int mode) {
        chatMode = mode;
        post(() -> room.onChatMode(mode));
    }

    public void roomSetData(final String key, final long value, OnTaskRet ret) {
        synchronized (roomData) {
            roomData.put(key, value);
        }
        post(() -> room.onRoomData(key, value));
        ret(ret, true, 0, "roomSetData");
    }

    public void roomPublish(byte status, OnTaskRet ret) {
        final State state = State.valueOf(status);
        if (state == State.S_RUNNING && publishState != State.S_RUNNING) {
            publishStartTime = SystemClock.elapsedRealtime();
        } else if (state != State.S_RUNNING && publishState == State.S_RUNNING) {
            publishedMillis += SystemClock.elapsedRealtime() - publishStartTime;
        }
        publishState = state;
        post(() -> room.onRoomPublish(state));
        ret(ret, true, 0, "roomPublish");
    }

    public void roomRecord(byte status, OnTaskRet ret) {
        final State state = State.valueOf(status);
        recordState = state;
        post(() -> room.onRoomRecord(state));
        ret(ret, true, 0, "roomRecord");
    }

    /** Answers the seconds the class has been published. */
    public void roomPublishTime(OnTaskRet ret) {
        long millis = publishedMillis;
        if (publishState == State.S_RUNNING) {
            millis += SystemClock.elapsedRealtime() - publishStartTime;
        }
        ret(ret, true, (int) (millis / 1000), "roomPublishTime");
    }

    public void roomHandup(final String data, OnTaskRet ret) {
        handUp = true;
        final long id = selfId();
        post(() -> room.onRoomHandup(id, data));
        ret(ret, true, 0, "roomHandup");
    }

    public void roomHanddown(boolean all, OnTaskRet ret) {
        final boolean wasUp = handUp;
        handUp = false;
        final long id = selfId();
        if (wasUp) {
            post(() -> room.onRoomHanddown(id));
        }
        ret(ret, wasUp, 0, "roomHanddown");
    }

    public void roomNotifyBroadcastMsg(final String msg, boolean save, OnTaskRet ret) {
        post(() -> room.onRoomBroadcastMsg(msg));
        ret(ret, true, 0, "roomNotifyBroadcastMsg");
    }

    /** A roll call goes to the attendees; the host is the only member, so nobody answers. */
    public void roomRollcall(int seconds, OnTaskRet ret) {
        ret(ret, joined, seconds, "roomRollcall");
    }

    public void roomSaveRollcallResult(OnTaskRet ret) {
        ret(ret, joined, 0, "roomSaveRollcallResult");
    }

    /** The user answers a roll call; the answer reaches the room's host. */
    public void roomRollcallAck(OnTaskRet ret) {
        final long id = selfId();
        if (self != null && self.IsHost()) {
            post(() -> room.onRoomRollcallAck(id));
        }
        ret(ret, joined, 0, "roomRollcallAck");
    }

    private void updateUser(long userId, int bit, boolean on, int roleBit) {
        final UserInfo user = getUserById(userId);
        if (user == null) {
            return;
        }
        if (bit != 0) {
            user.setStatusBit(bit, on);
        }
        if (roleBit != 0) {
            user.setRole(on ? user.getRole() | roleBit : user.getRole() & ~roleBit);
        }
        post(() -> room.onRoomUserUpdate(user));
    }

    public void roomGrantPresentor(long userId, OnTaskRet ret) {
        updateUser(userId, 0, true, RoleType.ROLE_PRESENTOR);
        ret(ret, getUserById(userId) != null, 0, "roomGrantPresentor");
    }

    public void roomEjectUser(long userId, boolean forever, OnTaskRet ret) {
        final UserInfo user = UserManager.getIns().removeUser(userId);
        if (user != null) {
            post(() -> room.onRoomUserLeave(user));
        }
        ret(ret, user != null, 0, "roomEjectUser");
    }

    public void chatEable(long userId, boolean enable, OnTaskRet ret) {
        updateUser(userId, UserInfo.STATUS_CHAT_MUTE, !enable, 0);
        ret(ret, getUserById(userId) != null, 0, "chatEable");
    }

    public void openUserAudio(long userId, OnTaskRet ret) {
        if (userId == selfId()) {
            audioOpenMic(ret);
            return;
        }
        updateUser(userId, UserInfo.STATUS_AUDIO_OPEN, true, 0);
        ret(ret, getUserById(userId) != null, 0, "openUserAudio");
    }

    public void closeUserAudio(long userId, OnTaskRet ret) {
        if (userId == selfId()) {
            audioCloseMic(ret);
            return;
        }
        updateUser(userId, UserInfo.STATUS_AUDIO_OPEN, false, 0);
        ret(ret, getUserById(userId) != null, 0, "closeUserAudio");
    }

    public void roomOpenUserVideo(long userId, OnTaskRet ret) {
        if (userId == selfId()) {
            videoOpenCamera(ret);
            return;
        }
        updateUser(userId, UserInfo.STATUS_VIDEO_OPEN, true, 0);
        ret(ret, getUserById(userId) != null, 0, "roomOpenUserVideo");
    }

    public void roomCloseUserVideo(long userId, OnTaskRet ret) {
        if (userId == selfId()) {
            videoCloseCamera(ret);
            return;
        }
        updateUser(userId, UserInfo.STATUS_VIDEO_OPEN, false, 0);
        ret(ret, getUserById(userId) != null, 0, "roomCloseUserVideo");
    }

    // ---- audio and video ------------------------------------------------------------------

    /** Opens the microphone; without the record permission the audio engine's listener is told. */
    public void audioOpenMic(OnTaskRet ret) {
        android.content.Context context = room.onGetContext();
        if (context != null && context.checkCallingOrSelfPermission(android.Manifest.permission.RECORD_AUDIO)
                != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            post(() -> {
                WebRtcAudioManager.RecordPermissionListener listener = WebRtcAudioManager.getRecordPermissionListener();
                if (listener != null) {
                    listener.onNoRecordPermission();
                }
            });
            ret(ret, false, 0, "audioOpenMic");
            return;
        }
        micOpen = true;
        if (self != null) {
            self.setStatusBit(UserInfo.STATUS_AUDIO_OPEN, true);
        }
        post(() -> {
            room.onAudioMicOpened();
            if (audioCallBack != null && audioCallBack != room) {
                audioCallBack.onAudioMicOpened();
            }
        });
        ret(ret, true, 0, "audioOpenMic");
    }

    public void audioCloseMic(OnTaskRet ret) {
        final boolean wasOpen = micOpen;
        micOpen = false;
        if (self != null) {
            self.setStatusBit(UserInfo.STATUS_AUDIO_OPEN, false);
        }
        if (wasOpen) {
            post(() -> {
                room.onAudioMicClosed();
                if (audioCallBack != null && audioCallBack != room) {
                    audioCallBack.onAudioMicClosed();
                }
            });
        }
        ret(ret, true, 0, "audioCloseMic");
    }

    public void audioOpenSpeaker(OnTaskRet ret) {
        speakerOpen = true;
        post(() -> {
            room.onAudioSpeakerOpened();
            if (audioCallBack != null && audioCallBack != room) {
                audioCallBack.onAudioSpeakerOpened();
            }
        });
        ret(ret, true, 0, "audioOpenSpeaker");
    }

    public void audioCloseSpeaker(OnTaskRet ret) {
        speakerOpen = false;
        post(() -> {
            room.onAudioSpeakerClosed();
            if (audioCallBack != null && audioCallBack != room) {
                audioCallBack.onAudioSpeakerClosed();
            }
        });
        ret(ret, true, 0, "audioCloseSpeaker");
    }

    /** Opens the local view's camera; without the camera permission the camera stays closed. */
    public void videoOpenCamera(final OnTaskRet ret) {
        post(() -> {
            boolean ok = !(localVideoView instanceof LocalVideoViewEx)
                    || ((LocalVideoViewEx) localVideoView).openCamera();
            cameraOpen = ok;
            if (self != null) {
                self.setStatusBit(UserInfo.STATUS_VIDEO_OPEN, ok);
            }
            if (ok) {
                room.onVideoCameraOpened();
                if (videoCallBack != null && videoCallBack != room) {
                    videoCallBack.onVideoCameraOpened();
                }
            }
            if (ret != null) {
                ret.onTaskRet(ok, 0, "videoOpenCamera");
            }
        });
    }

    public void videoCloseCamera(OnTaskRet ret) {
        final boolean wasOpen = cameraOpen;
        cameraOpen = false;
        if (self != null) {
            self.setStatusBit(UserInfo.STATUS_VIDEO_OPEN, false);
        }
        if (localVideoView instanceof LocalVideoViewEx) {
            ((LocalVideoViewEx) localVideoView).closeCamera();
        }
        if (wasOpen) {
            post(() -> {
                room.onVideoCameraClosed();
                if (videoCallBack != null && videoCallBack != room) {
                    videoCallBack.onVideoCameraClosed();
                }
            });
        }
        ret(ret, true, 0, "videoCloseCamera");
    }

    /** Makes a user's video the room's main video (or takes it away). */
    public void videoActive(final long userId, final boolean active, OnTaskRet ret) {
        final UserInfo user = getUserById(userId);
        if (user != null) {
            if (active) {
                videoActiveId = userId;
            } else if (videoActiveId == userId) {
                videoActiveId = 0;
            }
            post(() -> {
                room.onVideoActived(user, active);
                if (videoCallBack != null && videoCallBack != room) {
                    videoCallBack.onVideoActived(user, active);
                }
            });
        }
        ret(ret, user != null, 0, "videoActive");
    }

    void videoJoin(UserInfo user, boolean joined) {
        if (user == null) {
            return;
        }
        if (UserManager.getIns().getUserByUserId(user.getId()) == null) {
            UserManager.getIns().addUser(user);
        }
        user.setStatusBit(UserInfo.STATUS_VIDEO_OPEN, joined);
    }

    public long getVideoActiveId() {
        return videoActiveId;
    }

    /**
     * Starts showing a user's video: one plain frame (grey, its level made from the user id)
     * for a user whose video is open, or the own camera.
     */
    public void displayVideo(final long userId, OnTaskRet ret) {
        final UserInfo user = getUserById(userId);
        final boolean hasVideo = user != null && (userId == selfId() ? cameraOpen : user.IsVideoOpen());
        if (hasVideo) {
            final byte[] frame = new byte[FRAME_WIDTH * FRAME_HEIGHT * 3 / 2];
            Arrays.fill(frame, 0, FRAME_WIDTH * FRAME_HEIGHT, (byte) (64 + (int) (Math.abs(userId) % 128)));
            Arrays.fill(frame, FRAME_WIDTH * FRAME_HEIGHT, frame.length, (byte) 128);
            post(() -> {
                room.onVideoDataRender(userId, FRAME_WIDTH, FRAME_HEIGHT, 0, 1f, frame);
                if (videoCallBack != null && videoCallBack != room) {
                    videoCallBack.onVideoDataRender(userId, FRAME_WIDTH, FRAME_HEIGHT, 0, 1f, frame);
                }
            });
        }
        ret(ret, hasVideo, 0, "displayVideo");
    }

    public void unDisplayVideo(final long userId, OnTaskRet ret) {
        post(() -> room.onVideoUndisplay(userId));
        ret(ret, true, 0, "unDisplayVideo");
    }

    /** Stops a video played into the room. */
    public void lodStop(String id, OnTaskRet ret) {
        final LiveodItem item = new LiveodItem();
        item.setId(id);
        item.setState(State.S_STOPPED);
        post(() -> room.onLodStop(item));
        ret(ret, true, 0, "lodStop");
    }

    // ---- screen share ---------------------------------------------------------------------

    public void asBegin(Activity activity) {
        final long id = selfId();
        post(() -> room.onAsBegin(id));
    }

    public void asAddFloatWindowView(View view, WindowManager.LayoutParams params) {
    }

    public void asEnd() {
        post(() -> room.onAsEnd());
    }

    // ---- chat -----------------------------------------------------------------------------

    private ChatMsg sent(ChatMsg msg) {
        ChatMsg out = new ChatMsg(msg.getContent(), msg.getRichText(), msg.getChatMsgType(), msg.getId());
        out.setReceiverId(msg.getReceiverId());
        out.setSender(selfName());
        out.setSenderId(selfId());
        out.setSenderRole(self == null ? 0 : self.getRole());
        out.setTimeStamp(System.currentTimeMillis());
        return out;
    }

    /** Public chat: the room takes it (the sender shows its own message on the answer). */
    public void chatWithPublic(ChatMsg msg, OnTaskRet ret) {
        boolean ok = joined && msg != null && (chatMode != 0 || (self != null && self.IsHost()))
                && (self == null || !self.IsChatMute());
        ret(ret, ok, 0, "chatWithPublic");
    }

    /** Private chat: delivered to the receiver, which is the user only when sent to itself. */
    public void chatWithPersion(ChatMsg msg, OnTaskRet ret) {
        boolean ok = joined && msg != null && getUserById(msg.getReceiverId()) != null;
        if (ok && msg.getReceiverId() == selfId() && chatCallBack != null) {
            final ChatMsg out = sent(msg);
            post(() -> {
                if (chatCallBack != null) {
                    chatCallBack.onChatMessage(out);
                }
            });
        }
        ret(ret, ok, 0, "chatWithPersion");
    }

    // ---- Q&A ------------------------------------------------------------------------------

    private void qa(final QaQuestion question, final int type) {
        post(() -> {
            if (qaCallback != null) {
                qaCallback.onQaQuestion(question, type);
            }
        });
    }

    public void qaSetState(final boolean enable, final boolean publishAll, boolean anonymous, OnTaskRet ret) {
        post(() -> {
            if (qaCallback != null) {
                qaCallback.onQaSettingUpdate(false, publishAll, enable);
            }
        });
        ret(ret, true, 0, "qaSetState");
    }

    /** A new question, owned by the user, comes back as type 0. */
    public void qaAddQuestion(String content, OnTaskRet ret) {
        if (!joined || content == null) {
            ret(ret, false, 0, "qaAddQuestion");
            return;
        }
        QaQuestion q = new QaQuestion();
        q.setStrQuestionId(UUID.randomUUID().toString());
        q.setStrQuestionContent(content);
        q.setLlQuestionOwnerId(selfId());
        q.setStrQuestionOwnerName(selfName());
        q.setDwQuestionTime(System.currentTimeMillis());
        synchronized (questions) {
            questions.put(q.getStrQuestionId(), q);
        }
        ret(ret, true, 0, "qaAddQuestion");
        qa(q, 0);
    }

    /** An answer to a known question comes back as the question with the answer, type 1. */
    public void qaAddAnswer(String questionId, String content, OnTaskRet ret) {
        QaQuestion q;
        synchronized (questions) {
            q = questions.get(questionId);
        }
        if (q == null || content == null) {
            ret(ret, false, 0, "qaAddAnswer");
            return;
        }
        QaAnswer a = new QaAnswer();
        a.setStrAnswerId(UUID.randomUUID().toString());
        a.setStrAnswerContent(content);
        a.setLlAnswerOwnerId(selfId());
        a.setStrAnswerOwnerName(selfName());
        a.setDwAnswerTime(System.currentTimeMillis());
        q.getQaAnswerList().add(a);
        ret(ret, true, 0, "qaAddAnswer");
        qa(q, 1);
    }

    /** Publishing comes back as type 2, taking it back as type 3. */
    public void qaPublish(String questionId, boolean publish, OnTaskRet ret) {
        QaQuestion q;
        synchronized (questions) {
            q = questions.get(questionId);
        }
        if (q == null) {
            ret(ret, false, 0, "qaPublish");
            return;
        }
        q.setbPublished(publish);
        ret(ret, true, 0, "qaPublish");
        qa(q, publish ? 2 : 3);
    }

    // ---- vote and card --------------------------------------------------------------------

    IVoteCallBack getVoteCallBack() {
        return voteCallBack;
    }

    /** The user's card answer; it reaches the card listener of the room's host. */
    public void cardSubmit(final int[] answers, OnTaskRet ret) {
        final long id = selfId();
        boolean ok = joined && answers != null;
        if (ok && self.IsHost()) {
            post(() -> {
                if (voteCallBack != null) {
                    voteCallBack.onCardSubmit(id, answers);
                }
            });
        }
        ret(ret, ok, 0, "cardSubmit");
    }

    // ---- reward (tip) ---------------------------------------------------------------------

    /** Takes a reward from the user and asks the app to pay for it. */
    public boolean reward(Reward reward) {
        if (reward == null || reward.getMoney() <= 0) {
            return false;
        }
        synchronized (tips) {
            TipInfo tip = tips.get(selfId());
            if (tip == null) {
                tip = new TipInfo();
                tip.setUserId(selfId());
                tip.setUserName(selfName());
                tips.put(selfId(), tip);
            }
            tip.setTotal(tip.getTotal() + reward.getMoney());
        }
        final PayInfo pay = new PayInfo();
        pay.setMoney(reward.getMoney());
        pay.setComment(reward.getComment());
        pay.setDesc(reward.getDesc());
        post(() -> {
            if (tipInfoCallBack != null) {
                tipInfoCallBack.onGotoPay(pay);
            }
        });
        return true;
    }

    public void tipQueryTotalAmount(OnTaskRet ret) {
        int total = 0;
        synchronized (tips) {
            for (TipInfo tip : tips.values()) {
                total += tip.getTotal();
            }
        }
        final int amount = total;
        post(() -> {
            if (tipInfoCallBack != null) {
                tipInfoCallBack.onTipQueryTotalAmount(0, amount);
            }
        });
        ret(ret, true, amount, "tipQueryTotalAmount");
    }

    /** The senders, most first, at most {@code count}. */
    public void tipQueryTopList(int count, OnTaskRet ret) {
        List<TipInfo> list;
        synchronized (tips) {
            list = new ArrayList<>(tips.values());
        }
        Collections.sort(list, (a, b) -> b.getTotal() - a.getTotal());
        final TipInfo[] top = list.subList(0, Math.min(Math.max(count, 0), list.size())).toArray(new TipInfo[0]);
        post(() -> {
            if (tipInfoCallBack != null) {
                tipInfoCallBack.onTipQueryTopList(0, top);
            }
        });
        ret(ret, true, top.length, "tipQueryTopList");
    }

    // ---- medal and praise -----------------------------------------------------------------

    /** Registers the listener and the number each user may give (-2 keeps the current one). */
    public void initMedalPraise(IMedalPraiseCallback callback, int medalCount, int praiseCount) {
        this.medalPraiseCallback = callback;
        synchronized (praiseRemain) {
            if (medalCount != -2) {
                praiseRemain.put("medal", medalCount);
            }
            if (praiseCount != -2) {
                praiseRemain.put("favour", praiseCount);
            }
        }
    }

    private int remain(String type) {
        synchronized (praiseRemain) {
            Integer r = praiseRemain.get(type);
            return r == null ? 0 : r;
        }
    }

    PraiseUserInfo praiseUserInfo(String type, long userId) {
        PraiseUserInfo info = new PraiseUserInfo();
        info.setUserId(userId);
        UserInfo user = getUserById(userId);
        info.setUserName(user == null ? "" : user.getName());
        synchronized (praiseRecv) {
            Map<Long, PraiseInfo> recv = praiseRecv.get(type);
            PraiseInfo p = recv == null ? null : recv.get(userId);
            info.setRecv(p == null ? 0 : p.getTotal());
        }
        info.setRemain(userId == selfId() ? remain(type) : 0);
        return info;
    }

    IMedalPraiseCallback getMedalPraiseCallback() {
        return medalPraiseCallback;
    }

    /** Gives one medal or praise ("medal", "favour") to a user, while the user has some left. */
    public void sendPraise(final String type, long userId, String userName, final String desc, OnTaskRet ret) {
        boolean ok;
        synchronized (praiseRemain) {
            Integer r = praiseRemain.get(type);
            ok = joined && (r == null || r < 0 || r > 0);
            if (ok && r != null && r > 0) {
                praiseRemain.put(type, r - 1);
            }
        }
        if (ok) {
            synchronized (praiseRecv) {
                Map<Long, PraiseInfo> recv = praiseRecv.get(type);
                if (recv == null) {
                    recv = new LinkedHashMap<>();
                    praiseRecv.put(type, recv);
                }
                PraiseInfo p = recv.get(userId);
                if (p == null) {
                    p = new PraiseInfo(userId, userName, 0);
                    recv.put(userId, p);
                }
                p.setTotal(p.getTotal() + 1);
            }
            final PraiseUserInfo from = praiseUserInfo(type, selfId());
            final PraiseUserInfo to = praiseUserInfo(type, userId);
            to.setUserName(userName);
            post(() -> {
                if (medalPraiseCallback != null) {
                    medalPraiseCallback.onPraiseNotify(type, 1, from, to, desc);
                }
            });
        }
        ret(ret, ok, 0, "sendPraise");
    }

    /** The users that received the most of a type, most first. */
    public void getPraiseRecvList(final String type, int count, OnTaskRet ret) {
        List<PraiseInfo> list = new ArrayList<>();
        synchronized (praiseRecv) {
            Map<Long, PraiseInfo> recv = praiseRecv.get(type);
            if (recv != null) {
                list.addAll(recv.values());
            }
        }
        Collections.sort(list, (a, b) -> b.getTotal() - a.getTotal());
        final PraiseInfo[] top = list.subList(0, Math.min(Math.max(count, 0), list.size())).toArray(new PraiseInfo[0]);
        post(() -> {
            if (medalPraiseCallback != null) {
                medalPraiseCallback.onPraiseRecvList(0, type, top);
            }
        });
        ret(ret, true, top.length, "getPraiseRecvList");
    }

    // ---- red envelopes --------------------------------------------------------------------

    private void hongbao(Runnable r) {
        post(() -> {
            if (hongbaoCallBack != null) {
                r.run();
            }
        });
    }

    private String createHongbao(int type, int count, int money, long toUser, String comment) {
        final HongbaoInfo info = new HongbaoInfo();
        info.setHongbaoId(UUID.randomUUID().toString());
        info.setType(type);
        info.setCount(count);
        info.setMoney(money);
        info.setToUser(toUser);
        info.setUserId(selfId());
        info.setUserName(selfName());
        info.setComment(comment);
        synchronized (hongbaos) {
            hongbaos.put(info.getHongbaoId(), info);
            grabs.put(info.getHongbaoId(), new ArrayList<GrabInfo>());
            hongbaoLeftMoney.put(info.getHongbaoId(), money);
        }
        hongbao(() -> {
            hongbaoCallBack.onHongbaoCreate(0, info.getHongbaoId());
            hongbaoCallBack.onHongbaoComingNotify(info);
        });
        return info.getHongbaoId();
    }

    public void hongbaoCreateRandom(int count, int visibleRange, int money, boolean stillJoin, String comment, OnTaskRet ret) {
        if (count <= 0 || money < count) {
            hongbao(() -> hongbaoCallBack.onHongbaoCreate(1, ""));
            ret(ret, false, 0, "hongbaoCreateRandom");
            return;
        }
        // The answer's text is the new envelope's id.
        ret(ret, true, 0, createHongbao(HONGBAO_TYPE_RANDOM, count, money, 0, comment));
    }

    public void hongbaoCreateForSomeBody(int count, int money, long userId, String comment, String title, OnTaskRet ret) {
        if (count <= 0 || money <= 0) {
            hongbao(() -> hongbaoCallBack.onHongbaoCreate(1, ""));
            ret(ret, false, 0, "hongbaoCreateForSomeBody");
            return;
        }
        ret(ret, true, 0, createHongbao(HONGBAO_TYPE_DIRECT, count, money, userId, comment));
    }

    /**
     * Grabs an equal share of what is left (all of it for the last share); answers 10104 for a
     * second grab, 10105 when none is left, 10107 for an envelope meant for someone else.
     */
    public void hongbaoGrab(final String id, OnTaskRet ret) {
        int result;
        int money = 0;
        GrabInfo grab = null;
        int type = 0;
        synchronized (hongbaos) {
            HongbaoInfo info = hongbaos.get(id);
            List<GrabInfo> list = grabs.get(id);
            if (info == null || list == null) {
                result = GRAB_RESULT_EMPTY;
            } else if (info.getType() == HONGBAO_TYPE_DIRECT && info.getToUser() != selfId()) {
                result = GRAB_RESULT_DIRECTED;
            } else if (grabbed(list, selfId())) {
                result = GRAB_RESULT_REPEAT;
            } else if (list.size() >= info.getCount()) {
                result = GRAB_RESULT_EMPTY;
            } else {
                int rest = hongbaoLeftMoney.get(id);
                int shares = info.getCount() - list.size();
                money = shares == 1 ? rest : rest / shares;
                hongbaoLeftMoney.put(id, rest - money);
                grab = new GrabInfo();
                grab.setUserId(selfId());
                grab.setUserName(selfName());
                grab.setMoney(money);
                grab.setGrabTime(System.currentTimeMillis() / 1000);
                list.add(grab);
                markBest(list);
                type = info.getType();
                UserGrabInfo own = new UserGrabInfo();
                own.setHongbaoId(id);
                own.setUserName(info.getUserName());
                own.setMoney(money);
                own.setGrabTime(grab.getGrabTime());
                own.setBest(grab.isBest());
                selfGrabs.add(own);
                result = GRAB_OK;
            }
        }
        final int r = result;
        final int m = money;
        final GrabInfo g = grab;
        final int t = type;
        hongbao(() -> {
            hongbaoCallBack.onHongbaoGrabHongbao(r, id, m);
            if (g != null) {
                hongbaoCallBack.onHongbaoGrabbedNotify(id, g, t);
            }
        });
        ret(ret, r == GRAB_OK, r, "hongbaoGrab");
    }

    private static boolean grabbed(List<GrabInfo> list, long userId) {
        for (GrabInfo g : list) {
            if (g.getUserId() == userId) {
                return true;
            }
        }
        return false;
    }

    private static void markBest(List<GrabInfo> list) {
        GrabInfo best = null;
        for (GrabInfo g : list) {
            if (best == null || g.getMoney() > best.getMoney()) {
                best = g;
            }
        }
        for (GrabInfo g : list) {
            g.setBest(g == best);
        }
    }

    public void hongbaoQueryList(OnTaskRet ret) {
        final HongbaoInfo[] list;
        synchronized (hongbaos) {
            list = hongbaos.values().toArray(new HongbaoInfo[0]);
        }
        hongbao(() -> hongbaoCallBack.onHongbaoQueryHongbaoList(list));
        ret(ret, true, list.length, "hongbaoQueryList");
    }

    public void hongbaoQueryGrabList(final String id, OnTaskRet ret) {
        final GrabInfo[] list;
        synchronized (hongbaos) {
            List<GrabInfo> l = grabs.get(id);
            list = l == null ? new GrabInfo[0] : l.toArray(new GrabInfo[0]);
        }
        hongbao(() -> hongbaoCallBack.onHongbaoQueryHongbaoGrabList(id, list));
        ret(ret, true, list.length, "hongbaoQueryGrabList");
    }

    public void hongbaoQuerySelfGrabList(OnTaskRet ret) {
        final UserGrabInfo[] list;
        synchronized (hongbaos) {
            list = selfGrabs.toArray(new UserGrabInfo[0]);
        }
        hongbao(() -> hongbaoCallBack.onHongbaoQuerySelfGrabList(list));
        ret(ret, true, list.length, "hongbaoQuerySelfGrabList");
    }

    /** The balance is what the user grabbed. */
    public void hongbaoQueryBalance(OnTaskRet ret) {
        int sum = 0;
        synchronized (hongbaos) {
            for (UserGrabInfo g : selfGrabs) {
                sum += g.getMoney();
            }
        }
        final int balance = sum;
        hongbao(() -> hongbaoCallBack.onHongbaoQueryBalance(true, balance));
        ret(ret, true, balance, "hongbaoQueryBalance");
    }
}
