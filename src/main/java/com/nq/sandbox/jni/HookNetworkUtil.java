package com.nq.sandbox.jni;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.nq.sandbox.controller.CoralController;
import com.nq.sandboxImpl.jni.NativeSandboxBridge;
import com.nq.sandboxImpl.jni.H;
import com.nq.sandboxImpl.utils.NsLog;

import java.util.Arrays;
import java.util.List;

/**
 * Network policy: with the network restricted, the sandbox may use the network only on the Wi-Fi
 * networks that the policy names (by SSID, or by access-point MAC when wifiConf is 1).
 */
public class HookNetworkUtil {
    private static final String TAG = "HookNetworkUtil";

    public static void networkChanged() {
        boolean allowed = !CoralController.getRestrictNetwork() || isAllowedWifi();
        NsLog.d(TAG, "networkChanged, network allowed: " + allowed);
        H.JniEnableNetwork(allowed ? 1 : 0);
    }

    private static boolean isAllowedWifi() {
        Context context = NativeSandboxBridge.getContext();
        if (context == null) {
            return false;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info == null) {
            return false;
        }
        if (CoralController.getNetworkConfig() == 1) {
            List<String> macAddress = CoralController.getMacAddress();
            if (macAddress == null || info.getBSSID() == null) {
                return false;
            }
            for (String mac : macAddress) {
                if (mac.equalsIgnoreCase(info.getBSSID())) {
                    return true;
                }
            }
            return false;
        }
        String wifiSsid = CoralController.getWifiSSID();
        if (wifiSsid == null || info.getSSID() == null) {
            return false;
        }
        // The system quotes a UTF-8 SSID; the policy lists them comma-separated.
        String ssid = info.getSSID().replace("\"", "");
        return Arrays.asList(wifiSsid.split(",")).contains(ssid);
    }
}
