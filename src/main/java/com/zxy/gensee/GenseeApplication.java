/*
 * Starts the live and on-demand video SDKs when the process starts. The live SDK is initialized
 * first on the main thread. Native libraries and the on-demand site are loaded on a worker thread,
 * and chat resources are prepared meanwhile. gContext exposes the application to classes such as
 * the tab adapter.
 */
package com.zxy.gensee;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.gensee.glivesdk.GSLiveCallback;
import com.gensee.glivesdk.GSLiveSDK;
import com.gensee.room.RtSdk;
import com.gensee.taskret.OnTaskRet;
import com.gensee.vod.VodSite;

public class GenseeApplication extends Application {
    public static GenseeApplication gContext = null;
    @Override
    public void onCreate() {
        super.onCreate();

        /**
         * 在使用SDK各组件之前初始化context信息
         */
        com.gensee.glivesdk.GSLiveSDK.init(this, new GSLiveCallback() {
            @Override
            public void onExit(Context context) {
                // 退出直播间
                Toast.makeText(context, "退出直播间", Toast.LENGTH_SHORT).show();
            }
        });

        gContext = this;
        // 在后台线程加载本地库并初始化点播
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Libraries load before VodSite.init in this same thread, so the init never runs
                // ahead of them; its result is ignored.
                RtSdk.loadLibrarys();
                VodSite.init(getApplicationContext(), new OnTaskRet() {

                    @Override
                    public void onTaskRet(boolean success, int resultCode, String message) {
                    }
                });
            }
        }).start();

        GenseeLive.initConfiguration(getApplicationContext());
        
    }
}
