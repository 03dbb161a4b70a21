/*
 * Static helpers that act on the hosting app as a whole: they read its manifest meta-data, name
 * the current process, shut down every process under the app's uid, and wipe its data on external
 * storage and in its private data directory. stopApp and clearAllData both switch to the
 * application context first. clearAllData removes each folder through recursionDeleteFile, which
 * empties a directory depth-first before deleting it. Except for stopApp, which ends the process,
 * failures are only logged through NsLog and the methods return normally.
 */
package com.nq.sandboxImpl.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;

import com.nq.sandboxImpl.jni.H;

import java.io.File;
import java.util.List;

public class AppUtil {
    private static final String TAG = "AppUtil";

    /**
     * @param context context
     * @return Get application metadata
     */
    public static Bundle getAppMetaData(Context context) {
        // A null context gives null, as does any exception from the package manager lookup; an app
        // whose manifest declares no meta-data entries also yields null through appInfo.metaData.
        if (context == null) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null) {
                    return appInfo.metaData;
                }
            }
        } catch (Exception e) {
            NsLog.d(TAG, "getAppMetaData exception: " + e.getMessage());
        }
        return null;
    }

    /**
     * stop Sandbox app
     */
    public static void stopApp(Context context) {
        // The application context is preferred when available, so the package name and system
        // services do not depend on a short-lived component context.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            context = applicationContext;
        }
        String packageName = context.getPackageName();
        NsLog.d(TAG, "stopApp(), " + packageName);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Integer.MAX_VALUE asks for every running service instead of a capped number of them.
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : runningServiceInfos) {
            // A service belongs to this app when its process name equals the package name or names
            // one of its sub-processes; with package "com.example.app", "com.example.app:remote"
            // matches, while "com.example.apple" does not because the ":" separator is required.
            if (service.process.equals(packageName) || service.process.startsWith(packageName + ":")) {
                // Services hosted in the calling process are skipped here; they end with
                // System.exit at the close of this method.
                if (service.pid != Process.myPid()) {
                    try {
                        NsLog.d(TAG, "found service: " + service.process + ", pid: " + service.pid);
                        Intent stopService = new Intent();
                        stopService.setComponent(service.service);
                        context.stopService(stopService);
                    } catch (Exception e) {
                        NsLog.d(TAG, "Stop service exception: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }
        // Second pass: every other process running under this app's uid is killed by pid, again
        // sparing the calling process so the remaining steps can still run.
        int myUid = Process.myUid();
        int myPid = Process.myPid();
        NsLog.d(TAG, "self uid: " + myUid);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessesList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcessesList) {
            if (runningAppProcessInfo.uid == myUid && runningAppProcessInfo.pid != myPid) {
                NsLog.d(TAG, "found same uid Process: " + runningAppProcessInfo.processName + ", pid: " + runningAppProcessInfo.pid);
                try {
                    Process.killProcess(runningAppProcessInfo.pid);
                } catch (Exception e) {
                    NsLog.d(TAG, "killProcess Exception: " + e.getMessage());
                }
            }
        }
        am.killBackgroundProcesses(packageName);
        // Ends the calling process, so this method does not return normally and callers must
        // finish any pending work before invoking it.
        System.exit(0);
    }

    /**
     * Clean up all application data files
     */
    public static void clearAllData(Context context) {
        NsLog.d(TAG, "==clearAllData==");
        long startTime = System.currentTimeMillis();
        // This call runs before any of the folder deletion below.
        H.JniDeleteAllFiles();
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            context = applicationContext;
        }
        NsLog.d(TAG, "remove data under ..coral dir.");
        // Folders at the external storage root are removed first, each only if it exists; the
        // elapsed time logged afterwards covers only this external part and the call above.
        File sdCard = Environment.getExternalStorageDirectory();
        File coralFolder0 = new File(sdCard + "/..coral");
        if (coralFolder0.exists()) {
            recursionDeleteFile(coralFolder0);
        }
        NsLog.d(TAG, "remove data under .coral dir.");
        File coralFolder1 = new File(sdCard + "/.coral");
        if (coralFolder1.exists()) {
            recursionDeleteFile(coralFolder1);
        }

        NsLog.d(TAG, "remove data under ..coralSandboxFS dir.");
        File coralFSFolder0 = new File(sdCard + "/..coralSandboxFS");
        if (coralFSFolder0.exists()) {
            recursionDeleteFile(coralFSFolder0);
        }
        NsLog.d(TAG, "remove data under .coralSandboxFS dir.");
        File coralFSFolder1 = new File(sdCard + "/.coralSandboxFS");
        if (coralFSFolder1.exists()) {
            recursionDeleteFile(coralFSFolder1);
        }
        NsLog.d(TAG, "remove data under ..coralLogFS dir.");
        File coralLogFSFolder0 = new File(sdCard + "/..coralLogFS");
        if (coralLogFSFolder0.exists()) {
            recursionDeleteFile(coralLogFSFolder0);
        }
        NsLog.d(TAG, "remove data under .coralLogFS dir.");
        File coralLogFSFolder1 = new File(sdCard + "/.coralLogFS");
        if (coralLogFSFolder1.exists()) {
            recursionDeleteFile(coralLogFSFolder1);
        }
        NsLog.d(TAG, "remove data under sandbox dir.");
        File coralFolder2 = new File(sdCard + "/sandbox");
        if (coralFolder2.exists()) {
            recursionDeleteFile(coralFolder2);
        }
        NsLog.d(TAG, "==clear all data spent time is===" + (System.currentTimeMillis() - startTime));
        //===============Delete files in data/data/packagename/ directory=====================================
        ActivityManager aManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Delete files under /data/data dir.
        NsLog.d(TAG, "remove data under /data/data.");
        // Despite its name this holds the path of the app's data directory, the parent of its
        // files directory; the subfolders below are built from it.
        String packageName = context.getFilesDir().getParent();

        NsLog.d(TAG, "remove data under shared_prefs dir.");
        File dataFolder = new File(packageName + "/shared_prefs");
        if (dataFolder.exists()) {
            recursionDeleteFile(dataFolder);
        }
        NsLog.d(TAG, "remove data under cache dir.");
        // The cache directory comes straight from the context instead of being built from that
        // path.
        File cacheDir = context.getCacheDir();
        if (cacheDir.exists()) {
            recursionDeleteFile(cacheDir);
        }
        NsLog.d(TAG, "remove data under files dir.");
        File filesFolder = new File(packageName + "/files");
        if (filesFolder.exists()) {
            recursionDeleteFile(filesFolder);
        }
        NsLog.d(TAG, "remove data under databases dir.");
        File databaseFolder = new File(packageName + "/databases");
        if (databaseFolder.exists()) {
            recursionDeleteFile(databaseFolder);
        }
        NsLog.d(TAG, "===clear all data over===");
    }

    /**
     * Recursively deletes a file or a directory with its contents
     *
     * @param file file or directory to delete
     */
    private static void recursionDeleteFile(File file) {
        NsLog.d(TAG, "===recursionDeleteFile====" + file);
        // Plain files are deleted directly; the result of every delete in this method is ignored,
        // so a failed delete just leaves the entry in place.
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            // listFiles gives null when the directory cannot be read; as with an empty directory,
            // a single delete is then tried.
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }
            // Children go first because a directory can only be deleted once it is empty; a path
            // that is neither a file nor a directory, such as one already gone, is left untouched.
            for (File f : childFile) {
                recursionDeleteFile(f);
            }
            file.delete();
        }
    }

    /**
     * Finds the calling process's name by matching its pid against the running-process list,
     * returning null when no entry matches.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
}
