package me.vanpan.qqsdk;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;

/**
 * Stand-in for the Cordova QQ SDK plugin (me.vanpan.qqsdk, not served; the QQ client is an outside
 * app). Plain: it answers as an installed client would; a share needs an object argument.
 */
public class QQSDKPlugin extends CordovaPlugin {
    public static QQSDKPlugin instance;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        instance = this;
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        if ("checkClientInstalled".equals(action)) {
            callbackContext.success();
            return true;
        }
        if ("shareNews".equals(action)) {
            if (args.optJSONObject(0) == null) {
                callbackContext.error("share content is empty");
            } else {
                callbackContext.success();
            }
            return true;
        }
        return false;
    }
}
