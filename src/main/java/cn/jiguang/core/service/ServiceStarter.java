/*
 * Schedules a repeating AlarmManager broadcast to AlarmReceiver at the interval given in the
 * options.
 */
package cn.jiguang.core.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import cn.jiguang.guard.ServiceOptions;
import cn.jpush.android.service.AlarmReceiver;

/** Starts the service's scheduled work: AlarmReceiver runs every options.interval. */
public final class ServiceStarter {

    private ServiceStarter() {
    }

    public static void start(Context context, ServiceOptions options) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        // Request code 0 and the same intent give an equal PendingIntent each time, so calling
        // start again replaces the earlier alarm instead of adding one.
        PendingIntent operation = PendingIntent.getBroadcast(context, 0,
                new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // ELAPSED_REALTIME does not wake a sleeping device; the first run comes one interval, in
        // milliseconds, after now.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + options.interval, options.interval, operation);
    }
}
