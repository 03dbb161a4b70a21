/*
 * Wraps a danmaku view. The constructor builds one DanmakuContext that caps scrolling comments at
 * five lines and prevents overlap. It then gives the view an empty parser and starts the view once
 * it reports prepared. Chat text enters through addDanmaku, which drops it unless the view exists,
 * runs and is shown. configAndAddDanmaku then reduces the HTML to plain text, styles it by sender
 * and schedules it just after the view's current time. showDanmaku stores the user's on/off choice
 * in preferences and notifies registered listeners; changeDanmakuState later reads that choice to
 * toggle the view and an outer layout.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.gensee.chat.gif.GifDrawalbe;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.master.flame.danmaku.controller.DrawHandler;
import com.gensee.master.flame.danmaku.controller.IDanmakuView;
import com.gensee.master.flame.danmaku.danmaku.loader.ILoader;
import com.gensee.master.flame.danmaku.danmaku.loader.IllegalDataException;
import com.gensee.master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import com.gensee.master.flame.danmaku.danmaku.model.BaseDanmaku;
import com.gensee.master.flame.danmaku.danmaku.model.DanmakuTimer;
import com.gensee.master.flame.danmaku.danmaku.model.IDanmakus;
import com.gensee.master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import com.gensee.master.flame.danmaku.danmaku.model.android.DanmakuContext;
import com.gensee.master.flame.danmaku.danmaku.model.android.Danmakus;
import com.gensee.master.flame.danmaku.danmaku.model.android.SimpleTextCacheStuffer;
import com.gensee.master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import com.gensee.master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Danmaku {
    private DanmakuContext mContext;
    private BaseDanmakuParser mParser;
    private IDanmakuView mDanmakuView;
    private Context context;
    /**
     * Set by setDanmakuTextSize and used as given, without dp conversion; 0 means the 14 dp size
     * is used instead.
     */
    private int configTextSize;
    /**
     * Pixel sizes for 16 dp and 14 dp, computed once in initDamaku; they stay 0 until then.
     */
    private float pixelSizeFromDp16 = 0.0f;
    private float pixelSizeFromDp14 = 0.0f;


    public Danmaku(Context context, IDanmakuView mDanmakuView) {
        this.mDanmakuView = mDanmakuView;
        this.context = context;
        // initDamaku passes mCacheStufferAdapter to the context. Field initializers run before
        // this constructor body, so the adapter already exists even though it is declared further
        // down.
        initDamaku();
    }


    @SuppressWarnings("unused")
    public void addOnShowDanmakuListener(OnShowDanmakuListener onShowDanmakuListener) {
        // showDanmaku notifies listeners in the order they were added. Adding the same listener
        // twice makes it run twice, and remove drops only one entry.
        onShowDanmakuListenerList.add(onShowDanmakuListener);
    }

    @SuppressWarnings("unused")
    public void removeDanmakuShowListener(OnShowDanmakuListener onShowDanmakuListener) {
        onShowDanmakuListenerList.remove(onShowDanmakuListener);
    }

    public void setDanmakuTextSize(int textSize) {
        this.configTextSize = textSize;
    }

    private void initDamaku() {
        pixelSizeFromDp16 = GenseeUtils.dp2px(context, 16);
        pixelSizeFromDp14 = GenseeUtils.dp2px(context, 14);
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        // Only scrolling comments are given a line cap; no other type appears in the map.
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5); // 滚动弹幕最大显示5行

        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        // Overlap is prevented for scrolling and top-fixed comments only.
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        mContext = DanmakuContext.create();
        mContext.setDanmakuStyle(2, 2)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new SimpleTextCacheStuffer(), mCacheStufferAdapter)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);


        if (mDanmakuView != null) {
            // A null stream yields a parser with no comments, so every comment shown is added live
            // through addDanmaku.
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
                    // Playback starts only from this hook, which is why the callback is registered
                    // before prepare is called below.
                    mDanmakuView.start();
                }
            });
            mDanmakuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {
                @Override
                public void onDanmakuClick(IDanmakus danmakus) {
                }

                @Override
                public void onDanmakuClick(BaseDanmaku latest) {
                }
            });
            mDanmakuView.prepare(mParser, mContext);
            mDanmakuView.showFPS(false);
            mDanmakuView.enableDanmakuDrawingCache(true);
        }

    }

    private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {
        @Override
        public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            // 重要:清理含有ImageSpan的text中的一些占用内存的资源 例如drawable
            if (danmaku.text instanceof Spanned) {
                // Only Spanned text is cleared. configAndAddDanmaku stores plain Strings, which
                // pass through unchanged.
                danmaku.text = "";
            }
        }
    };

    /**
     * 添加弹幕
     */
    public void addDanmaku(final String danmu, boolean isSelf, byte pri) {
        // Comments arriving while the view is missing, paused or not shown are dropped, not queued
        // for later.
        if (mDanmakuView == null || mDanmakuView.isPaused() || !mDanmakuView.isShown()) {
            return;
        }

        configAndAddDanmaku(danmu, isSelf, pri);
    }

    /**
     * Captures the arguments of one comment and replays them through configAndAddDanmaku when run,
     * without the pause and visibility checks of addDanmaku.
     */
    private class DanmakuRunnable implements Runnable {
        protected String msg;
        protected boolean isSelf;
        protected byte priority;

        public DanmakuRunnable(String imsg, boolean iisSelf, byte pri) {
            msg = imsg;
            isSelf = iisSelf;
            priority = pri;
        }

        public void run() {
            configAndAddDanmaku(msg, isSelf, priority);
        }
    }


    private void configAndAddDanmaku(String danmu, boolean isSelf, byte pri) {
        // The item is created before the text is checked; an early return simply discards it.
        BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        // Checking the view here also covers the runnable path, which does not pass through
        // addDanmaku.
        if (danmaku == null || mDanmakuView == null) {
            return;
        }
        if (TextUtils.isEmpty(danmu)) {
            return;
        }
        CharSequence htmlStr;
        //以<span>开始，</span>结束,得到span中间的文字
        if (danmu.startsWith("<span>") && danmu.endsWith("</span>")) {
            // Strips the 6-character opening tag and the 7-character closing tag. For example,
            // "<span>hi</span>" (15 characters) yields substring(6, 8), which is "hi". Both tags
            // together need at least 13 characters, so the indices never cross.
            htmlStr = Html.fromHtml(danmu.substring(6, danmu.length() - 7));
        } else {
            htmlStr = Html.fromHtml(danmu);
        }
        // Only plain text is kept: toString drops any styling Html.fromHtml produced, leaving tags
        // removed and entities decoded.
        danmaku.text = htmlStr.toString();
        danmaku.padding = 5;
        danmaku.priority = pri;  // 可能会被各种过滤器过滤并隐藏显示
        danmaku.isLive = false;
        // Scheduled 500 ms after the view's current time, so the comment enters shortly after
        // being added.
        danmaku.time = mDanmakuView.getCurrentTime() + 500;
        // A configured size of 30 gives 30 px; a size of 0 falls back to the 14 dp value in
        // pixels.
        danmaku.textSize = (configTextSize == 0 ? pixelSizeFromDp14 : configTextSize);
        // 204 of 255, roughly 80% opacity.
        danmaku.alpha = 204;
        if (isSelf) {
            danmaku.textColor = Color.parseColor("#ff665d");
        } else {
            danmaku.textColor = Color.WHITE;
        }
        danmaku.textShadowColor = Color.BLACK;

        mDanmakuView.addDanmaku(danmaku);

    }

    /**
     * Picks the 16 dp pixel size in landscape and the 14 dp size otherwise.
     */
    private float getNowOrientationTextSize() {
        boolean isLandscape = GenseeUtils.isLandscape(context);
        if (isLandscape) {
            return pixelSizeFromDp16;
        } else {
            return pixelSizeFromDp14;
        }
    }

    @SuppressWarnings("unused")
    private SpannableStringBuilder createSpannable(Drawable drawable) {
        String text1 = "bitmap";
        String text2 = "图文混排";
        SpannableStringBuilder spannable = new SpannableStringBuilder(text1); // 这里必须是SpannableStringBuilder 不能是 Spannable类
        // The image span covers the placeholder word "bitmap", so the drawable is drawn in its
        // place, followed by the appended text. The background span then covers the whole combined
        // string.
        spannable.setSpan(new ImageSpan(drawable), 0, text1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.append(text2);
        spannable.setSpan(new BackgroundColorSpan(Color.parseColor("#8A2233B1")), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }

    private BaseDanmakuParser createParser(InputStream stream) {

        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }

        // A non-null stream is read with the TAG_BILI loader and BiliDanmukuParser. If loading
        // throws IllegalDataException, the trace is printed and the parser is still built from
        // whatever data source the loader holds.
        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            ThrowableExtension.printStackTrace(e);
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        parser.load(loader.getDataSource());
        return parser;

    }


    private List<OnShowDanmakuListener> onShowDanmakuListenerList = new ArrayList<>();

    public interface OnShowDanmakuListener {
        void showDanmaku(boolean isShow);
    }

    /**
     * 弹幕开关
     *
     * @param isShow
     */
    public void showDanmaku(boolean isShow, View viewDanmakuLayout) {
        if (null == mDanmakuView) {
            return;
        }
        // The view appears only when both isShow and RTLive's barrage flag allow it. The stored
        // preference, the listeners and the outer layout follow isShow alone, so the layout can be
        // visible while the view stays hidden.
        if (isShow && RTLive.getIns().isbBarrageEnable()) {
            mDanmakuView.show();
        } else {
            mDanmakuView.hide();
        }
        // Saved here so that changeDanmakuState can restore the user's choice later.
        GLiveSharePreferences.getIns().putBoolean("KEY_DANMAKU_IS_SHOW", isShow);
        for (OnShowDanmakuListener onShowDanmakuListener : onShowDanmakuListenerList) {
            onShowDanmakuListener.showDanmaku(isShow);
        }
        if (viewDanmakuLayout != null) {
            viewDanmakuLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 根据弹幕开关设置切换弹幕显示状态
     */
    public void changeDanmakuState(boolean editBarrageEnable, View viewDanmakuLayout) {
        // Showing needs all three: the caller's flag, the choice saved by showDanmaku, and
        // RTLive's barrage flag. Here the layout follows the combined result. Neither mDanmakuView
        // nor viewDanmakuLayout is checked, so both must be non-null.
        boolean isShowDanmaku = GLiveSharePreferences.getIns().getBoolean("KEY_DANMAKU_IS_SHOW");
        if (editBarrageEnable && isShowDanmaku && RTLive.getIns().isbBarrageEnable()) {
            mDanmakuView.show();
            viewDanmakuLayout.setVisibility(View.VISIBLE);
        } else {
            mDanmakuView.hide();
            viewDanmakuLayout.setVisibility(View.GONE);
        }
    }

    /**
     * When the GifDrawalbe listener fires, asks the view to redraw only the one danmaku this
     * instance holds.
     */
    private class MyUIUpdateLis implements GifDrawalbe.UpdateUIListen {

        private BaseDanmaku danmaku;

        public MyUIUpdateLis(BaseDanmaku item) {
            this.danmaku = item;
        }

        @Override
        public void updateUI() {
            mDanmakuView.invalidateDanmaku(danmaku, false);
        }


    }


}
