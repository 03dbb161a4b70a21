/*
 * Shows reward messages as danmaku that scroll right to left over the view, each with a golden
 * icon and a bitmap background. The constructor sets up a DanmakuContext with stroke style, scaled
 * text, at most three scrolling lines and overlap prevention. It then prepares the view with an
 * empty parser, and the view starts from its prepared callback. addRewardDanmaku builds spanned
 * text through createSpannable and MyIm, and BackgroundCacheStuffer draws the background bitmap
 * when each item is rendered. releaseDanmaku frees the view and clears the reference, after which
 * control returns early.
 */
package com.gensee.glivesdk.holder.reward;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.master.flame.danmaku.controller.DrawHandler;
import com.gensee.master.flame.danmaku.controller.IDanmakuView;
import com.gensee.master.flame.danmaku.danmaku.loader.ILoader;
import com.gensee.master.flame.danmaku.danmaku.loader.IllegalDataException;
import com.gensee.master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import com.gensee.master.flame.danmaku.danmaku.model.BaseDanmaku;
import com.gensee.master.flame.danmaku.danmaku.model.DanmakuTimer;
import com.gensee.master.flame.danmaku.danmaku.model.IDisplayer;
import com.gensee.master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import com.gensee.master.flame.danmaku.danmaku.model.android.DanmakuContext;
import com.gensee.master.flame.danmaku.danmaku.model.android.Danmakus;
import com.gensee.master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import com.gensee.master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import com.gensee.master.flame.danmaku.danmaku.parser.IDataSource;
import com.gensee.master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;

import java.io.InputStream;
import java.util.HashMap;

public class RewardDanmaku {
    private IDanmakuView mDanmakuView;
    private BaseDanmakuParser mParser;
    private DanmakuContext mDanmakuContext;
    private Context context;

    /**
     * Levels returned by getLevelByTotalReword.
     */
    public static final int LEVEL_BRONZE = 1;
    public static final int LEVEL_SILVER = 2;
    public static final int LEVEL_GOLD = 3;

    public RewardDanmaku(Context context, IDanmakuView danmakuView) {
        this.context = context;
        mDanmakuView = danmakuView;
        initDanmaku();
    }
    private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {
        @Override
        public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {

        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            if (danmaku.text instanceof Spanned) { // 避免span泄露
                danmaku.text = "";
            }
        }
    };
    private void initDanmaku() {
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 3); // 滚动弹幕最大显示3行

        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_BOTTOM, true);

        mDanmakuContext = DanmakuContext.create();
        // Computed once and used as the text size of every reward item.
        pixelSizeFromDp14 = GenseeUtils.dp2px(context, 14);
        // Stroke width 3, duplicate merging off, normal scroll speed and text scaled to 0.8;
        // BackgroundCacheStuffer renders each item, and no proxy is set.
        mDanmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1f).setScaleTextSize(0.8f).setCacheStuffer(new BackgroundCacheStuffer(),
                null)
                .setMaximumLines(maxLinesPair).preventOverlapping(overlappingEnablePair);
        if (mDanmakuView != null) {
            // A null stream gives an empty parser, so the view starts with no items and all
            // content arrives through runtime addDanmaku calls.
            mParser = createParser(null);
            mDanmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {

                }

                @Override
                public void drawingFinished() {

                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {

                }

                @Override
                public void prepared() {
                    // Playback begins only from this callback, that is, after prepare has finished
                    // with the parser and context.
                    mDanmakuView.start();
                }
            });
            mDanmakuView.prepare(mParser, mDanmakuContext);
            mDanmakuView.showFPS(false);
            mDanmakuView.enableDanmakuDrawingCache(true);
        }
    }

    /**
     * A null stream returns a parser that yields an empty Danmakus; any other stream is loaded
     * with the Bili loader and parsed by BiliDanmukuParser. On IllegalDataException only the stack
     * trace is printed, and parsing continues with whatever data source the loader holds.
     */
    private BaseDanmakuParser createParser(InputStream stream) {

        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }

        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        IDataSource<?> dataSource = loader.getDataSource();
        parser.load(dataSource);
        return parser;

    }

    /**
     * Adds a plain-text item 1200 ms after the view's current time, with size 25 * (density -
     * 0.6); density 3.0 gives 25 * 2.4 = 60. Returns without adding if the factory gives null or
     * the view has been released.
     */
    private void addDanmaku(boolean islive) {

        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) {
            return;
        }
        danmaku.text = "这是一条弹幕" + System.nanoTime();
        danmaku.padding = GenseeUtils.dp2px(context, 10);
        danmaku.priority = 0;
        danmaku.isLive = islive;
        danmaku.time = mDanmakuView.getCurrentTime() + 1200;
        danmaku.textSize = 25 * (mParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = Color.WHITE;
        danmaku.borderColor = Color.GREEN;
        mDanmakuView.addDanmaku(danmaku);

    }

    private int pixelSizeFromDp14;
    public void addRewardDanmaku(int userId, String msg) {

        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);

        // The bounds are set to the intrinsic size because MyIm takes its width and height from
        // getBounds.
        Drawable drawable=context.getResources().getDrawable(R.drawable.gs_ic_danmu_golden);

        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());

        SpannableStringBuilder spannable = createSpannable(drawable, msg);

        danmaku.userId = userId;
        danmaku.text = spannable;
        // Padding grows with density: 15 * (2.0 - 0.6) = 21 px at density 2.0.
        danmaku.padding = (int)(15 * (mParser.getDisplayer().getDensity() - 0.6f));
        danmaku.priority = 0;
        danmaku.isLive = true;
        // Scheduled 500 ms after the view's current time, marked live, with a fully transparent
        // shadow.
        danmaku.time = mDanmakuView.getCurrentTime() + 500;
        danmaku.textSize = pixelSizeFromDp14;
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = 0x00000000;
        mDanmakuView.addDanmaku(danmaku);

    }

    private SpannableStringBuilder createSpannable(Drawable drawable, String str) {
        // The image span covers index 3 to 4, the single "b" between three spaces on each side, so
        // that letter is drawn as the drawable.
        String text = "   b   ";
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        ImageSpan span = new MyIm(drawable, ImageSpan.ALIGN_BASELINE);
        spannableString.setSpan(span, 3, text.length() - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The message follows with three spaces before it and six after; centring and a background
        // span with alpha 0 then cover the whole text.
        spannableString.append("   " + str + "      ");
        spannableString.setSpan(new AlignmentSpan.Standard(
                        Layout.Alignment.ALIGN_CENTER), 0, spannableString.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new BackgroundColorSpan(Color.parseColor("#00ffffff")),0,
                spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    public void control(int action) {
        // Does nothing once releaseDanmaku has run. The
        // pause is followed at once by resume, and action is not used.
        if (mDanmakuView == null) {
            return;
        }
        mDanmakuView.hide();
        mDanmakuView.show();
        // The isPrepared checks keep pause and resume from running before prepare has finished.
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }
    }

    /**
     * Clearing the field makes control return early and turns any later release call into a no-op.
     */
    public void releaseDanmaku() {

        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }

    }

    /**
     * Each threshold includes its lower bound: 999 gives bronze, 1000 to 9999 silver, 10000 and
     * above gold; negative totals also give bronze.
     */
    public static int getLevelByTotalReword(long totalReward) {
        if (totalReward >= 10000) {
            return LEVEL_GOLD;
        } else if (totalReward >= 1000 && totalReward < 10000){
            return LEVEL_SILVER;
        } else {
            return LEVEL_BRONZE;
        }
    }

    /**
     * Spanned-text renderer that draws a scaled bitmap behind each item and no outline.
     */
    private class BackgroundCacheStuffer extends SpannedCacheStuffer {
        Paint paint = new Paint();

        @Override
        public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
            // Always measures with fromWorkerThread set to true, whatever the caller passes.
            super.measure(danmaku, paint, true);
        }
        @Override
        public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
            paint.setColor(0x25309B);
            Resources res=context.getResources();
            Bitmap icon= BitmapFactory.decodeResource(res, R.drawable.gs_ic_danmu_golden_bg);

            Rect dst=new Rect((int) left - GenseeUtils.dp2px(context, 30), (int) top + (int) danmaku.paintHeight -GenseeUtils.dp2px(context, 5), (int) left + (int) danmaku.paintWidth + GenseeUtils.dp2px(context, 60), (int) top + (int) danmaku.paintHeight + GenseeUtils.dp2px(context, 5));
            // The bitmap is stretched over this rect, which starts at left, ends 15dp short of the
            // painted width and is inset 5dp from the top and bottom; if 5dp is 10 px, a 60 px
            // tall item gets a 40 px tall background.
            Rect dstDesc=new Rect((int) left + GenseeUtils.dp2px(context, 0), (int) top + GenseeUtils.dp2px(context, 5), (int) left + (int) danmaku.paintWidth - GenseeUtils.dp2px(context, 15), (int) top + (int) danmaku.paintHeight - GenseeUtils.dp2px(context, 5));
            canvas.drawBitmap(icon, null, dstDesc , new Paint());
        }

        /**
         * Left empty, so no outline is drawn even though the context uses the stroke style.
         */
        @Override
        public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas,
                float left, float top, Paint paint) {
        }
    }

    /**
     * ImageSpan that centres its drawable vertically on the line of text.
     */
    public class MyIm extends ImageSpan {

        public MyIm(Context context, int verticalAlignment) {
            super(context, verticalAlignment);
        }

        public MyIm(Drawable d, int verticalAlignment) {
            super(d, verticalAlignment);
        }

        /**
         * Width is the drawable's right bound. When metrics are asked for, ascent and top become
         * -(drHeight/2 + fontHeight/4) and descent and bottom drHeight/2 - fontHeight/4; e.g. a
         * drawable 60 tall with a font 40 tall gives -40 and 20, a span exactly 60 tall.
         */
        @Override
        public int getSize(Paint paint, CharSequence text,
                int start, int end,
                Paint.FontMetricsInt fmi) {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();
            if (fmi != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;
                int top = drHeight / 2 - fontHeight / 4;
                int bottom = drHeight / 2 + fontHeight / 4;
                fmi.ascent = -bottom;
                fmi.top = -bottom;
                fmi.bottom = top;
                fmi.descent = top;
            }
            return rect.right;
        }
        @Override
        public void draw(Canvas canvas, CharSequence text,
                int start, int end, float x,
                int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            // Saving and restoring keeps the translation from reaching later drawing on the
            // canvas.
            canvas.save();
            int transY = (bottom-top-b.getBounds().bottom)/2+top;
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }
}
