/*
 * Singleton that keeps the ordered list of video groups and broadcasts changes to
 * java.util.Observer listeners. Every add, remove or camera change edits the list under
 * lockObject, then the nested Observable hands observers a fresh list of shallow copies that share
 * the real view groups, so they can iterate without the lock. Incoming frames are routed to the
 * view group matching the user id. setApplicationContext must come before addVideoGroup, which
 * builds views from that context.
 */
package com.gensee.glivesdk.smallclass;

import android.content.Context;

import com.gensee.media.IVideoIndication;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class VideoGroupManager {

    private static final String TAG = "VideoGroupManager";

    /**
     * Holder class defers building the instance until getInstance is first called, with
     * JVM-guaranteed thread-safe initialization.
     */
    private static class VideoViewsManagerLazy {
        private static VideoGroupManager videosManager = new VideoGroupManager();
    }


    private Context context;
    private int totalHeight = 0;

    /**
     * Guards every read and write of videoGroups.
     */
    private Object lockObject = new Object();

    private VideoGroupObservable observableVideoGroups = new VideoGroupObservable();

    private List<VideoGroup> videoGroups = new ArrayList<VideoGroup>();
    private VideoGroupFactory videoGroupFactory = new VideoGroupFactory();


    public int getTotalHeight() {
        return totalHeight;
    }

    public void setTotalHeight(int totalHeight) {
        this.totalHeight = totalHeight;
    }

    /*
     * 设置上下文后清空列表并通知一次观察者
     * */
    public void setApplicationContext(Context context) {
        this.context = context;

        initVideoGroup();
        notifyData();
    }

    public void reset() {
        // Drops all observers and clears the list without notifying or recycling the groups.
        totalHeight = 0;
        observableVideoGroups.deleteObservers();

        initVideoGroup();
    }

    public void notifyData() {

        observableVideoGroups.update();
    }

    private void initVideoGroup() {
        synchronized (lockObject) {
            videoGroups.clear();
        }
    }

    public void registerObserver(Observer observer) {
        observableVideoGroups.addObserver(observer);
    }

    public static VideoGroupManager getInstance() {
        return VideoViewsManagerLazy.videosManager;
    }

    public void addVideoGroup(long userId, boolean ishead, boolean hasCamera) {
        // Groups come from the factory pool; a duplicate user id is not checked, so the same user
        // can appear twice.
        VideoGroup videoGroup = videoGroupFactory.getVideoGroup(context.getApplicationContext());
        videoGroup.setUserId(userId);
        videoGroup.setShowVideo(hasCamera);

        synchronized (lockObject) {
            if (ishead) {
                videoGroups.add(0, videoGroup);
            } else {
                videoGroups.add(videoGroup);
            }
        }
        // Observers are notified after the lock is released, on this thread.
        notifyData();
    }

    public void removeVideoGroup(long userId) {
        boolean isChange = false;
        synchronized (lockObject) {
            for (VideoGroup videoGroup : videoGroups) {
                if (videoGroup.getUserId() == userId) {
                    videoGroups.remove(videoGroup);
                    videoGroupFactory.recycleVideoGroup(videoGroup);
                    isChange = true;
                    // The break is required: removing from the list inside a for-each and
                    // continuing would throw ConcurrentModificationException.
                    break;
                }
            }
        }

        if (isChange) {
            notifyData();
        }
    }

    public void updateVideoGroup(long userId, boolean hasCamera) {
        boolean isChange = false;
        synchronized (lockObject) {
            // Unlike removal, every group with this id is updated, and observers hear only when a
            // flag really changed.
            for (VideoGroup videoGroup : videoGroups) {
                if (videoGroup.getUserId() == userId) {
                    if (videoGroup.isShowVideo() != hasCamera) {
                        videoGroup.setShowVideo(hasCamera);
                        isChange = true;
                    }
                }
            }
        }

        if (isChange) {
            notifyData();
        }
    }

    private IVideoIndication getVideoIndication(long userId) {
        IVideoIndication videoIndication = null;
        synchronized (lockObject) {
            for (VideoGroup videoGroup : videoGroups) {
                if (videoGroup.getUserId() == userId) {
                    videoIndication = videoGroup.getVideoViewGroup().getVideoIndication();
                    break;
                }
            }
        }

        return videoIndication;
    }

    /**
     * Format and rotation are not used; frames for a user with no group, or whose view has no
     * indication, are dropped.
     */
    public void onVideoDataRender(long userId, int width, int height, int format, float rotateValue, byte[] data) {

        IVideoIndication videoIndication = getVideoIndication(userId);
        if (null != videoIndication) {
            videoIndication.onReceiveFrame(data, width, height);
        }

    }

    public void onRoomReconnect() {
        synchronized (lockObject) {
            for (VideoGroup videoGroup : videoGroups) {
                // Every group returns to the pool before the list is cleared.
                videoGroupFactory.recycleVideoGroup(videoGroup);
            }
            videoGroups.clear();
        }
        observableVideoGroups.updateReconnect();
    }

    private class VideoGroupObservable extends Observable {
        /**
         * Copies are taken under the lock; notification happens outside it.
         */
        public void update() {
            List<VideoGroup> videoGroupList = null;
            synchronized (lockObject) {
                videoGroupList = new ArrayList<>();
                for (VideoGroup videoGroup : videoGroups) {
                    videoGroupList.add(videoGroup.copyVideoGroup(videoGroup));
                }
            }

            if (videoGroupList != null) {
                // Without setChanged, notifyObservers would do nothing.
                this.setChanged();
                observableVideoGroups.notifyObservers(videoGroupList);
            }
        }

        public void updateReconnect() {
            List<VideoGroup> videoGroupList = null;
            synchronized (lockObject) {
                videoGroupList = new ArrayList<>();
                // The single placeholder has id -1 and no view group, so a reconnect differs from
                // an ordinary update of an empty list.
                videoGroupList.add(new VideoGroup());
            }
            if (videoGroupList != null) {
                this.setChanged();
                observableVideoGroups.notifyObservers(videoGroupList);
            }
        }
    }

}
