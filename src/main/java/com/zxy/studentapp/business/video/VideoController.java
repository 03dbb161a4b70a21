/*
 * Operations a Cordova video plugin forwards to the native player, each taking the raw call
 * arguments and a callback context, plus hooks for destroy and configuration changes.
 */
package com.zxy.studentapp.business.video;

import android.content.res.Configuration;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;

public interface VideoController {
    void onDestroy();
    void onConfigurationChanged(Configuration config);
    /**
     * Supplies the long-lived context used for player events, separate from the per-call contexts
     * the commands receive.
     */
    void setCallbackContext(CallbackContext callbackContext);
    void initUi(CordovaInterface cordovaInterface, CordovaArgs args, CallbackContext callbackContext);

    /**
     * Expects the video JSON at index 0, whereas startup expects it at index 1 after the layout
     * flag.
     */
    void startPlay(CordovaInterface cordovaInterface, CordovaArgs args, CallbackContext callbackContext);
    void startup(CordovaInterface cordovaInterface, CordovaArgs args, CallbackContext callbackContext);
    void hideUi(CordovaInterface cordovaInterface, CordovaArgs args, CallbackContext callbackContext);
    void release(CordovaInterface cordovaInterface, CordovaArgs args, CallbackContext callbackContext);

    void play(CordovaInterface cordovaInterface, CordovaArgs args, CallbackContext callbackContext);
    void pause(CordovaInterface cordovaInterface, CordovaArgs args, CallbackContext callbackContext);

    void curTime(CordovaInterface cordovaInterface, CordovaArgs args, CallbackContext callbackContext);
    void seekTo(CordovaInterface cordovaInterface, CordovaArgs args, CallbackContext callbackContext);

    void duration(CordovaInterface cordovaInterface, CordovaArgs args, CallbackContext callbackContext);
    void wifiTip(CordovaInterface cordovaInterface, CordovaArgs args, CallbackContext callbackContext);

}
