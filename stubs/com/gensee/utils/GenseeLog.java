/*
 * Stand-in for the Gensee SDK (not served by any registry): the SDK log; lines go to logcat and to
 * a small in-memory buffer that a diagnosis report packs into a local zip file (nothing is
 * uploaded).
 */
package com.gensee.utils;

import android.content.Context;
import android.util.Log;

import com.gensee.common.ServiceType;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class GenseeLog {
    private static final String TAG = "GenseeLog";
    private static final int MAX_LINES = 500;
    private static final LinkedList<String> lines = new LinkedList<>();

    private static void keep(String level, String tag, String msg) {
        synchronized (lines) {
            lines.add(System.currentTimeMillis() + " " + level + "/" + tag + ": " + msg);
            if (lines.size() > MAX_LINES) {
                lines.removeFirst();
            }
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        keep("D", tag, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        keep("I", tag, msg);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        keep("W", tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        keep("E", tag, msg);
    }

    public static void flush() {
    }

    /** No crash stack file is written by the stand-in. */
    public static boolean containsStackFile() {
        return false;
    }

    public static boolean containsZipStackFile() {
        return false;
    }

    /**
     * Packs the description and the kept log lines into a zip file in the cache folder and
     * returns its path, or "REPORT_NO_FILE" when it cannot be written.
     */
    public static String reportDiagonse(Context context, String desc, ServiceType serviceType, boolean userTriggered) {
        if (context == null) {
            return "REPORT_NO_FILE";
        }
        List<String> copy;
        synchronized (lines) {
            copy = new ArrayList<>(lines);
        }
        File zip = new File(context.getCacheDir(), "gensee_diagnose_" + System.currentTimeMillis() + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("report.txt"));
            StringBuilder sb = new StringBuilder();
            sb.append("service=").append(serviceType).append('\n')
                    .append("user=").append(userTriggered).append('\n')
                    .append(desc).append('\n');
            for (String line : copy) {
                sb.append(line).append('\n');
            }
            out.write(sb.toString().getBytes("UTF-8"));
            out.closeEntry();
        } catch (Exception e) {
            return "REPORT_NO_FILE";
        }
        return zip.getAbsolutePath();
    }
}
