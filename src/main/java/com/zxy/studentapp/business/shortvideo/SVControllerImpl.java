/*
 * Contract the short-video plugin calls: launching the recorder, toggling the touch mask, storing
 * the callback context and receiving activity results.
 */
package com.zxy.studentapp.business.shortvideo;

import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;

public interface SVControllerImpl {
    void onActivityResult(int requestCode, int resultCode, Intent intent);
    void initRecorder(CordovaPlugin plugin, CordovaInterface cordovaInterface, CordovaArgs args);
    /**
     * The first argument selects showing or hiding the mask.
     */
    void maskOption(CordovaPlugin plugin, CordovaInterface cordovaInterface, CordovaArgs args);
    void setCallbackContext(CallbackContext callbackContext);
}
