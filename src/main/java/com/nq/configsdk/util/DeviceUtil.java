/*
 * Gathers device identifiers: the telephony device ID, a Wi-Fi MAC address and a serial number,
 * with failures logged through FileLogger and answered with "". getWifiMac tries several sources
 * in turn: the system WifiInfo, then a scan of network interfaces or the interface holding the
 * local IPv4 address, then the sysfs address files. getSerialNumber reads system properties by
 * reflection and falls back to Build.SERIAL.
 */
package com.nq.configsdk.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public final class DeviceUtil {

    /**
     * "phone" is the telephony service name; a null device ID, a SecurityException from a missing
     * permission, or a missing service (the null then fails in the catch) all end in "".
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            String deviceId = telephonyManager.getDeviceId();
            if (deviceId != null) {
                return deviceId;
            }
            deviceId = "";
            return deviceId;
        } catch (Exception ex) {
            FileLogger.debug("DeviceUtil", "getIMEI exception:" + Log.getStackTraceString(ex));
        }
        return "";
    }

    /**
     * Order of sources: first WifiInfo, unless it is null or the placeholder. Next, only when the
     * release string is "o", the interface scan, and only a non-empty result from it is returned.
     * Then API 24 and up use the interface of the first non-loopback IPv4 address, and API 23
     * reads sysfs. Below 23 the result is "".
     */
    public static String getWifiMac(Context context) {
        WifiInfo wifiInfo = null;
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService("wifi");
            wifiInfo = wifiManager.getConnectionInfo();
        } catch (Exception ex) {
            FileLogger.error("DeviceUtil", "getWIFIMac exception:" + ex);
        }
        // 02:00:00:00:00:00 is what the platform reports when it withholds the real MAC, so it
        // counts as no answer.
        if (wifiInfo != null && wifiInfo.getMacAddress() != null && !"02:00:00:00:00:00".equalsIgnoreCase(wifiInfo.getMacAddress())) {
            return wifiInfo.getMacAddress();
        }
        if ("o".equalsIgnoreCase(Build.VERSION.RELEASE)) {
            String hardwareAddress = getMachineHardwareAddress();
            if (!TextUtils.isEmpty(hardwareAddress)) {
                return hardwareAddress;
            }
        }
        if (Build.VERSION.SDK_INT >= 24) {
            return getMacAddressFromIp();
        }
        if (Build.VERSION.SDK_INT > 22) {
            return getWifiMacAfterSdk22();
        }
        return "";
    }

    public static String getSerialNumber() {
        String serialNumber = "";
        // Samsung devices try ril.serialnumber first; an empty answer moves on to ro.serialno,
        // then to Build.SERIAL.
        if (Build.MANUFACTURER.toLowerCase().equals("samsung")) {
            serialNumber = getSystemProperty("ril.serialnumber");
        }
        if (TextUtils.isEmpty(serialNumber)) {
            serialNumber = getSystemProperty("ro.serialno");
        }
        if (TextUtils.isEmpty(serialNumber)) {
            serialNumber = Build.SERIAL;
        }
        return serialNumber;
    }

    private static String getSystemProperty(String key) {
        String str = "";
        try {
            // SystemProperties is not public API, so it is reached by reflection; get is static,
            // so the receiver passed to invoke is ignored. A value equal to "LenovoTAB2A8" is
            // replaced by the ro.boot.sncode property.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method getMethod = systemProperties.getMethod("get", String.class);
            str = (String) getMethod.invoke(systemProperties, key);
            if ("LenovoTAB2A8".equals(str)) {
                str = (String) getMethod.invoke(systemProperties, "ro.boot.sncode");
            }
        } catch (Exception ex) {
            FileLogger.error("DeviceUtil", "getSerialNumber exception:" + ex);
        }
        return str;
    }

    /**
     * Keeps the trimmed first line printed by cat for wlan0. If that is empty, reads the eth0 file
     * instead, upper-cases it and keeps 17 characters, the length of aa:bb:cc:dd:ee:ff. A shorter
     * file or a read error returns "".
     */
    private static String getWifiMacAfterSdk22() {
        String line = "";
        String macSerial = "";
        Process process = null;
        LineNumberReader reader = null;
        try {
            process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            reader = new LineNumberReader
                    (new InputStreamReader(process.getInputStream()));
            // Use the first line the command prints
            while (line != null) {
                line = reader.readLine();
                if (line != null) {
                    macSerial = line.trim();
                    break;
                }
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        } finally {
            // Closes the reader and destroys the process whether or not reading succeeded.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        if ("".equals(macSerial)) {
            try {
                return ConfigUtils.readFile("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
            } catch (Exception ex) {
                FileLogger.error("DeviceUtil", "getWifiMacAfterSdk22 exception:" + ex);
                return macSerial;
            }
        }
        return macSerial;
    }

    /**
     * Formats each byte as two hex digits joined by colons, so {0x0a, 0x1b} becomes "0A:1B". When
     * no local IPv4 address or no hardware address is found, the failure lands in the catch and
     * the result is "".
     */
    private static String getMacAddressFromIp() {
        String mac = null;
        try {
            byte[] hardwareAddress = NetworkInterface.getByInetAddress(getLocalInetAddress()).getHardwareAddress();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < hardwareAddress.length; i++) {
                if (i != 0) {
                    builder.append(':');
                }
                String hex = Integer.toHexString(hardwareAddress[i] & 0xFF);
                // Integer.toHexString drops leading zeros, so 0x0a arrives as "a" and is padded to
                // "0a".
                if (hex.length() == 1) {
                    hex = 0 + hex;
                }
                builder.append(hex);
            }
            mac = builder.toString().toUpperCase();
        } catch (Exception ex) {
            FileLogger.error("DeviceUtil", "getMacAddressFromIp exception:" + ex);
        }
        if (mac != null) {
            return mac;
        }
        return "";
    }

    private static String getMachineHardwareAddress() {
        // Formats each interface's hardware address as upper-case hex pairs and stops at wlan0 if
        // it has one; otherwise the value from the last interface visited is returned, which may
        // be null.
        Enumeration<NetworkInterface> interfaces;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException ex) {
            ThrowableExtension.printStackTrace(ex);
            interfaces = null;
        }
        String address = null;
        while (interfaces != null && interfaces.hasMoreElements()) {
            NetworkInterface networkInterface = interfaces.nextElement();
            try {
                byte[] hardwareAddress = networkInterface.getHardwareAddress();
                if (hardwareAddress != null && hardwareAddress.length != 0) {
                    StringBuilder builder = new StringBuilder();
                    int length = hardwareAddress.length;
                    for (int j = 0; j < length; j++) {
                        // For a Byte argument, %02X adds 256 to negative values, so -1 prints as
                        // FF and not FFFFFFFF.
                        builder.append(String.format("%02X:", Byte.valueOf(hardwareAddress[j])));
                    }
                    // Removes the trailing colon left by the loop.
                    if (builder.length() > 0) {
                        builder.deleteCharAt(builder.length() - 1);
                    }
                    address = builder.toString();
                } else {
                    address = null;
                }
                FileLogger.debug("DeviceUtil", "hardWareAddress=" + address + "  iF.getName()=" + networkInterface.getName());
                if (address != null && "wlan0".equals(networkInterface.getName())) {
                    break;
                }
            } catch (SocketException ex) {
                ThrowableExtension.printStackTrace(ex);
                FileLogger.error("DeviceUtil", "getMachineHardwareAddress exception:" + ex);
            }
        }
        return address;
    }


    /**
     * Returns the first address that is neither loopback nor contains a colon, i.e. an IPv4
     * address. The inner break keeps it set so that the outer check returns it. Returns null if
     * none is found or the enumeration throws SocketException.
     */
    private static InetAddress getLocalInetAddress() {
        InetAddress inetAddress = null;
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            inetAddress = null;
            while (interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    inetAddress = addresses.nextElement();
                    // First non-loopback IPv4 address
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.getHostAddress().contains(":")) {
                        break;
                    }
                    // Clearing the variable here keeps a rejected last address of one interface
                    // from passing the outer check.
                    inetAddress = null;
                }
                if (inetAddress != null) {
                    return inetAddress;
                }
            }
        } catch (SocketException ex) {
            FileLogger.error("DeviceUtil", "getLocalInetAddress exception:" + ex);
        }
        return inetAddress;
    }


}
