/*
 * Turns a JSON configuration string into a SandboxConfig, filling the nested WrappingConfig,
 * WatermarkConfig and DeviceInfo objects through one private parser each. Every field is set only
 * when its key is present, so absent keys leave the values the model objects start with. Each
 * parser catches its own exceptions, logs them through NsLog.e and returns null. A bad value
 * inside a nested object therefore nulls just that part, while the top-level config is still
 * returned.
 */
package com.nq.sandboxImpl.utils;

import com.nq.model.DeviceInfo;
import com.nq.model.PageConfig;
import com.nq.model.SandboxConfig;
import com.nq.model.WatermarkConfig;
import com.nq.model.WrappingConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigParser {
    private static final String TAG = "SandboxSDKConfigParser";

    /**
     * Top-level keys read by parserSandboxConfig; the keys of the nested objects are written
     * inline in each private parser.
     */
    private static final String WRAP_CONFIG = "wrapConfig";
    private static final String WATERMARK_CONFIG = "watermarkConf";
    private static final String DEVICE_INFO_CONFIG = "deviceInfo";
    private static final String ENABLE_APP_CONFIG = "enableApp";
    private static final String CLEAR_DATA_CONFIG = "clearData";

    /**
     * Returns null when the string is not valid JSON or a top-level value has the wrong type; for
     * example, "wrapConfig" holding a string makes getJSONObject throw before the nested parser is
     * reached, discarding the whole result.
     */
    public static SandboxConfig parserSandboxConfig(String json) {
        try {
            JSONObject sandboxConfig = new JSONObject(json);
            SandboxConfig config = new SandboxConfig();
            if (sandboxConfig.has(WRAP_CONFIG)) {
                config.wrapConfig = parserWrappingConfig(sandboxConfig.getJSONObject(WRAP_CONFIG));
            }

            if (sandboxConfig.has(WATERMARK_CONFIG)) {
                config.watermarkConf = parserWatermarkConfig(sandboxConfig.getJSONObject(WATERMARK_CONFIG));
            }

            if (sandboxConfig.has(DEVICE_INFO_CONFIG)) {
                config.deviceInfo = parserDeviceInfo(sandboxConfig.getJSONObject(DEVICE_INFO_CONFIG));
            }

            if (sandboxConfig.has(ENABLE_APP_CONFIG)) {
                // enableApp is read as an int while clearData is read as text; getInt throws on a
                // value it cannot turn into a number, which makes the whole method return null.
                config.enableApp = sandboxConfig.getInt(ENABLE_APP_CONFIG);
            }

            if (sandboxConfig.has(CLEAR_DATA_CONFIG)) {
                config.clearData = sandboxConfig.getString(CLEAR_DATA_CONFIG);
            }

            return config;
        } catch (Exception e) {
            // Logged at error level, so the message also goes to the error log folder that NsLog
            // writes.
            NsLog.e(TAG, "==parserSandboxConfig exception==" + e);
        }
        return null;
    }

    /**
     * Some switches here are read with getInt and others with getString, so numeric keys must hold
     * numbers: a non-numeric value for an int key, or a macAddress that is not an array, makes
     * this whole wrapping config null. String keys are more lenient, since getString turns any
     * value into text.
     */
    private static WrappingConfig parserWrappingConfig(JSONObject wrapConfig) {
        if (null == wrapConfig) {
            return null;
        }
        try {
            WrappingConfig config = new WrappingConfig();
            if (wrapConfig.has("enablePast")) {
                config.enablePast = wrapConfig.getInt("enablePast");
            }
            if (wrapConfig.has("enableCapture")) {
                config.enableCapture = wrapConfig.getString("enableCapture");
            }
            if (wrapConfig.has("enableCamera")) {
                config.enableCamera = wrapConfig.getString("enableCamera");
            }
            if (wrapConfig.has("enableMicrophone")) {
                config.enableMicrophone = wrapConfig.getString("enableMicrophone");
            }
            if (wrapConfig.has("enableFileShare")) {
                config.enableFileShare = wrapConfig.getString("enableFileShare");
            }
            if (wrapConfig.has("enableMediaLibrary")) {
                config.enableMediaLibrary = wrapConfig.getString("enableMediaLibrary");
            }
            if (wrapConfig.has("enableBluetooth")) {
                config.enableBluetooth = wrapConfig.getString("enableBluetooth");
            }
            if (wrapConfig.has("enableTelephone")) {
                config.enableTelephone = wrapConfig.getString("enableTelephone");
            }
            if (wrapConfig.has("enableReadMobile")) {
                config.enableReadMobile = wrapConfig.getInt("enableReadMobile");
            }
            if (wrapConfig.has("enableCallPrint")) {
                config.enableCallPrint = wrapConfig.getInt("enableCallPrint");
            }
            if (wrapConfig.has("enableClearDataOnQuit")) {
                config.enableClearDataOnQuit = wrapConfig.getInt("enableClearDataOnQuit");
            }
            if (wrapConfig.has("enableSendSms")) {
                config.enableSendSms = wrapConfig.getInt("enableSendSms");
            }
            if (wrapConfig.has("enableReadCallRecord")) {
                config.enableReadCallRecord = wrapConfig.getInt("enableReadCallRecord");
            }
            if (wrapConfig.has("enableReadContacts")) {
                config.enableReadContacts = wrapConfig.getInt("enableReadContacts");
            }
            if (wrapConfig.has("enableReadSms")) {
                config.enableReadSms = wrapConfig.getInt("enableReadSms");
            }
            if (wrapConfig.has("enableObtainPosition")) {
                config.enableObtainPosition = wrapConfig.getInt("enableObtainPosition");
            }
            if (wrapConfig.has("enableWifi")) {
                config.enableWifi = wrapConfig.getString("enableWifi");
            }
            if (wrapConfig.has("wifiConf")) {
                config.wifiConf = wrapConfig.getInt("wifiConf");
            }
            if (wrapConfig.has("wifiSsid")) {
                config.wifiSsid = wrapConfig.getString("wifiSsid");
            }
            if (wrapConfig.has("macAddress")) {
                // macAddress becomes a fresh list holding each array element as text, in array
                // order; an empty array gives an empty list rather than leaving the field unset.
                JSONArray jsonArray = wrapConfig.getJSONArray("macAddress");
                config.macAddress = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    config.macAddress.add(jsonArray.getString(i));
                }
            }

            return config;
        } catch (Exception e) {
            NsLog.e(TAG, "==parserWrappingConfig exception==" + e);
        }
        return null;
    }

    /**
     * Same pattern for the watermark settings; every scalar here is read as an int except
     * contentCustom and watermarkStyle.
     */
    private static WatermarkConfig parserWatermarkConfig(JSONObject watermarkConf) {
        if (null == watermarkConf) {
            return null;
        }
        try {
            WatermarkConfig config = new WatermarkConfig();
            if (watermarkConf.has("enableWatermark")) {
                config.enableWatermark = watermarkConf.getInt("enableWatermark");
            }
            if (watermarkConf.has("watermarkType")) {
                config.watermarkType = watermarkConf.getInt("watermarkType");
            }
            if (watermarkConf.has("watermarkShowDensity")) {
                config.watermarkShowDensity = watermarkConf.getInt("watermarkShowDensity");
            }
            if (watermarkConf.has("fontSize")) {
                config.fontSize = watermarkConf.getInt("fontSize");
            }
            if (watermarkConf.has("fontColor")) {
                config.fontColor = watermarkConf.getInt("fontColor");
            }

            if (watermarkConf.has("fontDiaphaneity")) {
                config.fontDiaphaneity = watermarkConf.getInt("fontDiaphaneity");
            }

            if (watermarkConf.has("fontStyle")) {
                config.fontStyle = watermarkConf.getInt("fontStyle");
            }

            if (watermarkConf.has("contentCustom")) {
                config.contentCustom = watermarkConf.getString("contentCustom");
            }

            if (watermarkConf.has("watermarkStyle")) {
                config.watermarkStyle = watermarkConf.getString("watermarkStyle");
            }

            if (watermarkConf.has("contentType")) {
                JSONArray jsonArray = watermarkConf.getJSONArray("contentType");
                // The int array is sized to the JSON array, so an empty array yields a zero-length
                // array, and any element that is not a number nulls the whole watermark config.
                config.contentType = new int[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    config.contentType[i] = jsonArray.getInt(i);
                }
            }

            if (watermarkConf.has("watermarkPageConf")) {
                // Each page entry must be an object carrying both moduleid and pageid; unlike the
                // optional keys above, these are read without a has check, so a single entry
                // missing either key throws and the whole watermark config becomes null.
                JSONArray jsonArray = watermarkConf.getJSONArray("watermarkPageConf");
                config.watermarkPageConf = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    PageConfig pageConfig = new PageConfig();
                    JSONObject object = jsonArray.getJSONObject(i);
                    pageConfig.moduleid = object.getString("moduleid");
                    pageConfig.pageid = object.getString("pageid");
                    config.watermarkPageConf.add(pageConfig);
                }
            }
            return config;
        } catch (Exception e) {
            NsLog.e(TAG, "==parserWatermarkConfig exception==" + e);
        }
        return null;
    }

    /**
     * All device fields are read with getString and are independent of each other, so a present
     * key always ends up stored in its text form.
     */
    private static DeviceInfo parserDeviceInfo(JSONObject deviceInfoObject) {
        if (null == deviceInfoObject) {
            return null;
        }
        try {
            DeviceInfo deviceInfo = new DeviceInfo();
            if (deviceInfoObject.has("loginId")) {
                deviceInfo.loginId = deviceInfoObject.getString("loginId");
            }
            if (deviceInfoObject.has("remoteIp")) {
                deviceInfo.remoteIp = deviceInfoObject.getString("remoteIp");
            }
            if (deviceInfoObject.has("name")) {
                deviceInfo.name = deviceInfoObject.getString("name");
            }
            if (deviceInfoObject.has("mobile")) {
                deviceInfo.mobile = deviceInfoObject.getString("mobile");
            }
            if (deviceInfoObject.has("tenantId")) {
                deviceInfo.tenantId = deviceInfoObject.getString("tenantId");
            }
            if (deviceInfoObject.has("shortUdid")) {
                deviceInfo.shortUdid = deviceInfoObject.getString("shortUdid");
            }
            if (deviceInfoObject.has("udid")) {
                deviceInfo.udid = deviceInfoObject.getString("udid");
            }
            if (deviceInfoObject.has("email")) {
                deviceInfo.email = deviceInfoObject.getString("email");
            }
            return deviceInfo;
        } catch (Exception e) {
            NsLog.e(TAG, "==parserDeviceInfo exception==" + e);
        }
        return null;
    }
}
