/*
 * Pairs a user id and a show-video flag with a VideoViewGroup; an id of -1 marks an unassigned
 * group.
 */
package com.gensee.glivesdk.smallclass;

import android.content.Context;

public class VideoGroup implements Cloneable {
    private VideoViewGroup videoViewGroup;
    private long userId = -1;
    private boolean isShowVideo = false;

    /**
     * Leaves the view group null, so setUserId and setHardDecode need one set first; used for
     * copies and placeholders.
     */
    public VideoGroup() {
        userId = -1;
        isShowVideo = false;
        videoViewGroup = null;
    }

    public VideoGroup(Context context) {
        videoViewGroup = new VideoViewGroup(context);
        userId = -1;
    }

    public VideoViewGroup getVideoViewGroup() {
        return videoViewGroup;
    }

    public void setVideoViewGroup(VideoViewGroup videoViewGroup) {
        this.videoViewGroup = videoViewGroup;
    }

    public void setUserId(long userId) {
        this.userId = userId;
        // Also tags the view group with the id, keeping the view and its group matched.
        this.videoViewGroup.setViewTag(userId);
    }

    public void setShowVideo(boolean showVideo) {
        this.isShowVideo = showVideo;
    }

    public boolean isShowVideo() {
        return isShowVideo;
    }

    public long getUserId() {
        return userId;
    }

    public void setHardDecode(boolean isHardDecode) {

        videoViewGroup.setHardDecode(isHardDecode);
    }


    /**
     * 拷贝VideoGroup，共用同一个VideoViewGroup
     */
    public VideoGroup copyVideoGroup(VideoGroup videoGroup) {
        VideoGroup copyVideoGroup = new VideoGroup();
        copyVideoGroup.videoViewGroup = videoGroup.videoViewGroup;
        copyVideoGroup.userId = videoGroup.userId;
        copyVideoGroup.isShowVideo = videoGroup.isShowVideo;
        return copyVideoGroup;
    }
}
