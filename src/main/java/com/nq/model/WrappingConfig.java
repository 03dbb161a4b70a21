package com.nq.model;

import java.util.List;

/**
 * Device-function policy of the sandbox ("wrapConfig"): int flags are 1 = allowed, string flags
 * are "true"/"false" (empty means allowed).
 */
public class WrappingConfig {
    public int enablePast = 1;
    public int enableReadMobile = 1;
    public int enableCallPrint;
    public int enableClearDataOnQuit;
    public int enableSendSms = 1;
    public int enableReadCallRecord = 1;
    public int enableReadContacts = 1;
    public int enableReadSms = 1;
    public int enableObtainPosition = 1;
    public int wifiConf;
    public String enableCapture;
    public String enableCamera;
    public String enableMicrophone;
    public String enableFileShare;
    public String enableMediaLibrary;
    public String enableBluetooth;
    public String enableTelephone;
    public String enableWifi;
    public String wifiSsid;
    public List<String> macAddress;
}
