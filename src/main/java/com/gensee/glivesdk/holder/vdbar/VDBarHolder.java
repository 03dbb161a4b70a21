/*
 * Base for the floating right-hand button bar: subclasses supply the buttons, and this class shows
 * and hides the rightBar view and times its automatic dismissal. One lazily created runnable is
 * removed before every repost, so at most one delayed hide is pending. The rightBar tag is set to
 * 1 when shown through showFloatBtns or continueShowBtn and to 0 on dismissal, and
 * onShowFloatTitle is told of each change.
 */
package com.gensee.glivesdk.holder.vdbar;

import android.view.View;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.IVDClickListener;
import com.gensee.glivesdk.util.AnimationUtils;

import java.util.Calendar;

public abstract class VDBarHolder extends BaseHolder {
    private Runnable disFloatBtnRun;
    protected IVDClickListener listener;
    public long nLastTime = Calendar.getInstance().getTimeInMillis();
    public final int DOUBLE_CLICK_TIME_INTERVAL = 500;
    /**
     * Looked up in initComp; the show and hide methods assume initComp has run.
     */
    protected View rightBar;

    public VDBarHolder(View root, Object vdBar) {
        super(root, vdBar);
    }

    @Override
    protected void initComp(Object obj) {
        rightBar = findViewById(R.id.rightBar);
    }

    public void setVDListener(IVDClickListener listener) {
        this.listener = listener;
    }

    /**
     * Acts as a toggle: a visible bar is dismissed, otherwise it is shown and hidden again after
     * 3000 ms unless the timer is rescheduled.
     */
    public void showFloatBtns() {
        initDismissRunnable();
        removeCallbacks(disFloatBtnRun);
        if (rightBar.getVisibility() == View.VISIBLE) {
            dismisssFloatBtns();
        } else {
            rightBar.setTag(1);
            showFloat();
            postDelayed(disFloatBtnRun, 3 * 1000);
        }
    }

    /**
     * Shows the bar and cancels any pending hide without scheduling a new one, so it stays until
     * dismissed explicitly.
     */
    public void continueShowBtn() {
        initDismissRunnable();
        removeCallbacks(disFloatBtnRun);
        rightBar.setTag(1);
        showFloat();
    }

    protected void showFloat() {
        if (rightBar.getVisibility() != View.VISIBLE) {
            rightBar.setVisibility(View.VISIBLE);
            // The slide-in runs only once the bar has a measured width; before layout it simply
            // becomes visible.
            if (rightBar.getWidth() > 0) {
                AnimationUtils.enterRight2Left(rightBar);
            }
        }
        // 0 equals View.VISIBLE, matching the View.GONE sent on dismissal.
        onShowFloatTitle(0);
    }

    /**
     * 延迟隐藏文档右侧浮动按钮
     */
    public void delayDismissFloatBtns() {
        initDismissRunnable();
        removeCallbacks(disFloatBtnRun);
        postDelayed(disFloatBtnRun, 3 * 1000);
    }

    /**
     * 隐藏文档右侧浮动按钮
     */
    public void dismisssFloatBtns() {
        if (rightBar.getVisibility() == View.GONE) {
            return;
        }
        rightBar.setTag(0);
        // With a measured width the slide-out animation does the hiding; otherwise the bar is
        // hidden directly.
        if (rightBar.getWidth() > 0) {
            AnimationUtils.enterLeft2Right(rightBar);
        } else {
            rightBar.setVisibility(View.GONE);
        }
        onShowFloatTitle(View.GONE);
    }

    /**
     * Hides at once, with no animation, no tag change and no title notification.
     */
    public void dismissOwnBtn() {
        removeCallbacks(disFloatBtnRun);
        rightBar.setVisibility(View.GONE);
    }

    /**
     * Created only once, so removeCallbacks targets the same instance that was posted.
     */
    private void initDismissRunnable() {
        if (disFloatBtnRun == null) {
            disFloatBtnRun = new Runnable() {
                @Override
                public void run() {
                    dismisssFloatBtns();
                }
            };
        }
    }

    protected abstract void onShowFloatTitle(int isShow);

    public IVDClickListener getListener() {
        return listener;
    }


}
