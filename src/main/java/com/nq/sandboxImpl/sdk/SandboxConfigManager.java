/*
 * Stores the sandbox policy JSON in the app's external cache directory and applies it to the
 * sandbox controllers. executeConfig parses the JSON, saves the watermark settings, then passes
 * each wrapping switch to CoralController, Screenshot and CoralShare. On a first init it stops
 * there with network restriction forced off. Otherwise it may wipe app data when the clear-data
 * marker changes, and it schedules the app's exit when the app is disabled.
 */
package com.nq.sandboxImpl.sdk;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.nq.model.DeviceInfo;
import com.nq.model.SandboxConfig;
import com.nq.model.WatermarkConfig;
import com.nq.model.WrappingConfig;
import com.nq.sandbox.controller.CoralController;
import com.nq.sandbox.jni.CoralShare;
import com.nq.sandbox.jni.Screenshot;
import com.nq.sandbox.jni.ShareHandler;
import com.nq.sandboxImpl.utils.AppUtil;
import com.nq.sandboxImpl.utils.ConfigParser;
import com.nq.sandboxImpl.utils.NsLog;
import com.nq.sandboxImpl.utils.SPUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class SandboxConfigManager {

    private static final String TAG = "SandboxConfigManager";
    private static final String LAST_CLEAR_APP = "last_clear_app_flag";
    private static final String SANDBOX_CONFIG_NAME = "sandboxConfig.cfg";



    /**
     * Replaces any earlier file with the full string, encoded in the platform default charset; any
     * exception is logged at debug level and is not passed to the caller.
     */
    static void saveConfig2Local(Context context, String sandboxConfig) {
        try {
            NsLog.d(TAG,"==saveConfig2Local==");
            File dir = context.getExternalCacheDir();
            File file = new File(dir, SANDBOX_CONFIG_NAME);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(sandboxConfig.getBytes());
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception exception) {
            NsLog.d(TAG,"==saveConfig2Local exception===" + exception);
        }
    }


    /**
     * Returns the empty string when the file is missing or reading fails, which executeConfig
     * treats as nothing to apply; otherwise it returns the whole file, read in 512-byte chunks and
     * decoded with the default charset.
     */
    public static String loadConfigFromLocal(Context context) {
        String json = "";
        try {
            File dir = context.getExternalCacheDir();
            File cfg = new File(dir, SANDBOX_CONFIG_NAME);
            if (!cfg.exists()) {
                return json;
            }
            FileInputStream fis = new FileInputStream(cfg);
            byte[] buffer = new byte[512];
            int length = -1;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            while ((length = fis.read(buffer)) != -1) {
                stream.write(buffer,0,length);
            }
            byte[] data = stream.toByteArray();
            stream.close();
            fis.close();
            NsLog.d(TAG,"==loadConfigFromLocal==" + new String(data));
            return new String(data);
        } catch (Exception exception) {
            NsLog.e(TAG,"==loadConfigFromLocal exception===" + exception);
        }
        return json;
    }

    public static void executeConfig(String sandboxConfigJson, boolean isFirstInit) {
        NsLog.d(TAG,"==executeConfig==json：" + sandboxConfigJson);
        if (TextUtils.isEmpty(sandboxConfigJson)) {
            return;
        }
        // A null parse result stops here, so neither the watermark nor any switch is changed.
        SandboxConfig sandboxConfig = ConfigParser.parserSandboxConfig(sandboxConfigJson);
        if(sandboxConfig==null){
            return;
        }
        WatermarkConfig wmConfig = sandboxConfig.watermarkConf;
        NsLog.d(TAG,"==executeConfig==wmConfig===" + wmConfig);
        DeviceInfo deviceInfo = sandboxConfig.deviceInfo;
        NsLog.d(TAG,"==executeConfig==deviceInfo===" + deviceInfo);
        // Watermark settings are saved only when both parts are present, and before the wrapping
        // check, so they apply even without a wrapping section.
        if (null != wmConfig && null != deviceInfo) {//保存水印配置
            NsLog.d(TAG,"==executeConfig==setWatermarkConfig===");
            WatermarkManager.getInstance().setWatermarkConfig(wmConfig,deviceInfo);
        }

        WrappingConfig wrappingConfig = sandboxConfig.wrapConfig;
        if (null == wrappingConfig) {
            return;
        }
        NsLog.d(TAG,"==executeConfig==start setting wrapping config===");
        // String switches default to allowed: a null or empty value gives true, otherwise
        // Boolean.parseBoolean decides, so "TRUE" is true while "yes" or "1" is false.
        CoralController.setEnableBluetooth(TextUtils.isEmpty(wrappingConfig.enableBluetooth) ? true : Boolean.parseBoolean(wrappingConfig.enableBluetooth));
        CoralController.setEnableCamera(TextUtils.isEmpty(wrappingConfig.enableCamera) ? true : Boolean.parseBoolean(wrappingConfig.enableCamera));
        CoralController.setEnableCall(TextUtils.isEmpty(wrappingConfig.enableTelephone) ? true : Boolean.parseBoolean(wrappingConfig.enableTelephone));
        // Integer switches are on only when exactly 1; 0 or 2 turns them off.
        CoralController.setEnableCalllogs(wrappingConfig.enableReadCallRecord==1);
        CoralController.setEnableLineNumber(wrappingConfig.enableReadMobile==1);
        CoralController.setEnableContacts(wrappingConfig.enableReadContacts==1);
        CoralController.setEnableMediaStore(TextUtils.isEmpty(wrappingConfig.enableMediaLibrary) ? true : Boolean.parseBoolean(wrappingConfig.enableMediaLibrary));
        CoralController.setEnableMic(TextUtils.isEmpty(wrappingConfig.enableMicrophone) ? true : Boolean.parseBoolean(wrappingConfig.enableMicrophone));
        CoralController.setEnableLocation(wrappingConfig.enableObtainPosition==1);
        CoralController.setEnableSendSms(wrappingConfig.enableSendSms==1);
        CoralController.setEnableReadSms(wrappingConfig.enableReadSms==1);
        CoralController.setShareCut(wrappingConfig.enablePast);
        Screenshot.setEnable(TextUtils.isEmpty(wrappingConfig.enableCapture)?true:Boolean.parseBoolean(wrappingConfig.enableCapture));//是否允许截屏
        // File sharing takes an integer mode, 2 when unset; Integer.valueOf throws
        // NumberFormatException on a non-numeric string, which is not caught here and ends
        // executeConfig before the remaining settings.
        CoralShare.setEnableShare(TextUtils.isEmpty(wrappingConfig.enableFileShare)?2:Integer.valueOf(wrappingConfig.enableFileShare));
        CoralController.setClearDataOnQuit(wrappingConfig.enableClearDataOnQuit==1);
        CoralController.setEnableCallPrint(wrappingConfig.enableCallPrint == 1);
        // Set from the config here, but forced to false below on a first init.
        CoralController.setRestrictNetwork(TextUtils.isEmpty(wrappingConfig.enableWifi) ? true : Boolean.parseBoolean(wrappingConfig.enableWifi));
        CoralController.setNetworkConfig(wrappingConfig.wifiConf);
        CoralController.setWifiSSID(wrappingConfig.wifiSsid);
        CoralController.setMacAddress(wrappingConfig.macAddress);
        // On a first init the clear-data and enable-app steps are skipped, so that pass can
        // neither wipe data nor close the app.
        if (isFirstInit) {
            //首次初始化不允许限制应用网络
            NsLog.d(TAG,"==executeConfig==first load local config===can not restrict network==");
            CoralController.setRestrictNetwork(false);
            return;
        }
        String clearData = sandboxConfig.clearData;
        String lastClearApp = SPUtils.getInstance().getStr(LAST_CLEAR_APP);
        NsLog.d(TAG,"==executeConfig==clearData===" + clearData + "  lastClearApp:" + lastClearApp);
        // Data is wiped only when a marker was stored before and the new one differs: stored "a"
        // with new "b" wipes, while the first value ever received is only saved.
        if (!TextUtils.isEmpty(lastClearApp) && !clearData.equals(lastClearApp)) {
            AppUtil.clearAllData(SandboxSdkImpl.getContext());
        }
        // Saved after the comparison so the next config is checked against this one.
        SPUtils.getInstance().saveStr(LAST_CLEAR_APP,clearData);
        int enableApp = sandboxConfig.enableApp;
        NsLog.d(TAG,"==executeConfig==enableApp===" + enableApp);
        // An enableApp of 0 disables the app: message 10023 goes to a new main-looper
        // ShareHandler, and onAppExit runs three seconds later.
        if (0 == enableApp) {
            final ShareHandler handler = new ShareHandler(Looper.getMainLooper());
            handler.sendEmptyMessage(10023);
            NsLog.d(TAG,"==executeConfig==禁用应用，3s后退出应用====");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SandboxSdkImpl.getInstance().onAppExit();
                }
            }, 3000);
        }
        NsLog.d(TAG,"==executeConfig==finished setting wrapping config===");
    }

}
