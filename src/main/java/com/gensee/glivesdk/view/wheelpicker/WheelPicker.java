/*
 * A custom-drawn wheel that shows the data as centred text rows, five rows per view height, with
 * the selected item in the middle. Touch moves add up in scrollOffset, which shifts every row
 * during the drag. On release the offset is rounded to whole rows and reset, and select clamps the
 * new position and notifies the listener. setData resets the selection to the first item without
 * notifying.
 */
package com.gensee.glivesdk.view.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of values: dragging it up or down turns it, and the value it stops on in the middle
 * row is selected and reported.
 */
public class WheelPicker extends View implements IDebug {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private static final int VISIBLE_ITEMS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Items are drawn with String.valueOf, so any object type can be shown.
     */
    private List data = new ArrayList();
    private OnItemSelectedListener onItemSelectedListener;
    private int selectedPosition;
    private float scrollOffset;
    private float lastY;
    private boolean debug;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        selectedPosition = 0;
        scrollOffset = 0;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public int getCurrentItemPosition() {
        return selectedPosition;
    }

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    private float itemHeight() {
        // The 1 px floor keeps the division in onTouchEvent from being by zero before layout, when
        // the height is 0.
        return Math.max(1f, getHeight() / (float) VISIBLE_ITEMS);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops parent scrolling containers from taking over a drag that started on the
                // wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dragging down brings earlier items to the middle, so the steps are subtracted.
                // With a 200 px height (40 px rows), a 90 px downward drag rounds to 2 steps, so
                // position 5 becomes 3.
                int steps = Math.round(scrollOffset / itemHeight());
                scrollOffset = 0;
                select(selectedPosition - steps);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void select(int position) {
        // With no data, nothing is selected or reported, and the position stays where it was.
        if (data.isEmpty()) {
            return;
        }
        selectedPosition = Math.max(0, Math.min(data.size() - 1, position));
        invalidate();
        if (debug) {
            Log.d("WheelPicker", "selected " + selectedPosition);
        }
        // The listener runs on every release, even when the position has not changed.
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(this, data.get(selectedPosition), selectedPosition);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float centreY = getHeight() / 2f;
        for (int i = 0; i < data.size(); i++) {
            // Row i sits (i - selected) rows from the centre, plus the current drag offset; rows
            // more than one row height outside the view are skipped.
            float y = centreY + (i - selectedPosition) * itemHeight + scrollOffset;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            // The selected item is black only at rest; during a drag every row is grey.
            paint.setColor(i == selectedPosition && scrollOffset == 0 ? Color.BLACK : Color.GRAY);
            // Subtracting half of descent plus ascent centres the text's glyphs vertically on y.
            canvas.drawText(String.valueOf(data.get(i)), getWidth() / 2f,
                    y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
