/*
 * Maps the on-demand player's events to GenseeController calls. onInit records the duration,
 * reports whether documents exist and starts the video. Position updates, pause, resume and seek
 * completion each go to a matching controller method. duration is set only in onInit, so
 * getDuration returns 0 until then. Stop, caching, chat, document and error events are ignored.
 */
package com.zxy.studentapp.business.live.impl;

import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.media.GSOLPlayer;
import com.zxy.studentapp.business.live.controller.GenseeController;

import java.util.List;

/**
 * 点播播放器回调：时长、进度、暂停、恢复和拖动转给控制类
 */
public class VodPlayListener implements GSOLPlayer.OnOLPlayListener {
    //直播间控制类
    private GenseeController mGenseeController;

    //点播时长（毫秒）
    private int duration;

    public VodPlayListener(GenseeController controller) {
        mGenseeController = controller;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public void onInit(int result, boolean haveVideo, int duration, List<DocInfo> docInfos) {
        this.duration = duration;
        // A null list and an empty list both give false; a list with one entry gives true.
        mGenseeController.isVodDocDisplay(docInfos != null && !docInfos.isEmpty());
        // videoStart is also called from onVideoStart, so the controller gets it from either
        // event.
        mGenseeController.videoStart();
    }

    @Override
    public void onPosition(int position) {
        // Each progress position goes to vodSeekTo, whereas onSeek only reports completion and
        // drops its position.
        mGenseeController.vodSeekTo(position);
    }

    @Override
    public void onPlayPause() {
        mGenseeController.vodPause();
    }

    @Override
    public void onPlayResume() {
        mGenseeController.vodPlaying();
    }

    @Override
    public void onSeek(int position) {
        mGenseeController.vodSeekComplete();
    }

    @Override
    public void onVideoStart() {
        mGenseeController.videoStart();
    }

    @Override
    public void onPlayStop() {
    }

    @Override
    public void onCaching(boolean isCaching) {
    }

    @Override
    public void onPageSize(int docId, int pageSize, int position) {
    }

    @Override
    public void onVideoSize(int width, int height, int angle) {
    }

    @Override
    public void onLayoutSet(int v, int v1) {
    }

    @Override
    public void onVideoEnd() {
    }

    @Override
    public void onChat(List<ChatMsg> chatMsgs) {
    }

    @Override
    public void onBroadCastMsg(List<BroadCastMsg> msgs) {
    }

    @Override
    public void onDocInfo(List<DocInfo> docInfos) {
    }

    @Override
    public void onAudioLevel(int level) {
    }

    @Override
    public void onError(int errCode) {
    }
}
