/*
 * Sends each message both to Logcat and, asynchronously, to a per-day text file in a fixed folder
 * on external storage, with one subfolder per level. All file work runs on one single-thread
 * executor, so lines are appended in call order and never concurrently. checkAndDelExpiredLogFile
 * queues a task on the same executor that deletes log files older than seven days.
 */
package com.nq.sandboxImpl.utils;

import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Log related processing
 */
public class NsLog {
    private static final String TAG = "NsLog";
    /**
     * One worker thread serializes every append and cleanup task, so no two tasks touch the log
     * files at the same time.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    /**
     * Default sd card path
     */
    private static final String DEFAULT_SD_PATH = Environment.getExternalStorageDirectory()
            .toString();
    /**
     * Default log file directory under sd path
     */
    private static final String DEFAULT_PATH = DEFAULT_SD_PATH + "/NQ/SandboxSDK/";
    /**
     * Log file directories per level
     */
    private static final String LOG_ERROR_FILE = DEFAULT_PATH + "error/";
    private static final String LOG_INFO_FILE = DEFAULT_PATH + "info/";
    private static final String LOG_DEBUG_FILE = DEFAULT_PATH + "debug/";

    public static void d(String tagName, String content) {
        Log.d(tagName, content);
        writeLogWithSeg(LOG_DEBUG_FILE, tagName, content);
    }

    public static void i(String tagName, String content) {
        Log.i(tagName, content);
        writeLogWithSeg(LOG_INFO_FILE, tagName, content);
    }

    public static void e(String tagName, String content) {
        Log.e(tagName, content);
        writeLogWithSeg(LOG_ERROR_FILE, tagName, content);
    }


    private static void writeLogWithSeg(final String filePath, final String tagName, final String content) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The date is taken when the task runs, not when the message was logged, so a
                // message queued just before midnight can land in the next day's file.
                Date date = new Date();
                String time = getLongDateTimeStr(date.getTime());
                String fileName = DateFormat.format("yyyy-MM-dd", date).toString();
                try {
                    // One file per level and day, named with the yyyy-MM-dd date plus ".log"
                    // inside the level's folder; it is opened in append mode and closed again
                    // after each line.
                    File logFile = new File(filePath + fileName + ".log");
                    if (!logFile.getParentFile().exists()) {
                        logFile.getParentFile().mkdirs();
                    }
                    FileWriter fw = new FileWriter(logFile, true);
                    try {
                        // The thread id written here is that of the executor's worker, not of the
                        // thread that logged the message.
                        fw.write("[" + time + "] [" + Process.myPid() + "-" + Thread.currentThread().getId() + "] " + tagName + " : " + content + "\n");
                    } finally {
                        fw.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void checkAndDelExpiredLogFile() {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                d(TAG, "SandboxSDK检查并删除过期日志");
                final File[] logDir = {new File(LOG_DEBUG_FILE), new File(LOG_ERROR_FILE), new File(LOG_INFO_FILE)};
                final long current = System.currentTimeMillis();
                final java.text.DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                for (File log : logDir) {
                    if (log.isDirectory()) {
                        File[] filtered = log.listFiles(new FileFilter() {
                            @Override
                            public boolean accept(File pathname) {
                                String filename = pathname.getName();
                                if (TextUtils.isEmpty(filename) || !filename.endsWith(".log")) {
                                    return false;
                                }
                                try {
                                    // parse reads the date from the start of the name and ignores
                                    // the trailing ".log"; the parsed time is local midnight of
                                    // that day.
                                    Date date = df.parse(filename);
                                    long diff = current - date.getTime();
                                    // 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which still fits
                                    // in an int; a file qualifies once its day began more than
                                    // seven days ago.
                                    if (diff > 7 * 24 * 60 * 60 * 1000) {
                                        d(TAG, filename + "过期，进行删除");
                                        return true;
                                    }
                                } catch (ParseException e) {
                                    NsLog.e(TAG, "exception:" + e);
                                }
                                return false;
                            }
                        });
                        // A null listing ends the whole task, so any directories later in logDir
                        // are not checked in that run.
                        if (null == filtered) {
                            return;
                        }
                        d(TAG, log.getName() + " 过期日志数量：" + filtered.length);
                        for(File f : filtered) {
                            boolean result = f.delete();
                            d(TAG, f.getName() + " delete result:" + result);
                        }
                    }
                }
            }
        });

    }

    /**
     * Return the full date based on the millisecond time
     *
     * @param time time
     * @return Date return
     */
    private static String getLongDateTimeStr(long time) {
        return DateFormat.format("yyyy-MM-dd kk:mm:ss", time).toString();
    }
}
