package com.zxy.studentapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The start command: runs the app under Robolectric as Android would (the application, then the
 * launcher activity, on a phone with wifi and free storage), then the steps of a script file, one a
 * line ('#' starts a comment):
 * <pre>
 *   exec SERVICE ACTION CALLBACK_ID [JSON_ARGS]   a plugin call, as the page's JavaScript makes it
 *   intent URI_OR_ACTIVITY_CLASS                  deliver an intent (a deep link or a screen)
 *   click ID_NAME                                 click the view with that id in the top activity
 *   wait MS                                       let the main looper and background work run
 *   png FILE                                      write the top activity's window to a PNG
 * </pre>
 * It prints every plugin result sent back to the page, every toast and every activity started.
 * Run: {@code mvn -B test -Dtest=StartRun -Dstart.script=FILE} (or main(FILE) on the test class path).
 * The tests use the same steps through its static methods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    public static PrintStream out = System.out;

    /** Plugin results the page got: "callbackId STATUS [keep] message". */
    public static final List<String> results = new ArrayList<>();

    /** Texts of the toasts shown. */
    public static final List<String> toasts = new ArrayList<>();

    /** Names of the activities resumed, in order. */
    public static final List<String> resumed = new ArrayList<>();

    /** The open activities, the top one last. */
    public static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    private static int toastsSeen;
    private static Handler bridge;

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("start.script", args[0]);
        }
        org.junit.runner.Result result = JUnitCore.runClasses(StartRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String script = System.getProperty("start.script");
        start();
        for (String line : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
            step(line.trim());
        }
    }

    /**
     * The device as a user has it, then the launcher activity from its launcher intent.
     */
    public static Activity start() {
        results.clear();
        toasts.clear();
        resumed.clear();
        activities.clear();
        toastsSeen = 0;
        Application app = RuntimeEnvironment.getApplication();
        out.println("application " + app.getClass().getName() + " created");
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) {
                resumed.add(a.getClass().getName());
                out.println("activity " + a.getClass().getName() + " resumed");
            }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (File dir : new File[]{Environment.getExternalStorageDirectory(), Environment.getDataDirectory(), app.getFilesDir()}) {
            ShadowStatFs.registerStats(dir, 4_000_000, 3_000_000, 3_000_000);
        }
        bindableServices(app);
        HandlerThread thread = new HandlerThread("JavaBridge");
        thread.start();
        bridge = new Handler(thread.getLooper());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return launch(launch);
    }

    /**
     * Binding one of the app's services connects to it, as on Android (Robolectric connects a bind
     * to nothing by default): each is created here, at the start, for its binder.
     */
    private static void bindableServices(Application app) {
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
            for (ServiceInfo service : info.services == null ? new ServiceInfo[0] : info.services) {
                Intent bind = new Intent().setClassName(app.getPackageName(), service.name);
                IBinder binder = Robolectric.buildService(Class.forName(service.name).asSubclass(Service.class), bind)
                        .create().get().onBind(bind);
                if (binder != null) {
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), binder);
                }
            }
        } catch (Exception | LinkageError e) {
            out.println("services: " + e);
        }
    }

    /**
     * One script line.
     */
    public static void step(String line) throws Exception {
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        String[] p = line.split("\\s+", 5);
        out.println("> " + line);
        switch (p[0]) {
            case "exec":
                exec(p[1], p[2], p[3], p.length > 4 ? p[4] : "[]");
                break;
            case "intent":
                intent(p[1]);
                break;
            case "click":
                click(p[1]);
                break;
            case "wait":
                waitMs(Long.parseLong(p[1]));
                break;
            case "png":
                png(p[1]);
                break;
            default:
                out.println("unknown step " + p[0]);
        }
    }

    public static Activity top() {
        return activities.get(activities.size() - 1).get();
    }

    /**
     * The page's plugin call, from the JavaScript bridge's thread, as the WebView makes it.
     */
    public static void exec(String service, String action, String callbackId, String jsonArgs) throws InterruptedException {
        CordovaWebView appView = appView();
        CountDownLatch done = new CountDownLatch(1);
        bridge.post(() -> {
            try {
                appView.getPluginManager().exec(service, action, callbackId, jsonArgs);
            } finally {
                done.countDown();
            }
        });
        done.await();
        waitMs(0);
    }

    /**
     * A deep link (scheme://host...) or an activity class name, delivered as Android would: to the
     * top activity when it is the single-top target, else to a new activity.
     */
    public static void intent(String target) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = target.contains(":")
                ? new Intent(Intent.ACTION_VIEW, Uri.parse(target))
                : new Intent().setClassName(app.getPackageName(), target);
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            out.println("no activity for " + intent);
            return;
        }
        Activity top = top();
        if (top.getClass().getName().equals(info.activityInfo.name)
                && info.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
            activities.get(activities.size() - 1).newIntent(intent);
        } else {
            launch(intent.setClassName(app.getPackageName(), info.activityInfo.name));
        }
    }

    public static void click(String idName) {
        Activity top = top();
        int id = top.getResources().getIdentifier(idName, "id", top.getPackageName());
        View view = id == 0 ? null : top.findViewById(id);
        if (view == null) {
            out.println("no view " + idName + " in " + top.getClass().getName());
            return;
        }
        view.performClick();
        waitMs(0);
    }

    /**
     * Runs the main looper and lets real background threads work for ms milliseconds.
     */
    public static void waitMs(long ms) {
        long left = ms;
        do {
            long slice = Math.min(left, 10);
            try {
                Thread.sleep(slice);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(slice));
            startedActivities();
            report();
            left -= slice;
        } while (left > 0);
    }

    /**
     * Waits up to ms for a result to callbackId that holds text; returns it ("STATUS [keep] message"),
     * or null.
     */
    public static String awaitResult(String callbackId, String text, long ms) {
        for (long waited = 0; ; waited += 20) {
            synchronized (results) {
                for (String result : results) {
                    if (result.startsWith(callbackId + " ") && result.contains(text)) {
                        return result.substring(callbackId.length() + 1);
                    }
                }
            }
            if (waited >= ms) {
                return null;
            }
            waitMs(20);
        }
    }

    public static void png(String path) throws Exception {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(path).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        out.println("png " + file + " " + decor.getWidth() + "x" + decor.getHeight() + " of " + top().getClass().getName());
    }

    /**
     * Opens the activity on top; the one below pauses and stops, as on Android.
     */
    private static Activity launch(Intent intent) {
        out.println("activity started " + describe(intent));
        ActivityController<? extends Activity> below = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        if (below != null) {
            below.pause();
        }
        ActivityController<? extends Activity> controller = null;
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            controller = Robolectric.buildActivity(type, intent);
            activities.add(controller);
            controller.setup();
            if (controller.get() instanceof CordovaActivity) {
                pageLoaded();
            }
            if (below != null) {
                below.stop();
            }
            waitMs(0);
            return controller.get();
        } catch (Exception | LinkageError e) {
            out.println("activity failed " + describe(intent) + ": " + e);
            activities.remove(controller);
            if (below != null) {
                below.resume();
            }
            return null;
        }
    }

    /**
     * Closes every activity, the top one first.
     */
    public static void stop() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = activities.get(i);
            try {
                if (i == activities.size() - 1) {
                    controller.pause().stop();
                }
                controller.destroy();
            } catch (RuntimeException e) {
                out.println("activity " + controller.get().getClass().getName() + " failed to close: " + e);
            }
        }
        activities.clear();
        if (bridge != null) {
            bridge.getLooper().quit();
        }
    }

    /**
     * Activities the app started: each is printed, and one of the app's own is opened on top.
     */
    private static void startedActivities() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(started, 0);
            if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
                out.println("activity started " + describe(started) + " (not in the app)");
                continue;
            }
            launch(new Intent(started).setClassName(app.getPackageName(), info.activityInfo.name));
        }
        while (activities.size() > 1 && top().isFinishing()) {
            activities.remove(activities.size() - 1).pause().stop().destroy();
            activities.get(activities.size() - 1).restart().resume();
        }
    }

    private static void report() {
        List<Toast> shown = shadowOf((Application) RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < shown.size(); toastsSeen++) {
            String text = ReflectionHelpers.getField(shadowOf(shown.get(toastsSeen)), "text");
            toasts.add(text);
            out.println("toast " + text);
        }
    }

    private static String describe(Intent intent) {
        return intent.getComponent() != null ? intent.getComponent().getClassName()
                + (intent.getData() != null ? " " + intent.getData() : "") : intent.toString();
    }

    private static CordovaWebView appView() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).get() instanceof CordovaActivity) {
                return ReflectionHelpers.getField(activities.get(i).get(), "appView");
            }
        }
        throw new IllegalStateException("no web page open");
    }

    /**
     * The WebView reports the start page as loaded (Robolectric's WebView loads nothing), and the
     * page turns on the bridge through which plugin results reach it; here they are printed.
     */
    private static void pageLoaded() {
        CordovaWebView appView = appView();
        WebView webView = (WebView) appView.getView();
        String url = appView.getUrl();
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        NativeToJsMessageQueue queue = ReflectionHelpers.getField(appView, "nativeToJsMessageQueue");
        queue.addBridgeMode(new NativeToJsMessageQueue.BridgeMode() {
            @Override
            public void onNativeToJsMessageAvailable(NativeToJsMessageQueue queue) {
                String packed;
                while ((packed = queue.popAndEncode(false)) != null) {
                    unpack(packed);
                }
            }
        });
        queue.setBridgeMode(ReflectionHelpers.<List<?>>getField(queue, "bridgeModes").size() - 1);
    }

    /**
     * Messages come as "LENGTH BODY" one after another; a plugin result's body is
     * "[S|F][keep 0|1]STATUS CALLBACK_ID PAYLOAD", a string payload starting with 's'.
     */
    private static void unpack(String packed) {
        int at = 0;
        while (at < packed.length() && packed.charAt(at) != '*') {
            int space = packed.indexOf(' ', at);
            int length = Integer.parseInt(packed.substring(at, space));
            String body = packed.substring(space + 1, space + 1 + length);
            at = space + 1 + length;
            if (body.charAt(0) != 'S' && body.charAt(0) != 'F') {
                continue;
            }
            String[] parts = body.split(" ", 3);
            String payload = parts.length > 2 ? parts[2] : "";
            if (payload.startsWith("s")) {
                payload = payload.substring(1);
            }
            String status = PluginResult.Status.values()[Integer.parseInt(parts[0].substring(2))].name();
            String result = parts[1] + " " + status + " " + (parts[0].charAt(1) == '1' ? "keep " : "") + payload;
            synchronized (results) {
                results.add(result);
            }
            out.println("result " + result);
        }
    }
}
