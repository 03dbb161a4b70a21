package cn.jiguang.b.d;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import cn.jiguang.a.a.deviceinfo.DeviceInfoReporter;
import cn.jiguang.analytics.collect.deviceinfo.CrashHandler;
import cn.jiguang.api.SdkType;
import cn.jiguang.b.f.TaskExecutor;
import cn.jiguang.core.Constants2;
import cn.jiguang.core.config.SdkConfig;
import cn.jiguang.guard.ProcessGuard;
import cn.jiguang.stats.session.SessionTracker;
import cn.jiguang.util.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDKs that share the core, with their versions, and the SDK's start: {@link #init(Context)},
 * called from the app's Application.onCreate; it runs once for an application.
 */
public final class SdkManager {
    private static final SdkManager instance = new SdkManager();
    private final Map<String, String> versions = new HashMap<>();

    private SdkManager() {
        versions.put(SdkType.JCORE.name(), DeviceUtils.version);
        versions.put(SdkType.JPUSH.name(), DeviceUtils.version);
        versions.put(SdkType.JANALYTICS.name(), DeviceUtils.version);
    }

    public static SdkManager getInstance() {
        return instance;
    }

    /** The version of an SDK in the app, or def when the app has no such SDK. */
    public String getVersion(String sdkName, String def) {
        String version = versions.get(sdkName);
        return version == null ? def : version;
    }

    /**
     * Asks an SDK for values by a command. None of the SDKs in this app answers commands,
     * so the answer is an empty list.
     */
    public ArrayList<Object> invoke(Context context, String sdkName, int cmd, String arg, int n) {
        return new ArrayList<>();
    }

    /**
     * The start: keeps the app's context, marks the SDK initialized, registers the crash handler,
     * sends the device-info report, tracks each activity's resume and pause, and runs the process
     * guard, which starts the push service (its core, receivers and scheduled work).
     */
    public static synchronized void init(Context context) {
        final Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        if (SdkConfig.isInitialized() && Constants2.appContext == app) {
            return;
        }
        Constants2.appContext = app;
        SdkConfig.setInitialized(true);
        CrashHandler.getInstance().register(app);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DeviceInfoReporter.reportDeviceInfo(app);
            }
        });
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    SessionTracker.getInstance().onResume(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    SessionTracker.getInstance().onPause(activity);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
        ProcessGuard.runInBackground();
        ProcessGuard.startGuardThread(app);
    }
}
