/*
 * Gives the device's MAC address, either through DeviceUtils or by reading the wlan0 network
 * interface directly.
 */
package cn.jiguang.b.d;

import android.content.Context;

import cn.jiguang.util.DeviceUtils;

import java.net.NetworkInterface;
import java.util.Collections;

/** The device's MAC addresses. */
public final class HardwareInfo {

    private HardwareInfo() {
    }

    public static String getMacAddress(Context context) {
        return DeviceUtils.getMacAddress(context);
    }

    /** The address of the wlan0 interface, read from the network interfaces. */
    public static String getWifiMacAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // The name check ignores case, and an interface without a hardware address is
                // skipped.
                if (!"wlan0".equalsIgnoreCase(nif.getName()) || nif.getHardwareAddress() == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : nif.getHardwareAddress()) {
                    // Each byte becomes two lowercase hex digits, joined by colons, so bytes 0x02
                    // and 0xAB give "02:ab"; the mask maps a negative byte to 0 to 255.
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
        }
        // Also reached when no wlan0 is found or an exception was swallowed above, so callers get
        // "" rather than null.
        return "";
    }
}
