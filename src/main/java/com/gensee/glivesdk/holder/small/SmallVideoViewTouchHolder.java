/*
 * Makes the small video window draggable and tappable and keeps track of its position. While
 * OnSmallFullScreenSmallListener.isMove() is true, onTouch handles every event itself: a drag
 * shifts portraitLeft and portraitTop by the finger's movement, clamps them to the parent bounds
 * and margins, and reports them through onFullScreenSmallMoveTo. A short tap while the right bar
 * is visible is hit-tested against the close and switch images, and confirmed single taps go to
 * onSmallViewEventClick. Otherwise events go to VideoViewTouchHolder. initPosition,
 * setOrientation, setBottomAndLeftMargin and onScreenSizeChange recompute or clamp the same two
 * fields using a 16:9 size from GenseeUtils, and the fields are saved to and restored from a
 * Bundle.
 */
package com.gensee.glivesdk.holder.small;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.video.VideoViewTouchHolder;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.GenseeUtils;

import java.util.Calendar;

/**
 * 视频区域view事件,对peerId无要求
 */
public class SmallVideoViewTouchHolder extends VideoViewTouchHolder {
    /**
     * Largest movement in pixels on each axis that, together with the 300 ms limit below, still
     * lets an up event count as a tap.
     */
    private static int SINGLE_CLICK_DISTANCE = 10;
    /**
     * Bundle keys for portraitLeft and portraitTop, written in onSaveInstence and read in
     * layoutRestore.
     */
    private static final String SMALL_LEFT_MARGIN = "SMALL_LEFT_MARGIN";
    private static final String SMALL_TOP_MARGIN = "SMALL_TOP_MARGIN";
    private static int SINGLE_CLICK_TIME_INTERVER = 300;
    /**
     * Raw screen position and time of the last ACTION_DOWN; the tap test and both hit tests use
     * this down point, not the up point.
     */
    private int nDownx;
    private int nDowny;
    private long nDownTimeStamp;

    private GestureDetector smallViewDetector;
    private GSSmallViewListener smallViewListener;
    private OnSmallViewEventListener onSmallViewEventListener;

    private OnSmallFullScreenSmallListener onSmallFullScreenSmallListener;

    protected int portraitLeft = 0;//默认为最左
    protected int portraitTop = 0;//初始化时，默认bottom的时候去计算
    /**
     * Raw pointer position from the previous event, so each move adds only the change since then.
     */
    protected int lastLeft = 0;
    protected int lastTop = 0;

    /**
     * Bounds for clamping; initComp casts the holder's data to it, so the data must be a
     * RelativeLayout.
     */
    protected RelativeLayout parentRootView;

    /**
     * Space kept clear above the parent's bottom and the smallest allowed left edge; both are set
     * through setBottomAndLeftMargin.
     */
    private int nBottomMargin = 0;
    private int nLeftMargin = 0;

    public void setOnSmallViewEventListener(OnSmallViewEventListener onSmallViewEventListener) {
        this.onSmallViewEventListener = onSmallViewEventListener;
    }

    public void setOnSmallFullScreenSmallListener(OnSmallFullScreenSmallListener onSmallFullScreenSmallListener) {
        this.onSmallFullScreenSmallListener = onSmallFullScreenSmallListener;
    }

    @Override
    protected void initComp(Object data) {
        super.initComp(data);
        parentRootView = (RelativeLayout) data;

        // Created once, so a repeated initComp keeps the same detector and listener.
        if (smallViewDetector == null) {
            smallViewListener = new GSSmallViewListener();
            smallViewDetector = new GestureDetector(getContext(), smallViewListener);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With dragging off, the event goes to the base class; with it on, this method consumes
        // every event and returns true.
        if (onSmallFullScreenSmallListener != null && onSmallFullScreenSmallListener.isMove()) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    lastLeft = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
                    lastTop = (int) event.getRawY();
                    nDownx = lastLeft;
                    nDowny = lastTop;
                    nDownTimeStamp = Calendar.getInstance().getTimeInMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    // Without a listener, the up event is consumed with no tap handling, and the
                    // gesture detector is not given it.
                    if (onSmallViewEventListener == null) {
                        return true;
                    }
                    if (onSmallViewEventListener.isSmallRightVisible()) {
                        int nSingleClickDistance = SINGLE_CLICK_DISTANCE;
                        int nSingleClickTimeInterval = SINGLE_CLICK_TIME_INTERVER;
                        int nUpx = (int) event.getRawX();
                        int nUpy = (int) event.getRawY();
                        long nUpTime = Calendar.getInstance().getTimeInMillis();

                        // Tap test, for example: down (500, 600) and up (506, 595) 200 ms later
                        // move 6 and 5 px, both within 10, in under 300 ms, so it counts.
                        // Returning true after a hit skips the detector, so no
                        // onSmallViewEventClick follows.
                        if (Math.abs(nUpx - nDownx) <= nSingleClickDistance
                                && Math.abs(nUpy - nDowny) <= nSingleClickDistance
                                && nUpTime - nDownTimeStamp <= nSingleClickTimeInterval) {

                            int[] loc;// 获取在整个屏幕内的绝对坐标
                            loc = new int[2];

                            ImageView ivClose = onSmallViewEventListener.onSmallViewEventGetCloseImg();

                            // Close is checked before switch, so if both rectangles contained the
                            // down point, close wins.
                            if (ivClose != null) {
                                ivClose.getLocationOnScreen(loc);
                                if (nDownx >= loc[0] && nDownx <= loc[0] + ivClose.getWidth() && nDowny >= loc[1]
                                        && nDowny <= loc[1] + ivClose.getHeight()) {
                                    // 点击到关闭按钮
                                    onSmallViewEventListener.onSmallViewEventClose();
                                    return true;
                                }
                            }

                            ImageView ivSwitch = onSmallViewEventListener.onSmallViewEventGetSwitchImg();
                            loc = new int[2];
                            ivSwitch.getLocationOnScreen(loc);
                            if (nDownx >= loc[0] && nDownx <= loc[0] + ivSwitch.getWidth() && nDowny >= loc[1]
                                    && nDowny <= loc[1] + ivSwitch.getHeight()) {
                                // 点击到切换按钮
                                onSmallViewEventListener.onSmallViewEventSwitch();
                                return true;
                            }
                        }
                    }

                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nTempX = (int) event.getRawX();
                    int nTempY = (int) event.getRawY();

                    int dx = nTempX - lastLeft;
                    int dy = nTempY - lastTop;

                    // Left is clamped to the left margin first, then to the parent's right edge,
                    // which wins if both apply. Example: parent right 1080, width 324, left 800
                    // moved by 50 gives 850; 850 + 324 exceeds 1080, so left becomes 756.
                    portraitLeft += dx;
                    if (portraitLeft < nLeftMargin) {
                        portraitLeft = nLeftMargin;
                    }
                    if (portraitLeft + rootView.getWidth() > parentRootView.getRight()) {
                        portraitLeft = parentRootView.getRight() - rootView.getWidth();
                    }

                    portraitTop += dy;
                    if (portraitTop < 0) {
                        portraitTop = 0;
                    }
                    // The lower limit is the parent's bottom minus nBottomMargin; the upper limit
                    // is 0.
                    if (portraitTop + rootView.getHeight() > (parentRootView.getBottom() - nBottomMargin)) {
                        portraitTop = parentRootView.getBottom() - rootView.getHeight() - nBottomMargin;
                    }

                    // Saving the current point makes the next move relative to this one.
                    lastLeft = nTempX;
                    lastTop = nTempY;
                    onSmallFullScreenSmallListener.onFullScreenSmallMoveTo(portraitLeft, portraitTop);
            }
            // Every event, moves included, feeds the detector so it can confirm single taps.
            smallViewDetector.onTouchEvent(event);

            return true;
        }

        return super.onTouch(v, event);
    }

    /**
     * Clamps only the bottom and right edges, using a width from getWidth3to10Rate and a 16:9
     * height (width 320 gives 180; integer division turns 300 into 168). Unlike
     * setBottomAndLeftMargin, it sends no move callback.
     */
    public void onScreenSizeChange() {

        int nWidth = GenseeUtils.getWidth3to10Rate(getContext());

        int  nHeight = nWidth * 9 / 16;

        if (portraitTop + nHeight > (parentRootView.getBottom() - nBottomMargin)) {
            portraitTop = parentRootView.getBottom() - nHeight - nBottomMargin;
        }

        if (portraitLeft + nWidth > parentRootView.getRight()) {
            portraitLeft = parentRootView.getRight() - nWidth;
        }
    }

    /**
     * Stores the margins, pulls the left edge up to the new left margin, clamps the bottom edge
     * with the same 16:9 size, and reports the result if a listener is set.
     */
    public void setBottomAndLeftMargin(int bottomMargin, int leftMargin) {
        this.nBottomMargin = bottomMargin;
        this.nLeftMargin = leftMargin;


        if(portraitLeft < nLeftMargin){
            portraitLeft = nLeftMargin;
        }
        int nWidth = GenseeUtils.getWidth3to10Rate(getContext());

        int  nHeight = nWidth * 9 / 16;

        if (portraitTop + nHeight > (parentRootView.getBottom() - nBottomMargin)) {
            portraitTop = parentRootView.getBottom() - nHeight - nBottomMargin;
        }

        if (onSmallFullScreenSmallListener != null) {
            onSmallFullScreenSmallListener.onFullScreenSmallMoveTo(portraitLeft, portraitTop);
        }
    }

    public void initPosition() {
        int nWidth = GenseeUtils.getWidth3to10Rate(getContext());

        int  nHeight = nWidth * 9 / 16;

        // The starting left edge is a dimension resource, but never less than nLeftMargin.
        portraitLeft = getContext().getResources().getDimensionPixelSize(R.dimen.gl_fullscreen_small_show_left);
        portraitLeft = Math.max(portraitLeft, nLeftMargin);

        int nBottom = getContext().getResources().getDimensionPixelSize(R
                .dimen.gl_fullscreen_small_show_bottom);
        // 竖屏且显示文档标签时，需再让出标签高度
        if(RTLive.getIns().isDocLabelEnable() && VideosManager.getInstance().isSomeoneOnAsk() &&
                RTLive.getIns().isSiteTraining() && !GenseeUtils.isLandscape(getContext())){
            nBottom = nBottom +  getContext().getResources().getDimensionPixelSize(R.dimen
                    .gl_doc_videodoc_label_size);
        }

        // Top is measured from the full display height rather than the parent's bottom: display
        // height minus window height minus the bottom gap.
        portraitTop = getContext().getResources().getDisplayMetrics().heightPixels - nHeight - nBottom;
    }

    public void setOrientation(int orientation) {
        // Recomputes the default position through initPosition, which drops any earlier drag, and
        // then reports it.
        initPosition();
        if (onSmallFullScreenSmallListener != null) {
            onSmallFullScreenSmallListener.onFullScreenSmallMoveTo(portraitLeft, portraitTop);
        }
    }

    @Override
    public void onSaveInstence(Bundle outState) {
        super.onSaveInstence(outState);
        outState.putInt(SMALL_LEFT_MARGIN, portraitLeft);
        outState.putInt(SMALL_TOP_MARGIN, portraitTop);
    }

    public void layoutRestore(Bundle bundle) {
        // A null bundle changes nothing; missing keys fall back to 0.
        if (bundle != null) {
            portraitLeft = bundle.getInt(SMALL_LEFT_MARGIN, 0);
            portraitTop = bundle.getInt(SMALL_TOP_MARGIN, 0);

            if (onSmallFullScreenSmallListener != null) {
                onSmallFullScreenSmallListener.onFullScreenSmallMoveTo(portraitLeft, portraitTop);
            }
        }
    }

    /**
     * SmallHolder implements this: it supplies the images and the visibility the tap test needs,
     * and it receives the close, switch and plain tap events.
     */
    public interface OnSmallViewEventListener {
        public boolean isSmallRightVisible();

        public void onSmallViewEventClose();

        public void onSmallViewEventSwitch();

        public void onSmallViewEventClick();

        public ImageView onSmallViewEventGetSwitchImg();

        public ImageView onSmallViewEventGetCloseImg();
    }

    /**
     * isMove turns on the drag handling in onTouch; onFullScreenSmallMoveTo receives each new left
     * and top.
     */
    public interface OnSmallFullScreenSmallListener {
        public boolean isMove();

        public void onFullScreenSmallMoveTo(int x, int y);
    }

    public int getPortraitLeft() {
        return portraitLeft;
    }

    public int getPortraitTop() {
        return portraitTop;
    }

    public SmallVideoViewTouchHolder(View rootView, Object data) {
        super(rootView, data);
    }

    public void setPortraitLeftAndTop(int portraitLeft, int portraitTop) {
        this.portraitLeft = portraitLeft;
        this.portraitTop = portraitTop;
        // Sets both fields and reports them directly, with no clamping.
        onSmallFullScreenSmallListener.onFullScreenSmallMoveTo(this.portraitLeft, this.portraitTop);
    }

    private class GSSmallViewListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (onSmallViewEventListener != null) {
                onSmallViewEventListener.onSmallViewEventClick();
            }
            // Returning true marks the tap as handled even when no listener is set.
            return true;
        }

    }

}
