/*
 * Selects log files for deletion. A file matches when its name ends in .log and the date parsed
 * from the start of the name is more than seven days before the time LogCleanTask captured.
 * DateFormat.parse ignores trailing text, so a name in the form yyyy-MM-dd.log parses to that
 * day's midnight. Names that don't parse are logged and kept.
 */
package com.nq.configsdk.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

final class ExpiredLogFilter implements FileFilter {
    private LogCleanTask cleanTask;
    private DateFormat dateFormat;
    private long nowMillis;

    ExpiredLogFilter(LogCleanTask cleanTask, DateFormat dateFormat, long nowMillis) {
        this.cleanTask = cleanTask;
        this.dateFormat = dateFormat;
        this.nowMillis = nowMillis;
    }

    @Override
    public final boolean accept(File file) {
        String fileName = file.getName();
        if (TextUtils.isEmpty(fileName) || !fileName.endsWith(".log"))
            return false;
        try {
            Date fileDate = dateFormat.parse(fileName);
            // Seven days is 604800000 ms. A file dated eight days earlier matches; one dated
            // exactly seven days earlier does not, because the test is strictly greater.
            long expiredTime = 7 * 24 * 3600 * 1000L;
            if ((this.nowMillis - fileDate.getTime()) > expiredTime) {
                FileLogger.debug("NsLog", fileName + "过期，进行删除");
                return true;
            }
        } catch (ParseException ex) {
            FileLogger.error("NsLog", "exception:" + ex);
        }
        return false;
    }
}
