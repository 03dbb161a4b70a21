/*
 * Shows a roll-call countdown panel and lets the user answer it. onRollcall posts the timeout to
 * rollCall, which cancels any running Timer, shows the root view with the in-progress panel, draws
 * the starting time and schedules a one-second Timer whose task posts a decrement followed by
 * rollCallTimeOut. rollCallTimeOut redraws the mm : ss text, pulses it during the last ten seconds
 * and, at zero, cancels the Timer and swaps to the finished panel. Tapping the roll button
 * acknowledges through RTLive, cancels the Timer and hides the view, while the close icon only
 * hides it. nTotalTime and rollcallTimer are the state these steps share.
 */
package com.gensee.glivesdk.holder.rollcall;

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

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 抽签逻辑View主控
 */
public class RollcallHolder extends BaseHolder implements RTLive.OnRollcallListener {

    /**
     * Peak scale of the countdown pulse; the shrink step scales by its inverse to return to normal
     * size.
     */
    private static final float SCALE = 1.2f;
    private TextView tvRollcallTitle;
    private TextView tvRollcallGoingTime;
    private RelativeLayout rlRollcallGoing;
    private ImageView ivRollcallClose;
    private RelativeLayout rlRollcallFinish;

    private Button btnRollcallGoingtime;
    /**
     * rollCall, roll and rollCallClose each cancel and null this before going on, so starting a
     * new roll call never leaves an earlier Timer ticking.
     */
    private Timer rollcallTimer;
    private TimerTask rollcallTask;
    /**
     * Seconds left; set in rollCall and decremented once per Timer tick inside the posted
     * Runnable.
     */
    private int nTotalTime;

    public RollcallHolder(View rootView, Object data) {
        super(rootView, data);
        // Registration happens in the constructor, so roll-call events can reach this holder as
        // soon as it exists.
        RTLive.getIns().setOnRollcallListener(this);
    }

    @Override
    protected void initData(Object data) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rollcall_close_iv) {//关闭
            close();
        } else if (id == R.id.rollcall_poging_roll_btn) {
            roll();
        }
    }

    private void roll() {//主动抽签
        //发送签到
        RTLive.getIns().roomRollcallAck();//无论发送成功与否，都需要关闭界面，timer停止进行

        // Stopping the Timer before hiding keeps later ticks from redrawing the text or reaching
        // rollCallClose after the user has answered.
        if (rollcallTimer != null) {
            rollcallTimer.cancel();
            rollcallTimer = null;
        }
        close();
    }

    /**
     * Hides the root view without touching the Timer or the panels; rollCall makes it visible
     * again.
     */
    private void close() {
        if (rootView.getVisibility() != View.GONE) {
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initComp(Object data) {
        tvRollcallTitle = (TextView) findViewById(R.id.rollcall_title_tv);
        ivRollcallClose = (ImageView) findViewById(R.id.rollcall_close_iv);
        ivRollcallClose.setOnClickListener(this);

        rlRollcallGoing = (RelativeLayout) findViewById(R.id.rollcall_going_rl);
        tvRollcallGoingTime = (TextView) findViewById(R.id.rollcall_goint_time_tv);
        btnRollcallGoingtime = (Button) findViewById(R.id.rollcall_poging_roll_btn);
        btnRollcallGoingtime.setOnClickListener(this);

        rlRollcallFinish = (RelativeLayout) findViewById(R.id.rollcall_finish_ly);
    }

    /**
     * Called once right away by rollCall and then once per tick after the decrement, so the text
     * always shows the current second. Example: starting at 12, the ticks show 11, then 10 with
     * the first pulse, and so on down to 0, where the animation is cleared and the finished panel
     * replaces the countdown.
     */
    private void rollCallTimeOut() {//抽签超时

        if (nTotalTime <= 10) {//10秒开始放大缩小
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                    // The text is drawn fake-bold only while a pulse runs; onAnimationEnd turns it
                    // back off.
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
            // Both scales pivot on the text's centre (0.5, 0.5 relative to self), so it grows in
            // place instead of drifting. The set multiplies them and the grow holds its end, so the
            // shrink starts after it and scales by 1 / SCALE back to the normal size.
            ScaleAnimation beforScaleAnimation = new ScaleAnimation(1, SCALE, 1, SCALE, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            beforScaleAnimation.setInterpolator(new AccelerateInterpolator());
            beforScaleAnimation.setDuration(100);
            ScaleAnimation afterScaleAnimation = new ScaleAnimation(1, 1 / SCALE, 1, 1 / SCALE, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            afterScaleAnimation.setInterpolator(new DecelerateInterpolator());
            afterScaleAnimation.setStartOffset(100);

            animationSet.addAnimation(beforScaleAnimation);
            animationSet.addAnimation(afterScaleAnimation);
            // The 100 ms grow plus the shrink that starts at 100 ms and lasts 900 ms spans 1000
            // ms, the same as the Timer period, so each pulse ends as the next tick begins.
            afterScaleAnimation.setDuration(900);

            tvRollcallGoingTime.startAnimation(animationSet);
        }
        tvRollcallGoingTime.setText(getTimerStr());

        // Using <= rather than == also ends the countdown at once if rollCall receives a timeout
        // of zero or below.
        if (nTotalTime <= 0) {
            tvRollcallGoingTime.clearAnimation();
            rollCallClose();
        }
    }

    private void rollCallClose() {//超时关闭
        if (rollcallTimer != null) {
            rollcallTimer.cancel();
            rollcallTimer = null;
        }
        tvRollcallTitle.setText(getString(R.string.gl_rollcall_finish));
        rlRollcallFinish.setVisibility(View.VISIBLE);
        rlRollcallGoing.setVisibility(View.GONE);
    }

    private void rollCall(int totalTime) {//抽签
        if (rollcallTimer != null) {
            rollcallTimer.cancel();
            rollcallTimer = null;
        }

        tvRollcallTitle.setText(getString(R.string.gl_rollcall_going));
        rootView.setVisibility(View.VISIBLE);
        rlRollcallFinish.setVisibility(View.GONE);
        rlRollcallGoing.setVisibility(View.VISIBLE);

        nTotalTime = totalTime;
        // Clearing first stops a pulse left over from an earlier roll call before the first
        // redraw.
        tvRollcallGoingTime.clearAnimation();
        rollCallTimeOut();

        // java.util.Timer runs its task on its own thread, so the task only posts; the decrement
        // and redraw happen in the posted Runnable. The first tick fires one second after the
        // initial draw, then every second.
        rollcallTimer = new Timer();
        rollcallTask = new TimerTask() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        nTotalTime--;
                        rollCallTimeOut();
                    }
                });
            }
        };
        rollcallTimer.schedule(rollcallTask, 1000, 1000);
    }

    /**
     * Formats nTotalTime as zero-padded minutes and seconds: 75 gives min 1 and sec 15, so "01 :
     * 15"; 600 gives "10 : 00".
     */
    private String getTimerStr() {
        int min = nTotalTime / 60;
        int sec = nTotalTime % 60;

        String timeStr = "";
        if (min < 10) {
            timeStr += "0";
        }
        timeStr += min;

        timeStr += " : ";

        if (sec < 10) {
            timeStr += "0";
        }
        timeStr += sec;

        return timeStr;
    }

    @Override
    public void onRollcall(final int timeout) {
        // The callback only posts to rollCall, so the view changes go through post instead of
        // running directly on the caller's thread.
        post(new Runnable() {
            @Override
            public void run() {
                rollCall(timeout);
            }
        });

    }
}
