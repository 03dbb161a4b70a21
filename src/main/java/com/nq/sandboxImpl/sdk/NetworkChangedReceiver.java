/*
 * Passes network-change broadcasts on to HookNetworkUtil.networkChanged, but only when the
 * connectivity service exists and reports an active network, so a drop in connectivity triggers
 * nothing.
 */
package com.nq.sandboxImpl.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.nq.sandbox.jni.HookNetworkUtil;
import com.nq.sandboxImpl.utils.NsLog;

public class NetworkChangedReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkChangedReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        NsLog.d(TAG,"==onReceive==");
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is connected, which filters out
        // disconnects here.
        if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null) {
                NsLog.d(TAG,"==onReceive==networkChanged==");
                HookNetworkUtil.networkChanged();
        }


    }
}
