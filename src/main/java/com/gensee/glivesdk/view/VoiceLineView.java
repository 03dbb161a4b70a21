/*
 * Draws a green horizontal bar, centred in the view, whose length is the clamped volume's share of
 * the width. setVolume stores the level and posts a redraw, so it may be called from any thread.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The microphone level: a bar across the view, as long as the last volume (0 to 100).
 */
public class VoiceLineView extends View {
    private static final int MAX_VOLUME = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int volume;

    public VoiceLineView(Context context) {
        this(context, null);
    }

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
    }

    public void setVolume(int volume) {
        // Values above MAX_VOLUME draw a full-width bar, and negative values draw nothing.
        this.volume = Math.max(0, Math.min(MAX_VOLUME, volume));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, width 200 and volume 30 give a 60 px bar from x=70 to x=130, filling the
        // middle third of the height.
        float length = getWidth() * volume / (float) MAX_VOLUME;
        float top = getHeight() / 3f;
        canvas.drawRect((getWidth() - length) / 2f, top, (getWidth() + length) / 2f, getHeight() - top, paint);
    }
}
