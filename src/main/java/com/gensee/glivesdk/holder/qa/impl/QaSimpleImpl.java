/*
 * Reapplies the locally saved auto-publish setting once after a host's initial join.
 * onQaJoinConfirm with result 1 arms a one-shot flag when RTLive reports an initial host join. The
 * next onQaSettingUpdate compares the received auto-publish value with KEY_QA_AUTO_PUBLISH. If
 * they differ, it sends the stored value back with the other two settings unchanged, then disarms
 * the flag.
 */
package com.gensee.glivesdk.holder.qa.impl;

import com.gensee.callback.IQACallback;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.qa.QaQuestion;
import com.gensee.utils.GenseeLog;

/**
 * QA基本回调接口处理
 */
public class QaSimpleImpl implements IQACallback {
    /**
     * 是否初始化更新QA配置
     */
    private boolean bQaUpdateSetting = false;

    @Override
    public void onQaJoinConfirm(int i) {
        if (i == 1){
            if (RTLive.getIns().isInitHostJoin()) {
                // 只有主持人允许第一次更新
                bQaUpdateSetting = true;
            }
        }
    }

    @Override
    public void onQaSettingUpdate(boolean isAutoDispatchQuestion, boolean isAutoPublishQuestion, boolean isQAEnable) {
        if (bQaUpdateSetting) {
            // 更新QA配置信息
            boolean bTrue = GLiveSharePreferences.getIns().getBoolean("KEY_QA_AUTO_PUBLISH");
            GenseeLog.d("qaSetState isAutoDispatchQuestion = "+isAutoDispatchQuestion+" isAutoPublishQuestion = "+isAutoPublishQuestion +" bTrue = "+bTrue+" isQAEnable = "+isQAEnable);
            // For example, receiving false while true is stored calls qaSetState(dispatch, true,
            // enable); equal values send nothing.
            if (isAutoPublishQuestion != bTrue) {
                RTLive.getIns().qaSetState(isAutoDispatchQuestion, bTrue, isQAEnable);
            }
            // Cleared whether or not an update was sent, so later setting changes are left as
            // received.
            bQaUpdateSetting = false;
        }
    }

    @Override
    public void onQaQuestion(QaQuestion qaQuestion, int i) {

    }
}
