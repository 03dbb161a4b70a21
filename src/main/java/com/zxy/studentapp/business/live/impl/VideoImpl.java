/*
 * Implements the SDK's video callback with almost no behaviour. The join confirmation is logged,
 * and every other video event, including frame data, is ignored here.
 */
package com.zxy.studentapp.business.live.impl;

import android.util.Log;

import com.gensee.callback.IVideoCallBack;
import com.gensee.routine.UserInfo;
import com.zxy.studentapp.business.live.controller.GenseeController;

/**
 * 直播间视频相关逻辑类；视频的开关由 RoomImpl 的 onVideoActived 处理，画面由视频控件绘制
 */
public class VideoImpl implements IVideoCallBack {
    //直播间控制类
    private GenseeController mGenseeController;

    public VideoImpl(GenseeController controller) {
        mGenseeController = controller;
    }

    @Override
    public void onVideoJoinConfirm(boolean confirmed) {
        // The confirmation is only logged, under the controller's tag.
        Log.d("GenseeController", "video join " + confirmed);
    }

    @Override
    public void onVideoJoin(UserInfo user) {
    }

    @Override
    public void onVideoLeave(long userId) {
    }

    @Override
    public void onVideoActived(UserInfo user, boolean actived) {
    }

    @Override
    public void onVideoCameraOpened() {
    }

    @Override
    public void onVideoCameraClosed() {
    }

    /**
     * Frame data arrives here and is dropped; nothing in this class draws it.
     */
    @Override
    public void onVideoDataRender(long userId, int width, int height, int dataType, float ratio, byte[] data) {
    }
}
