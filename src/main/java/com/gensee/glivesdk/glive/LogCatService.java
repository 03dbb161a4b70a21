package com.gensee.glivesdk.glive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The log service BaseActivity.startLogService starts; the logs themselves are written by
 * GenseeLog, so it only keeps the process alive while it runs.
 */
public class LogCatService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
