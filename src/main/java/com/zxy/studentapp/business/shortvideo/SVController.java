/*
 * Drives a short-video recorder from a Cordova plugin. initRecorder launches the recorder activity
 * and expects a result, and maskOption shows or hides a click-swallowing strip over the activity
 * content. The mask view is created lazily on the UI thread and then reused, so later show calls
 * only toggle its visibility.
 */
package com.zxy.studentapp.business.shortvideo;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvolio.recorder.Recorder;
import com.alritec.commonlib.utils.DisplayUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;

public class SVController implements SVControllerImpl {
    private CallbackContext callbackContext;
    /**
     * Created on the first show request and kept for later calls; it stays null until then, which
     * is why the hide branch checks for it.
     */
    private TextView maskView = null;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void initRecorder(CordovaPlugin plugin, CordovaInterface cordovaInterface, CordovaArgs args) {
        startCamera(plugin, cordovaInterface);
    }

    /**
     * Shows or hides an overlay view that swallows clicks.
     *
     * @param plugin
     * @param cordovaInterface
     * @param args first argument: true to show the overlay, false to hide it
     */
    @Override
    public void maskOption(CordovaPlugin plugin, CordovaInterface cordovaInterface, CordovaArgs args) {
        boolean show = args.optBoolean(0);
        cordovaInterface.getActivity().runOnUiThread(() -> {
            if (show) {
                if (maskView == null) {
                    maskView = new TextView(cordovaInterface.getActivity());
                    // Spans the full width and is 50 dp tall, converted to pixels for the current
                    // display density.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(cordovaInterface.getActivity(), 50.0F));
                    cordovaInterface.getActivity().addContentView(maskView, layoutParams);
                    // An empty listener makes the view clickable, so taps on the strip are
                    // consumed instead of reaching the views underneath.
                    maskView.setOnClickListener((v) -> {
                    });
                }
                maskView.setVisibility(View.VISIBLE);
            } else {
                if (maskView != null) {
                    maskView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void setCallbackContext(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    /**
     * Start camera
     *
     * @param plugin
     * @param cordovaInterface
     */
    void startCamera(CordovaPlugin plugin, CordovaInterface cordovaInterface) {
        Intent intent = Recorder.newIntent(cordovaInterface.getActivity(), "");
        // The result comes back through the plugin's activity-result callback with request code
        // 18.
        cordovaInterface.startActivityForResult(plugin, intent, 18);
    }
}
