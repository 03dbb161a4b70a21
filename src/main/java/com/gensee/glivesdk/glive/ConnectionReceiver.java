/*
 * Turns connectivity broadcasts into a single network code for whoever receives them. onReceive
 * checks whether the receiving context implements OnNetSwitchListener; only then does it call
 * getNetType and pass the code on. getNetType returns NET_NONE when there is no connectivity
 * service or no connected active network. It returns NET_WIFI for any non-mobile network. For a
 * mobile network it sorts the subtype into 2G or 3G, and any other subtype becomes 4G. No state is
 * kept between broadcasts, so each one is classified from scratch.
 */
package com.gensee.glivesdk.glive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Watches connectivity changes and tells the registering activity the new network type.
 */
public class ConnectionReceiver extends BroadcastReceiver {

    /**
     * getNetType returns only these five codes, and they are the values listeners receive.
     */
    public static final int NET_2G = 1;
    public static final int NET_3G = 2;
    public static final int NET_4G = 3;
    public static final int NET_WIFI = 4;
    public static final int NET_NONE = 5;

    /**
     * The listener is found through an instanceof check on the receiving context, not through a
     * setter, so a context that does not implement this gets no callback.
     */
    public interface OnNetSwitchListener {
        void onSwitchMobile(int netType);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The receiver is registered by the activity that listens, so the context is that
        // activity.
        if (context instanceof OnNetSwitchListener) {
            ((OnNetSwitchListener) context).onSwitchMobile(getNetType(context));
        }
    }

    /**
     * 1 2G, 2 3G, 3 4G (or an unknown mobile type), 4 wifi or a wired network, 5 no network.
     */
    public static int getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not yet connected, for example one still connecting, is
        // reported as NET_NONE.
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        // Every non-mobile type, such as wifi, ethernet or bluetooth, collapses into NET_WIFI.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NET_WIFI;
        }
        // For example, NETWORK_TYPE_HSPA falls into the 3G group and NETWORK_TYPE_EDGE into the 2G
        // group.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NET_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return NET_3G;
            // NETWORK_TYPE_LTE, and any subtype not listed above, including newer ones, lands here
            // as NET_4G.
            default:
                return NET_4G;
        }
    }
}
