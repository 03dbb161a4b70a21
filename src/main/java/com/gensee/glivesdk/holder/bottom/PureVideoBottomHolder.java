/*
 * A bottom bar for the pure-video layout that shows the room's user count and the time the live
 * session has been running. initComp sets the user count from UserManager and starts the
 * once-per-second publish-time poll through showTime(true). From then on, onUserCountChange events
 * keep the count current, because initData registers this holder as a listener. Both the timer
 * result and the count are applied to their TextViews from runnables sent through post.
 */
package com.gensee.glivesdk.holder.bottom;

import android.view.View;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.taskret.OnTaskRet;
import com.gensee.user.UserManager;

import java.util.concurrent.ExecutorService;

public class PureVideoBottomHolder extends BaseHolder implements RTLive.OnUserCountChangeListener {
    protected RTLive live;
    private TextView room_person_counts,live_started_time;
    private Runnable showTimeRunnable;
    private ExecutorService threadPool;

    public PureVideoBottomHolder(View rootView, Object data) {
        super(rootView, data);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.imgMic) {
            // Tapping the mic button closes the local microphone through RTLive.
            RTLive.getIns().audioCloseMic();
        }
    }

    @Override
    protected void initData(Object data) {
        // Registers for count changes; without this, room_person_counts would only ever show the
        // value set in initComp.
        RTLive.getIns().addOnUserCountChangeListener(this);
    }


    @Override
    protected void initComp(Object data) {

        room_person_counts = (TextView) findViewById(R.id.tv_room_users);
        // Seeds the count before any change event arrives; the empty-string concatenation turns
        // the int into text.
        room_person_counts.setText("" + UserManager.getIns().getUserCount());


        live_started_time = (TextView) findViewById(R.id.live_started_time);
        showTime(true);
    }

    /**
     * Any pending runnable is removed first, so calling showTime(true) twice restarts one loop
     * instead of running two. Calling showTime(false) only stops the loop.
     */
    public void showTime(boolean isShow) {

        if (showTimeRunnable != null) {
            removeCallbacks(showTimeRunnable);
        }

        if (!isShow) {
            return;
        }

        // Polls the room publish time once per second
        showTimeRunnable = new Runnable() {

            @Override
            public void run() {
                RTLive.getIns().getRtSdk().roomPublishTime(new OnTaskRet() {
                    @Override
                    public void onTaskRet(boolean b, final int i, String s) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // The callback's int is multiplied by 1000 before it is formatted,
                                // so it is handled as seconds; for example, 90 becomes 90000 ms
                                // for GenseeUtils.getTime.
                                String liveStartedTime = GenseeUtils.getTime(i * 1000);
                                // The formatted string is also stored in RTLive, not only shown
                                // here.
                                RTLive.getIns().setLiveStartedTime(liveStartedTime);
                                live_started_time.setText(liveStartedTime);
                            }
                        });
                    }
                });
                // The runnable reschedules itself 1000 ms later, whatever the query returns, until
                // showTime removes it.
                postDelayed(this, 1000);
            }
        };
        post(showTimeRunnable);
    }


    @Override
    public void onUserCountChange(final String count) {
        post(new Runnable() {

            @Override
            public void run() {
                room_person_counts.setText(count);
            }
        });
    }

}
