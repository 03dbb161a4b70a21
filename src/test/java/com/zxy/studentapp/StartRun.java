package com.zxy.studentapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The start command: runs the app under Robolectric as Android would (the application, then the
 * launcher activity, on a phone with wifi and free storage), then the steps of a script file, one a
 * line ('#' starts a comment):
 * <pre>
 *   exec SERVICE ACTION CALLBACK_ID [JSON_ARGS]   a plugin call, as the page's JavaScript makes it
 *   intent URI_OR_ACTIVITY_CLASS                  deliver an intent (a deep link or a screen)
 *   click ID_NAME                                 click the view with that id in the top window
 *   type ID_NAME TEXT                             type the text into that field
 *   item ID_NAME N                                tap item N of that list or grid
 *   back                                          the back key, on the top window
 *   allow | deny                                  answer the top activity's last permission prompt
 *   file SOURCE DEST                              copy a file to DEST under the external storage
 *   camera FILE                                   the camera app the app opened takes FILE
 *   wait MS                                       let the main looper and background work run
 *   png FILE                                      write the top activity's window to a PNG
 * </pre>
 * It prints every plugin result sent back to the page, every toast and every activity started.
 * As Android does, it hands a finished screen's result to the activity that started it, lays out
 * surfaces for their callbacks, and turns the screen when the top activity asks for an orientation.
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

    /** A screen started for a result: who started it, and with what intent. */
    private record Request(ActivityController<? extends Activity> from, Intent intent) { }

    /** The app's open screens that were started for a result. */
    private static final Map<ActivityController<? extends Activity>, Request> requests = new HashMap<>();

    /** Screens outside the app started for a result, not yet answered (the camera). */
    private static final List<Request> outside = new ArrayList<>();

    /** The size each surface was last announced with. */
    private static final Map<SurfaceView, String> surfaces = new WeakHashMap<>();

    private static final Set<ShadowActivity.PermissionsRequest> answered = new HashSet<>();

    /** The screen orientation each open activity last got. */
    private static final Map<ActivityController<? extends Activity>, Integer> orientations = new HashMap<>();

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
        requests.clear();
        outside.clear();
        answered.clear();
        orientations.clear();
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
        return launch(launch, null);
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
        String[] p = line.split("\\s+", line.startsWith("type ") ? 3 : 5);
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
            case "type":
                type(p[1], p[2]);
                break;
            case "item":
                item(p[1], Integer.parseInt(p[2]));
                break;
            case "back":
                back();
                break;
            case "allow":
            case "deny":
                answer(p[0].equals("allow"));
                break;
            case "file":
                file(p[1], p[2]);
                break;
            case "camera":
                camera(p[1]);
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
            launch(intent.setClassName(app.getPackageName(), info.activityInfo.name), null);
        }
    }

    public static void click(String idName) {
        View view = find(idName);
        if (view != null) {
            view.performClick();
            waitMs(0);
        }
    }

    /**
     * Text typed into a field at its cursor, which typing leaves after the text.
     */
    public static void type(String idName, String text) {
        View view = find(idName);
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            field.requestFocus();
            int start = Math.max(0, Math.min(field.getSelectionStart(), field.getSelectionEnd()));
            field.getText().replace(start, Math.max(start, field.getSelectionEnd()), text);
            field.setSelection(start + text.length());
            waitMs(0);
        } else if (view != null) {
            out.println("no field " + idName);
        }
    }

    /**
     * A tap on the middle of item n of a list or grid: the clickable view there takes it, else
     * the list's item click.
     */
    public static void item(String idName, int n) {
        View view = find(idName);
        AdapterView<?> list = view instanceof AdapterView ? (AdapterView<?>) view : null;
        View item = list == null ? null : list.getChildAt(n - list.getFirstVisiblePosition());
        if (item == null) {
            out.println("no item " + n + " in " + idName);
            return;
        }
        View tapped = clickableAt(item, item.getWidth() / 2, item.getHeight() / 2);
        if (tapped != null) {
            tapped.performClick();
        } else {
            list.performItemClick(item, n, list.getItemIdAtPosition(n));
        }
        waitMs(0);
    }

    /** The innermost shown, clickable view at x, y of view (its own coordinates), or null. */
    private static View clickableAt(View view, int x, int y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                int cx = x + group.getScrollX() - child.getLeft(), cy = y + group.getScrollY() - child.getTop();
                View hit = child.getVisibility() == View.VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()
                        ? clickableAt(child, cx, cy) : null;
                if (hit != null) {
                    return hit;
                }
            }
        }
        return view.isClickable() ? view : null;
    }

    /**
     * The device's back key, pressed and released on the top window.
     */
    public static void back() {
        View window = window();
        out.println("back on " + (window == top().getWindow().getDecorView() ? top().getClass().getName()
                : window.getClass().getSimpleName().startsWith("Popup") ? "popup" : "dialog"));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitMs(0);
    }

    /**
     * The user's answer to the top activity's last permission prompt: what was asked is granted,
     * or left refused.
     */
    public static void answer(boolean allow) {
        Activity top = top();
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        if (request == null || !answered.add(request)) {
            out.println("no permission request in " + top.getClass().getName());
            return;
        }
        String[] asked = request.requestedPermissions;
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            if (allow) {
                shadowOf(top.getApplication()).grantPermissions(asked[i]);
            }
            results[i] = top.checkSelfPermission(asked[i]);
        }
        out.println((allow ? "allowed " : "denied ") + String.join(" ", asked));
        top.onRequestPermissionsResult(request.requestCode, asked, results);
        waitMs(0);
    }

    /**
     * A file from the checkout put at dest under the phone's external storage. The media store
     * lists pictures and videos, and a video's length (from its movie header) and a plain first
     * frame are what the phone's metadata reader finds.
     */
    public static void file(String source, String dest) throws Exception {
        File to = new File(Environment.getExternalStorageDirectory(), dest);
        to.getParentFile().mkdirs();
        Files.copy(Paths.get(source), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        out.println("file " + to);
        String path = to.getAbsolutePath();
        if (path.endsWith(".mp4")) {
            try (InputStream in = new FileInputStream(to)) {
                long millis = ReflectionHelpers.callStaticMethod(IjkMediaPlayer.class, "movieDuration",
                        ReflectionHelpers.ClassParameter.from(InputStream.class, in));
                ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
            }
            Bitmap frame = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.GRAY);
            ShadowMediaMetadataRetriever.addFrame(path, 0, frame);
        }
        if (path.matches("(?i).*\\.(jpe?g|png|gif|bmp|webp|mp4)")) {
            MediaStoreFiles.add(path);
        }
    }

    /**
     * The camera app that the app opened takes FILE: written to the output it was given, else
     * handed back (a picture as its bitmap, a video as its address), with RESULT_OK. A plain
     * stand-in for the device's camera.
     */
    public static void camera(String file) throws Exception {
        Request request = null;
        for (Request r : outside) {
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(r.intent().getAction()) || MediaStore.ACTION_VIDEO_CAPTURE.equals(r.intent().getAction())) {
                request = r;
            }
        }
        if (request == null) {
            out.println("no camera open");
            return;
        }
        outside.remove(request);
        Uri output = request.intent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent data = new Intent();
        if (output != null) {
            try (OutputStream to = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
                Files.copy(Paths.get(file), to);
            }
        } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.intent().getAction())) {
            data.putExtra("data", BitmapFactory.decodeFile(file));
        } else {
            data.setData(Uri.fromFile(new File(file).getAbsoluteFile()));
        }
        out.println("camera took " + file + (output != null ? " into " + output : ""));
        result(request, Activity.RESULT_OK, data);
        waitMs(0);
    }

    /**
     * The view with that id: in the top window (a dialog or popup over the top activity), else in
     * the top activity.
     */
    private static View find(String idName) {
        Activity top = top();
        int id = top.getResources().getIdentifier(idName, "id", top.getPackageName());
        View view = id == 0 ? null : window().findViewById(id);
        view = view != null || id == 0 ? view : top.findViewById(id);
        if (view == null) {
            out.println("no view " + idName + " in " + top.getClass().getName());
        }
        return view;
    }

    /**
     * The top window: the last dialog or popup shown over the top activity, else its own.
     */
    private static View window() {
        View decor = top().getWindow().getDecorView();
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = views.size() - 1; i >= 0; i--) {
            Context owner = views.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (views.get(i).isShown() && (views.get(i) == decor || owner == top())) {
                return views.get(i);
            }
        }
        return decor;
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
            if (!activities.isEmpty()) {
                turn();
                surfaces(top().getWindow().getDecorView());
            }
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
    private static Activity launch(Intent intent, Request request) {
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
            if (request != null) {
                requests.put(controller, request);
            }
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
            // Each start is listed twice, the second time with its request code.
            ShadowActivity.IntentForResult forResult = shadowOf(top()).getNextStartedActivityForResult();
            Request request = forResult != null && forResult.requestCode >= 0 ? new Request(activities.get(activities.size() - 1), started) : null;
            ResolveInfo info = app.getPackageManager().resolveActivity(started, 0);
            if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
                out.println("activity started " + describe(started) + " (not in the app)");
                if (request != null) {
                    outside.add(request);
                }
                continue;
            }
            launch(new Intent(started).setClassName(app.getPackageName(), info.activityInfo.name), request);
        }
        while (activities.size() > 1 && top().isFinishing()) {
            ActivityController<? extends Activity> ended = activities.remove(activities.size() - 1);
            ended.pause().stop().destroy();
            ActivityController<? extends Activity> below = activities.get(activities.size() - 1).restart();
            result(requests.remove(ended), shadowOf(ended.get()).getResultCode(), shadowOf(ended.get()).getResultIntent());
            below.resume();
        }
    }

    /**
     * A result goes to the activity that asked for it, if it is still open (onActivityResult).
     */
    private static void result(Request request, int code, Intent data) {
        if (request != null && activities.contains(request.from())) {
            out.println("result " + code + " to " + request.from().get().getClass().getName());
            shadowOf(request.from().get()).receiveResult(request.intent(), code, data);
        }
    }

    /**
     * The screen turns to the orientation the top activity asked for, and the activity gets the
     * new configuration (onConfigurationChanged, or a new activity where it doesn't handle it) and
     * its window the new size.
     */
    private static void turn() {
        ActivityController<? extends Activity> top = activities.get(activities.size() - 1);
        int asked = top.get().getRequestedOrientation();
        String wanted = ActivityInfo.isFixedOrientationLandscape(asked) ? "land"
                : ActivityInfo.isFixedOrientationPortrait(asked) ? "port" : null;
        Configuration screen = RuntimeEnvironment.getApplication().getResources().getConfiguration();
        if (wanted != null && !wanted.equals(screen.orientation == Configuration.ORIENTATION_LANDSCAPE ? "land" : "port")) {
            int wide = Math.max(screen.screenWidthDp, screen.screenHeightDp), narrow = Math.min(screen.screenWidthDp, screen.screenHeightDp);
            String qualifiers = wanted.equals("land") ? "+w" + wide + "dp-h" + narrow + "dp-land" : "+w" + narrow + "dp-h" + wide + "dp-port";
            RuntimeEnvironment.setQualifiers(qualifiers);
            ShadowDisplayManager.changeDisplay(Display.DEFAULT_DISPLAY, qualifiers);
            out.println("screen turned to " + wanted);
            screen = RuntimeEnvironment.getApplication().getResources().getConfiguration();
        }
        Integer had = orientations.put(top, screen.orientation);
        if (had != null && had != screen.orientation) {
            top.configurationChange(screen);
            ViewRootImpl root = top.get().getWindow().getDecorView().getViewRootImpl();
            if (root != null) {
                Shadow.<ShadowViewRootImpl>extract(root).callDispatchResized();
            }
        }
    }

    /**
     * Each surface shown with a size is created and changed, as the phone reports it; a hidden
     * one is destroyed.
     */
    private static void surfaces(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            String size = view.isShown() && view.getWidth() > 0 ? view.getWidth() + "x" + view.getHeight() : null;
            String was = size == null ? surfaces.remove(view) : surfaces.put((SurfaceView) view, size);
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                if (size == null && was != null) {
                    callback.surfaceDestroyed(holder);
                } else if (size != null && was == null) {
                    callback.surfaceCreated(holder);
                }
            }
            if (size != null && !size.equals(was)) {
                out.println("surface " + size);
                holder.emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                surfaces(((ViewGroup) view).getChildAt(i));
            }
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
