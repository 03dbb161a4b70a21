/*
 * Deletes log files more than seven days old from the debug, error and info folders.
 * ExpiredLogFilter gets one shared "now" and one yyyy-MM-dd parser for all three folders. The task
 * runs on FileLogger's executor, so its own debug messages queue behind it and are written after
 * it finishes.
 */
package com.nq.configsdk.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

final class LogCleanTask implements Runnable {
    @Override
    public final void run() {
        FileLogger.debug("NsLog", "ConfigSDK检查并删除过期日志");
        File[] logDirs = new File[]{new File(FileLogger.debugDir),
                new File(FileLogger.errorDir),
                new File(FileLogger.infoDir)};
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        for (int sType = 0; sType < 3; sType++) {
            File file = logDirs[sType];
            // Missing folders are skipped. If listFiles returns null for a folder, the whole run
            // stops and later folders are not checked.
            if (file.isDirectory()) {
                File[] expiredFiles = file.listFiles(new ExpiredLogFilter(this, simpleDateFormat, currentTime));
                if (expiredFiles != null) {
                    FileLogger.debug("NsLog", file.getName() + " 过期日志数量：" + expiredFiles.length);
                    for (File file2 : expiredFiles) {
                        // A failed delete is only logged, and the file stays for the next run.
                        boolean deleteResult = file2.delete();
                        FileLogger.debug("NsLog", file2.getName() + " delete result:" + deleteResult);
                    }
                } else
                    return;
            }
        }
    }
}
