/*
 * Implements the SDK entry points as a lazily created singleton. init stores the context in a
 * static field and checks the authorization code from the app's meta-data against an MD5 digest
 * built around the package name. On success it initialises the native layer, runs the locally
 * stored policy on a background thread and registers two broadcast receivers. onAppExit
 * unregisters those receivers and then either wipes app data or stops the app, depending on the
 * clear-on-quit flag. addWatermark hands straight off to WatermarkManager.
 */
package com.nq.sandboxImpl.sdk;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.nq.sandbox.api.ISandboxSdk;
import com.nq.sandbox.controller.CoralController;
import com.nq.sandbox.jni.ShareHandler;
import com.nq.sandboxImpl.jni.H;
import com.nq.sandboxImpl.utils.AppUtil;
import com.nq.sandboxImpl.utils.MD5Util;
import com.nq.sandboxImpl.utils.NsLog;
import com.nq.sandboxImpl.utils.SPUtils;

import java.security.NoSuchAlgorithmException;

public class SandboxSdkImpl implements ISandboxSdk {
    private static final String TAG = "SandboxSdkImpl";
    private static ISandboxSdk mInstance;
    private static Context mContext;
    private SandboxConfigReceiver mSandboxReceiver;
    private NetworkChangedReceiver mNetReceiver;
    private static final String SDK_VERSION = "1.3.9.2";

    public static Context getContext() {
        return mContext;
    }

    private SandboxSdkImpl() {
    }


    /**
     * Double-checked creation under the class lock, so every caller shares one instance.
     */
    public static ISandboxSdk getInstance() {
        if (mInstance == null) {
            synchronized (SandboxSdkImpl.class) {
                if (mInstance == null) {
                    mInstance = new SandboxSdkImpl();
                }
            }
        }
        return mInstance;
    }

    @Override
    public int init(Context context) {
        NsLog.d(TAG, " SandboxSDK init ...sdk version:" + SDK_VERSION);

        // A null context returns -3 before any state changes, while missing meta-data or an empty
        // code throw instead of returning a code.
        if (context == null) {
            return -3;
        }
        // Must be stored before the auth check and receiver registration, since both read the
        // package name or register through this static context.
        mContext = context;

        Bundle metaData = AppUtil.getAppMetaData(mContext);
        if (metaData == null) {
            throw new IllegalArgumentException("Please configure your meta_data correctly");
        }
        String sandboxAuthCode = metaData.getString("SANDBOX_SDK_AUTHORIZATION_CODE");
        if (TextUtils.isEmpty(sandboxAuthCode)) {
            throw new IllegalArgumentException("Please configure your SANDBOX_SDK_AUTHORIZATION_CODE meta_data");
        }

        //检测auth code 合法性
        if (isIllegalAuthCode(sandboxAuthCode)) {
            NsLog.d(TAG, "sandbox sdk auth code is illegal, app will exit");
            // On failure the exit is deferred 3000 ms on the main looper, message 10024 goes out
            // at once through the same handler, and -3 is returned with no native init, policy
            // load or receivers.
            ShareHandler handler = new ShareHandler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onAppExit();
                }
            }, 3000);
            handler.sendEmptyMessage(10024);
            return -3;
        }
        // Success path runs log cleanup, native init, the background policy load and receiver
        // registration in that order, then returns 0.
        NsLog.checkAndDelExpiredLogFile();
        H.initNative(context);
        loadPolicyAndExecute();
        registerSandboxReceiver();
        return 0;
    }

    //检测authcode是否合法
    private boolean isIllegalAuthCode(String authCode) {
        // init throws before reaching here on an empty code, so this branch only serves other
        // callers.
        if (TextUtils.isEmpty(authCode)) {
            return true;
        } else { //检查authent_code是否是合法的值
            boolean isIllegal = false;
            // The code is legal only if it equals the MD5 of a fixed prefix, the package name and
            // a fixed suffix; a missing MD5 algorithm is treated as illegal.
            String skySandboxAuthorizationCode =
                    "<AUTH_CODE_PREFIX>" + mContext.getPackageName() + "<AUTH_CODE_SUFFIX>";
            try {
                NsLog.d(TAG, "===isIllegalAuthCode==");
                isIllegal = !MD5Util.toMd5(skySandboxAuthorizationCode).equals(authCode);
            } catch (NoSuchAlgorithmException e) {
                NsLog.d(TAG, "===isIllegalAuthCode exception==" + e);
                isIllegal = true;
            }
            return isIllegal;
        }
    }

    @Override
    public int initGlobal(Context context) {
        // SPUtils is initialised before the clear-on-quit flag is read; when the flag is set, it
        // is reset to false before the data wipe, and initJava runs in either case.
        SPUtils.getInstance().init(context);
        NsLog.d(TAG, "==initGlobal clear data==" + CoralController.getEnableClearDataOnQuit());
        if (CoralController.getEnableClearDataOnQuit()) {
            CoralController.setClearDataOnQuit(false);
            AppUtil.clearAllData(context);
        }
        H.initJava(context);

        return 0;
    }

    @Override
    public void onAppExit() {
        NsLog.d(TAG, "===onAppExit==");

        // Receivers go first; afterwards exactly one of the two branches runs, either a wipe that
        // also resets the flag or a plain app stop.
        unregisterSandboxReceiver();
        if (CoralController.getEnableClearDataOnQuit()) {
            CoralController.setClearDataOnQuit(false);
            AppUtil.clearAllData(mContext);
        } else {
            AppUtil.stopApp(mContext);
        }
    }

    @Override
    public boolean addWatermark(ViewGroup viewGroup, String moduleId, String pageId) {
        return WatermarkManager.getInstance().addWatermark(viewGroup, moduleId, pageId);
    }


    //拉取本地策略并执行
    private void loadPolicyAndExecute() {
        NsLog.d(TAG, "===loadPolicyAndExecute==");
        // Loading and executing run on a new thread, so init returns before the policy has been
        // applied.
        new Thread(new Runnable() {
            public void run() {
                SandboxConfigManager.executeConfig(SandboxConfigManager.loadConfigFromLocal(mContext), true);
            }
        }).start();
    }

    //注册广播监听
    private void registerSandboxReceiver() {
        NsLog.d(TAG, "===registerSandboxReceiver==");

        // The null checks register each receiver at most once; unregisterSandboxReceiver nulls the
        // fields so a later call registers fresh instances.
        if (mSandboxReceiver == null) {
            mSandboxReceiver = new SandboxConfigReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.nq.sandbox.config");
            // Only senders holding the app's signature permission reach it.
            mContext.registerReceiver(mSandboxReceiver, intentFilter,
                    mContext.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        if (mNetReceiver == null) {
            mNetReceiver = new NetworkChangedReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Unlike the config receiver, the connectivity receiver is registered with no sender
            // permission.
            mContext.registerReceiver(mNetReceiver, intentFilter);
        }

    }

    //注销广播监听
    private void unregisterSandboxReceiver() {
        NsLog.d(TAG, "===unregisterSandboxReceiver==");

        // Each receiver is unregistered only while its field is set, so a second call or a call
        // before registration does nothing.
        if (mSandboxReceiver != null) {
            mContext.unregisterReceiver(mSandboxReceiver);
            mSandboxReceiver = null;
        }
        if (mNetReceiver != null) {
            mContext.unregisterReceiver(mNetReceiver);
            mNetReceiver = null;
        }


    }


}
