/*
 * Holds process-wide sandbox state and bridges to a native library that is loaded when the class
 * initializes. initNative does its work once per process: it records the application context,
 * creates a main-looper ShareHandler and calls start. start passes the device id, package name,
 * storage path, user name and key to JniMain2 and registers receivers for per-package policy
 * broadcasts, after which initNative hooks WebView creation. initJava separately registers
 * activity lifecycle callbacks, overwrites the shared context and installs the native clipboard
 * and Java hooks. The callbacks set screenshot window flags on every create and resume, and when
 * the first activity starts they ask for a config reload and re-apply the flags three seconds
 * later.
 */
package com.nq.sandboxImpl.jni;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.sec.clipboard.data.ClipboardData;

import com.nq.sandbox.jni.Screenshot;
import com.nq.sandbox.jni.ShareHandler;
import com.nq.sandbox.service.SandboxBroadcastReceiver;
import com.nq.sandbox.webview.WebViewUtil;
import com.nq.sandboxImpl.utils.NsLog;
import com.samsung.android.content.clipboard.data.SemClipData;

public class H {
    private static final String TAG = "H";

    /**
     * Set only by initNative and null until then; getInstance returns it as is, so callers that
     * come before initialization get null.
     */
    private static H mInstance;
    /**
     * Shared application context, written by both initNative and initJava, so whichever runs last
     * wins; start, notifyConfigSDKPullConfig and getContext read it.
     */
    private static Context mContext;
    /**
     * Main-looper handler used by delay2Restrict; while initNative has not run it is null and
     * delay2Restrict does nothing.
     */
    private static ShareHandler mHandler;
    /**
     * Assigned in start just before JniMain2 receives it; null until start runs.
     */
    private static String mCustomKey;

    static {
        // Runs once when H is first loaded, so every native method below is bound before any of
        // them can be called; if the library cannot be loaded, class initialization throws
        // UnsatisfiedLinkError.
        System.loadLibrary("as");
    }

    public static String getCustomKey() {
        return mCustomKey;
    }

    public static Context getContext() {
        return mContext;
    }

    public H() {
    }

    public synchronized static H getInstance() {
        return mInstance;
    }

    public synchronized static H initNative(Context context) {
        // Defaults needHookApi to 1, which is passed unchanged to JniMain2.
        return initNative(context, 1);
    }

    public synchronized static H initNative(Context context, int needHookApi) {
        // Only the first call does work; later calls return the existing instance and ignore their
        // context and needHookApi.
        if (null == mInstance) {
            NsLog.i(TAG, "initNative(), package:" + context.getPackageName());
            Context ctx = context.getApplicationContext();
            // Falls back to the given context when it returns no application context.
            Context appContext = null == ctx ? context : ctx;
            mInstance = new H();
            mHandler = new ShareHandler(Looper.getMainLooper());
            // Must be set before start, because start does nothing while mContext is null.
            mContext = appContext;
            // start ends the process through System.exit when JniMain2 returns a negative value,
            // so the WebView hook after it only runs on success.
            mInstance.start("1234",needHookApi);
            //装饰WebView
            WebViewUtil.hookWebViewFactory((Application) appContext);
        }
        return mInstance;
    }

    public synchronized static void initJava(Context context) {
        NsLog.i(TAG, "initJava(), package:" + context.getPackageName() + "  context:" + context);
        // Lifecycle callbacks are registered only when the Application itself is passed; other
        // contexts skip this step but still get the hooks below.
        if (context instanceof Application) {
            registerActivityLifecycle((Application) context);
        }
        Context ctx = context.getApplicationContext();
        Context context2 = null == ctx ? context : ctx;
        // Replaces whatever initNative stored, so later reads through getContext see this context.
        mContext = context2;
        // Exceptions from the clipboard hook are logged inside hookClipboard and do not stop
        // JniHookJava from running.
        hookClipboard(context2);
        JniHookJava(context2);
    }

    private void start(String key, int needHookApi) {
        // Without a context, neither the native call nor the receiver registration happens.
        if (null != mContext) {
            NsLog.i(TAG, "====start==key==" + key + "  needHookApi:" + needHookApi);
            String deviceId = JniGetDeviceId(mContext);
            String packageName = mContext.getPackageName();
            String sdcardDir = Environment.getExternalStorageDirectory().toString();
            String userName = "public_user";

            mCustomKey = "NationSkySandbox";
            // The key, user name and custom key passed here are fixed values rather than read from
            // configuration.
            int ret = JniMain2(deviceId, packageName, key, sdcardDir, userName, mCustomKey, needHookApi, mContext);
            // A negative result is fatal: the process exits with that value as its status, and no
            // receiver is registered.
            if (ret < 0) {
                NsLog.i(TAG, "JniMain error, " + ret);
                System.exit(ret);
            }
            NsLog.i(TAG, "deviceId:" + deviceId);
            NsLog.i(TAG, "packageName: " + packageName);
            NsLog.i(TAG, "sdcardDir: " + sdcardDir);
            NsLog.i(TAG, "current user: " + userName);
            NsLog.i(TAG, "current customKey: " + mCustomKey);
            //注册数据共享广播接收器
            SandboxBroadcastReceiver receiver = new SandboxBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            // Each policy action gets the package name as a suffix, so ENABLE_CAMERA for package
            // com.example.app becomes com.nq.sandbox.action.ENABLE_CAMERA.com.example.app and
            // targets one wrapped app; UPDATE_USER below has no suffix.
            filter.addAction("com.nq.sandbox.action.SHARE_CUT." + packageName);
            filter.addAction("com.nq.sandbox.action.ENABLE_NETWORK." + packageName);
            filter.addAction("com.nq.sandbox.action.ENABLE_CAMERA." + packageName);
            filter.addAction("com.nq.sandbox.action.ENABLE_SHARE." + packageName);
            filter.addAction("com.nq.sandbox.action.ENABLE_SHARE_DATA." + packageName);
            filter.addAction("com.nq.sandbox.action.ENABLE_MIC." + packageName);
            filter.addAction("com.nq.sandbox.action.ENABLE_BLUETOOTH." + packageName);
            filter.addAction("com.nq.sandbox.action.ENABLE_OPENIN." + packageName);
            filter.addAction("com.nq.sandbox.action.ENABLE_SCREENSHOT." + packageName);
            filter.addAction("com.nq.sandbox.action.ENABLE_LOCATION." + packageName);
            filter.addAction("com.nq.sandbox.action.ENABLE_MEDIASTORE." + packageName);
            filter.addAction("com.nq.sandbox.action.ENABLE_CALL." + packageName);
            filter.addAction("com.nq.sandbox.action.ENABLE_SMS." + packageName);
            filter.addAction("com.nq.sandbox.action.ENABLE_CALLLOGS." + packageName);
            filter.addAction("com.nq.sandbox.action.ENABLE_CONTACTS." + packageName);
            filter.addAction("com.nq.sandbox.action.ENABLE_LINENUMBER." + packageName);
            filter.addAction("com.nq.sandbox.action.ENABLE_NOTIFICATION." + packageName);
            filter.addAction("com.nq.sandbox.action.ENABLE_AUTOEXIT." + packageName);

            filter.addAction("com.nq.sandbox.action.UPDATE_USER");
            // Only senders holding the app's signature permission reach it.
            mContext.registerReceiver(receiver, filter,
                    packageName + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);

            // A second receiver of the same class listens only for storage mounts. Media intents
            // carry file: URIs, so the filter needs the data scheme to match them.
            SandboxBroadcastReceiver receiver2 = new SandboxBroadcastReceiver();
            IntentFilter filter2 = new IntentFilter();
            filter2.addAction(Intent.ACTION_MEDIA_MOUNTED);
            filter2.addDataScheme("file");
            mContext.registerReceiver(receiver2, filter2);
        }
    }

    /**
     * Catches Java exceptions from the native clipboard hook and logs them, so they do not abort
     * initJava.
     */
    private static void hookClipboard(Context context) {
        try {
            H.JniHookClipboard(context);
        } catch (Exception e) {
            NsLog.e("Clipboard", "JniHookClipboard exception");
            e.printStackTrace();
        }
    }

    /**
     * Count of currently started activities, raised by 1 on start and lowered by 1 on stop; a
     * change from 0 to 1 marks the app coming to the foreground.
     */
    private static int mActivityCount;

    private static void registerActivityLifecycle(Application app) {
        if (null == app) {
            return;
        }
        NsLog.i(TAG, "registerActivityLifecycle(), " + app.getClass().getName());
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

                NsLog.i(TAG, "onActivityCreated, activityName:" + activity.getClass().getName()
                        + "  OS SDK VERSION: "
                        + Build.VERSION.SDK_INT);
                // The flags are set on creation and again on resume, so a policy change made while
                // the activity was paused takes effect when it returns.
                if (Screenshot.isEnable()) {
                    Screenshot.clearWindowFlags(activity);
                } else {
                    Screenshot.addWindowFlags(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mActivityCount++;
                NsLog.i(TAG, "onActivityStarted, activityName:" + activity.getClass().getName() + "  activity count: " + mActivityCount);
                // Only the change to one started activity triggers this. Moving between activities
                // in the app keeps the count above 1, because the new activity starts before the
                // old one stops, so it does not repeat.
                if (mActivityCount == 1) {
                    notifyConfigSDKPullConfig();//尝试拉取沙盒配置
                    delay2Restrict(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                NsLog.i(TAG, "onActivityResumed, activityName:" + activity.getClass().getName());
                if (Screenshot.isEnable()) {
                    Screenshot.clearWindowFlags(activity);
                } else {
                    Screenshot.addWindowFlags(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mActivityCount--;
                NsLog.d(TAG, "onActivityStopped, activityName:" + activity.getClass().getName() + "  activity count: " + mActivityCount);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * setPackage limits delivery to this app's own receivers; any exception, including one from a
     * null mContext, is caught and logged.
     */
    private static void notifyConfigSDKPullConfig() {
        NsLog.d(TAG, "======notifyConfigSDKPullConfig======");
        try{
            Intent intent = new Intent("com.nq.sandbox.resume.load.config");
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }catch (Exception exception){
            NsLog.e(TAG, "==notifyConfigSDKPullConfig exception==" + exception);
        }
    }

    //3s后再检测是否需要禁止截图
    private static void delay2Restrict(Activity activity) {
        // removeCallbacksAndMessages(null) drops every pending callback and message on mHandler,
        // so only the newest check is kept; two foreground entries within 3 s run the check once,
        // for the later activity.
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Screenshot.isEnable is read three seconds after scheduling, so a config
                    // applied in the meantime decides which flags are set.
                    if (Screenshot.isEnable()) {
                        Screenshot.clearWindowFlags(activity);
                    } else {
                        Screenshot.addWindowFlags(activity);
                    }
                }
            }, 3000);
        }
    }


    /**
     * Each native method here is bound by the library loaded in the static block.
     */
    public native static int JniMain(String deviceId, String packageName, String key,String sdcardDir, String currentUser, String customKey,int needHookApi);

    /**
     * Takes the same inputs as JniMain plus the Context; start calls this one and treats a
     * negative return as fatal.
     */
    public native static int JniMain2(String deviceId, String packageName, String key,String sdcardDir, String currentUser, String customKey,int needHookApi,Context context);

    public native static int JniHookClipboard(Context context);

    public native static int JniHookSemClipboard();

    public native static void JniHookBluetoothService();

    //数据共享剪切接口
    public native static void JniSetClipboardShare(int enable);

    public native static int JniDecrypt(String filePath, String key);

    public native static String JniDecryptLXB64(String src);

    public native static String JniEncryptLXB64(String src);

    public native static void JniDeleteGlobalRef();

    public native static int JniTest();

    public native static int JniSetPrimaryClip(ClipData clipData);

    public native static int JniGetCount();

    public native static ClipDescription JniGetPrimaryClipDescription();

    public native static boolean JniHasPrimaryClip();

    public native static ClipData JniGetPrimaryClip();

    public native static int JniSetClipData(SemClipData clipData);

    public native static ClipboardData JniGetClipboardData(int userId);

    public native static boolean JniSetClipboardData(ClipboardData clipboardData);

    public native static SemClipData JniGetClipData(int userId);

    public native static int JniGetDataSize();

    public native static void JniHookJava(Context context);

    public native static String JniGetCoralFileName(String filePath);

    public native static String JniGetDeviceId(Context context);

    public native static int JniUpdateUser(String newName, String newKey);

    public native static boolean JniGetClipboardService(Context context, ServiceConnection serviceConnection);

    public native static boolean JniGetClipboardExService(Context context, ServiceConnection serviceConnection);

    public native static int JniUpdateSdcards();

    public native static int JniEnableNetwork(int enable);

    public native static int JniEnableCamera(int enable);

    public native static int JniEnableMic(int enable);

    public native static int JniDeleteAllFiles();

    public native static int JniDeleteGarbageFiles();

    public native static String JniMemcpy(long dest, long src, int len);

    public native static Object JniHookWebView(Object webView);


    public native static int JniEnableMediaStore(int enable);
}
