/*
 * Shows a bar with the online user count, a network signal icon and a live duration that updates
 * every second. initComp registers the holder with RTLive for user count and network reports. It
 * also stores the bar as rightBar, so showFloat and dismisssFloatBtns act on it. showCountRel
 * starts or stops the duration poll, and release stops it. Every callback goes through post before
 * any view is changed.
 */
package com.gensee.glivesdk.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.vdbar.VDBarHolder;
import com.gensee.glivesdk.util.AnimationUtils;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.taskret.OnTaskRet;
import com.gensee.user.UserManager;

public class CountBarHolder extends VDBarHolder implements RTLive.OnUserCountChangeListener, RTLive.OnNetworkReportListener {

    private ImageView ivCountSingal;
    private TextView tvCountUsers;
    private TextView tvCountLivTime;
    private RelativeLayout relCount;
    /**
     * Asks for the room publish time and reschedules itself one second later whether or not the
     * reply has arrived. The reply's id is read as seconds, so 90 becomes 90000 ms before
     * formatting, and the formatted text is also stored on RTLive.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            RTLive.getIns().getRtSdk().roomPublishTime(new OnTaskRet() {
                @Override
                public void onTaskRet(boolean ret, final int id, String msg) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            String time = GenseeUtils.getTime(id * 1000);
                            RTLive.getIns().setLiveStartedTime(time);
                            tvCountLivTime.setText(time);
                        }
                    });
                }
            });

            postDelayed(this, 1000);
        }
    };

    public CountBarHolder(View rootView, Object obj) {
        super(rootView, obj);
    }

    @Override
    protected void initComp(Object obj) {
        super.initComp(obj);
        relCount = (RelativeLayout) findViewById(R.id.count_rl);
        tvCountLivTime = (TextView) findViewById(R.id.count_live_time_tv);
        ivCountSingal = (ImageView) findViewById(R.id.count_single_iv);
        tvCountUsers = (TextView) findViewById(R.id.count_users_tv);
        tvCountUsers.setText(UserManager.getIns().getUserCount() + "");
        RTLive.getIns().addOnUserCountChangeListener(this);
        RTLive.getIns().addNetworkReportListener(this);
        rightBar = relCount;
    }

    @Override
    protected void initData(Object obj) {

    }

    protected void showTime(boolean isShow) {
        if (timeRunnable != null) {
            // Removing pending runs first keeps a single polling loop even when showing is
            // requested twice in a row. With isShow false nothing is re-posted, which ends the
            // loop.
            removeCallbacks(timeRunnable);
            if (isShow) {
                post(timeRunnable);
            }
        }
    }

    public void showCountRel(boolean isShow) {
        if (relCount != null) {
            relCount.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        showTime(isShow);
    }

    @Override
    protected void showFloat() {
        if (rightBar != null) {
            if (rightBar.getVisibility() != View.VISIBLE) {
                rightBar.setVisibility(View.VISIBLE);
                // A height of 0 means the bar has not been laid out yet, so it is only made
                // visible, without the slide-up.
                if (rightBar.getHeight() > 0) {
                    AnimationUtils.fromBottomToUp(rightBar);
                }
            }
            onShowFloatTitle(View.VISIBLE);
        }
    }

    @Override
    public void dismisssFloatBtns() {
        if (rightBar != null && rightBar.getVisibility() != View.GONE) {
            // With no measured height there is nothing to animate, so the bar is hidden directly;
            // otherwise hiding is left to the slide-down.
            if (rightBar.getHeight() > 0) {
                AnimationUtils.fromUpToBottom(rightBar);
            } else {
                rightBar.setVisibility(View.GONE);
            }
            onShowFloatTitle(View.GONE);
        }
    }

    @Override
    public void onUserCountChange(final String count) {
        post(new Runnable() {
            @Override
            public void run() {
                tvCountUsers.setText(count + "");
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    public void release() {
        showTime(false);
    }

    @Override
    protected void onShowFloatTitle(int show) {

    }

    @Override
    public void onNetworkReport(byte level) {
        post(new Runnable() {
            @Override
            public void run() {
                System.err.println("qq onNetWork level:" + level);
                int level2Icon;
                // level is a signed byte, so 67 and above pick the good icon and anything below
                // 33, negatives included, picks the bad one.
                if (level > 66) {//> 66 是正常 , 33~66 低 , 低于 33 差
                    level2Icon = R.drawable.ic_signal_good;
                } else if (level >= 33 && level <= 66) {
                    level2Icon = R.drawable.ic_signal_normal;
                } else {
                    level2Icon = R.drawable.ic_signal_bad;
                }

                if (ivCountSingal != null) {
                    ivCountSingal.setImageResource(level2Icon);
                }
            }
        });
    }
}
