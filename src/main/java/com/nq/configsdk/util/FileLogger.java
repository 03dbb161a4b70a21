/*
 * Logs each message to logcat and, on one background thread, appends it to a per-day file on
 * external storage under NQ/ConfigSDK, split into info, debug and error folders. Writes and
 * LogCleanTask share the same single-thread executor, so they run one at a time in submission
 * order and a clean never overlaps a write. Callers do not wait for the file write.
 */
package com.nq.configsdk.util;

import android.os.Environment;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FileLogger {
    /**
     * Package-private so that LogCleanTask scans the same folders; each path ends in "/" because
     * LogWriteTask appends the file name directly.
     */
    static final String debugDir;
    static final String errorDir;
    static final String infoDir;
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final String externalStorageDir = Environment.getExternalStorageDirectory().toString();
    private static final String logRoot = externalStorageDir + "/NQ/ConfigSDK/";

    static {
        infoDir = logRoot + "info/";
        debugDir = logRoot + "debug/";
        errorDir = logRoot + "error/";
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
        writeLog(debugDir, tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
        writeLog(infoDir, tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
        writeLog(errorDir, tag, message);
    }

    private static void writeLog(String target, String tag, String message) {
        executor.execute(new LogWriteTask(target, tag, message));
    }

    public static void cleanExpiredLogs() {
        executor.execute(new LogCleanTask());
    }

}
