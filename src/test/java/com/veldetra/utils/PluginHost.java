package com.veldetra.utils;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.zxy.studentapp.StartRun;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaActivity;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens the web page screen the plugins run in, through StartRun: the app's launcher activity;
 * while MainActivity is not in the build yet, a CordovaActivity that only the tests declare.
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
        Application app = RuntimeEnvironment.getApplication();
        if (app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()) == null) {
            ComponentName host = new ComponentName(app, HostActivity.class);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(host);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(host, launcher);
        }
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
     * A screen the app started has ended: its answer goes back to the web page screen, as Android
     * hands it on.
     */
    public static void answered(Activity ended) {
        shadowOf(StartRun.activities.get(0).get()).receiveResult(ended.getIntent(),
                shadowOf(ended).getResultCode(), shadowOf(ended).getResultIntent());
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

    public static class HostActivity extends CordovaActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            setTheme(com.zxy.studentapp.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            loadUrl(launchUrl);
        }

        /** Plugins of config.xml not in the build yet are left out. */
        @Override
        protected void loadConfig() {
            super.loadConfig();
            pluginEntries.removeIf(entry -> {
                try {
                    Class.forName(entry.pluginClass);
                    return false;
                } catch (ClassNotFoundException e) {
                    return true;
                }
            });
        }

        @Override
        protected void onNewIntent(Intent intent) {
            setIntent(intent);
            super.onNewIntent(intent);
        }
    }
}
