package com.veldetra.utils;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

/**
 * Base plugin that runs each action one at a time on a background thread, calling the sub
 * controller method whose name matches the action.
 */
public abstract class BasePlugin extends CordovaPlugin {
    private static final String TAG = "BasePlugin";
    private ExecutorService threadPool;
    private CallbackContext currentCallbackContext;

    public BasePlugin(){
        // A single thread keeps actions in the order they arrive and stops them running at the
        // same time.
        threadPool = Executors.newFixedThreadPool(1);
    }
    @Override
    public boolean execute(final String action, final CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
        currentCallbackContext = callbackContext;
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The action name selects a method of the sub controller by reflection
                    Method method = getSubController().getClass().
                            getDeclaredMethod(action, CordovaInterface.class, CordovaArgs.class, CallbackContext.class);
                    // The target must be declared on the controller's own class and take
                    // (CordovaInterface, CordovaArgs, CallbackContext). A missing method is only
                    // logged, and no reply is sent to JS.
                    method.invoke(getSubController(), cordova, args, callbackContext);
                } catch (Exception e) {
                    Log.e(TAG, String.valueOf(e.getMessage()));
                }
            }
        });
        // Always true, so JS never gets an invalid-action error, even for unknown names.
        return true;
    }

    protected abstract Object getSubController();

    /**
     * Replies go to the context of the latest execute call, which may belong to a different action
     * than the one still running.
     */
    public void sendMessageToJS(String json) {
        if (currentCallbackContext != null) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, json);
            result.setKeepCallback(true);
            currentCallbackContext.sendPluginResult(result);
        }
    }

}
