/*
 * Keeps every device-function switch in static volatile fields, so a value written on the policy
 * thread or the broadcast thread is seen by any reader without locking. The setters for bluetooth,
 * camera, media store, microphone and clipboard sharing also call into H at once, and the network
 * setter re-runs HookNetworkUtil.networkChanged; the other setters only store the value for later
 * readers. Each BR...Callback reads one broadcast extra through isEnabled and then goes through
 * the matching setter, so broadcasts and the config policy change state the same way. Only the
 * clear-data-on-quit flag lives in SharedPreferences instead of a field.
 */
package com.nq.sandbox.controller;

import android.content.Intent;
import android.text.TextUtils;

import com.nq.sandbox.jni.HookNetworkUtil;
import com.nq.sandboxImpl.jni.H;
import com.nq.sandboxImpl.utils.NsLog;
import com.nq.sandboxImpl.utils.SPUtils;

import java.util.List;

/**
 * Holds the sandbox's device-function policy (everything allowed until a policy says otherwise)
 * and hands the switches that the native hooks enforce on to them. Set from the config policy
 * (SandboxConfigManager, a background thread) and from the EMM broadcasts (SandboxBroadcastReceiver).
 */
public class CoralController {
    private static final String TAG = "CoralController";
    /**
     * Kept in the sandbox SharedPreferences: initGlobal reads it when the process starts again.
     */
    private static final String CLEAR_DATA_ON_QUIT = "clear_data_on_quit";

    /**
     * A true default allows the function until a setter turns it off; these fields are not saved,
     * so a new process starts from these defaults again.
     */
    private static volatile boolean mEnableBluetooth = true;
    private static volatile boolean mEnableCamera = true;
    private static volatile boolean mEnableCall = true;
    private static volatile boolean mEnableCalllogs = true;
    private static volatile boolean mEnableLineNumber = true;
    private static volatile boolean mEnableContacts = true;
    private static volatile boolean mEnableMediaStore = true;
    private static volatile boolean mEnableMic = true;
    private static volatile boolean mEnableLocation = true;
    private static volatile boolean mEnableSendSms = true;
    private static volatile boolean mEnableReadSms = true;
    /**
     * Unlike the switches above, this one starts off.
     */
    private static volatile boolean mEnableCallPrint;
    /**
     * Starts at 1, so the clipboard may be shared until a policy or broadcast sets 0.
     */
    private static volatile int mShareCut = 1;
    /**
     * Starts false, so networkChanged allows the network without looking at Wi-Fi.
     */
    private static volatile boolean mRestrictNetwork;
    /**
     * Starts at 0, so isAllowedWifi matches by SSID unless a policy sets 1.
     */
    private static volatile int mNetworkConfig;
    /**
     * Null until set; isAllowedWifi then allows no network by SSID.
     */
    private static volatile String mWifiSSID;
    private static volatile List<String> mMacAddress;

    public static void setEnableBluetooth(boolean enable) {
        NsLog.d(TAG, "setEnableBluetooth: " + enable);
        mEnableBluetooth = enable;
        // H.JniHookBluetoothService is called only when disabling; passing true just sets the
        // field that getEnableBluetooth returns and makes no call to H.
        if (!enable) {
            H.JniHookBluetoothService();
        }
    }

    public static boolean getEnableBluetooth() {
        return mEnableBluetooth;
    }

    public static void setEnableCamera(boolean enable) {
        NsLog.d(TAG, "setEnableCamera: " + enable);
        mEnableCamera = enable;
        // Unlike bluetooth, both directions reach H, as 1 for enabled and 0 for disabled.
        H.JniEnableCamera(enable ? 1 : 0);
    }

    public static boolean getEnableCamera() {
        return mEnableCamera;
    }

    public static void setEnableCall(boolean enable) {
        // Only stores the flag; no call into H is made here, and the same holds for the other
        // setters that have no H call.
        mEnableCall = enable;
    }

    public static boolean getEnableCall() {
        return mEnableCall;
    }

    public static void setEnableCalllogs(boolean enable) {
        mEnableCalllogs = enable;
    }

    public static boolean getEnableCalllogs() {
        return mEnableCalllogs;
    }

    public static void setEnableLineNumber(boolean enable) {
        mEnableLineNumber = enable;
    }

    public static boolean getEnableLineNumber() {
        return mEnableLineNumber;
    }

    public static void setEnableContacts(boolean enable) {
        mEnableContacts = enable;
    }

    public static boolean getEnableContacts() {
        return mEnableContacts;
    }

    public static void setEnableMediaStore(boolean enable) {
        NsLog.d(TAG, "setEnableMediaStore: " + enable);
        mEnableMediaStore = enable;
        // The field is written before H is called, so a reader that checks the getter never sees a
        // newer value in H than in the field.
        H.JniEnableMediaStore(enable ? 1 : 0);
    }

    public static boolean getEnableMediaStore() {
        return mEnableMediaStore;
    }

    public static void setEnableMic(boolean enable) {
        NsLog.d(TAG, "setEnableMic: " + enable);
        mEnableMic = enable;
        H.JniEnableMic(enable ? 1 : 0);
    }

    public static boolean getEnableMic() {
        return mEnableMic;
    }

    public static void setEnableLocation(boolean enable) {
        mEnableLocation = enable;
    }

    public static boolean getEnableLocation() {
        return mEnableLocation;
    }

    public static void setEnableSendSms(boolean enable) {
        mEnableSendSms = enable;
    }

    public static boolean getEnableSendSms() {
        return mEnableSendSms;
    }

    public static void setEnableReadSms(boolean enable) {
        mEnableReadSms = enable;
    }

    public static boolean getEnableReadSms() {
        return mEnableReadSms;
    }

    /**
     * @param shareCut 1 allows copying out of the sandbox, 0 keeps the clipboard inside it
     */
    public static void setShareCut(int shareCut) {
        NsLog.d(TAG, "setShareCut: " + shareCut);
        mShareCut = shareCut;
        // The int goes to H unchanged, so a value other than 0 or 1 reaches it as given.
        H.JniSetClipboardShare(shareCut);
    }

    public static int getShareCut() {
        return mShareCut;
    }

    public static void setClearDataOnQuit(boolean clear) {
        // Written to the sandbox preferences and kept nowhere in memory, so the value survives a
        // restart of the process.
        SPUtils.getInstance().saveB(CLEAR_DATA_ON_QUIT, clear);
    }

    public static boolean getEnableClearDataOnQuit() {
        // Reads the preferences on every call instead of caching the value.
        return SPUtils.getInstance().getB(CLEAR_DATA_ON_QUIT);
    }

    public static void setEnableCallPrint(boolean enable) {
        mEnableCallPrint = enable;
    }

    public static boolean getEnableCallPrint() {
        return mEnableCallPrint;
    }

    /**
     * @param restrict true limits the network to the Wi-Fi networks of the policy
     */
    public static void setRestrictNetwork(boolean restrict) {
        NsLog.d(TAG, "setRestrictNetwork: " + restrict);
        mRestrictNetwork = restrict;
        // Must come after the field is written, because networkChanged reads getRestrictNetwork.
        // Example: restrict true, network config 0, SSID list "a,b", connected to "a" gives
        // H.JniEnableNetwork(1); connected to "c" gives 0.
        HookNetworkUtil.networkChanged();
    }

    public static boolean getRestrictNetwork() {
        return mRestrictNetwork;
    }

    /**
     * @param networkConfig how allowed Wi-Fi networks are named: 1 by access-point MAC, else by SSID
     */
    public static void setNetworkConfig(int networkConfig) {
        // Only stores the mode; it counts at the next networkChanged, so the mode, SSID list and
        // MAC list should be set before setRestrictNetwork for that call to use them.
        mNetworkConfig = networkConfig;
    }

    public static int getNetworkConfig() {
        return mNetworkConfig;
    }

    public static void setWifiSSID(String wifiSSID) {
        // HookNetworkUtil splits this on commas without trimming, so "a, b" lists "a" and " b"
        // with a leading space.
        mWifiSSID = wifiSSID;
    }

    public static String getWifiSSID() {
        return mWifiSSID;
    }

    public static void setMacAddress(List<String> macAddress) {
        // The list is kept as passed and compared case-insensitively with the access point's
        // BSSID; null allows no network by MAC.
        mMacAddress = macAddress;
    }

    public static List<String> getMacAddress() {
        return mMacAddress;
    }

    public static void BRShareCutCallback(Intent intent) {
        // An off value in the "shareCut" extra becomes 0; a missing extra becomes 1.
        setShareCut(isEnabled(intent, "shareCut") ? 1 : 0);
    }

    public static void BRNetworkCallback(Intent intent) {
        // The sense is inverted: "enableNetwork" off means the network is restricted.
        setRestrictNetwork(!isEnabled(intent, "enableNetwork"));
    }

    public static void BRCameraCallback(Intent intent) {
        setEnableCamera(isEnabled(intent, "enableCamera"));
    }

    public static void BRMicCallback(Intent intent) {
        setEnableMic(isEnabled(intent, "enableMic"));
    }

    public static void BRBluetoothCallback(Intent intent) {
        setEnableBluetooth(isEnabled(intent, "enableBluetooth"));
    }

    public static void BRLocationCallback(Intent intent) {
        setEnableLocation(isEnabled(intent, "enableLocation"));
    }

    public static void BRMediaStoreCallback(Intent intent) {
        setEnableMediaStore(isEnabled(intent, "enableMediaStore"));
    }

    public static void BRCallCallback(Intent intent) {
        setEnableCall(isEnabled(intent, "enableCall"));
    }

    public static void BRSmsCallback(Intent intent) {
        // One extra drives both sending and reading SMS.
        boolean enable = isEnabled(intent, "enableSms");
        setEnableSendSms(enable);
        setEnableReadSms(enable);
    }

    public static void BRCalllogsCallback(Intent intent) {
        setEnableCalllogs(isEnabled(intent, "enableCalllogs"));
    }

    public static void BRContactsCallback(Intent intent) {
        setEnableContacts(isEnabled(intent, "enableContacts"));
    }

    public static void BRLineNumberCallback(Intent intent) {
        setEnableLineNumber(isEnabled(intent, "enableLineNumber"));
    }

    /**
     * A policy broadcast carries its switch as a string extra, "0" (or "false") for off; a
     * missing extra allows.
     */
    private static boolean isEnabled(Intent intent, String extra) {
        String value = intent.getStringExtra(extra);
        NsLog.d(TAG, "broadcast " + extra + ": " + value);
        // Examples: null or "" gives true; " 0 " trims to "0" and gives false; "FALSE" gives
        // false; any other text, such as "no", gives true.
        return TextUtils.isEmpty(value) || !("0".equals(value.trim()) || "false".equalsIgnoreCase(value.trim()));
    }
}
