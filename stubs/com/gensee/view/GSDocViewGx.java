/*
 * Stand-in for the Gensee SDK (not served by any registry): the document view. It draws a plain
 * frame: a white page with the page image when the page holds one, else the page title; pages come
 * from the room's document module or through its handler (what 138, obj the page).
 */
package com.gensee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.gensee.doc.CtrlMode;
import com.gensee.doc.DrawMode;
import com.gensee.doc.LINE_SIZE;
import com.gensee.doc.OnAnnoEraseUserIdListener;
import com.gensee.doc.OnDocViewEventListener;
import com.gensee.pdu.IGSDocView;
import com.gensee.pdu.OnReAndUndoListener;
import com.gensee.pdu.PduPage;
import com.gensee.taskret.OnTaskRet;

public class GSDocViewGx extends View implements IGSDocView {
    public static final int MSG_OPEN_PAGE = 138;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_OPEN_PAGE && msg.obj instanceof PduPage) {
                showPage((PduPage) msg.obj);
            }
        }
    };
    private final GestureDetector gestureDetector;
    private OnDocViewEventListener onDocViewEventListener;
    private OnPageOpenListener onPageOpenListener;
    private OnAnnoEraseUserIdListener onAnnoEraseUserIdListener;
    private OnReAndUndoListener onReAndUndoListener;
    private PduPage page;
    private Bitmap pageBitmap;
    private boolean endAnimation;
    private boolean alignTop = true;
    private CtrlMode ctrlMode = CtrlMode.SIGHT;
    private DrawMode drawMode = DrawMode.PEN;
    private LINE_SIZE lineSize = LINE_SIZE.M;
    private int paintColor = Color.RED;

    public GSDocViewGx(Context context) {
        this(context, null);
    }

    public GSDocViewGx(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return onDocViewEventListener != null && onDocViewEventListener.onSingleClicked(GSDocViewGx.this);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return onDocViewEventListener != null && onDocViewEventListener.onDoubleClicked(GSDocViewGx.this);
            }

            /** A sideways swipe at the page's edge: direction 2 towards the next page, 1 back. */
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return Math.abs(velocityX) > Math.abs(velocityY) && onDocViewEventListener != null
                        && onDocViewEventListener.onEndHDirection(GSDocViewGx.this, velocityX < 0 ? 2 : 1, 2);
            }
        });
    }

    /** The view's own handler, also before it is attached to a window. */
    @Override
    public Handler getHandler() {
        return handler;
    }

    /** Shows the page and tells the listener, with the page's hash code as its file id. */
    public void showPage(PduPage page) {
        this.page = page;
        byte[] data = page == null ? null : page.getData();
        pageBitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        postInvalidate();
        if (page != null && onPageOpenListener != null) {
            if (data != null && pageBitmap == null) {
                onPageOpenListener.onPageOpenFileFailure(page.hashCode());
            } else {
                onPageOpenListener.onPageOpenComplete(page.hashCode(), 0);
            }
        }
        if (onReAndUndoListener != null) {
            onReAndUndoListener.onSwitchDocOrPage();
        }
    }

    public void setOnDocViewClickedListener(OnDocViewEventListener listener) {
        this.onDocViewEventListener = listener;
    }

    public void setOnPageOpenListener(OnPageOpenListener listener) {
        this.onPageOpenListener = listener;
    }

    public void setOnAnnoEraseUserIdListener(OnAnnoEraseUserIdListener listener) {
        this.onAnnoEraseUserIdListener = listener;
    }

    public void setOnReAndUndoListener(OnReAndUndoListener listener) {
        this.onReAndUndoListener = listener;
    }

    public void setEndAnimation(boolean endAnimation) {
        this.endAnimation = endAnimation;
    }

    /** Steps the page's animation; answers false once the last frame is shown. */
    public void nextAnimation(OnTaskRet ret) {
        PduPage cur = page;
        boolean next = cur != null && !endAnimation && cur.getAniStep() + 1 < cur.getFrameCount();
        if (next) {
            cur.setAniStep(cur.getAniStep() + 1);
        }
        if (ret != null) {
            ret.onTaskRet(next, cur == null ? 0 : cur.getAniStep(), "nextAnimation");
        }
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        postInvalidate();
    }

    public void showAdaptView() {
        postInvalidate();
    }

    @Override
    public void showAdaptViewWidthAlignTop() {
        alignTop = true;
        postInvalidate();
    }

    @Override
    public void showAdaptViewHeightAlignLeft() {
        alignTop = false;
        postInvalidate();
    }

    @Override
    public boolean isDragScale() {
        return false;
    }

    public void setCtrlMode(CtrlMode ctrlMode) {
        this.ctrlMode = ctrlMode;
    }

    public void setAnnoMakeType(DrawMode drawMode) {
        this.drawMode = drawMode;
    }

    public void setStrokeWidth(LINE_SIZE lineSize) {
        this.lineSize = lineSize;
    }

    public void setPaintColor(int color) {
        this.paintColor = color;
    }

    /** No annotation is drawn on the plain page, so there is nothing to undo or redo. */
    public int getUndoStackSize() {
        return 0;
    }

    public int getRedoStackSize() {
        return 0;
    }

    public void undoStep() {
    }

    public void redoStep() {
    }

    public void eraseAll() {
    }

    public void resetStatus() {
        ctrlMode = CtrlMode.SIGHT;
        drawMode = DrawMode.PEN;
    }

    public void resetDocPage() {
        if (page != null) {
            page.setAniStep(0);
        }
        postInvalidate();
    }

    public void closeDoc() {
        page = null;
        pageBitmap = null;
        postInvalidate();
    }

    public void onPause() {
    }

    public void destroy() {
        closeDoc();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (page == null) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        Bitmap bitmap = pageBitmap;
        float pw = bitmap != null ? bitmap.getWidth() : (page.getWidth() > 0 ? page.getWidth() : 4);
        float ph = bitmap != null ? bitmap.getHeight() : (page.getHeight() > 0 ? page.getHeight() : 3);
        float scale = alignTop ? w / pw : h / ph;
        RectF dst = alignTop ? new RectF(0, 0, w, ph * scale) : new RectF(0, 0, pw * scale, h);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        canvas.drawRect(dst, white);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, dst, null);
        } else if (page.getTitle() != null) {
            textPaint.setTextSize(Math.max(12f, dst.height() / 12));
            canvas.drawText(page.getTitle(), dst.centerX(), dst.centerY(), textPaint);
        }
    }
}
