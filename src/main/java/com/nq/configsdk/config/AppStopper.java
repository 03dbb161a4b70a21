/*
 * Shuts the host app down in stages: it stops services running in the app's own processes, kills
 * the other processes that share this app's uid, asks the system to kill the package's background
 * processes and finally exits the current process. ConfigImpl posts it on a Handler after the
 * authorization code check fails.
 */
package com.nq.configsdk.config;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.nq.configsdk.util.FileLogger;

import java.util.List;

final class AppStopper implements Runnable {
    private ConfigImpl config;
    private Context context;

    AppStopper(ConfigImpl config, Context context) {
        this.config = config;
        this.context = context;
    }

    @Override
    public final void run() {
        Context applicationContext = context.getApplicationContext();
        String packageName = applicationContext.getPackageName();
        FileLogger.debug("AppUtil", "stopApp(), " + packageName);

        ActivityManager processes = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serInfos = processes.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo serInfo : serInfos) {
            // A process belongs to the app when its name equals the package or starts with the
            // package plus ":"; for "com.example", "com.example:push" matches but "com.example2"
            // does not.
            if (!serInfo.process.equals(packageName)) {
                if (!serInfo.process.startsWith(packageName + ":")) {
                    continue;
                }
            }

            int myPid = android.os.Process.myPid();
            // The current process is skipped here because it ends at System.exit, so the rest of
            // the shutdown still runs first.
            if (serInfo.pid == myPid) {
                continue;
            }

            try {
                FileLogger.debug("AppUtil", "found service: " + serInfo.process + ", pid: " + serInfo.pid);

                Intent intent = new Intent();
                intent.setComponent(serInfo.service);
                // Each stop failure is logged and the loop moves on to the next service.
                applicationContext.stopService(intent);
            } catch (Exception e) {
                FileLogger.debug("AppUtil", "Stop service exception: " + e.getMessage());
                e.printStackTrace();
            }
        }
        int myUid = android.os.Process.myUid();
        FileLogger.debug("AppUtil", "self uid: " + myUid);

        for (ActivityManager.RunningAppProcessInfo process : processes.getRunningAppProcesses()) {
            // Kill the other processes of this uid; this process exits below
            if (process.uid == myUid && process.pid != android.os.Process.myPid()) {
                FileLogger.debug("AppUtil", "found same uid Process: " + process.processName + ", pid: " + process.pid);
                try {
                    android.os.Process.killProcess(process.pid);
                } catch (Exception e) {
                    FileLogger.debug("AppUtil", "killProcess Exception: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        processes.killBackgroundProcesses(packageName);

        // Must stay last because it ends the calling process; nothing after it executes.
        System.exit(0);
    }
}
