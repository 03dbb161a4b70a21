/*
 * Triggers a config fetch with an empty appId whenever the periodic alarm fires or the resume
 * broadcast arrives, so each trigger runs the sandbox path of JsonLoadCallback; results go only to
 * a logging listener.
 */
package com.nq.configsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nq.configsdk.config.ConfigImpl;
import com.nq.configsdk.util.FileLogger;

/**
 * 定时拉取配置Receiver
 */
public final class TimerReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        FileLogger.debug("TimerBroadcastReceiver", "action = " + action);
        // Other actions are ignored; the receiver is only registered for these two actions.
        if (ConfigImpl.TIMER_BROADCAST_ACTION.equals(action) || ConfigImpl.RESUME_BROADCAST_ACTION.equals(action)) {
            ConfigImpl.getInstance().fetchAppConfigs("", new TimerLoadListener(this));
        }
    }
}
