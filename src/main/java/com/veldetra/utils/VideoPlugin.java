/*
 * Passes any action name by reflection to the VideoController method of the same name taking
 * (CordovaInterface, CordovaArgs, CallbackContext), one call at a time on a single-thread
 * executor. Initialization loads the ijkplayer native libraries on a separate thread. Destroy and
 * configuration-change events are forwarded to the controller.
 */
package com.veldetra.utils;

import android.content.res.Configuration;
import android.util.Log;

import com.zxy.studentapp.business.video.VideoController;
import com.zxy.studentapp.business.video.VideoControllerImpl;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlugin extends CordovaPlugin {

    private VideoController videoController;
    private ExecutorService threadPool;
    private String TAG = "VideoPlugin";
    public VideoPlugin(){
        videoController = new VideoControllerImpl();
        threadPool = Executors.newFixedThreadPool(1);
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);

        // Runs on its own thread instead of the pool, so initialize returns at once; exceptions
        // are ignored, so a failed load is neither awaited nor reported here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    IjkMediaPlayer.loadLibrariesOnce(null);
                    IjkMediaPlayer.native_profileBegin("libijkplayer.so");
                }catch (Exception e){

                }
            }
        }).start();
    }

    // accept plugin action from Cordova
    @Override
    public boolean execute(final String action, final CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
        // There is no list of allowed names: every action is looked up, and true is always
        // returned, so an unknown name shows up as an error callback instead of a false return.
        threadPool.execute(() -> {
            try{
                videoController.setCallbackContext(callbackContext);
                Class videoControllerClass = VideoController.class;
                // The lookup uses the declared type VideoController, so the method must be
                // declared there with exactly these three parameter types.
                Method method = videoControllerClass.getDeclaredMethod(action, CordovaInterface.class,CordovaArgs.class,CallbackContext.class);
                method.invoke(videoController, cordova,args,callbackContext);
            }catch (Exception e){
                Log.e(TAG,e.toString());
                // Exceptions thrown inside the called method arrive wrapped in
                // InvocationTargetException, and that wrapper's text is what JavaScript receives.
                callbackContext.error(e.toString());
            }
        });
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoController.onDestroy();
        // shutdown still runs actions already queued but accepts no new ones, so a queued action
        // may run after the controller's onDestroy.
        threadPool.shutdown();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        videoController.onConfigurationChanged(newConfig);
    }
}
