/*
 * Handles the server reply to a config POST. Only a result code of 1 counts as success: with an
 * appId the matching app section is returned, otherwise the sandbox section is extracted, the
 * polling interval may be updated with a timer restart, and the sandbox config is broadcast inside
 * the app. Every other outcome reaches the listener's onFailed.
 */
package com.nq.configsdk.config;

import android.content.Intent;
import android.text.TextUtils;

import com.nq.configsdk.api.IConfig;
import com.nq.configsdk.network.callback.BaseCallback;
import com.nq.configsdk.util.ConfigUtils;
import com.nq.configsdk.util.FileLogger;

import java.util.regex.Pattern;

final class JsonLoadCallback extends BaseCallback {

    private ConfigImpl config;
    private IConfig.LoadConfigListener listener;

    JsonLoadCallback(ConfigImpl config, IConfig.LoadConfigListener listener) {
        this.config = config;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(final String jsonResponse, final String appId) {
        int resultCode = ConfigUtils.parseResult(jsonResponse);
        FileLogger.debug("ConfigImpl", "doJsonPost onSuccess resultCode: " + resultCode);
        if (resultCode == 1) {
            String jsonResult;
            if (!TextUtils.isEmpty(appId)) {
                jsonResult = ConfigUtils.parseAppConfig(appId, jsonResponse);
                FileLogger.debug("ConfigImpl", "===appId===" + appId + "  jsonResult:" + jsonResult);
            } else {
                jsonResult = ConfigUtils.parseSandboxConfig(jsonResponse);

                String interval = ConfigUtils.parsePullConfigInterval(jsonResponse);
                FileLogger.debug("ConfigImpl", "server interval time:" + interval + "   local time: " + ConfigImpl.refreshIntervalMs);
                // The pattern takes an optional sign followed by digits, e.g. "15" passes and
                // becomes 15 × 60 × 1000 = 900,000 ms, while "15m" fails and leaves the interval
                // unchanged.
                if (!TextUtils.isEmpty(interval) && Pattern.compile("^[-\\+]?[\\d]*$").matcher(interval).matches()) {
                    long newInterval = Integer.valueOf(interval.trim()) * 60 * 1000;
                    // Restarting only on a change leaves the running alarm alone when the server
                    // repeats the current value; stop then start re-arms the alarm with the new
                    // period.
                    if (ConfigImpl.refreshIntervalMs != newInterval) {
                        ConfigImpl.refreshIntervalMs = newInterval;
                        config.stopTimer();
                        config.startTimer();
                    }
                } else {
                    FileLogger.debug("ConfigImpl", "===server interval time config error===");
                }

                FileLogger.debug("ConfigImpl", "======doSandboxPolicy====send broadcast to sandbox sdk====");
                try {
                    Intent intent = new Intent("com.nq.sandbox.config");
                    // Limited to this app's package so only receivers inside it get the sandbox
                    // config.
                    intent.setPackage(ConfigImpl.getAppContext().getPackageName());
                    intent.putExtra("KEY_SANDBOX_CONFIG", jsonResult);
                    ConfigImpl.getAppContext().sendBroadcast(intent);
                } catch (Exception e) {
                    FileLogger.error("ConfigImpl", "==doSandboxPolicy exception==" + e);
                }
            }
            // Called after the broadcast, so the listener runs once the sandbox config has been
            // sent.
            listener.onSuccess(jsonResult);
        } else {
            listener.onFailed(resultCode, "Server error");
        }
    }

    @Override
    public final void onFailure(int httpCode, String errorMsg) {
        FileLogger.debug("ConfigImpl", "doJsonPost onFailed resultCode: " + httpCode);
        listener.onFailed(httpCode, errorMsg);
    }
}
