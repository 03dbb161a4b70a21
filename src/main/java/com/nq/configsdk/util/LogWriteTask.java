/*
 * Appends one line, "[time] [pid-threadId] tag : message", to a file named after the current day
 * in the given folder, creating the folder on first use. It runs on FileLogger's executor, so the
 * time and thread id are those of the worker when it writes, not of the original caller.
 */
package com.nq.configsdk.util;

import android.text.format.DateFormat;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

final class LogWriteTask implements Runnable {
    private String logDir;
    private String tag;
    private String message;

    LogWriteTask(String logDir, String tag, String message) {
        this.logDir = logDir;
        this.tag = tag;
        this.message = message;
    }

    @Override
    public final void run() {
        Date today = new Date();
        String time  = DateFormat.format("yyyy-MM-dd kk:mm:ss", today.getTime()).toString();
        // The file name and the timestamp come from the same Date, so a line written just after
        // midnight goes to the new day's file with a matching time.
        String fileName =  DateFormat.format("yyyy-MM-dd", today).toString();

        try {
            File logFile = new File(this.logDir + fileName + ".log");
            // The mkdirs result is not checked; if the folder can't be made, the FileWriter
            // constructor throws IOException, which is printed, and the line is dropped.
            if (!logFile.getParentFile().exists())
                logFile.getParentFile().mkdirs();
            // Opened in append mode so lines from earlier runs that day are kept. The writer is
            // closed even if write throws.
            FileWriter fileWriter = new FileWriter(logFile, true);
            try {
                String log = "[" + time + "] [" + android.os.Process.myPid() + "-" + Thread.currentThread().getId() + "] " + this.tag + " : " + this.message + "\n";
                fileWriter.write(log);
            } finally {
                fileWriter.close();
            }
        } catch (IOException ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }
}
