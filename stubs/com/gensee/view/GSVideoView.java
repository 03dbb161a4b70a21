/*
 * Stand-in for the Gensee SDK (not served by any registry): the video view. It draws a plain frame:
 * the last frame it received (its first width x height bytes read as grey levels), a bitmap it was
 * given, or a solid default colour.
 */
package com.gensee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.gensee.media.IVideoIndication;

public class GSVideoView extends View implements IVideoIndication {
    private RenderMode renderMode = RenderMode.RM_FILL_XY;
    private int defColor = Color.BLACK;
    private Bitmap frame;

    public GSVideoView(Context context) {
        super(context);
    }

    public GSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderMode(RenderMode renderMode) {
        this.renderMode = renderMode;
        postInvalidate();
    }

    public void setDefColor(int color) {
        this.defColor = color;
        postInvalidate();
    }

    public void setDefaultImg(int resId) {
        renderDrawble(BitmapFactory.decodeResource(getResources(), resId), false);
    }

    public void setDefaultImgDrawable(int color, int resId, ImageView.ScaleType scaleType) {
        defColor = color;
        setDefaultImg(resId);
    }

    public void setSurfaceType(int type) {
    }

    public void setZOrderOnTop(boolean onTop) {
    }

    public void setZOrderMediaOverlay(boolean overlay) {
    }

    /** Shows the given bitmap; {@code fill} stretches it over the whole view. */
    public void renderDrawble(Bitmap bitmap, boolean fill) {
        frame = bitmap;
        if (fill) {
            renderMode = RenderMode.RM_FILL_XY;
        }
        postInvalidate();
    }

    /** Back to the plain default colour. */
    public void renderDefault() {
        frame = null;
        postInvalidate();
    }

    @Override
    public void onReceiveFrame(byte[] data, int width, int height) {
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            return;
        }
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int y = data[i] & 0xff;
            pixels[i] = Color.rgb(y, y, y);
        }
        frame = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(defColor);
        Bitmap bitmap = frame;
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        RectF dst;
        if (renderMode == RenderMode.RM_FILL_XY) {
            dst = new RectF(0, 0, w, h);
        } else {
            float scale = renderMode == RenderMode.RM_FILL_CENTER_CROP ? Math.max(w / bw, h / bh)
                    : renderMode == RenderMode.RM_CENTER ? Math.min(1f, Math.min(w / bw, h / bh))
                    : Math.min(w / bw, h / bh);
            float dw = bw * scale;
            float dh = bh * scale;
            dst = new RectF((w - dw) / 2, (h - dh) / 2, (w + dw) / 2, (h + dh) / 2);
        }
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), dst, null);
    }
}
