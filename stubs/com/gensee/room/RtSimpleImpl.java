/*
 * Stand-in for the Gensee SDK (not served by any registry): the base of a room client. It makes its
 * RtSdk when constructed, receives every room, audio and video event of the local room (see RtSdk),
 * and shows the main video: the active user's frames go to the video view set with setVideoView.
 */
package com.gensee.room;

import android.content.Context;

import com.gensee.callback.IAudioCallBack;
import com.gensee.callback.IVideoCallBack;
import com.gensee.entity.LiveInfo;
import com.gensee.entity.LoginResEntity;
import com.gensee.media.IVideoIndication;
import com.gensee.routine.LiveodItem;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;

public abstract class RtSimpleImpl implements IAudioCallBack, IVideoCallBack {
    private final RtSdk rtSdk;
    private IVideoIndication videoView;
    private volatile long videoActiveId;
    private volatile boolean videoStarted;
    private volatile boolean lodPlaying;
    private boolean refreshVideo = true;

    public RtSimpleImpl() {
        rtSdk = new RtSdk(this);
    }

    public RtSdk getRtSdk() {
        return rtSdk;
    }

    @Override
    public abstract Context onGetContext();

    // ---- join and leave -------------------------------------------------------------------

    /** Joins with the text RtComp answered in onInited. */
    public void joinWithParam(String domain, String param) {
        rtSdk.join(param);
    }

    /** Joins with a launch code, which holds the same "Key=value" lines. */
    public void joinWithLaunchCode(String domain, String launchCode) {
        rtSdk.join(launchCode);
    }

    /** Joins with a login answer. */
    public void joinWithWebApi(LoginResEntity entity) {
        if (entity == null) {
            rtSdk.join(null);
            return;
        }
        rtSdk.join("ConfID=" + entity.getWebcastId() + "\nNickName=" + entity.getNickName()
                + "\nUserId=" + entity.getUserId() + "\nSubject=" + entity.getSubject() + "\n");
    }

    /** The room is initialised: enter it. */
    public void onInit(boolean success) {
        if (success) {
            rtSdk.roomJoin();
        }
    }

    public void onJoin(boolean success) {
    }

    public void onRoomJoin(int result, UserInfo self, boolean failover) {
        onJoin(result == 0);
    }

    public void leave(boolean swipeOutTask) {
        unDisplayVideo();
        rtSdk.leave();
    }

    public void onRoomLeave(int reason) {
    }

    protected void onRelease(int reason) {
    }

    public void onRoomReconnecting() {
    }

    // ---- settings -------------------------------------------------------------------------

    public void onSettingSet(String key, int value) {
    }

    public void onSettingSet(String key, String value) {
    }

    public String onSettingQuery(String key) {
        return "";
    }

    // ---- room events ----------------------------------------------------------------------

    public void onRoomUserJoin(UserInfo user) {
    }

    public void onRoomUserUpdate(UserInfo user) {
    }

    public void onRoomUserLeave(UserInfo user) {
    }

    public void onRoomPublish(State state) {
    }

    public void onRoomRecord(State state) {
    }

    public void onRoomHandup(long userId, String data) {
    }

    public void onRoomHanddown(long userId) {
    }

    public void onRoomData(String key, long value) {
    }

    public void onRoomBroadcastMsg(String msg) {
    }

    public void onRoomRollcall(int seconds) {
    }

    public void onRoomRollcallAck(long userId) {
    }

    public void onChatMode(int chatMode) {
    }

    public void onLottery(byte type, String names) {
    }

    public void OnUpgradeNotify(String upgradeId) {
    }

    public void onNetworkReport(byte grade) {
    }

    public void onLiveInfo(LiveInfo liveInfo) {
    }

    // ---- audio ----------------------------------------------------------------------------

    @Override
    public void onAudioJoinConfirm(boolean confirmed) {
    }

    @Override
    public void onAudioMicAvailable(boolean available) {
    }

    @Override
    public void onAudioMicOpened() {
    }

    @Override
    public void onAudioMicClosed() {
    }

    @Override
    public void onAudioSpeakerOpened() {
    }

    @Override
    public void onAudioSpeakerClosed() {
    }

    @Override
    public void onAudioLevel(int level, long userId) {
    }

    // ---- video ----------------------------------------------------------------------------

    public void setVideoView(IVideoIndication videoView) {
        this.videoView = videoView;
    }

    public void setGSDocViewGx(GSDocViewGx docView) {
        rtSdk.setDocView(docView);
    }

    public void setRefreshVideo(boolean refreshVideo) {
        this.refreshVideo = refreshVideo;
    }

    public long getVideoActiveId() {
        return videoActiveId;
    }

    public boolean haveVideo() {
        return videoActiveId != 0;
    }

    public boolean isAsPlaying() {
        return RTRoom.getIns().getAsEvent().isAsPlaying();
    }

    public boolean isLodPlaying() {
        return lodPlaying;
    }

    @Override
    public void onVideoJoinConfirm(boolean confirmed) {
    }

    /** A user's video joined the room: the user is known and its video can be shown. */
    @Override
    public void onVideoJoin(UserInfo user) {
        rtSdk.videoJoin(user, true);
    }

    @Override
    public void onVideoLeave(long userId) {
        rtSdk.videoJoin(rtSdk.getUserById(userId), false);
        if (userId == videoActiveId) {
            unDisplayVideo(userId);
            videoActiveId = 0;
        }
    }

    /** The room's main video changed: show the active user's video, or stop showing it. */
    @Override
    public void onVideoActived(UserInfo user, boolean actived) {
        if (user == null) {
            return;
        }
        if (actived) {
            if (videoActiveId != 0 && videoActiveId != user.getId()) {
                unDisplayVideo(videoActiveId);
            }
            videoActiveId = user.getId();
            displayVideo(user.getId());
        } else if (user.getId() == videoActiveId) {
            unDisplayVideo(user.getId());
            videoActiveId = 0;
        }
    }

    @Override
    public void onVideoCameraOpened() {
    }

    @Override
    public void onVideoCameraClosed() {
    }

    public void onVideoUndisplay(long userId) {
    }

    /** A frame of the active user goes to the video view. */
    @Override
    public void onVideoDataRender(long userId, int width, int height, int dataType, float ratio, byte[] data) {
        if (userId == videoActiveId) {
            renderVideo(userId, width, height, dataType, ratio, data);
        }
    }

    protected void renderVideo(long userId, int width, int height, int dataType, float ratio, byte[] data) {
        if (!videoStarted) {
            videoStarted = true;
            onVideoStart();
        }
        if (videoView != null && refreshVideo) {
            videoView.onReceiveFrame(data, width, height);
        }
    }

    protected void onVideoStart() {
    }

    protected void onVideoEnd() {
    }

    /** Shows the active user's video. */
    public void displayVideo() {
        if (videoActiveId != 0) {
            displayVideo(videoActiveId);
        }
    }

    public void unDisplayVideo() {
        if (videoActiveId != 0) {
            unDisplayVideo(videoActiveId);
        }
    }

    protected boolean displayVideo(long userId) {
        rtSdk.displayVideo(userId, null);
        return true;
    }

    protected boolean unDisplayVideo(long userId) {
        rtSdk.unDisplayVideo(userId, null);
        if (videoStarted) {
            videoStarted = false;
            onVideoEnd();
        }
        if (videoView instanceof GSVideoView) {
            ((GSVideoView) videoView).renderDefault();
        }
        return true;
    }

    // ---- screen share and played videos ---------------------------------------------------

    public void onAsBegin(long userId) {
        UserInfo self = rtSdk.getSelf();
        RTRoom.getIns().getAsEvent().setAsPlaying(true, self != null && self.getId() == userId);
    }

    public void onAsEnd() {
        RTRoom.getIns().getAsEvent().setAsPlaying(false, false);
    }

    public void onLodStart(LiveodItem item) {
        lodPlaying = true;
    }

    public void onLodPause(LiveodItem item) {
        lodPlaying = false;
    }

    public void onLodStop(LiveodItem item) {
        lodPlaying = false;
    }
}
