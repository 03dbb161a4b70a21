/*
 * Checks the file logger on Robolectric's file system. An info line has to appear in today's file
 * under the info directory. An expired-log sweep has to delete a log named for 2000-01-01, keep
 * one named for yesterday, and note the deletion in today's debug log. Files are polled rather
 * than read once, so writes that finish after a call returns still count.
 */
package com.nq.configsdk.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.format.DateFormat;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileLoggerTest {

    /**
     * Tries 100 times, 20 ms apart, for about two seconds; on a miss it returns what the file
     * holds, or an empty string, so the caller's assertion fails.
     */
    private static String awaitContent(File file, String expected) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (file.exists()) {
                String content = new String(Files.readAllBytes(file.toPath()), "UTF-8");
                if (content.contains(expected))
                    return content;
            }
            Thread.sleep(20);
        }
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
    }

    @Test
    public void aLineLandsInTodaysFileAndExpiredLogsGo() throws Exception {
        File debugDir = new File(FileLogger.debugDir);
        debugDir.mkdirs();
        File expired = new File(debugDir, "2000-01-01.log");
        // 86400000 ms is one day, so this name carries yesterday's date, which the sweep must
        // keep.
        File recent = new File(debugDir, DateFormat.format("yyyy-MM-dd", new Date(System.currentTimeMillis() - 86400000L)) + ".log");
        assertTrue(expired.createNewFile());
        assertTrue(recent.createNewFile());

        FileLogger.info("Tag", "hello log");
        FileLogger.cleanExpiredLogs();

        File today = new File(FileLogger.infoDir, DateFormat.format("yyyy-MM-dd", new Date()) + ".log");
        assertTrue(awaitContent(today, "Tag : hello log").contains("Tag : hello log"));
        File debugToday = new File(debugDir, DateFormat.format("yyyy-MM-dd", new Date()) + ".log");
        assertTrue(awaitContent(debugToday, "delete result:true").contains("2000-01-01.log delete result:true"));
        assertFalse(expired.exists());
        assertTrue(recent.exists());
    }
}
