package com.veldetra.utils;

import android.app.Activity;

import com.zxy.studentapp.StartRun;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's web page screen the plugins run in, opened and driven through StartRun.
 */
public class PluginHost {
    /** What StartRun printed: activities started, results, toasts. */
    public static final List<String> printed = new ArrayList<>();

    public static Activity start() {
        printed.clear();
        StartRun.out = new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                synchronized (printed) {
                    printed.add(line);
                }
                super.println(line);
            }
        };
        return StartRun.start();
    }

    /**
     * The page's plugin call, then the time its plugin's worker thread takes to act on it.
     */
    public static void exec(String service, String action, String callbackId, String jsonArgs) throws InterruptedException {
        StartRun.exec(service, action, callbackId, jsonArgs);
        StartRun.waitMs(100);
    }

    /**
     * Closes the open screens, top first, as leaving the app does, so that their plugins stop.
     */
    public static void finish() {
        for (int i = StartRun.activities.size() - 1; i >= 0; i--) {
            StartRun.activities.get(i).pause().stop().destroy();
        }
        StartRun.activities.clear();
        StartRun.waitMs(0);
    }
}
