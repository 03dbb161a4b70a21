/*
 * Forwards live-class and video-on-demand actions from JavaScript to the controller of the hosting
 * MainActivity, which receives the arguments and callback and does the work. Each action helper
 * checks that the activity is a MainActivity and otherwise does nothing, so JS gets no reply. The
 * plugin also relays configuration, pause and resume events to the controller's mGenseeController,
 * initializes VodSite on a background thread when the plugin starts, and releases it on destroy.
 */
package com.veldetra.utils;

import android.app.Activity;
import android.content.res.Configuration;

import com.gensee.vod.VodSite;
import com.zxy.studentapp.MainActivity;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;

public class LivePlugin extends CordovaPlugin {

    private Map<String, CallbackContext> contextMap = new HashMap<>();

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext)
            throws JSONException {
        // Action names map to controller methods with other names: startLive calls initPlayer,
        // qaLive calls qaOptionLive and hideDoc calls optionDoc.
        if ("startLive".equals(action)) {
            startLive(args, callbackContext);
            return true;
        } else if ("leaveLive".equals(action)) {
            leaveLive(callbackContext);
            return true;
        } else if ("chatLive".equals(action)) {
            chatLive(args, callbackContext);
            return true;
        } else if ("qaLive".equals(action)) {
            qaOptionLive(args, callbackContext);
            return true;
        } else if ("getCollect".equals(action)) {
            getCollect(args, callbackContext);
            return true;
        } else if ("hideDoc".equals(action)) {
            optionDoc(args, callbackContext);
            return true;
        }else if ("toast".equals(action)) {
            toast(args, callbackContext);
            return true;
        }else if ("vod".equals(action)) {
            vod(args, callbackContext);
            return true;
        }
        return super.execute(action, args, callbackContext);
    }

    private void vod(CordovaArgs args, CallbackContext callbackContext) {
        Activity activity = cordova.getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).getMainController().vod(args, callbackContext);
        }
    }

    private void toast(CordovaArgs args, CallbackContext callbackContext) {
        Activity activity = cordova.getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).getMainController().toast(args, callbackContext);
        }
    }

    private void optionDoc(CordovaArgs args, CallbackContext callbackContext) {
        Activity activity = cordova.getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).getMainController().optionDoc(args, callbackContext);
        }
    }

    private void leaveLive(CallbackContext callbackContext) {
        Activity activity = cordova.getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).getMainController().leaveLive(callbackContext);
        }
    }

    private void startLive(CordovaArgs args, CallbackContext callbackContext) {
        Activity activity = cordova.getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).getMainController().initPlayer(args, callbackContext);
        }
    }

    private void chatLive(CordovaArgs args, CallbackContext callbackContext) {
        Activity activity = cordova.getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).getMainController().chatLive(args, callbackContext);
        }
    }

    private void qaOptionLive(CordovaArgs args, CallbackContext callbackContext) {
        Activity activity = cordova.getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).getMainController().qaOptionLive(args, callbackContext);
        }
    }

    private void getCollect(CordovaArgs args, CallbackContext callbackContext) {
        Activity activity = cordova.getActivity();
        if (activity instanceof MainActivity) {
            // Only the boolean in argument 0 is passed on and the callback is never answered; a
            // missing or invalid argument is just logged.
            try {
                ((MainActivity) activity).getMainController().getCollect(args.getBoolean(0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView cordovaWebView) {
        super.initialize(cordova, cordovaWebView);
        // VodSite.init runs on its own thread, off the thread calling initialize, with null as its
        // second argument.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                VodSite.init(cordova.getActivity(), null);
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Unlike the action helpers, the lifecycle overrides cast without an instanceof check, relying
     * on the host activity being a MainActivity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ((MainActivity) cordova.getActivity()).getMainController().mGenseeController.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released after the base cleanup, pairing the init started in initialize.
        VodSite.release();
    }

    @Override
    public void onPause(boolean multitasking) {
        // The base handling runs first, then the multitasking flag is passed to the controller.
        super.onPause(multitasking);
        ((MainActivity) cordova.getActivity()).getMainController().mGenseeController.onPause(multitasking);
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        ((MainActivity) cordova.getActivity()).getMainController().mGenseeController.onResume(multitasking);
    }

}
