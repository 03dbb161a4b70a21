/*
 * Receives results of fetches started by TimerReceiver and only logs them; the sandbox broadcast
 * and interval update already happen in JsonLoadCallback before these methods run.
 */
package com.nq.configsdk.receiver;

import com.nq.configsdk.api.IConfig;
import com.nq.configsdk.util.FileLogger;

/**
 * 定时拉取配置回调接口
 */
final class TimerLoadListener implements IConfig.LoadConfigListener {

    private TimerReceiver receiver;

    TimerLoadListener(TimerReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onSuccess(String jsonResult) {
        FileLogger.debug("TimerBroadcastReceiver", "fetchAppConfigs success");
    }

    @Override
    public final void onFailed(int errorCode, String errorMessage) {
        FileLogger.debug("TimerBroadcastReceiver", "fetchAppConfigs failed");
    }
}
