/*
 * Shows a microphone volume indicator by swapping among fourteen drawables chosen by the incoming
 * level. The chosen bitmap is stretched to the view's bounds. `onLevel` accepts at most one change
 * per 500 ms and drops the calls in between. Measuring uses the current drawable's natural size
 * unless the width is given exactly.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.gensee.glivesdk.glivesdk.R;

import java.util.Calendar;

public class MicVolumeView extends View {
    private Paint p = null;
    private BitmapDrawable volumeDrawable;
    /**
     * This is the drawing destination covering the whole view; it is rebuilt on every size change.
     */
    private Rect rect;
    /**
     * Records when the last level update was accepted. It starts at construction time, so levels
     * reported in the first 500 ms are ignored.
     */
    private long nInitTime = Calendar.getInstance().getTimeInMillis();

    /**
     * This constructor does not set the paint; it loads the initial drawable.
     */
    public MicVolumeView(Context context) {
        super(context);
        volumeDrawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.voice_zero);
    }

    public MicVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
        p = new Paint();
        // `init` only reads attributes, so the drawable is still unset at this point and the
        // zero-level image is loaded here.
        if (volumeDrawable == null) {
            volumeDrawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.voice_zero);
        }
    }

    /**
     * This constructor also loads the initial drawable.
     */
    public MicVolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
        volumeDrawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.voice_zero);
    }

    private void init(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.gl_MicVolumeView);
        array.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rect = new Rect(0, 0, w, h);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0;
        int h = 0;
        // When the width mode is not `EXACTLY` (for example `wrap_content`), both dimensions come
        // from the current drawable's intrinsic size and the height spec is ignored; otherwise
        // both come from their specs.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            w = volumeDrawable.getIntrinsicWidth();
            h = volumeDrawable.getIntrinsicHeight();
        } else {
            w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        }

        // Record this view's size
        this.setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Passing `null` as the source rectangle draws the whole bitmap, scaled into `rect`.
        canvas.drawBitmap(volumeDrawable.getBitmap(), null, rect, null);
    }


    /**
     * Maps the level to an image in steps of 8: 0 shows the zero image, 1–8 the first step, and so
     * on up to 89–96; anything above 96 shows the last image. For example, a level of 20 falls in
     * 17–24 and picks `voice_three`. A negative level also lands in the 1–8 branch.
     */
    public void onLevel(int level) {
        int nLevel = 0;
        nLevel = level;

        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Updates within 500 ms of the last accepted one are discarded, not queued, so the
        // displayed level can lag behind the latest value.
        if (currentTime - nInitTime > 500) {
            if (nLevel == 0) {
                volumeDrawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.voice_zero);
            } else if (nLevel <= 8) {
                volumeDrawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.voice_one);
            } else if (nLevel <= 16) {
                volumeDrawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.voice_two);
            } else if (nLevel <= 24) {
                volumeDrawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.voice_three);
            } else if (nLevel <= 32) {
                volumeDrawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.voice_four);
            } else if (nLevel <= 40) {
                volumeDrawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.voice_five);
            } else if (nLevel <= 48) {
                volumeDrawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.voice_six);
            } else if (nLevel <= 56) {
                volumeDrawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.voice_seven);
            } else if (nLevel <= 64) {
                volumeDrawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.voice_eight);

            } else if (nLevel <= 72) {
                volumeDrawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.voice_nie);
            } else if (nLevel <= 80) {
                volumeDrawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.voice_ten);
            } else if (nLevel <= 88) {
                volumeDrawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.voice_eleven);
            } else if (nLevel <= 96) {
                volumeDrawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.voice_twelve);
            } else {
                volumeDrawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.voice_thirteen);
            }
            // The redraw is posted, so this method can be called off the UI thread. The timestamp
            // advances only when an update is accepted.
            postInvalidate();
            nInitTime = currentTime;
        }
    }

}
