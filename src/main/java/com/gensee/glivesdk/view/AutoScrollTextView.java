/*
 * Draws a single line of text that slides leftward across the view, like a marquee, and tells a
 * listener once the text has scrolled out twice. initScrollTextView resets the state and starts a
 * Timer. The Timer waits 2 s, then posts countTx to the UI thread every 25 ms. countTx shifts the
 * x offset and invalidates, and onDraw paints the text at that offset. The first onDraw after init
 * sets the step size. Detaching stops the timer, and reattaching restarts it if a scroll was in
 * progress.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/** ****************************************************************************
 * 该类功能描述：自己适应字符的文字滚动显示控件
 *
 *****************************************************************************/
public class AutoScrollTextView extends TextView {
    /**
     * Non-null only while a scroll is running; onDetachedFromWindow reads this to decide whether
     * to resume later.
     */
    private Timer timer;
    /** 字符长度 */
    private float textLength = 0;
    /** 开始滚动的Left位置 */
    private float tx = 0;
    /** 文字绘制的Y坐标 */
    private float ty = 0;
    /** 画笔对象 */
    private Paint paint = null;
    /** 要滚动的文字内容 */
    private String text = "";
    /** 是否初始化 */
    private boolean bInit = false;
    /** 每次需要滚动的长度(基准) */
    private float perMoveLenght = 0;
    private OnAutoScrollTextViewListener onAutoScrollTextViewListener;
    /** 滚动一次时已经走过的时间 */
    private int haveScrollTime = 0;
    /**
     * Tick period in milliseconds; it also scales the per-tick step so that speed does not depend
     * on the tick rate.
     */
    private static final int PER_SCROLL_TIME = 25;
    private static final int SCROLL_TIME = 6000;

    /** 已完成滚动的次数 */
    private int nScrollCount = 0;
    /** 滚动了多少次 */
    private int nTimerCount = 0;
    /** 宽度 */
    private int nWidth = 0;
    /** 离开窗口时是否有未完成的滚动 */
    private boolean bPaused = false;

    /***************************************************************************
     * 说明： AutoScrollTextView的回调监听
     **************************************************************************/
    public static interface OnAutoScrollTextViewListener {
        public void scrollClose();
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAutoScrollTextViewListener(OnAutoScrollTextViewListener onAutoScrollTextViewListener) {
        this.onAutoScrollTextViewListener = onAutoScrollTextViewListener;
    }

    /***************************************************************************
     * 函数功能描述：设置滚动内容
     *
     * @param wm
     * @param str
     * @param textColor
     **************************************************************************/
    public void initScrollTextView(WindowManager wm, String str, int textColor) {
        // An empty string leaves any current scroll running untouched.
        if ("".equals(str)) {
            return;
        }
        this.paint = this.getPaint();
        this.paint.setColor(textColor);
        text = str;
        bInit = true;
        // Cancels any previous run first, so only one Timer ever drives countTx.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        perMoveLenght = 0;
        haveScrollTime = 0;
        nScrollCount = 0;
        // The text's pixel width; countTx uses it to detect when the right edge has passed x = 0.
        this.textLength = this.paint.measureText(str);
        // Puts the baseline one text-size below the top padding.
        this.ty = getTextSize() + getPaddingTop();
        nTimerCount = 0;
        nWidth = 0;
        tx = 0;
        // perMoveLenght is 0 here and only gets set on the next onDraw, so ticks before the first
        // draw move nothing.
        startTimer();
        invalidate();// 重新绘制
    }

    private void startTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer runs on its own thread; posting keeps tx updates and invalidate on the UI
                // thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        countTx();
                    }
                });
            }
        }, 2000, PER_SCROLL_TIME);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bInit) {
            nWidth = getWidth();
            bInit = false;
            // Step per tick is the width of six zero glyphs spread over one second: at 25 ms
            // ticks, w / 1000 × 25 × 40 ticks = w pixels per second.
            perMoveLenght = this.paint.measureText("000000") / 1000 * PER_SCROLL_TIME;
        }
        canvas.drawText(text, tx, ty, paint);
        super.onDraw(canvas);
    }

    private void countTx() {
        // Example: step 2 px and text width 300 px reach the end after 150 ticks, about 3.75 s.
        tx -= perMoveLenght;
        nTimerCount++;
        invalidate();
        // The whole string is now left of the view's left edge.
        if (tx + textLength <= 0) {
            // 滚动到最后，判断是否已是最后一次滚动，如果是则直接关闭；否则继续滚动
            nScrollCount++;
            // The second pass ends the scroll: the timer stops and the listener is notified.
            if (nScrollCount >= 2) {
                close();
            } else {
                // 第一次滚动结束 ,清除数据，从头开始滚动
                haveScrollTime = 0;
                nTimerCount = 0;
                tx = 0;
                invalidate();
                // Restarting the timer rather than keeping it adds a fresh 2 s pause before the
                // second pass.
                _close();
                startTimer();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes from the kept tx, after the Timer's initial 2 s delay.
        if (bPaused && timer == null) {
            startTimer();
        }
        bPaused = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Must be read before _close clears timer.
        bPaused = timer != null;
        _close();
        super.onDetachedFromWindow();
    }

    private void _close() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Stops the timer, then calls scrollClose if a listener is set.
     */
    protected void close() {
        _close();
        if (onAutoScrollTextViewListener != null) {
            onAutoScrollTextViewListener.scrollClose();
        }
    }

}
