/*
 * Draws one filled circle whose colour and position along the view are set from outside. In
 * portrait the circle centre moves along the top edge; in landscape the axes swap and it moves
 * along the left edge. The radius comes from a dimension resource, and each setter invalidates to
 * redraw.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.gensee.glivesdk.glivesdk.R;

public class CircleView extends View {

    private Paint circlePaint;
    private int currentPosition = 0;
    private int currentColor = 0;

    private int circleRadius = 0;

    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    public CircleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Visibility is applied even when the circle stays undrawn because position or colour is zero.
     */
    public void setCurrentColorAndPosition(int color, int position, boolean isShow) {
        setVisibility(isShow ? View.VISIBLE : View.GONE);
        this.currentColor = color;
        this.currentPosition = position;
        if (circlePaint != null) {
            circlePaint.setColor(currentColor);
        }
        invalidate();
    }

    public void setVisibilityGone() {
        // Skips the call when already GONE.
        if(getVisibility() != View.GONE){
            setVisibility(GONE);
        }
    }

    public void setOrientation(int ori){
        mOrientation = ori;
        invalidate();
    }

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        circlePaint = new Paint();
        circlePaint.setColor(currentColor);
        circlePaint.setStyle(Paint.Style.FILL);
        circleRadius = context.getResources().getDimensionPixelSize(R.dimen.gl_doc_color_bar_pop_radius);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws nothing when the position is 0 or negative, or when the colour is 0.
        if (currentPosition > 0 && currentColor != 0) {
            float circleX = currentPosition;
            float circleY = circleRadius;
            // Portrait centres at (position, radius); landscape swaps this to (radius, position).
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                canvas.drawCircle(circleX, circleY, circleRadius, circlePaint);
            } else {
                canvas.drawCircle(circleY, circleX, circleRadius, circlePaint);
            }
        }
    }
}
