/*
 * Holds two app-wide helpers behind one lazily created instance. The first is an opt-in toast
 * shown when an activity stays paused. The second is a guard that ends the process when the app is
 * debuggable, a debugger is attached or the process is traced. For the toast,
 * enableToastWhenOnBackground must be called first. onPause then schedules a delayed task on a
 * shared Timer and records it, and onResume or onDestroy disarms and drops the most recent one.
 * The guard does one check at once, then starts a background thread that repeats the debugger and
 * tracer checks every 100 ms.
 */
package com.gensee.glivesdk.util;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.widget.Toast;

import com.gensee.utils.GenseeLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class GSGuardUtils {

    /**
     * Single shared instance, created on the first call to getinstance.
     */
    private static GSGuardUtils safeGuardUtils;

    private Timer timer = null;
    /**
     * Pending toast tasks, newest last; onResume and onDestroy only touch the last entry, and a
     * task that shows its toast removes itself.
     */
    private List<MyTimerTask> tasks = null;

    /**
     * Off by default, so the three lifecycle hooks do nothing until enableToastWhenOnBackground is
     * called.
     */
    private boolean isToastWhenOnBackground = false;

    private GSGuardUtils() {

        tasks = new ArrayList<MyTimerTask>();
        // One Timer thread runs every toast task, in schedule order.
        timer = new Timer();
    }

    public static GSGuardUtils getinstance(){
        if (safeGuardUtils == null) {
            safeGuardUtils = new GSGuardUtils();
        }
        return safeGuardUtils;
    }

    public void onPause(Activity activity) {
        if (!isToastWhenOnBackground) {
            return;
        }
        MyTimerTask task = new MyTimerTask(activity);
        tasks.add(task);
        // Fires after 720 ms; if onResume comes first, the task's canRun flag is cleared and it
        // shows nothing.
        timer.schedule(task, 720);
    }

    public void onResume() {
        if (!isToastWhenOnBackground) {
            return;
        }
        // Only the newest pending task is disarmed, so after two pauses and one resume the older
        // task is still set to run; an empty list is a no-op.
        if (tasks.size() > 0) {
            MyTimerTask task = tasks.get(tasks.size() - 1);
            task.setCanRun(false);
            tasks.remove(tasks.size() - 1);
        }
    }

    public void onDestroy() {
        if (!isToastWhenOnBackground) {
            return;
        }
        // Same handling as onResume: disarm and drop only the newest pending task.
        if (tasks.size() > 0) {
            MyTimerTask myTimerTask = tasks.get(tasks.size() - 1);
            myTimerTask.setCanRun(false);
            tasks.remove(tasks.size() - 1);
        }
    }

    public void enableToastWhenOnBackground() {
        isToastWhenOnBackground = true;
    }

    /**
     * Hops to the activity's UI thread, since a Toast must be shown there; canRun is read at that
     * point, so a cancel that lands after the timer fires but before the UI post runs still
     * suppresses the toast.
     */
    class MyTimerTask extends TimerTask {

        private boolean canRun = true;
        private Activity activity;

        public MyTimerTask(Activity activity) {
            this.activity = activity;
        }

        public void setCanRun(boolean canRun) {
            this.canRun = canRun;
        }

        @Override
        public void run() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (canRun) {
                        Toast.makeText(activity,
                                GenseeUtils.getAppName(activity) + "切换至后台运行", Toast.LENGTH_LONG).show();
                        // Removes itself only after showing, because a disarmed task was already
                        // removed by onResume or onDestroy.
                        tasks.remove(MyTimerTask.this);
                    }
                }
            });
        }

    }

    // =============解决调试方法attach问题================
    /**
     * 退出app如果不安全
     *
     * @param application
     *            app对象
     */
    public void exitWhenNotSafe(Application application) {
        // A debuggable build ends the process at once, before the watchdog thread starts.
        if (isDebuggable(application)) {
            System.exit(0);
        }
        // Watchdog thread with no exit condition; it polls every 100 ms and ends the process on an
        // attached Java debugger or a non-zero TracerPid.
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(100);
                        if (Debug.isDebuggerConnected()) {
                            GenseeLog.e("APP isDebuggerConnected ,so exit!");
                            System.exit(0);
                        }
                        if (isUnderTraced()) {
                            GenseeLog.e("APP isUnderTraced ,so exit!");
                            System.exit(0);
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        }, "SafeGuardThread").start();

        // One tracer check on the calling thread right away, rather than waiting for the first 100
        // ms poll.
        if (isUnderTraced()) {
            GenseeLog.e("APP isUnderTraced ,so exit!");
            System.exit(0);
        }
    }

    /**
     * Reads /proc/<pid>/status for this process and returns true when its TracerPid line holds a
     * non-zero pid, meaning another process is ptrace-attached. For example, "TracerPid:\t0"
     * splits into two parts, trims to 0 and gives false. Read or parse errors are printed and give
     * false.
     */
    private boolean isUnderTraced() {
        String pid = String.format(Locale.US, "/proc/%d/status", android.os.Process.myPid());
        File file = new File(pid);
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));

            String line;
            while ((line = br.readLine()) != null) {
                if (line.contains("TracerPid")) {
                    String[] statusSet = line.split(":");
                    if (statusSet.length != 2) {
                        continue;
                    }
                    int tracePid = Integer.parseInt(statusSet[1].trim());

                    if (tracePid != 0) {
                        return true;
                    }
                }
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @param application
     *            app对象
     * @return true 是debug ，false 不是debug
     */
    public boolean isDebuggable(Application application) {
        // Tests the FLAG_DEBUGGABLE bit, set when the manifest marks the app debuggable.
        if ((application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            return true;
        }
        return false;
    }
}
