/*
 * Forwards both outcomes of room initialisation to GenseeController unchanged: on success the
 * parameter string goes to onInited, and on failure the error code goes to onErr.
 */
package com.zxy.studentapp.business.live.impl;

import com.gensee.net.RtComp;
import com.zxy.studentapp.business.live.controller.GenseeController;

/**
 * 直播间初始化结果回调：成功时用返回的参数加入，失败时提示
 */
public class RtComImpl implements RtComp.Callback {
    //直播间控制类
    private GenseeController mGenseeController;

    public RtComImpl(GenseeController controller) {
        mGenseeController = controller;
    }

    @Override
    public void onInited(String rtParam) {
        mGenseeController.onInited(rtParam);
    }

    @Override
    public void onErr(int errCode) {
        mGenseeController.onErr(errCode);
    }
}
