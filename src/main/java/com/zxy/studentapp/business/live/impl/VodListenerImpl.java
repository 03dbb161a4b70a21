/*
 * Listens to the on-demand site. When the SDK reports a vod id, the controller is asked to play
 * it. Chat and question history pages go to the controller with their page index and more flag.
 * The detail object is kept in mVodObject, and errors are only logged.
 */
package com.zxy.studentapp.business.live.impl;

import android.util.Log;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.vod.VodSite;
import com.zxy.studentapp.business.live.controller.GenseeController;

import java.util.List;

/**
 * 点播站点回调：点播对象就绪后播放，聊天和问答历史转给页面
 */
public class VodListenerImpl implements VodSite.OnVodListener {
    //直播间控制类
    private GenseeController mGenseeController;

    private VodObject mVodObject;

    public VodListenerImpl(GenseeController controller) {
        mGenseeController = controller;
    }

    public void setmVodObject(VodObject vodObject) {
        mVodObject = vodObject;
    }

    @Override
    public void onVodObject(String vodId) {
        // Only the id is passed on; the controller starts playback from it.
        mGenseeController.playVod(vodId);
    }

    @Override
    public void onVodDetail(VodObject vodObject) {
        mVodObject = vodObject;
    }

    @Override
    public void onChatHistory(String vodId, List<ChatMsg> chatMsgs, int pageIndex, boolean more) {
        // pageIndex and more are passed through unchanged, so paging through the history is left
        // to the controller.
        mGenseeController.sendVodHisChat(vodId, chatMsgs, pageIndex, more);
    }

    @Override
    public void onQaHistory(String vodId, List<QAMsg> qaMsgs, int pageIndex, boolean more) {
        mGenseeController.sendVodHisQa(vodId, qaMsgs, pageIndex, more);
    }

    @Override
    public void onVodErr(int errCode) {
        Log.e("GenseeController", "vod error " + errCode);
    }

    @Override
    public void onChatCensor(String vodId, String marks) {
    }

    @Override
    public void onRecordInfo(long startTime, long endTime, long width) {
    }
}
