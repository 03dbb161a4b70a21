/*
 * Animates an indeterminate progress strip: a single bitmap slides left to right by 36 px per
 * frame and wraps back past the left edge once it leaves the right edge. Each draw schedules the
 * next redraw 50 ms later, so the animation keeps running for as long as the view is being drawn.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.gensee.glivesdk.glivesdk.R;

public class LotteryImageView extends View {
    /**
     * 速度，和更新频率，更改每次移动的像素即可
     */
    private static final int ITEM_LENGHT = 36;
    private Bitmap mBitmap;
    /**
     * This is the x position of the bitmap's left edge, which can be negative while the bitmap is
     * still entering from the left.
     */
    int nLeft = 0;

    public LotteryImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LotteryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LotteryImageView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lottery_progress_item);
        // For example, with a 100 px wide bitmap, `nLeft` starts at -136; the first `onDraw` adds
        // 36 to give -100, so the right edge sits at 0, just off-screen.
        nLeft = -mBitmap.getWidth() - ITEM_LENGHT;//第一次上来让其在屏幕左侧。
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The wrap check runs before the advance, so after a reset the next frame again starts
        // fully off-screen to the left.
        if (nLeft >= getWidth()) {
            nLeft = -mBitmap.getWidth() - ITEM_LENGHT;//在滚动到屏幕右侧时，返回到屏幕左侧，重新滚动
        }
        nLeft += ITEM_LENGHT;
        int top = (getHeight() - mBitmap.getHeight()) / 2;//在垂直居中显示
        int bottom = top + mBitmap.getHeight();
        int right = nLeft + mBitmap.getWidth();
        Rect rect = new Rect(nLeft, top, right, bottom);//就是个矩形
        canvas.drawBitmap(mBitmap, null, rect, null);//开画
        // Scheduling the next invalidate from inside `onDraw` creates the loop of about 20 frames
        // per second; it only stops when the view stops drawing.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                invalidate();  //循环更新
            }
        }, 50);//50毫秒的频率
    }
}
