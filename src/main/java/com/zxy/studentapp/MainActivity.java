package com.zxy.studentapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.zxy.studentapp.business.live.controller.GenseeController;
import com.zxy.studentapp.business.main.controller.MainController;

import org.apache.cordova.CordovaActivity;

/**
 * The web page's screen: Cordova loads config.xml's start page and its plugins; the plugins reach
 * the native parts through getMainController().
 */
public class MainActivity extends CordovaActivity {

    private MainController mainController;

    /**
     * HttpUtils broadcasts a failed request (401) with the page function to call and its argument.
     */
    private final BroadcastReceiver jsCallbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (appView != null) {
                appView.loadUrl("javascript:" + intent.getStringExtra("js_func") + "(" + intent.getStringExtra("js_msg") + ")");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
        mainController = new MainController(this);
        mainController.setGenseeController(new GenseeController(this));
        IntentFilter filter = new IntentFilter("com.js.callback");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(jsCallbackReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(jsCallbackReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    public MainController getMainController() {
        return mainController;
    }

    /**
     * A deep link that arrives while the page runs replaces the intent, so plugins read the new one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(jsCallbackReceiver);
        super.onDestroy();
    }
}
