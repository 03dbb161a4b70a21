/*
 * Runs a one-second polling thread, started in onCreate, that tracks elapsed seconds and how long
 * the app has sat in the background or behind a locked screen. It fires listener callbacks at
 * fixed thresholds: a re-login after 240 elapsed seconds, a single loginOut when background time
 * reaches 300 s, and a max-stay callback from 600 s. Clients bind through MyBinder to reach this
 * instance and register listeners, and setConnectActivity can move the service to the foreground
 * with a notification. The loop ends once isRunning is cleared, which onDestroy does, and every
 * callback runs on the polling thread rather than the main thread.
 */
package com.gensee.glivesdk.glive;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.gensee.as.AsEventImpl;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.room.RTRoom;
import com.gensee.utils.GenseeLog;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class BackgroundCountService extends Service {
    private static final String TAG = "BackgroundCountService";
    /**
     * 5 * 60 * 2 = 600 seconds of continuous background time before onMaxBackgroudStayTime fires.
     */
    public static final int DEFAULT_BACKGROUD_STAY_TIME = 5 * 60 * 2;
    private final int POLL_TIME = 1;//1 second;
    /**
     * 300 seconds: the background time at which loginOut fires, and the elapsed count at which
     * setIsLogined(false) precedes a re-login.
     */
    private static final long TIME_OUT_SECOND = 5 * 60;
    private OnMaxStayTimeListener onMaxStayTimeListener;
    private OnBackgroundLoginListener onBackgroundLoginListener;
    /**
     * Starts true so the loop runs as soon as onCreate spawns it; onDestroy or setIsRunning(false)
     * ends it after the current tick.
     */
    private AtomicBoolean isRunning = new AtomicBoolean(true);
    /**
     * Whole seconds since startTime, recomputed on every tick and reset to 0 after each background
     * login.
     */
    public AtomicInteger timePassed = new AtomicInteger(0);
    /**
     * Epoch millis at which the current count began; 0 means the next tick restarts the count from
     * its own time.
     */
    private AtomicLong startTime = new AtomicLong(0);
    /**
     * Seconds in the current background stretch; written only by the polling thread.
     */
    private long backGroundTime = 0;

    public BackgroundCountService() {
    }

    public void setIsRunning(boolean isRunning) {
        this.isRunning.set(isRunning);
    }

    public void setOnMaxStayTimeListener(OnMaxStayTimeListener onMaxStayTimeListener) {
        this.onMaxStayTimeListener = onMaxStayTimeListener;
    }

    public void setOnBackgroundLoginListener(OnBackgroundLoginListener onBackgroundLoginListener) {
        this.onBackgroundLoginListener = onBackgroundLoginListener;
    }

    @Override
    public void onCreate() {
        GenseeLog.i(TAG, "onCreate");
        System.err.println("backGroundService onCreate");
        super.onCreate();
        new Thread() {
            @Override
            public void run() {
                try {
                    // stopTime marks when the current background stretch began (0 means not in
                    // one); lastBackGroundTime keeps the previous tick's value so loginOut fires
                    // only on the tick that crosses 300 s.
                    long stopTime = 0;
                    long lastBackGroundTime = 0;
                    while (isRunning.get()) {
                        Thread.sleep(1000);
                        final long now = System.currentTimeMillis();
                        // Looked up on every tick, but consulted only while in the background, to
                        // see whether the own screen share is playing.
                        AsEventImpl asEventImpl = (AsEventImpl) RTRoom.getIns().getAsEvent();
                        if (BackgroundCountService.this.startTime.get() == 0) {
                            BackgroundCountService.this.startTime.set(now);
                        }

                        // Example: startTime 1000 ms and now 241500 ms give 240500 / 1000 = 240
                        // seconds.
                        timePassed.set((int) ((now - startTime.get()) / 1000));

                        if (isBackgroudRunning()) { //App is in the background or the screen is locked
                            //Count background time unless the own screen share is playing
                            if (!asEventImpl.isSelfAsPlaying()) {
                                if (stopTime == 0) {
                                    stopTime = now;
                                }
                                // Integer division: a stopTime set 65.4 s ago yields a
                                // backGroundTime of 65.
                                backGroundTime = (now - stopTime) / 1000;
                            } else {
                                backGroundTime = 0;
                                stopTime = 0;
                            }
                            // Also true on the first background tick, where the value is 0.
                            if (backGroundTime % 30 == 0) {
                                GenseeLog.i(TAG, "BackgroundRunning backGroundTime:" + backGroundTime + "s,timePassed:" + timePassed.get() + "s");
                            }
                        } else {  //Back in the foreground, reset the stop time
                            backGroundTime = 0;
                            stopTime = 0;
                        }

                        if (timePassed.get() % 30 == 0) {
                            GenseeLog.i(TAG, "-> backGroundTime:" + backGroundTime + "s,timePassed:" + timePassed.get() + "s");
                        }
                        //The background reaches the time limit and exits the room
                        if (backGroundTime >= TIME_OUT_SECOND && lastBackGroundTime < TIME_OUT_SECOND) {
                            GenseeLog.i(TAG, "service at TIME_OUT_SECOND(" + TIME_OUT_SECOND + "s) loginOut..");
                            timePassed.set((int) TIME_OUT_SECOND);
                            if (null != onBackgroundLoginListener) {
                                onBackgroundLoginListener.loginOut();
                            }
                        }
                        lastBackGroundTime = backGroundTime;

                        // After 4 minutes, log in again in the background while still within the time limit
                        if (timePassed.get() >= 240 && backGroundTime < TIME_OUT_SECOND) {
                            GenseeLog.i(TAG, "service at time(" + timePassed.get() + "s) backgroudLogin..");

                            // True when the count has run 300 s or more without a re-login, for
                            // example while background time held the re-login back; the listener
                            // is then told it is no longer logged in before backgroundLogin.
                            if (timePassed.get() >= TIME_OUT_SECOND) {
                                if (null != onBackgroundLoginListener)
                                    onBackgroundLoginListener.setIsLogined(false);
                            }

                            if (null != onBackgroundLoginListener) {
                                if (backGroundTime > TIME_OUT_SECOND) {
                                    GenseeLog.i(TAG, "backGroundLogin backGroundTime > TIME_OUT_SECOND... return");
                                    return;
                                }
                                onBackgroundLoginListener.backgroundLogin();
                            }


                            //Restart the timer after a background login
                            timePassed.set(0);
                            startTime.set(0);
                        }

                        // Not edge-triggered: once background time reaches 600 s, the callback
                        // fires on every tick until the app returns to the foreground or the own
                        // screen share plays.
                        if (backGroundTime >= DEFAULT_BACKGROUD_STAY_TIME) {
                            if (null != onMaxStayTimeListener) {
                                GenseeLog.i(TAG, "service at DEFAULT_BACKGROUD_STAY_TIME(" + DEFAULT_BACKGROUD_STAY_TIME + "s) ..onMaxBackgroudStayTime..");
                                onMaxStayTimeListener.onMaxBackgroudStayTime();
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Returned by onBind so a bound client can call getService and register listeners directly on
     * this instance.
     */
    public class MyBinder extends Binder {
        public BackgroundCountService getService() {
            return BackgroundCountService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Return the communication channel to the service.
        return new MyBinder();
    }

    /**
     * Either case reported by GenseeUtils, background or locked screen, counts toward background
     * time.
     */
    private boolean isBackgroudRunning() {
        return GenseeUtils.isBackground(this)
                || GenseeUtils.isScreenLocked(this);
    }

    @Override
    public void onDestroy() {
        GenseeLog.i(TAG, "onDestroy");
        System.err.println("backGroundService onDestroy");
        // Lets the polling thread leave its loop once its current sleep ends.
        isRunning.set(false);
        super.onDestroy();
    }

    /**
     * Does nothing for a null activity; otherwise it builds a notification whose tap opens that
     * activity's class and calls startForeground with id 10086.
     */
    public void setConnectActivity(Activity activity) {
        if (null == activity) {
            return;
        }

        Intent notificationIntent = new Intent(this, activity.getClass());
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        Notification notification = new Notification.Builder(this)
                .setContentTitle("My title1").setContentText("My content1")
                .setContentIntent(pendingIntent).build();

        startForeground(10086, notification);
    }


    public interface OnMaxStayTimeListener {
        void onMaxBackgroudStayTime();
    }

    /**
     * Called from the polling thread: backgroundLogin after each 240 s count, loginOut once when
     * background time reaches 300 s, and setIsLogined(false) before a re-login once the count has
     * reached 300 s.
     */
    public interface OnBackgroundLoginListener {
        void backgroundLogin();

        void loginOut();

        void setIsLogined(boolean isLogined);
    }
}
