/*
 * Shows a roll-call countdown panel for a live room. onRollcall posts to rollCall, which stops any
 * earlier timer, shows the "going" layout, stores the seconds and starts a java.util.Timer. Each
 * tick posts a decrement and a call to rollCallTimeOut. That method refreshes the "mm : ss" label,
 * pulses it in the last ten seconds, and at zero switches to the finished layout. The roll button
 * answers through rtSdk, cancels the timer and hides the panel; the close icon only hides it.
 */
package com.zxy.studentapp.business.live.view;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.room.RtSdk;
import com.zxy.studentapp.R;

import java.util.Timer;
import java.util.TimerTask;

public class RollCallView extends BaseHolder
{
    private RelativeLayout rlRollcallGoing;
    private TextView tvRollcallGoingTime;
    private TextView tvRollcallTitle;
    private ImageView ivRollcallClose;
    private Button btnRollcallGoingtime;
    private RelativeLayout rlRollcallFinish;
    /**
     * Seconds left in the current roll call, set by rollCall and lowered by one per tick inside
     * the posted runnable.
     */
    private int nTotalTime;

    /**
     * Null when no countdown runs; rollCall, roll and rollCallClose each cancel it and set it back
     * to null.
     */
    private Timer rollcallTimer;
    /**
     * java.util.Timer calls run() on its own thread, so the task only hands the decrement and the
     * view update to post.
     */
    private TimerTask rollcallTask;

    private static final float SCALE = 1.2f;
    /**
     * May be null; roll then skips the acknowledgement but still stops the timer and hides the
     * panel.
     */
    private final RtSdk rtSdk;

    public RollCallView(View root, Object param, RtSdk rtSdk) {
        super(root, param);
        this.rtSdk = rtSdk;
    }

    @Override
    public void onClick(View v) {
        // Only the close icon and the roll button are registered in initComp, so other ids fall
        // through with no action.
        int vid = v.getId();
        if (vid == R.id.rollcall_close_iv) {
            close();
        } else if (vid == R.id.rollcall_poging_roll_btn) {
            roll();
        }
    }

    private void roll(){
        if(null != rtSdk){
            rtSdk.roomRollcallAck(null);
        }
        // Stopping the timer here keeps later ticks from switching the hidden panel to the
        // finished layout.
        if(null != rollcallTimer){
            rollcallTimer.cancel();
            rollcallTimer = null;
        }
        close();
    }

    /**
     * Only changes visibility; unlike roll it leaves the timer running.
     */
    private void close(){
        if(rootView.getVisibility() != View.GONE){
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initComp(Object param) {
        // Binds the views and registers this holder for clicks. Every other method dereferences
        // these fields, so they need a non-null rootView here.
        if(null != rootView)
        {
            tvRollcallTitle = (TextView) findViewById(R.id.rollcall_title_tv);
            ivRollcallClose = (ImageView) findViewById(R.id.rollcall_close_iv);
            ivRollcallClose.setOnClickListener(this);
            rlRollcallGoing = (RelativeLayout) findViewById(R.id.rollcall_going_rl);
            tvRollcallGoingTime = (TextView) findViewById(R.id.rollcall_goint_time_tv);
            btnRollcallGoingtime = (Button) findViewById(R.id.rollcall_poging_roll_btn);
            btnRollcallGoingtime.setOnClickListener(this);
            rlRollcallFinish = (RelativeLayout) findViewById(R.id.rollcall_finish_ly);
        }
    }

    @Override
    protected void initData(Object param) {

    }

    /**
     * Runs once at the start and once per tick. In the last ten seconds each tick pulses the
     * label: a 100 ms grow to 1.2x, then a 900 ms shrink back. The set multiplies them and the grow
     * holds its end, so the shrink starts after it and scales by 1 / SCALE.
     */
    private void rollCallTimeOut(){
        if(nTotalTime <= 10){
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                    // The label is drawn fake-bold only while a pulse runs.
                    tvRollcallGoingTime.getPaint().setFakeBoldText(true);
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    tvRollcallGoingTime.getPaint().setFakeBoldText(false);
                }
            });
            // Pivots of 0.5 relative to self scale the label about its centre.
            ScaleAnimation leftsa= new ScaleAnimation(1.0f,SCALE,1.0f,SCALE,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
            leftsa.setInterpolator(new AccelerateInterpolator());
            leftsa.setDuration(100);

            ScaleAnimation rightsa = new ScaleAnimation(1.0f,1.0f/SCALE,1.0f,1.0f/SCALE,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
            rightsa.setInterpolator(new DecelerateInterpolator());
            rightsa.setStartOffset(100);

            animationSet.addAnimation(leftsa);
            animationSet.addAnimation(rightsa);

            // Grow (100 ms) plus offset shrink (900 ms) fill 1000 ms, the same as the timer
            // period.
            rightsa.setDuration(900);
            tvRollcallGoingTime.startAnimation(animationSet);
        }

        // For example, 75 seconds shows as "01 : 15".
        tvRollcallGoingTime.setText(getTimerStr());

        // At zero the countdown ends: the pulse is cleared and rollCallClose cancels the timer and
        // shows the finished layout.
        if(nTotalTime <= 0){
            tvRollcallGoingTime.clearAnimation();
            rollCallClose();
        }
    }

    /**
     * The panel stays visible with the finished title; it is hidden later by close or roll.
     */
    private void rollCallClose(){
        if(null != rollcallTimer){
            rollcallTimer.cancel();
            rollcallTimer = null;
        }
        tvRollcallTitle.setText(getString(R.string.gl_rollcall_finish));
        rlRollcallFinish.setVisibility(View.VISIBLE);
        rlRollcallGoing.setVisibility(View.GONE);
    }

    /**
     * The parameter shadows the field and is copied into it below.
     */
    private void rollCall(final int nTotalTime){
        // Cancelling first keeps two timers from lowering the same counter.
        if(null != rollcallTimer){
            rollcallTimer.cancel();
            rollcallTimer = null;
        }
        tvRollcallTitle.setText(getString(R.string.gl_rollcall_going));
        rootView.setVisibility(View.VISIBLE);
        rlRollcallFinish.setVisibility(View.GONE);
        rlRollcallGoing.setVisibility(View.VISIBLE);

        this.nTotalTime = nTotalTime;

        tvRollcallGoingTime.clearAnimation();
        // Calling it once before scheduling shows the full time at once. The first tick follows
        // 1000 ms later and then every 1000 ms.
        rollCallTimeOut();
        rollcallTimer = new Timer();
        rollcallTask = new TimerTask() {
            public void run() {
                post(new Runnable() {

                    @Override
                    public void run() {
                        RollCallView.this.nTotalTime --;
                        rollCallTimeOut();
                    }
                });
            }
        };
        rollcallTimer.schedule(rollcallTask, 1000,1000);
    }

    /**
     * Zero-pads minutes and seconds to at least two digits. For example, 65 becomes "01 : 05" and
     * 600 becomes "10 : 00".
     */
    private String getTimerStr() {
        int nMin = nTotalTime / 60;
        int nSec = nTotalTime % 60;

        String text = "";
        if(nMin < 10){
            text += "0";
        }
        text += nMin;
        text += " : ";
        if(nSec < 10){
            text += "0";
        }
        text += nSec;
        return text;
    }

    /**
     * timeOut is in seconds, since each one-second tick lowers it by one. The work is posted so it
     * runs on the thread that post targets.
     */
    public void onRollcall(final int timeOut)
    {
        post(new Runnable() {

            @Override
            public void run() {
                rollCall(timeOut);
            }
        });
    }

}
