/*
 * Pool of VideoGroup objects: getVideoGroup reuses the oldest recycled group before creating one,
 * and recycling resets id and flag.
 */
package com.gensee.glivesdk.smallclass;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class VideoGroupFactory {
    private List<VideoGroup> videoGroupList = new ArrayList<>();

    public VideoGroup getVideoGroup(Context context) {
        if (videoGroupList.size() > 0) {
            return videoGroupList.remove(0);
        } else {
            return new VideoGroup(context);
        }
    }

    public void recycleVideoGroup(VideoGroup videoGroup) {

        videoGroup.setUserId(-1);
        videoGroup.setShowVideo(false);

        // Membership is by identity, since VideoGroup keeps Object equality, so a double recycle
        // adds it once.
        if (!videoGroupList.contains(videoGroup)) {
            videoGroupList.add(videoGroup);
        }
    }

}
