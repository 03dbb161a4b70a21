/*
 * Turns audio callbacks from the Gensee SDK into controller calls: only microphone open and close
 * are passed on, as micLive(true) and micLive(false), and the other callbacks do nothing.
 */
package com.zxy.studentapp.business.live.impl;

import android.content.Context;

import com.gensee.callback.IAudioCallBack;
import com.zxy.studentapp.business.live.controller.GenseeController;

/**
 * 直播间音频相关逻辑类
 */

public class AudioImpl implements IAudioCallBack {
    //直播间控制类
    private GenseeController mGenseeController;


    /**
     * The controller is stored without a null check, and both mic callbacks call it directly.
     */
    public AudioImpl(GenseeController controller) {
        mGenseeController = controller;
    }


    @Override
    public void onAudioJoinConfirm(boolean joined) {
    }

    @Override
    public void onAudioLevel(int level, long userId) {

    }

    @Override
    public void onAudioMicAvailable(boolean available) {

    }

    @Override
    public void onAudioMicClosed() {
        mGenseeController.micLive(false);
    }

    @Override
    public void onAudioMicOpened() {
        mGenseeController.micLive(true);
    }

    @Override
    public void onAudioSpeakerClosed() {

    }

    @Override
    public void onAudioSpeakerOpened() {

    }

    @Override
    public Context onGetContext() {
        return null;
    }
}
