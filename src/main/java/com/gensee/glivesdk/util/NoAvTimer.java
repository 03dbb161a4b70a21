/*
 * One-shot 10-second watchdog that tells a listener when it expires. startNoAvTimer arms it unless
 * it is already armed, and releaseNoAvTimer cancels it. bNeedNoAvTimer marks an armed timer, and
 * bNoAvTimerStop marks one that has fired or been released.
 */
package com.gensee.glivesdk.util;

import com.gensee.utils.GenseeLog;

import java.util.Timer;
import java.util.TimerTask;

public class NoAvTimer {

    private static final String TAG = "NoAvTimer";

    public interface OnNoAvTimerListener {
        void onNoAvTimerTimeout();
    }

    private OnNoAvTimerListener onNoAvTimerListener;

    public void setOnNoAvTimerListener(OnNoAvTimerListener onNoAvTimerListener) {
        this.onNoAvTimerListener = onNoAvTimerListener;
    }

    private Timer timer = null;
    /**
     * Stays true after the timeout fires, so later starts are ignored until releaseNoAvTimer is
     * called.
     */
    private boolean bNeedNoAvTimer = false;
    private boolean bNoAvTimerStop = false;

    public boolean isbNeedNoAvTimer() {
        return bNeedNoAvTimer;
    }

    public boolean isbNoAvTimerStop() {
        return bNoAvTimerStop;
    }

    // 利用timer来实现
    public void startNoAvTimer() {
        GenseeLog.d(TAG, "startNoAvTimer bNeedNoAvTimer = " + bNeedNoAvTimer);
        if (bNeedNoAvTimer) {
            return;
        }

        GenseeLog.d(TAG, "startNoAvTimer bNeedNoAvTimer1 = " + bNeedNoAvTimer);
        releaseNoAvTimer();
        bNoAvTimerStop = false;

        // A new Timer on each start, because a cancelled Timer cannot schedule again.
        timer = new Timer(TAG);
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer's own thread, so the listener is called off the UI thread.
                GenseeLog.d(TAG, "startNoAvTimer timeout");
                bNoAvTimerStop = true;
                if (onNoAvTimerListener != null) {
                    onNoAvTimerListener.onNoAvTimerTimeout();
                }
            }
        }, 10 * 1000);
        bNeedNoAvTimer = true;
    }

    public void releaseNoAvTimer() {
        GenseeLog.d(TAG, "releaseNoAvTimer bNeedNoAvTimer = " + bNeedNoAvTimer);
        if (!bNeedNoAvTimer) {
            return;
        }

        GenseeLog.d(TAG, "releaseNoAvTimer bNeedNoAvTimer1 = " + bNeedNoAvTimer);
        if (null != timer) {
            // Cancelling drops the pending task if it has not fired, and ends the timer thread.
            timer.cancel();
            timer = null;
        }

        bNoAvTimerStop = true;
        bNeedNoAvTimer = false;
    }

}
