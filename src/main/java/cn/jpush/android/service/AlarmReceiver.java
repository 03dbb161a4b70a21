package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jiguang.a.a.deviceinfo.DeviceInfoReporter;
import cn.jiguang.b.f.TaskExecutor;

/** The service's scheduled work: the device-info report, sent when it changed or is due. */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final Context app = context.getApplicationContext();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DeviceInfoReporter.reportDeviceInfo(app);
            }
        });
    }
}
