/*
 * Adapts the first fetch's LoadConfigListener callbacks to the caller's InitConfigListener:
 * success drops the JSON after logging it, and failures pass through with the same code and
 * message.
 */
package com.nq.configsdk.config;

import com.nq.configsdk.api.IConfig;
import com.nq.configsdk.util.FileLogger;

final class InitListenerAdapter implements IConfig.LoadConfigListener {

    private ConfigImpl config;
    private IConfig.InitConfigListener listener;

    InitListenerAdapter(ConfigImpl config, IConfig.InitConfigListener listener) {
        this.config = config;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(String jsonResult) {
        FileLogger.debug("ConfigImpl", "====init success===" + jsonResult);
        listener.onSuccess();
    }

    @Override
    public final void onFailed(int errorCode, String errorMessage) {
        FileLogger.debug("ConfigImpl", "====init failed===");
        listener.onFailed(errorCode, errorMessage);
    }
}
