/*
 * Holds process-wide static state for the SDK: the Application, the live, share and inner
 * callbacks, and a lazily built table from server error codes to string resources. init stores the
 * Application, so it must run before getErrStr, which needs it. init also installs the
 * uncaught-exception handler and loads the native libraries. It then sets up three preference
 * stores, wipes the SDK's stored preferences, resets the device status keys to -1 and records the
 * app version.
 */
package com.gensee.glivesdk.app;

import android.annotation.SuppressLint;
import android.app.Application;

import com.gensee.common.GenseeConfig;
import com.gensee.common.RTSharedPref;
import com.gensee.glivesdk.GSLiveCallback;
import com.gensee.glivesdk.GSShareCallback;
import com.gensee.glivesdk.InnerCallback;
import com.gensee.glivesdk.core.GLiveUncaughtHandler;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.qa.impl.QaSharePerference;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.room.RtSdk;
import com.llew.huawei.verifier.LoadedApkHuaWei;

import java.util.HashMap;

public class GLiveApplication {

    public static boolean bHostRoleDown = false;

    private static Application application;
    private static GLiveUncaughtHandler gliveUncaughtHandler;
    private static GSLiveCallback liveCallback;
    private static GSShareCallback shareCallback;
    private static InnerCallback innerCallback;

    public static GSLiveCallback getLiveCallback() {
        return liveCallback;
    }

    public static GSShareCallback getShareCallback() {
        return shareCallback;
    }

    public static void setShareCallback(GSShareCallback shareCallback) {
        GLiveApplication.shareCallback = shareCallback;
    }

    public static InnerCallback getInnerCallback() {
        return innerCallback;
    }

    public static void setInnerCallback(InnerCallback innerCallback) {
        GLiveApplication.innerCallback = innerCallback;
    }

    /**
     * True only after setInnerCallback has been given a non-null callback.
     */
    public static boolean isGLiveAPP() {
        return innerCallback != null;
    }

    /**
     * 初始化应用
     **/
    public static void init(final Application app, GSLiveCallback liveCallback) {
        application = app;
        GLiveApplication.liveCallback = liveCallback;

        //兼容华为手机
        LoadedApkHuaWei.hookHuaWeiVerifier(application);
        GenseeConfig.isTwoStep = true;

        gliveUncaughtHandler = new GLiveUncaughtHandler();
        gliveUncaughtHandler.init();
        // Loaded before the preference stores are touched, as the first step after the exception
        // handler is in place.
        RtSdk.loadLibrarys();

        //初始化sdk SharedPreferences 存储
        RTSharedPref.initPref(application);
        QaSharePerference.initPref(application);
        // clearCameraAndMicStatus below writes through GLiveSharePreferences, so this store must
        // be initialised first.
        GLiveSharePreferences.initPref(application);
        //清空上次存储的内容
        RTSharedPref.getIns().clear();
        clearCameraAndMicStatus();

        // The app's own version name becomes the user-agent version, paired with a fixed
        // user-agent name.
        String uaVer = GenseeUtils.getVersionName(application);
        GenseeConfig.uaVer = uaVer;
        GenseeConfig.uaName = "G-Cast";

        RTSharedPref.getIns().putString("app.version", uaVer);
    }

    /**
     * 清空缓存里麦克风和摄像头的状态记录
     */
    public static void clearCameraAndMicStatus() {
        // -1 is written for each status key as the cleared state, replacing whatever the previous
        // run left.
        GLiveSharePreferences.getIns().putInt("MIC_STATUS", -1);
        GLiveSharePreferences.getIns().putInt("CAMERA_STATUS", -1);
        GLiveSharePreferences.getIns().putInt("VIDEO_SELF_ACTIVED", -1);
        GLiveSharePreferences.getIns().putInt("HAND_STATUS", -1);
        GLiveSharePreferences.getIns().putInt("FLASH_STATUS", -1);
        //记录咨询界面点击打开摄像头的状态
        GLiveSharePreferences.getIns().putInt("KEY_CLICK_STATUS_IS_CAMERA_OPEN", -1);
        //记录咨询界面点击打开麦克风的状态
        GLiveSharePreferences.getIns().putInt("KEY_CLICK_STATUS_IS_MIC_OPEN", -1);
    }

    /**
     * 服务器端中返回的错误码 <br>
     * 客户端通过这个在返回当前的自定义错误文字
     **/
    private static HashMap<Integer, Integer> errMap;

    /**
     * Uses a HashMap with Integer keys instead of a SparseArray, and the lint warning for that is
     * suppressed.
     */
    @SuppressLint("UseSparseArrays")
    private static void initErrMap() {
        // Built once on the first lookup and reused afterward.
        if (errMap == null) {
            errMap = new HashMap<Integer, Integer>();
            // 域名错误
            errMap.put(-100, R.string.gl_domain_error);
            errMap.put(-101, R.string.gl_domain_error);
            errMap.put(-102, R.string.gl_domain_error);
            errMap.put(-103, R.string.gl_domain_error);
            errMap.put(-109, R.string.gl_domain_error);
            // Several negative codes, including -1, share the same domain-error text.
            errMap.put(-1, R.string.gl_domain_error);
            errMap.put(-104, R.string.gl_net_disconnect);
            errMap.put(-105, R.string.gl_error_data_timeout);
            errMap.put(-106, R.string.gl_error_service);
            errMap.put(-107, R.string.gl_error_param);

            errMap.put(0, R.string.gl_error_number_unexist);
            errMap.put(4, R.string.gl_error_token);
            errMap.put(5, R.string.gl_error_login);
            errMap.put(2, R.string.gl_error_role);
            errMap.put(3, R.string.gl_error_fail_webcast);
            errMap.put(6, R.string.gl_error_webcast_unstart);
            errMap.put(7, R.string.gl_error_isonly_web);
            errMap.put(8, R.string.gl_error_room_unenable);
            errMap.put(9, R.string.gl_error_owner_error);
            errMap.put(10, R.string.gl_error_invalid_address);
            errMap.put(11, R.string.gl_error_room_overdue);
            errMap.put(12, R.string.gl_error_authourization_not_enough);
            errMap.put(13, R.string.gl_error_untimely);
            errMap.put(18, R.string.gl_error_unsupport_mobile);
        }
    }

    public static String getErrStr(int errc) {
        initErrMap();
        // Unmapped codes give an empty string; for example getErrStr(4) returns the gl_error_token
        // text, while getErrStr(14) returns "" because 14 is not in the table.
        if (errMap.get(errc) != null) {
            int strId = errMap.get(errc);

            // Valid resource ids are positive, so a non-positive id gives an empty string instead
            // of a failed lookup.
            if (strId <= 0) {
                return "";
            }

            // Needs the Application stored by init to resolve the resource id.
            String result = application.getString(strId);
            return result == null ? "" : result;
        }
        return "";
    }
}
