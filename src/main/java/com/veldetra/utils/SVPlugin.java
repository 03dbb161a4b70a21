/*
 * Passes two allowed action names to the SVController methods of the same name, called by
 * reflection one at a time on a single background thread. Each call first hands the controller
 * that call's callback, and any failure is reported to JavaScript as an error string. Activity
 * results go to the controller, and destroying the plugin shuts down the thread.
 */
package com.veldetra.utils;

import android.content.Intent;
import android.util.Log;

import com.zxy.studentapp.business.shortvideo.SVController;
import com.zxy.studentapp.business.shortvideo.SVControllerImpl;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class SVPlugin extends CordovaPlugin {

    private static final String TAG = "";

    private SVControllerImpl sVController;
    /**
     * Only these names reach reflection; any other action returns false to Cordova without running
     * anything.
     */
    private static final List<String> methodList = Arrays.asList("initRecorder","maskOption");
    /**
     * One thread, so actions run one after another in the order they arrive.
     */
    private ExecutorService threadPool = Executors.newFixedThreadPool(1);


    public SVPlugin() {
        sVController = new SVController();
    }

    // accept plugin action from Cordova
    @Override
    public boolean execute(final String action, final CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
        if(!methodList.contains(action)) {
            return false;
        }

        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    sVController.setCallbackContext(callbackContext);
                    Class sVControllerClass = SVController.class;
                    // The method must be declared on SVController itself with parameters
                    // (CordovaPlugin, CordovaInterface, CordovaArgs); otherwise
                    // NoSuchMethodException is caught below, and an exception thrown inside the
                    // method arrives wrapped in InvocationTargetException.
                    Method method = sVControllerClass.getDeclaredMethod(action, CordovaPlugin.class,CordovaInterface.class,CordovaArgs.class);
                    method.invoke(sVController, SVPlugin.this,cordova,args);
                }catch (Exception e){
                    Log.e(TAG,e.toString());
                    callbackContext.error(e.toString());
                }
            }
        });
        // Returns true before the action runs; its result comes later through callbackContext.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sVController.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onDestroy() {
        threadPool.shutdown();
        super.onDestroy();
    }
}
