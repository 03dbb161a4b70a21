/*
 * Animates a progress bar toward a new value. setProgress turns the caller's value into a
 * percentage, fixes the maximum at 100 and works out a step per tick. showProgress then reposts
 * itself every 20 ms and raises the base class progress until it reaches the target, with nCount,
 * fPercent and nProgress carrying the state between ticks.
 */
package com.gensee.glivesdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

@SuppressLint("DrawAllocation")
public class VoteProgressBar extends ProgressBar {
    private static final int PER_TIME = 50;
    private static final int TOTAL_TIME = 1000;

    private Paint paint;
    private String text;

    public VoteProgressBar(Context context) {
        super(context);
        initText();

    }

    public VoteProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initText();
    }

    public VoteProgressBar(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);

        initText();
    }

    private int nCount = 1;
    private float fPercent = 0;
    private int nProgress = 0;

    @Override
    public synchronized void setProgress(int progress) {
        setText(progress);

        if (getMax() == 0) {
            setMax(100);
        }
        // Whole percentage of the current max by integer division, e.g. 50 of max 100 gives 50,
        // and 3 of max 6 gives 50; a zero max is first replaced by 100 so nothing divides by zero.
        nProgress = progress * 100 / getMax();

        setMax(100);
        // Step per tick as a fraction of max: TOTAL_TIME / PER_TIME is 20, so a target of 50 gives
        // 50 / 100 / 20 = 0.025.
        fPercent = (float) ((float) nProgress / getMax() / (TOTAL_TIME / PER_TIME));
        showProgress();
    }

    private void showProgress() {
        postDelayed(new Runnable() {

            @Override
            public void run() {
                // Grows linearly with nCount. With the example above, each tick adds 0.025*100 =
                // 2.5, so 50 is reached on tick 20, about 400 ms at 20 ms per tick; any target
                // takes 20 ticks.
                float j = fPercent * nCount * getMax();
                int nTemp = (int) j;
                VoteProgressBar.super.setProgress(nTemp);

                nCount++;
                // The animation stops once the drawn value reaches the target; a target of 0 stops
                // after the first tick.
                if (nTemp < nProgress) {
                    showProgress();
                }
            }
        }, 20);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void initText() {
        this.paint = new Paint();
        this.paint.setColor(Color.WHITE);
    }

    private void setText(int progress) {
        // Percentage of the current max, or 0 when max is not positive, e.g. 30 of 60 gives "50%".
        int i = getMax() > 0 ? (int) ((progress * 1.0f / getMax()) * 100) : 0;
        this.text = String.valueOf(i) + "%";
    }
}
