package com.zxy.studentapp.business.share;

import org.apache.cordova.PluginResult;

/**
 * Receives a share plugin's answers: first to the client check, then to the share itself.
 */
public interface ShareCallBack {
    void handleIsInstalled(PluginResult result, int shareCode);

    void handleShare(PluginResult result, int shareCode);
}
