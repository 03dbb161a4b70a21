/*
 * Circular countdown view. The animation runs from maxTime seconds down to 0, grows a progress arc
 * over a background arc, shows the remaining time as mm:ss in the centre and puts a dot at the
 * arc's tip. Attributes from XML set colours, angles, widths and text. onMeasure fixes a square
 * size and the arc rectangle that onDraw uses. startAnimWithDuration drives a ValueAnimator whose
 * frames update the text and sweep and then redraw. stopAnim, also called on detach, cancels the
 * animator and drops its listeners.
 */
package com.gensee.glivesdk.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;

public class CircleBarView extends View {
    /**
     * Current countdown animator; null when idle, so stopAnim and startAnimWithDuration can be
     * called repeatedly.
     */
    private ValueAnimator anim;

    public CircleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Each attribute falls back to the default shown when absent from XML.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.gl_GS_CircleBarView);
        //前景色
        progressColor = typedArray.getColor(R.styleable.gl_GS_CircleBarView_gl_cbv_progress_color, Color.parseColor("#2F9AFF"));
        //背景色
        bgColor = typedArray.getColor(R.styleable.gl_GS_CircleBarView_gl_cbv_bg_color, Color.parseColor("#4F5466"));
        //开始角度
        startAngle = typedArray.getFloat(R.styleable.gl_GS_CircleBarView_gl_cbv_start_angle, 270);
        //划过的角度
        sweepAngle = typedArray.getFloat(R.styleable.gl_GS_CircleBarView_gl_cbv_sweep_angle, 360);
        //进度条宽度
        barWidth = typedArray.getDimension(R.styleable.gl_GS_CircleBarView_gl_cbv_bar_width, GenseeUtils.dp2px(context, 10));
        //小圆点大小
        circleRadius = typedArray.getInteger(R.styleable.gl_GS_CircleBarView_gl_cbv_radius, 18);
        // Read as an integer, this becomes the stroke width of the dot's ring and of circlePaint.
        ciclrStrokeRadius = typedArray.getInteger(R.styleable.gl_GS_CircleBarView_gl_cbv_stroke_radius, 15);
        //是否显示中间的剩余时间文本
        isShowText = typedArray.getBoolean(R.styleable.gl_GS_CircleBarView_gl_cbv_isShowText, true);
        //中间字符串的颜色
        textColor = typedArray.getColor(R.styleable.gl_GS_CircleBarView_gl_cbv_textColor, 0xFF0000FF);
        //中间字符串的字体大小
        textSize = typedArray.getDimension(R.styleable.gl_GS_CircleBarView_gl_cbv_textSize, GenseeUtils.dp2px(context, 18));
        typedArray.recycle();
        progressNum = 0;
        maxNum = 100;

        defaultSize = GenseeUtils.dp2px(context, 100);
        mRectF = new RectF();

        // Inset between the arc stroke and the view edge, applied in both onMeasure and onDraw.
        outMargin = GenseeUtils.dp2px(getContext(), 4);


        //外层弧线画笔
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(barWidth);
        // Round cap on the progress arc, square cap on the background arc.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        //背景弧线画笔
        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setColor(bgColor);
        bgPaint.setAntiAlias(true);
        bgPaint.setStrokeWidth(barWidth);
        bgPaint.setStrokeCap(Paint.Cap.SQUARE);
        //中间字符串画笔
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);


        // The tip dot is drawn twice at the same radius: a fill in the background colour, then a
        // ring in the progress colour.
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(bgColor);

        circleStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleStrokePaint.setStyle(Paint.Style.STROKE);
        circleStrokePaint.setStrokeWidth(ciclrStrokeRadius);

        circlePaint.setStrokeWidth(ciclrStrokeRadius);
        circleStrokePaint.setColor(progressColor);
    }

    /**
     * 设置最大进度值
     *
     * @param maxNum 最大进度值
     */
    public void setMaxNum(float maxNum) {
        this.maxNum = maxNum;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view is always square, using the smaller of the two measured sides. Example: EXACTLY
        // 300 wide and AT_MOST 500 high with a 300 px default gives 300 × 300.
        int size = Math.min(measureSize(defaultSize, widthMeasureSpec), measureSize(defaultSize, heightMeasureSpec));
        setMeasuredDimension(size, size);
        // The arc rectangle is inset by half the bar width plus outMargin so the stroke stays
        // inside the view; if the size is under twice the bar width, the rectangle keeps its
        // previous bounds.
        if (size >= barWidth * 2) {
            mRectF.set(barWidth / 2 + outMargin, barWidth / 2 + outMargin, size - barWidth / 2 - outMargin,
                    size - barWidth / 2 - outMargin);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //外层弧线
        canvas.drawArc(mRectF, startAngle, sweepAngle, false, bgPaint);
        // Progress is drawn on top of the full background sweep from the same start angle.
        canvas.drawArc(mRectF, startAngle, progressSweepAngle, false, progressPaint);

        //中间字符串
        int xTextPos = (int) (canvas.getWidth() / 2 - textPaint.measureText(mRemainTimeText) / 2);
        int yTextPos = (int) (canvas.getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2);
        if (isShowText) {
            canvas.drawText(mRemainTimeText, xTextPos, yTextPos, textPaint);
        }
        //外层弧线上的小圆点

        float cx = getWidth() / 2;
        float cy = getHeight() / 2;
        // Same radius as the arc's centre line, provided the view is square as onMeasure sets it.
        float radius = (getWidth() / 2 - barWidth / 2 - outMargin);

        float mCircleXY[] = new float[2];
        // Degrees to radians. Canvas angles run clockwise from 3 o'clock because y points down.
        // Example: start 270 with progress 90 gives 360°, so the dot sits at (cx + radius, cy).
        mCircleXY[0] = (float) ((radius * Math.cos((startAngle + progressSweepAngle) * Math.PI / 180)) + cx);
        mCircleXY[1] = (float) ((radius * Math.sin((startAngle + progressSweepAngle) * Math.PI / 180)) + cy);

        canvas.drawCircle(mCircleXY[0], mCircleXY[1], (float) circleRadius, circlePaint);
        canvas.drawCircle(mCircleXY[0], mCircleXY[1], (float) circleRadius, circleStrokePaint);
    }


    public void startAnimWithDuration(final int maxTime, final AnimatorSimpleListener listener) {
        // Cancelling first means listeners of an earlier run stop getting frames.
        stopAnim();
        this.maxTime = maxTime;
        // Counts down in seconds from maxTime to 0, linearly, over maxTime × 1000 ms, with no
        // repeat.
        anim = ValueAnimator.ofFloat(maxTime, 0);
        anim.setDuration(maxTime * 1000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(0);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float remainTime = (float) animation.getAnimatedValue();
                // Must run before mRemainTime is updated, because getTimerStr compares against the
                // previous frame's value.
                mRemainTimeText = getTimerStr(remainTime);
                if (listener != null) {
                    listener.onTimeTextUpdate(mRemainTimeText);
                }
                mRemainTime = remainTime;
                // Elapsed fraction times the full sweep. Example: maxTime 60, 15 s left, sweep 360
                // → 45 / 60 × 360 = 270°.
                progressSweepAngle = (float) (maxTime - mRemainTime) / maxTime * sweepAngle;
                invalidate();
            }
        });
        if (listener != null) {
            // Also registered as the Animator listener, so the caller's onAnimationEnd runs when
            // the countdown finishes.
            anim.addListener(listener);
        }
        anim.start();
    }

    private float mRemainTime;
    private String mRemainTimeText = "";

    private String mTimeStr = "";

    /**
     * Returns the cached string while the whole minute and second are unchanged, so most frames
     * skip building a new string. Example: 125.7 s → 2 min 5 s → "02:05".
     */
    private String getTimerStr(float remainTime) {
        float lastRemainTime = mRemainTime;
        int lastM = (int) (lastRemainTime / 60);
        int lastS = (int) (lastRemainTime % 60);
        int newM = (int) (remainTime / 60);
        int newS = (int) (remainTime % 60);
        if (lastM == newM && lastS == newS && !TextUtils.isEmpty(mTimeStr)) {
            return mTimeStr;
        }

        StringBuilder sb = new StringBuilder();
        if (newM < 10) {
            sb.append("0");
        }
        sb.append(newM).append(":");
        if (newS < 10) {
            sb.append("0");
        }
        sb.append(newS);
        mTimeStr = sb.toString();
        return mTimeStr;
    }

    /**
     * EXACTLY takes the given size, AT_MOST caps the default at the limit, and UNSPECIFIED keeps
     * the default.
     */
    private int measureSize(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, specSize);
        }
        return result;
    }

    private Paint progressPaint;
    private Paint bgPaint;
    private Paint textPaint;
    private Paint circlePaint, circleStrokePaint;
    private RectF mRectF;

    private int circleRadius;
    private int ciclrStrokeRadius;
    /**
     * 弧线与控件边缘之间的间距
     */
    private int outMargin;

    private int defaultSize;

    private boolean isShowText;

    private float startAngle;
    private float sweepAngle;
    private int progressColor;
    private int bgColor;
    private int textColor;
    private float textSize;
    private float barWidth;
    private float progressNum;
    private float maxNum;
    private float progressSweepAngle;
    private int maxTime;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
    }

    /**
     * Animator.cancel reports cancel and end to attached listeners if the animation is running;
     * the listeners are then removed and the field cleared.
     */
    public void stopAnim() {
        if (anim != null) {
            anim.cancel();
            anim.removeAllUpdateListeners();
            anim.removeAllListeners();
            anim = null;
        }
    }

    /**
     * Gives empty start, cancel and repeat callbacks, leaving onAnimationEnd and onTimeTextUpdate
     * to subclasses.
     */
    public abstract static class AnimatorSimpleListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        /**
         * Called on every animation frame, often with the same cached string.
         */
        public abstract void onTimeTextUpdate(String timeText);
    }
}
