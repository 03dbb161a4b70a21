/*
 * Singleton that mirrors the room's seat data: one rostrum slot and four asker slots keyed by
 * strings, each holding a user id, or -1 or 0 when empty. onReceiverRoomData reacts to incoming
 * changes that involve the local user by opening or closing mic and camera, asking for
 * permissions, leaving the other seat and reporting the move to OnSelfRostrumAskListenr. It
 * compares the incoming value with the stored one, so it has to run before putRoomData records the
 * change. putRoomData stores values and, once setLiveMode has enabled multi-video handling,
 * updates video groups or posts events. Remote video is only displayed for users who are both in
 * the videos list and in an asker slot.
 */
package com.gensee.glivesdk.smallclass;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.permission.PermissionUtils;
import com.gensee.glivesdk.permission.PermissionsHelper;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.gensee.view.beauty.IGSLocalVideoView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideosManager {
    private static final String TAG = "VideosManager";
    /**
     * Under LIVE_MODE_PAD, putRoomData updates VideoGroupManager directly. Any other mode makes it
     * post an OnAskDataEvent instead.
     */
    public static final int LIVE_MODE_PAD = 0;
    public static final int LIVE_MODE_OTHER = 1;
    private int liveMode;
    /**
     * 自己在那个位置
     */
    public static final int ONNONE = 0;
    /**
     * These position codes are passed as the old and new values to onRostrumAsk.
     */
    public static final int ONROSTRUM = 1;
    public static final int ONASK = 2;

    /**
     * Set by unDisplayVideos and cleared by displayVideos. While true, displayVideoByUserId sends
     * no display requests.
     */
    private volatile boolean bUndisplayVideo = false;

    /**
     * Maps each slot key to a user id. initRoomData sets the slots to -1, an incoming 0 clears a
     * slot, and "asker.anno" starts at 1.
     */
    private Map<String, Long> roomData;
    /**
     * A CopyOnWriteArrayList lets displayVideos and unDisplayVideos iterate while addVideo or
     * removeVideo change the list, without a ConcurrentModificationException.
     */
    private List<Long> videos;
    private VideoDataListener videoDataListener;

    /**
     * Only setLiveMode turns this on and only resetRoomData turns it off. While false, video list
     * changes, display calls and putRoomData's group handling are skipped, but roomData is still
     * updated.
     */
    private volatile boolean bMultiVideos = false;

    private boolean isHideMultiVideoAtFullScreen;

    private VideosManager() {
        videos = new CopyOnWriteArrayList<>();
        roomData = new HashMap<>();
        initRoomData();
    }

    public void setOnSelfRostrumAskListenr(OnSelfRostrumAskListenr onSelfRostrumAskListenr) {
        this.onSelfRostrumAskListenr = onSelfRostrumAskListenr;
    }

    private OnSelfRostrumAskListenr onSelfRostrumAskListenr;

    public void setVideoDataListener(VideoDataListener videoDataListener) {
        this.videoDataListener = videoDataListener;
    }

    public boolean isHideMultiVideoAtFullScreen() {
        return isHideMultiVideoAtFullScreen;
    }

    public void setHideMultiVideoAtFullScreen(boolean hideMultiVideoAtFullScreen) {
        isHideMultiVideoAtFullScreen = hideMultiVideoAtFullScreen;
    }

    /**
     * Any mode value enables multi-video handling, not only LIVE_MODE_PAD.
     */
    public void setLiveMode(int liveMode) {
        bMultiVideos = true;
        this.liveMode = liveMode;
    }

    public List<Long> getVideos() {
        return videos;
    }

    private void initRoomData() {
        roomData.put("user.rostrum", -1l);
        roomData.put("user.asker", -1l);
        roomData.put("user.asker.1", -1l);
        roomData.put("user.asker.2", -1l);
        roomData.put("user.asker.3", -1l);
        roomData.put("asker.anno", 1l);
    }

    /**
     * Returns null for a key never stored. Callers that compare the result with a long unbox it,
     * which throws on null.
     */
    public Long getRoomDataByKey(String roomDataKey) {
        return roomData.get(roomDataKey);
    }

    public boolean isSelfOnAsker() {
        UserInfo self = RTLive.getIns().getSelf();
        if (self == null) {
            return false;
        } else {
            return getInstance().isUserOnAsker(self.getId());
        }
    }

    public boolean isSelfOnRostrum() {
        UserInfo self = RTLive.getIns().getSelf();
        if (self == null) {
            return false;
        }
        return getInstance().isSelfOnRostrum(self);
    }

    /**
     * Handles rostrum and asker keys only; any other key is ignored.
     */
    public void onReceiverRoomData(String key, long value) {

        UserInfo self = RTLive.getIns().getSelf();
        if ("user.rostrum".equals(key)) {
            // A 0 clears the rostrum. The local user is demoted only if it currently holds the
            // rostrum and is not also stored in an asker slot.
            if (value == 0) {
                if (self != null && getInstance().getRoomDataByKey("user.rostrum") == self.getId()) {
                    if (!isSelfOnAsker()) {
                        RxBus.getInstance().post(new RxEvent.SelfOnRostrumEvent(false));
                        RTLive.getIns().getRtSdk().audioCloseMic(null);
                        RTLive.getIns().videoCloseCamera();
                        onSelfRostrumAsker(ONROSTRUM, VideosManager.ONNONE);
                    }
                }

            } else {
                if (self != null && value == self.getId()) {
                    RxBus.getInstance().post(new RxEvent.SelfOnRostrumEvent(true));
                    // needDropEx records that the user came from an asker slot, so the listener
                    // receives ONASK to ONROSTRUM instead of ONNONE to ONROSTRUM.
                    boolean needDropEx = false;
                    if (getInstance().isUserOnAsker(value)) {
                        // Leave the asker slot when moving up to the rostrum
                        String key1 = getAskerIdByUserId(value);
                        if (!"".equals(key1)) {
                            RTLive.getIns().getRtSdk().roomSetData(key1, 0, null);
                        }
                        needDropEx = true;
                    }
                    RTLive.getIns().getRtSdk().roomHanddown(false, null);
                    requstPermissionIfNeed();
                    // The mic opens on a fresh promotion, when the stored rostrum is not yet the
                    // local user, or when the saved MIC_STATUS is 1. Otherwise the method returns
                    // early and skips the camera step and the listener call.
                    if (RTLive.getIns().isMicNotOpened()) {
                        if (getInstance().getRoomDataByKey("user.rostrum") != self.getId()
                                || GLiveSharePreferences.getIns().getInt("MIC_STATUS") == 1) {
                            RTLive.getIns().audioOpenMic();
                        } else {
                            return;
                        }
                    }
                    // Camera follows the same rule: returning early leaves the camera closed. When
                    // the camera is already open, the local video is made the active one instead.
                    if (RTLive.getIns().isCameraNotOpened()) {
                        if (getInstance().getRoomDataByKey("user.rostrum") == self.getId() && GLiveSharePreferences.getIns().getInt("CAMERA_STATUS") != 1) {
                            return;
                        }
                        GLiveSharePreferences.getIns().putInt("VIDEO_SELF_ACTIVED", 1);
                        RTLive.getIns().videoOpenCamera();
                    } else {
                        RTLive.getIns().getRtSdk().videoActive(self.getId(), true, null);
                    }

                    onSelfRostrumAsker(needDropEx ? ONASK : ONNONE, VideosManager.ONROSTRUM);
                } else if (self != null && getInstance().getRoomDataByKey("user.rostrum") == self.getId() && self.getId() != value) {
                    RTLive.getIns().getRtSdk().audioCloseMic(null);
                    RTLive.getIns().videoCloseCamera();
                    onSelfRostrumAsker(ONROSTRUM, VideosManager.ONNONE);
                }
            }

        } else if ("user.asker".equals(key) || "user.asker.1".equals(key) ||
                "user.asker.2".equals(key) || "user.asker.3".equals(key)) {
            // Asker keys are ignored when there is no local user.
            if (self == null) {
                return;
            }
            if (value == 0) {
                // The local user leaves its asker slot. Mic and camera stay on if it still holds
                // the rostrum.
                if (getInstance().getRoomDataByKey(key) == self.getId()) {
                    if (getInstance().getRoomDataByKey("user.rostrum") != self.getId()) {
                        RTLive.getIns().getRtSdk().audioCloseMic(null);
                        RTLive.getIns().videoCloseCamera();
                        onSelfRostrumAsker(ONASK, VideosManager.ONNONE);
                    }
                }
            } else {
                if (value == self.getId()) {
                    boolean needDropEx = false;

                    // needDropEx marks a move from the rostrum, and VIDEO_SELF_ACTIVED is reset to
                    // 0.
                    if (getInstance().getRoomDataByKey("user.rostrum") == value) {
                        // Leave the rostrum when taking an asker slot
                        RxBus.getInstance().post(new RxEvent.SelfOnRostrumEvent(false));
                        RTLive.getIns().getRtSdk().roomSetData("user.rostrum", 0, null);
                        needDropEx = true;
                        GLiveSharePreferences.getIns().putInt("VIDEO_SELF_ACTIVED", 0);
                    }
                    requstPermissionIfNeed();
                    if (RTLive.getIns().isMicNotOpened()) {
                        // isSelfOnAsker reads the stored slots, which still hold the old values.
                        // For a fresh asker it is false, so the mic opens. If the user already
                        // holds some asker slot, the mic opens only when MIC_STATUS is 1.
                        if (!isSelfOnAsker() || GLiveSharePreferences.getIns().getInt("MIC_STATUS") == 1) {
                            RTLive.getIns().audioOpenMic();
                        } else {
                            return;
                        }
                    }

                    if (RTLive.getIns().isCameraNotOpened()) {
                        if (!isSelfOnAsker() || GLiveSharePreferences.getIns().getInt("CAMERA_STATUS") == 1) {
                            RTLive.getIns().videoOpenCamera();
                        } else {
                            return;
                        }
                    } else if (RTLive.getIns().isSelfVideoActiveId()) {

                        RTLive.getIns().getRtSdk().videoActive(self.getId(), false, null);
                    }

                    RTLive.getIns().getRtSdk().roomHanddown(false, null);

                    onSelfRostrumAsker(needDropEx ? ONROSTRUM : ONNONE, VideosManager.ONASK);
                } else if (value != self.getId()) {
                    if (getInstance().getRoomDataByKey(key) == self.getId()) {
                        RTLive.getIns().getRtSdk().audioCloseMic(null);
                        RTLive.getIns().videoCloseCamera();
                        onSelfRostrumAsker(ONASK, VideosManager.ONNONE);
                    }
                }
            }
        }
    }

    /**
     * Acts only when both mic and camera are closed and a listener is set. It also acts only when
     * both permissions are denied; a single denied permission triggers nothing. If the permissions
     * were requested before, it shows a message; otherwise it requests both.
     */
    private void requstPermissionIfNeed() {
        if (RTLive.getIns().isMicNotOpened() && RTLive.getIns().isCameraNotOpened()) {
            if (onSelfRostrumAskListenr != null) {
                BaseActivity activity = onSelfRostrumAskListenr.onGetActivity();
                IGSLocalVideoView localVideoView = onSelfRostrumAskListenr.onGetLocalVideoView();
                if (PermissionUtils.isCameraPermissionDenied(activity)
                        && PermissionUtils.isRecordAudioPermissionDenied(activity)) {
                    if (PermissionUtils.isCameraPermissionRequested()) {
                        activity.showCancelErrMsg(activity.getString(R.string.gl_package_no_camera_perssmion), activity.getString(R.string.gl_i_known));
                    } else {
                        PermissionsHelper.requestCameraAndAudioPermission(activity, localVideoView);
                    }
                }
            }
        }
    }


    /**
     * Example in pad mode with slot value 5: a new value 0 removes group 5. A new value 7 removes
     * group 5, then adds group 7, marked as the local user if the local id is 7 and as having
     * video if 7 is in videos.
     */
    public void putRoomData(String key, long value) {
        if (containsKeyOnAsker(key) && bMultiVideos) {
            // Asker keys are always present after initRoomData, so unboxing the stored value here
            // cannot hit null.
            long oldValue = roomData.get(key);
            if (oldValue != value) {
                if (isPadWatchMode()) {
                    if (value == 0) {
                        VideoGroupManager.getInstance().removeVideoGroup(oldValue);
                    } else {
                        VideoGroupManager.getInstance().removeVideoGroup(oldValue);

                        UserInfo userInfo = RTLive.getIns().getSelf();
                        VideoGroupManager.getInstance().addVideoGroup(value, userInfo != null && userInfo.getId() == value, videos.contains(value));
                    }
                } else {
                    RxBus.getInstance().post(new RxEvent.OnAskDataEvent(oldValue, value));
                }
            }
        }
        // The value is stored in every mode and state. The new user's video may then be displayed.
        roomData.put(key, value);
        processDisplayVideo(value);
    }

    private boolean isPadWatchMode() {
        return liveMode == LIVE_MODE_PAD;
    }

    public boolean containsKeyOnAsker(String key) {
        return "user.asker".equals(key) || "user.asker.1".equals(key) ||
                "user.asker.2".equals(key) || "user.asker.3".equals(key);
    }

    /**
     * Compares against all four slots, so passing -1 returns true while any slot is still at its
     * initial value.
     */
    public boolean isUserOnAsker(long userId) {
        return roomData.get("user.asker").longValue() == userId
                || roomData.get("user.asker.1").longValue() == userId
                || roomData.get("user.asker.2").longValue() == userId
                || roomData.get("user.asker.3").longValue() == userId;
    }

    public boolean isSelfOnRostrum(UserInfo userInfo) {
        if (userInfo == null) {
            return false;
        }
        return roomData.get("user.rostrum") == userInfo.getId();
    }

    /**
     * Checks the slots in fixed order and returns the first match, or "" when the user holds none.
     * goDownAsker passes that "" straight on to updateRoomData.
     */
    public String getAskerIdByUserId(long oldUserId) {
        String key = "";
        if (roomData.get("user.asker") == oldUserId) {
            key = "user.asker";
        }
        if ("".equals(key)) {
            if (roomData.get("user.asker.1") == oldUserId) {
                key = "user.asker.1";
            }
        }
        if ("".equals(key)) {
            if (roomData.get("user.asker.2") == oldUserId) {
                key = "user.asker.2";
            }
        }
        if ("".equals(key)) {
            if (roomData.get("user.asker.3") == oldUserId) {
                key = "user.asker.3";
            }
        }
        return key;
    }

    /**
     * Restores default slot values, empties videos, disables multi-video handling and drops the
     * listener.
     */
    public void resetRoomData() {
        if (roomData != null) {
            initRoomData();
        }
        videos.clear();
        bMultiVideos = false;
        setOnSelfRostrumAskListenr(null);
    }

    /**
     * A duplicate id is only logged. processDisplayVideo still runs, so its display is requested
     * again.
     */
    public void addVideo(UserInfo user) {
        if (!bMultiVideos) {
            return;
        }
        if (!videos.contains(Long.valueOf(user.getId()))) {
            videos.add(user.getId());
        } else {
            GenseeLog.w(TAG, "addVideo user.getId() = " + user.getId());
        }
        processDisplayVideo(user.getId());
    }

    /**
     * The group update and the undisplay call run even when the id was not in the list.
     */
    public void removeVideo(Long userId) {
        if (!bMultiVideos) {
            return;
        }
        if (videos.contains(userId)) {
            videos.remove(userId);
        } else {
            GenseeLog.w(TAG, "removeVideo userId = " + userId);
        }
        VideoGroupManager.getInstance().updateVideoGroup(userId, false);
        unDisplayVideoByUserid(userId);
    }

    private void onSelfRostrumAsker(int oldValue, int newValue) {
        if (onSelfRostrumAskListenr != null) {
            onSelfRostrumAskListenr.onRostrumAsk(oldValue, newValue);
        }
    }

    /**
     * Example: user 9 is in videos but in no asker slot, so nothing happens. Once a slot holds 9,
     * its group is marked as having video and its display is requested.
     */
    private void processDisplayVideo(Long useId) {
        if (!bMultiVideos) {
            return;
        }
        if (videos.contains(useId) && isUserOnAsker(useId)) {
            VideoGroupManager.getInstance().updateVideoGroup(useId, true);
            displayVideoByUserId(useId);
        }
    }


    private void unDisplayVideoByUserid(long userid) {
        if (!bMultiVideos) {
            return;
        }
        RTLive.getIns().getRtSdk().unDisplayVideo(userid, null);
    }


    /**
     * The local user's own video is never requested here, and no request is sent while
     * bUndisplayVideo is set.
     */
    private void displayVideoByUserId(long userId) {
        if (!bMultiVideos) {
            return;
        }
        UserInfo self = RTLive.getIns().getSelf();
        boolean itSelf = false;
        if (self != null && self.getId() == userId) {
            itSelf = true;
        }

        if (!bUndisplayVideo && !itSelf) {
            RTLive.getIns().getRtSdk().displayVideo(userId, null);
        }
    }

    public void unDisplayVideos() {
        if (!bMultiVideos) {
            return;
        }
        // The flag is set before the loop, so displays triggered later by addVideo or putRoomData
        // are suppressed as well.
        bUndisplayVideo = true;
        Iterator<Long> iterator = videos.iterator();
        while (iterator.hasNext()) {
            long userId = iterator.next();
            if (isUserOnAsker(userId)) {
                unDisplayVideoByUserid(userId);
            }
        }
    }

    public void displayVideos() {
        if (!bMultiVideos) {
            return;
        }
        bUndisplayVideo = false;
        Iterator<Long> iterator = videos.iterator();
        while (iterator.hasNext()) {
            long userId = iterator.next();
            if (isUserOnAsker(userId)) {
                displayVideoByUserId(userId);
            }
        }
    }

    public void onRoomReconnect() {

        // The listener is told about leaving both positions before initRoomData runs, because both
        // checks read roomData, which the reset overwrites. Both calls may fire.
        if (isSelfOnRostrum()) {
            onSelfRostrumAsker(ONROSTRUM, ONNONE);
        }
        if (isSelfOnAsker()) {
            onSelfRostrumAsker(ONASK, ONNONE);
        }
        if (roomData != null) {
            initRoomData();
        }
        videos.clear();

        VideoGroupManager.getInstance().onRoomReconnect();

        RxBus.getInstance().post(new RxEvent.OnRoomReconnectEvent());
    }

    /**
     * Only ids above 0 count as occupied; both -1 and 0 mean empty.
     */
    public boolean isSomeoneOnAsk() {
        return roomData.get("user.asker") > 0 || roomData.get("user.asker.1") > 0 ||
                roomData.get("user.asker.2") > 0 || roomData.get("user.asker.3") > 0;
    }

    /**
     * Returns the first slot holding 0 or less, in fixed order. Example: asker=12 and asker.1=-1
     * gives "user.asker.1". When all four slots are taken it returns "".
     */
    public String getProperAskForNewAsk() {
        String key = "";
        if (roomData.get("user.asker") <= 0) {
            key = "user.asker";
        } else if (roomData.get("user.asker.1") <= 0) {
            key = "user.asker.1";
        } else if (roomData.get("user.asker.2") <= 0) {
            key = "user.asker.2";
        } else if (roomData.get("user.asker.3") <= 0) {
            key = "user.asker.3";
        }
        return key;
    }

    public void goDownAsker(long userId) {
        String key = getAskerIdByUserId(userId);
        RTLive.getIns().updateRoomData(key, 0);
    }

    /**
     * Does nothing when every asker slot is taken.
     */
    public void goUpAsker(long userId) {
        String key = getProperAskForNewAsk();
        if (!"".equals(key)) {
            RTLive.getIns().updateRoomData(key, userId);
        }
    }

    public static VideosManager getInstance() {
        return VideosManagerLazy.videosManager;
    }

    /**
     * The holder class is loaded on first getInstance, which creates the single instance lazily
     * and thread-safely through class initialisation.
     */
    private static class VideosManagerLazy {
        private static VideosManager videosManager = new VideosManager();
    }

    /**
     * Frames of users other than the active video go to VideoGroupManager. Every frame goes to the
     * listener, with r and g passed as its width and height parameters; b and p are not forwarded.
     */
    public void onVideoDataRender(long userId, int r, int g, int b, float p, byte[] data) {
        if (userId != RTLive.getIns().getVideoActiveId()) {
            VideoGroupManager.getInstance().onVideoDataRender(userId, r, g, b, p, data);
        }
        if (videoDataListener != null) {
            videoDataListener.onVideoDataRender(userId, r, g, data);
        }
    }

    /**
     * onRostrumAsk receives ONNONE, ONROSTRUM or ONASK as old and new positions. The activity and
     * local video view are used by requstPermissionIfNeed.
     */
    public interface OnSelfRostrumAskListenr {
        void onRostrumAsk(int oldValue, int newValue);

        BaseActivity onGetActivity();

        IGSLocalVideoView onGetLocalVideoView();
    }

    public interface VideoDataListener {
        void onVideoDataRender(long userId, int width, int height, byte[] data);
    }
}
