package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jiguang.util.DeviceUtils;

/** Keeps the push service up: at boot, or when the network comes back, it starts the core. */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DeviceUtils.startService(context.getApplicationContext());
    }
}
