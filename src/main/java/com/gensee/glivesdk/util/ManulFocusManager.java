/*
 * Drives a tap-to-focus indicator over a local camera preview. initialize must run before any
 * touch, to supply the indicator layout, its inner FocusIndicatorView and the preview frame.
 * onTouch then moves the indicator to the tap, enters the focusing state and asks the
 * ILocalVideoView to focus there. The result comes back through onManualFocus, which shows success
 * or fail on the UI thread. A second later cancelAutoFocus recentres and clears the indicator, and
 * mState ties these steps together.
 */
package com.gensee.glivesdk.util;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.view.FocusIndicator;
import com.gensee.glivesdk.view.FocusIndicatorView;
import com.gensee.utils.GenseeLog;
import com.gensee.view.ILocalVideoView;

public class ManulFocusManager {

    private static final String TAG = "ManulFocusManager";

    /**
     * Child with id focus_indicator inside mFocusIndicatorLayout; it is resized and told which
     * state to draw.
     */
    private FocusIndicatorView mFocusIndicator;

    /**
     * Wrapper moved by margins over the preview; its params must be RelativeLayout params, since
     * onTouch and resetTouchFocus cast to them.
     */
    private View mFocusIndicatorLayout;

    // 默认显示聚焦框
    private boolean isNeedShow = true;

    private ILocalVideoView localVideoView;

    /**
     * One focus attempt goes IDLE, then FOCUSING after a tap, then SUCCESS or FAIL when the result
     * arrives, then back to IDLE.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_FOCUSING = 1;
    private static final int STATE_FOCUSING_SNAP_ON_FINISH = 2;
    private static final int STATE_SUCCESS = 3;
    private static final int STATE_FAIL = 4;
    private int mState = STATE_IDLE;

    private View mPreviewFrame;

    public ManulFocusManager() {

    }

    public ManulFocusManager(boolean isNeedShow) {
        this.isNeedShow = isNeedShow;
    }

    public void setLocalVideoView(ILocalVideoView localVideoView) {
        this.localVideoView = localVideoView;
    }

    /**
     * Returns false both when focus is unsupported and after handling, so the touch event is not
     * consumed here.
     */
    public boolean onTouch(MotionEvent e) {
        if (!localVideoView.isSupportFocusAuto()) {
            return false;
        }

        int x = Math.round(e.getX());
        int y = Math.round(e.getY());
        int width = mFocusIndicatorLayout.getWidth();
        int height = mFocusIndicatorLayout.getHeight();
        int surfaceWidth = mPreviewFrame.getWidth();
        int surfaceHeight = mPreviewFrame.getHeight();

        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mFocusIndicatorLayout.getLayoutParams();
        // Centres the indicator on the tap but keeps it inside the preview: with preview width
        // 1080 and indicator width 180, a tap at x 40 gives -50, clamped to 0, and a tap at x 1050
        // gives 960, clamped to 900.
        int left = clamp(x - width / 2, 0, surfaceWidth - width);
        int top = clamp(y - height / 2, 0, surfaceHeight - height);
        p.setMargins(left, top, 0, 0);
        // CENTER_IN_PARENT must be cleared, or centring would override the new margins.
        p.getRules()[RelativeLayout.CENTER_IN_PARENT] = 0; // 清除聚焦框居中处理值
        mFocusIndicatorLayout.requestLayout();

        mState = STATE_FOCUSING;

        GenseeLog.d(TAG, "onTouch x = " + x + " y = " + y + " left = " + left + " top = " + top);

        updateFocusUI();

        // Passes the raw tap point plus both sizes so the video view can map the tap to a camera
        // focus area.
        localVideoView.focusOnTouch(x, y, width, height, surfaceWidth, surfaceHeight);

        return false;
    }

    public void initialize(View focusView, View previewFrame, Activity activity) {
        mFocusIndicatorLayout = focusView;
        // INVISIBLE rather than GONE keeps the layout's measured size, which onTouch needs for
        // clamping.
        mFocusIndicatorLayout.setVisibility(isNeedShow ? View.VISIBLE : View.INVISIBLE);
        mFocusIndicator = mFocusIndicatorLayout.findViewById(R.id.focus_indicator);
        mPreviewFrame = previewFrame; // 视频对焦区域框
    }

    /**
     * Returns quietly if initialize has not run; otherwise restores centring, drops the margins
     * and clears the indicator drawing.
     */
    public void resetTouchFocus() {
        if (mFocusIndicatorLayout == null || mFocusIndicator == null) {
            return;
        }

        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mFocusIndicatorLayout.getLayoutParams();
        p.getRules()[RelativeLayout.CENTER_IN_PARENT] = RelativeLayout.TRUE; // 聚焦框居中处理
        p.setMargins(0, 0, 0, 0);
        mFocusIndicator.clear();
    }

    public void onManualFocus(boolean bFocused) {
        // Posted to the indicator layout, so the state change and view updates run on the UI
        // thread whatever thread reports the result.
        mFocusIndicatorLayout.post(new Runnable() {

            @Override
            public void run() {
                // A result is applied only while a tap is still in progress; results arriving in
                // IDLE, SUCCESS or FAIL are ignored.
                if (mState == STATE_FOCUSING) {// 聚焦中
                    if (bFocused) {
                        mState = STATE_SUCCESS;
                    } else {
                        mState = STATE_FAIL;
                    }
                    updateFocusUI();

                    GenseeLog.d(TAG, "onManualFocus bFocused = " + bFocused);

                    if (null != mFocusIndicator) {
                        // After 1000 ms the shared runnable resets to idle, provided the state is
                        // still success or fail.
                        mFocusIndicator.postDelayed(runnable, 1000);
                    }

                } else if (mState == STATE_FOCUSING_SNAP_ON_FINISH) {
                    // nothing to do
                }
            }
        });

    }

    public void updateFocusUI() {
        // Indicator side is one sixth of the shorter preview side; for example, a 1080x1920
        // preview gives 180 px.
        int size = Math.min(mPreviewFrame.getWidth(), mPreviewFrame.getHeight()) / 6;
        ViewGroup.LayoutParams layoutParams = mFocusIndicator.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;

        FocusIndicator focusIndicator = mFocusIndicator;

        if (mState == STATE_IDLE) {
            focusIndicator.showStart();
        } else if (mState == STATE_FOCUSING || mState == STATE_FOCUSING_SNAP_ON_FINISH) {
            focusIndicator.showStart();
        } else if (mState == STATE_SUCCESS) {
            focusIndicator.showSuccess();
        } else if (mState == STATE_FAIL) {
            focusIndicator.showFail();
        }
    }

    /**
     * The state check keeps this delayed reset from undoing a newer tap that has already moved the
     * state back to FOCUSING.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {

            if (mState == STATE_SUCCESS || mState == STATE_FAIL) {
                cancelAutoFocus();
            }
        }
    };

    /**
     * Returns to IDLE and recentres the indicator, abandoning the current attempt.
     */
    public void cancelAutoFocus() {
        mState = STATE_IDLE;
        resetTouchFocus();
    }

    /**
     * Max is checked before min, so when x exceeds max the result is max even if max is below min.
     */
    public int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;

    }
}
