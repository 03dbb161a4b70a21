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
    private volatile CallbackContext currentCallbackContext;

    public BasePlugin(){
        // A single thread keeps actions in the order they arrive and stops them running at the
        // same time.
        threadPool = Executors.newFixedThreadPool(1);
    }
    @Override
    public void onDestroy() {
        threadPool.shutdownNow();
        super.onDestroy();
    }
    @Override
    public boolean execute(final String action, final CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                currentCallbackContext = callbackContext;
                try {
                    // The action name selects a method of the sub controller by reflection
                    Method method = getSubController().getClass().
                            getDeclaredMethod(action, CordovaInterface.class, CordovaArgs.class, CallbackContext.class);
                    // The target must be declared on the controller's own class and take
                    // (CordovaInterface, CordovaArgs, CallbackContext). A missing method is
                    // logged and reported to JS as an error.
                    method.invoke(getSubController(), cordova, args, callbackContext);
                } catch (Exception e) {
                    Log.e(TAG, String.valueOf(e.getMessage()));
                    callbackContext.error(String.valueOf(e.getMessage()));
                }
            }
        });
        // Always true; unknown names are reported through the callback instead.
        return true;
    }

    protected abstract Object getSubController();

    /**
     * Replies go to the context of the action most recently started on the worker thread.
     */
    public void sendMessageToJS(String json) {
        if (currentCallbackContext != null) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, json);
            result.setKeepCallback(true);
            currentCallbackContext.sendPluginResult(result);
        }
    }

}
