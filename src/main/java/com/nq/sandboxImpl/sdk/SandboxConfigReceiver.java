/*
 * Handles the com.nq.sandbox.config broadcast by taking its JSON extra, writing it to the local
 * file and then applying it with isFirstInit false. Both steps run on a new background thread,
 * keeping file I/O and parsing off the thread that delivers the broadcast; other actions are
 * ignored.
 */
package com.nq.sandboxImpl.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nq.sandboxImpl.utils.NsLog;

/**
 * 接收沙盒配置的广播
 */
public class SandboxConfigReceiver extends BroadcastReceiver {

    private static final String TAG = "SandboxConfigReceiver";


    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        NsLog.d(TAG, "===onReceive===action:" + action);
        if ("com.nq.sandbox.config".equals(action)) {
            // A missing extra gives null, for which executeConfig returns without applying
            // anything.
            final String sandboxConfig = intent.getStringExtra("KEY_SANDBOX_CONFIG");
            NsLog.d(TAG, "===onReceive===sandboxConfig:" + sandboxConfig);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //保存到本地
                    SandboxConfigManager.saveConfig2Local(context, sandboxConfig);
                    //设置
                    SandboxConfigManager.executeConfig(sandboxConfig, false);
                }
            }).start();
        }

    }

}
