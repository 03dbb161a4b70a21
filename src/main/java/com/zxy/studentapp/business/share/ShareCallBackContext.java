package com.zxy.studentapp.business.share;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;

/**
 * The callback context handed to a share plugin from native code: its answers go to the
 * ShareCallBack, to the client check or to the share as isCheck says, instead of to a web view.
 */
public class ShareCallBackContext extends CallbackContext {
    private final ShareCallBack shareCallBack;
    private final int shareCode;
    private final boolean isCheck;

    public ShareCallBackContext(String callbackId, CordovaWebView webView, ShareCallBack shareCallBack, int shareCode, boolean isCheck) {
        super(callbackId, webView);
        this.shareCallBack = shareCallBack;
        this.shareCode = shareCode;
        this.isCheck = isCheck;
    }

    @Override
    public void sendPluginResult(PluginResult pluginResult) {
        if (isCheck) {
            shareCallBack.handleIsInstalled(pluginResult, shareCode);
        } else {
            shareCallBack.handleShare(pluginResult, shareCode);
        }
    }
}
