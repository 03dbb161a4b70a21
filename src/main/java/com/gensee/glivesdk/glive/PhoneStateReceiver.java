/*
 * Converts phone-state broadcasts into one callRinging when a call starts and one callOffHook when
 * it ends. The inCall flag collapses the ringing and off-hook broadcasts of one call into a single
 * start.
 */
package com.gensee.glivesdk.glive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Tells the live core when a phone call rings and when it is over.
 */
public class PhoneStateReceiver extends BroadcastReceiver {

    public interface OnPhoneStateListener {
        void callRinging();

        void callOffHook();
    }

    private OnPhoneStateListener onPhoneStateListener;
    /**
     * True from the first ringing or off-hook broadcast until idle. For example, ringing then
     * off-hook then idle gives one callRinging and one callOffHook.
     */
    private boolean inCall;

    public void setOnPhoneStateListener(OnPhoneStateListener listener) {
        onPhoneStateListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Until a listener is set, broadcasts are ignored completely, so inCall tracks no call
        // either.
        if (onPhoneStateListener == null) {
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)
                || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            if (!inCall) {
                inCall = true;
                onPhoneStateListener.callRinging();
            }
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && inCall) {
            // Back to idle: the call is over.
            inCall = false;
            onPhoneStateListener.callOffHook();
        }
    }
}
