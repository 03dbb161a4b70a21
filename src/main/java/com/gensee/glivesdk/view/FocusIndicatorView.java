/*
 * Draws a stroked square frame whose colour shows the focus state. Each FocusIndicator callback
 * only swaps the paint colour and requests a redraw, and onDraw paints the frame in that colour.
 * The paint starts transparent, so nothing shows until showStart, showSuccess or showFail is
 * called.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The square drawn where the camera focuses: white while focusing, green on success, red on
 * failure, nothing once cleared.
 */
public class FocusIndicatorView extends View implements FocusIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FocusIndicatorView(Context context) {
        this(context, null);
    }

    public FocusIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.TRANSPARENT);
    }

    private void setColor(int color) {
        paint.setColor(color);
        // invalidate, unlike postInvalidate, must run on the UI thread, so these state methods
        // must be called from it.
        invalidate();
    }

    @Override
    public void showStart() {
        setColor(Color.WHITE);
    }

    @Override
    public void clear() {
        setColor(Color.TRANSPARENT);
    }

    @Override
    public void showSuccess() {
        setColor(Color.GREEN);
    }

    @Override
    public void showFail() {
        setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The 2 px inset keeps the 3 px stroke, which is centred on the edge, inside the view
        // bounds. For example, a 100x100 view draws its frame from (2,2) to (98,98).
        canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, paint);
    }
}
