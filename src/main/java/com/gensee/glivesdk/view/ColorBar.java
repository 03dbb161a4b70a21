package com.gensee.glivesdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The pen colour strip of the document label bar: a row of colours in portrait, a column in
 * landscape. Touching it picks the colour under the finger; the listener gets the colour, the
 * finger's offset along the strip and whether the finger is still down (to show the preview
 * circle).
 */
public class ColorBar extends View {

    public interface ColorChangeListener {
        void colorChange(int currentColor, int position, boolean isShow);
    }

    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.GREEN, Color.MAGENTA,
            Color.BLUE, Color.YELLOW, 0xFFFF8800, 0xFF8B4513, Color.WHITE};

    private final Paint paint = new Paint();
    private ColorChangeListener colorChangeListener;
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private int currentColor = COLORS[0];

    public ColorBar(Context context) {
        this(context, null);
    }

    public ColorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangerListener(ColorChangeListener listener) {
        colorChangeListener = listener;
    }

    public int getCurrentColor() {
        return currentColor;
    }

    /**
     * Back to the first colour (black), without telling the listener.
     */
    public void resetValue() {
        currentColor = COLORS[0];
        invalidate();
    }

    /**
     * @param orientation Configuration.ORIENTATION_PORTRAIT lays the colours out in a row
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        invalidate();
    }

    private boolean isRow() {
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float length = isRow() ? getWidth() : getHeight();
        if (length <= 0) {
            return false;
        }
        float offset = Math.max(0, Math.min(length - 1, isRow() ? event.getX() : event.getY()));
        currentColor = COLORS[(int) (offset * COLORS.length / length)];
        int action = event.getAction();
        boolean isShow = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        if (colorChangeListener != null) {
            colorChangeListener.colorChange(currentColor, (int) offset, isShow);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = (isRow() ? getWidth() : getHeight()) / (float) COLORS.length;
        for (int i = 0; i < COLORS.length; i++) {
            paint.setColor(COLORS[i]);
            if (isRow()) {
                canvas.drawRect(i * step, 0, (i + 1) * step, getHeight(), paint);
            } else {
                canvas.drawRect(0, i * step, getWidth(), (i + 1) * step, paint);
            }
        }
    }
}
