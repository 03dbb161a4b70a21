/*
 * Stand-in for the danmaku (scrolling comment) library that the Gensee SDK wraps (not served by any
 * registry): only the members the project calls.
 */
package com.gensee.master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.gensee.master.flame.danmaku.controller.DrawHandler;
import com.gensee.master.flame.danmaku.controller.IDanmakuView;
import com.gensee.master.flame.danmaku.danmaku.model.BaseDanmaku;
import com.gensee.master.flame.danmaku.danmaku.model.DanmakuTimer;
import com.gensee.master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import com.gensee.master.flame.danmaku.danmaku.model.android.DanmakuContext;
import com.gensee.master.flame.danmaku.danmaku.model.android.Danmakus;
import com.gensee.master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.HashMap;
import java.util.Map;

/**
 * A view that moves each danmaku across its width during the danmaku's duration, on lines from
 * the top (bottom-fixed ones from the bottom), with the context's cache stuffer drawing them.
 */
public class DanmakuView extends View implements IDanmakuView {
    private static final long FRAME_MS = 16;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer timer = new DanmakuTimer();
    private final Map<BaseDanmaku, Integer> lines = new HashMap<BaseDanmaku, Integer>();
    private Danmakus danmakus = new Danmakus();
    private DrawHandler.Callback callback;
    private OnDanmakuClickListener clickListener;
    private DanmakuContext config;
    private AndroidDisplayer displayer;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private boolean danmakuVisible = true;
    private long startTime;
    private long pauseTime;
    private long pausedTotal;
    private int nextLine;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        clickListener = listener;
    }

    /**
     * Here the parser's danmaku are read at once on the calling thread, and only prepared() is
     * posted to the main thread, whereas the library parses on its draw handler's thread.
     */
    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        this.config = config == null ? DanmakuContext.create() : config;
        displayer = new AndroidDisplayer(getResources().getDisplayMetrics().density);
        displayer.setSize(getWidth(), getHeight());
        danmakus = new Danmakus();
        if (parser != null) {
            parser.setConfig(this.config).setDisplayer(displayer);
            for (BaseDanmaku item : parser.getDanmakus().items()) {
                danmakus.addItem(item);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void start() {
        started = true;
        paused = false;
        startTime = SystemClock.uptimeMillis();
        pausedTotal = 0;
        invalidate();
    }

    @Override
    public void pause() {
        if (started && !paused) {
            paused = true;
            pauseTime = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void resume() {
        if (paused) {
            pausedTotal += SystemClock.uptimeMillis() - pauseTime;
            paused = false;
            invalidate();
        }
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void show() {
        danmakuVisible = true;
        invalidate();
    }

    @Override
    public void hide() {
        // Danmaku whose time has come are dropped here, so show() does not bring them back,
        // whereas the library's hide keeps them and only stops drawing them.
        danmakuVisible = false;
        clearDanmakusOnScreen();
    }

    /** Shown only while danmaku are, as well as the view itself. */
    @Override
    public boolean isShown() {
        return danmakuVisible && super.isShown();
    }

    @Override
    public void release() {
        started = false;
        prepared = false;
        for (BaseDanmaku item : danmakus.items()) {
            releaseItem(item);
        }
        danmakus = new Danmakus();
        mainHandler.removeCallbacksAndMessages(null);
        invalidate();
    }

    @Override
    public long getCurrentTime() {
        if (!started) {
            return 0;
        }
        long now = paused ? pauseTime : SystemClock.uptimeMillis();
        return now - startTime - pausedTotal;
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        if (item != null) {
            danmakus.addItem(item);
            invalidate();
        }
    }

    @Override
    public void invalidateDanmaku(BaseDanmaku item, boolean remeasure) {
        if (remeasure) {
            item.paintWidth = -1;
            item.paintHeight = -1;
        }
        invalidate();
    }

    @Override
    public void clearDanmakusOnScreen() {
        long now = getCurrentTime();
        Danmakus kept = new Danmakus();
        for (BaseDanmaku item : danmakus.items()) {
            if (item.time <= now) {
                releaseItem(item);
            } else {
                kept.addItem(item);
            }
        }
        danmakus = kept;
        invalidate();
    }

    /**
     * Does nothing here, whereas the library's view draws the frame rate when asked.
     */
    @Override
    public void showFPS(boolean show) {
    }

    /**
     * Ignored here, whereas the library uses this to switch its drawing cache on or off.
     */
    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    @Override
    public boolean performClick() {
        // Any click passes every held danmaku here, not only those under the touch as in the
        // library.
        if (clickListener != null && danmakus.size() > 0) {
            clickListener.onDanmakuClick(danmakus);
        }
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started || config == null) {
            return;
        }
        displayer.setSize(getWidth(), getHeight());
        long now = getCurrentTime();
        timer.currMillisecond = now;
        if (callback != null) {
            callback.updateTimer(timer);
        }
        Danmakus kept = new Danmakus();
        for (BaseDanmaku item : danmakus.items()) {
            if (item.time + item.duration < now) {
                releaseItem(item);
                continue;
            }
            kept.addItem(item);
            if (item.time > now || !danmakuVisible) {
                continue;
            }
            draw(canvas, item, now);
        }
        danmakus = kept;
        if (kept.size() == 0) {
            if (callback != null) {
                callback.drawingFinished();
            }
        } else if (!paused) {
            postInvalidateDelayed(FRAME_MS);
        }
    }

    private void draw(Canvas canvas, BaseDanmaku item, long now) {
        paint.setTextSize(item.textSize * config.getScaleTextSize());
        paint.setColor(item.textColor);
        paint.setAlpha(item.alpha);
        if (item.paintWidth < 0) {
            config.getCacheStuffer().prepare(item, false);
            config.getCacheStuffer().measure(item, paint, false);
        }
        Integer line = lines.get(item);
        if (line == null) {
            int fit = item.paintHeight > 0 ? (int) (getHeight() / item.paintHeight) : 1;
            int count = Math.max(1, Math.min(fit, config.getMaximumLines(item.getType())));
            line = nextLine++ % count;
            lines.put(item, line);
            if (callback != null) {
                callback.danmakuShown(item);
            }
        }
        float progress = (now - item.time) / (float) item.duration;
        float left;
        if (item.getType() == BaseDanmaku.TYPE_SCROLL_RL) {
            left = getWidth() - progress * (getWidth() + item.paintWidth);
        } else if (item.getType() == BaseDanmaku.TYPE_SCROLL_LR) {
            left = progress * (getWidth() + item.paintWidth) - item.paintWidth;
        } else {
            left = (getWidth() - item.paintWidth) / 2;
        }
        float top = item.getType() == BaseDanmaku.TYPE_FIX_BOTTOM
                ? getHeight() - (line + 1) * item.paintHeight : line * item.paintHeight;
        config.getCacheStuffer().drawDanmaku(item, canvas, left, top, paint);
    }

    private void releaseItem(BaseDanmaku item) {
        lines.remove(item);
        if (config != null) {
            config.getCacheStuffer().releaseResource(item);
        }
    }
}
