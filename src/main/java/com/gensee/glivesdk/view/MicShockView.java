/*
 * Draws a microphone level meter. A "full" mic bitmap is clipped so that only its lower `nPercent`
 * share shows, and the "empty" mic bitmap is then drawn over it unclipped. Both bitmaps are
 * decoded lazily on the first draw. `release()` frees them, and the next draw decodes them again.
 * `setPercent` stores the new level and schedules a redraw.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.gensee.glivesdk.glivesdk.R;

public class MicShockView extends AppCompatImageView {
    private int strokeWidth;
    private int nRadius;
    private Paint mPaint;
    private Bitmap mFullBitmap;
    private Bitmap mEmptyBitmap;
    /**
     * This is the fill level, read as 0–100 by the clip calculation in `onDraw`.
     */
    private int nPercent = 0;

    public MicShockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setPercent(int percent) {
        nPercent = percent;
        // `postInvalidate` lets the level be updated from a non-UI thread.
        postInvalidate();
    }

    public MicShockView(Context context) {
        this(context, null);
    }

    public MicShockView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        strokeWidth = getContext().getResources().getDimensionPixelSize(R.dimen.gl_mic_shock_stroke_width);
        nRadius = getContext().getResources().getDimensionPixelSize(R.dimen.gl_mic_shock_radius);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);// 抗锯齿
        mPaint.setFilterBitmap(false);//关闭位图过滤
        mPaint.setStyle(Paint.Style.STROKE);//圆环
        mPaint.setColor(getContext().getResources().getColor(R.color.gl_mic_shock_color));
        mPaint.setStrokeWidth(strokeWidth); // 线宽
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);//透明色

        // The bitmaps are decoded on demand here, both on the first draw and again after
        // `release()` has set them to null.
        if (mEmptyBitmap == null) {
            mEmptyBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.mic_empty_iv);
        }
        if (mFullBitmap == null) {
            mFullBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.mic_full_iv);
        }
        Paint paint = new Paint();
        canvas.save();
        // The clip top is height × (100 − percent) / 100 in integer math; for example, an 80 px
        // bitmap at 25% gives 80 × 75 / 100 = 60, so only the bottom 20 px of the full image are
        // visible.
        canvas.clipRect(0, mFullBitmap.getHeight() * (100 - nPercent) / 100, mFullBitmap.getWidth(), getHeight());//裁剪显示的内容
        canvas.drawBitmap(mFullBitmap, 0, 0, paint);
        canvas.restore();
        // The empty icon is drawn after `restore()`, so it covers the whole view on top of the
        // clipped fill.
        canvas.drawBitmap(mEmptyBitmap, 0, 0, paint);
    }


    /**
     * Recycles both bitmaps and sets them to null, so a later `onDraw` decodes fresh copies
     * instead of drawing recycled ones.
     */
    public void release() {
        if (mEmptyBitmap != null) {
            mEmptyBitmap.recycle();
            mEmptyBitmap = null;
        }

        if (mFullBitmap != null) {
            mFullBitmap.recycle();
            mFullBitmap = null;
        }
    }

}
