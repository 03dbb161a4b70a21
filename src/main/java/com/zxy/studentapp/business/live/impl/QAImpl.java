/*
 * Receives question-and-answer events from the live SDK. Each question event goes to
 * GenseeController.getQAInfo, whatever its type. The join result is only logged, and setting
 * updates are ignored.
 */
package com.zxy.studentapp.business.live.impl;

import android.util.Log;

import com.gensee.callback.IQACallback;
import com.gensee.qa.QaQuestion;
import com.zxy.studentapp.business.live.controller.GenseeController;

/**
 * 直播间问答相关逻辑类
 */
public class QAImpl implements IQACallback {
    //直播间控制类
    private GenseeController mGenseeController;

    public QAImpl(GenseeController controller) {
        mGenseeController = controller;
    }

    @Override
    public void onQaJoinConfirm(int result) {
        // The result is logged under the controller's tag and not acted on.
        Log.d("GenseeController", "qa join " + result);
    }

    @Override
    public void onQaSettingUpdate(boolean isAutoDispatchQuestion, boolean isAutoPublishQuestion, boolean isQAEnable) {
    }

    /**
     * Every question event (new, answered, picked) goes to the controller, which filters it.
     */
    @Override
    public void onQaQuestion(QaQuestion qaQuestion, int type) {
        mGenseeController.getQAInfo(qaQuestion, type);
    }
}
