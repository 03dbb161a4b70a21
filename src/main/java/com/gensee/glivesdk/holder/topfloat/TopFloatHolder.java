/*
 * Base for holders that float a video area at the top of the screen and can switch it to full
 * screen. The uimode bit mask records full-screen state and which content is shown. It survives
 * recreation through onSaveInstence and layout, and it picks between a cached 16:9 top layout and
 * a screen-sized layout. An orientation listener started in the constructor maps the device angle
 * to portrait or landscape and asks the activity to rotate, but only while in full screen;
 * onDestroy stops it.
 */
package com.gensee.glivesdk.holder.topfloat;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.utils.GenseeLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public abstract class TopFloatHolder extends BaseHolder {

    /**
     * @fn 用于保存 横竖屏和全屏非全屏的  UI模式 key
     */
    protected static final String UI_MODE_KEY = "ui.mode.key";


    public static final int OREITATION_LANDSCAPE = 0;
    public static final int OREITATION_PORTRAIT = 1;

    /**
     * @fn 表示当前是否是全屏 模式
     */
    public static final int UI_FULLSCREEN = 1 << 0;

    /**
     * @fn 表示全屏状态下 是显示的视频
     * @see {@link TopFloatHolder#UI_FULLSCREEN}
     */
    public static final int UI_FULLSCREEN_SHOW_VIDEO = 1 << 1;

    /**
     * @fn 非全屏状态, 视频位于 上
     */
    public static final int UI_NORSCREEN_TOP_VIDEO = 1 << 2;

    /**
     * @fn 全屏状态下显示小视图
     */
    public static final int UI_FULLSCREEN_SHOW_SMALL_VIEW = 1 << 3;



    /**
     * @fn 当前的UI 模式
     */
    protected int uimode = 0;


    /**
     * @fn 用于设置视频的视图为全屏参数
     */
    protected RelativeLayout.LayoutParams fullParam;


    /**
     * @fn 用于还原视频视图为非全屏参数
     */
    protected RelativeLayout.LayoutParams topFloatParam;

    /**
     * @fn 定义横竖屏切换的监听
     */
    private OrientationEventListener mOrientationListener;

    /**
     * @fn 横竖屏切换监听的开关, 用于 暂停或者激活
     */
    protected boolean bEnable = false;


    /**
     * @fn 当前的屏幕方向, 初始没有任何方向
     */
    protected int mCurrentOrient = -1;


    public TopFloatHolder(View rootView, Object data) {
        super(rootView, data);
        startOrientation(getContext());
    }

    /**
     * remark 设置  屏幕方向, 仅在全屏模式下生效
     *
     * @param orient
     * @return void
     * @fn setRequestedOrientation
     * 1: portrait
     * 0: lanscape
     */
    public void setRequestedOrientation(int orient) {

        // Outside full screen the request is dropped, so the activity keeps whatever orientation
        // it already has.
        if ((uimode & UI_FULLSCREEN) != UI_FULLSCREEN) {
            return;
        }

        if (orient == OREITATION_PORTRAIT) {
            ((Activity) getContext()).setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            ((Activity) getContext()).setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        return ;
    }

    @Override
    public void layout(Bundle savedInstanceState) {
        if (null == savedInstanceState) {
            // A fresh start keeps any bits already set and adds video-on-top; a restore replaces
            // the whole mask with the saved one, defaulting to 0.
            uimode |= UI_NORSCREEN_TOP_VIDEO;
        } else {
            uimode = savedInstanceState.getInt(UI_MODE_KEY, 0);
        }

        // UI_FULLSCREEN is bit value 1, so masking with it yields exactly 1 when full screen is
        // on.
        if ((uimode & UI_FULLSCREEN) == 1) {
            rootView.setLayoutParams(getFullParam());
        } else {
            rootView.setLayoutParams(getTopLayoutParam());
        }

        GenseeLog.i("TopFloatHolder layout uimode = " + uimode);
    }

    /**
     * done 更新 UI 模式
     *
     * @param mode
     * @param enable
     */
    public void updateUIMode(int mode, boolean enable) {
        // Sets or clears only the given bits. For example, with uimode 5 (full screen plus video
        // on top), updateUIMode(UI_FULLSCREEN_SHOW_VIDEO, true) gives 7, and
        // updateUIMode(UI_FULLSCREEN, false) then gives 6.
        uimode = enable ? uimode | mode : uimode & ~mode;
    }

    /**
     * done 获取 当前的UI 模式
     *
     * @return int
     * @fn getUIMode
     */
    public int getUIMode() {
        return uimode;
    }

    /**
     * done 获取 非全屏视图的 LayoutParams, 宽度为屏幕宽度并补齐到 16 的倍数, 高度按照 16:9 的比例设置
     *
     * @return RelativeLayout.LayoutParams
     * @fn getTopLayoutParam
     */
    public RelativeLayout.LayoutParams getTopLayoutParam() {
        if (topFloatParam == null) {
            // Takes the root view's current params object, edits it and caches it, so screen size
            // changes after the first call are not picked up.
            topFloatParam = (RelativeLayout.LayoutParams) rootView.getLayoutParams();

            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            topFloatParam.width = screenWidth;

            // Pads the width up to a multiple of 16 and splits the padding into negative side
            // margins so the view stays centred. For 1080 pixels the remainder is 8, the width
            // becomes 1088, the margins -4 each, and the height 1088*9/16 = 612. An odd padding
            // loses a pixel to integer halving, e.g. 15 gives -7 each.
            screenWidth = screenWidth % 16;
            if (screenWidth > 0) {
                screenWidth = 16 - screenWidth;
                topFloatParam.width += screenWidth;

                topFloatParam.leftMargin = -screenWidth / 2;
                topFloatParam.rightMargin = -screenWidth / 2;
            }

            topFloatParam.height = topFloatParam.width * 9 / 16;
        }

        return topFloatParam;
    }

    /**
     * remark 获取全屏的视频 layout param
     *
     * @return RelativeLayout.LayoutParams
     * @note 直接使用 全屏宽高进行绘制
     * @fn getFullParam
     */
    public RelativeLayout.LayoutParams getFullParam() {
        // Unlike the top params, this reads the display size on every call, so after a rotation
        // the same object is updated to the new width and height.
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        if (null == fullParam) {
            fullParam = new RelativeLayout.LayoutParams(dm.widthPixels, dm.heightPixels);
        } else {
            fullParam.width = dm.widthPixels;
            fullParam.height = dm.heightPixels;
        }

        return fullParam;
    }

    @Override
    protected void initData(Object data) {

    }

    @Override
    public void onSaveInstence(Bundle outState) {
        super.onSaveInstence(outState);
        // Saved under UI_MODE_KEY so layout can restore the same mode after recreation.
        outState.putInt(UI_MODE_KEY, uimode);
    }

    /**
     * @fn timeStamp2Date
     */
    public static String timeStamp2Date(long timestamp, String formats, String timeZoneId) {
        // A null or empty pattern falls back to this default; a null zone id leaves the formatter
        // in the default time zone.
        String format = "yyyy-MM-dd HH:mm:ss"; // 默认的日期格式
        if (null != formats && !formats.isEmpty()) {
            format = formats;
        }


        SimpleDateFormat sdf = new SimpleDateFormat(format);

        if (timeZoneId != null) {
            sdf.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        sdf.format(new Date(Long.valueOf(timestamp)));
        return sdf.format(new Date(Long.valueOf(timestamp)));

    }

    /**
     * remark 设置 is Full Screen
     *
     * @param isFullScreen
     * @return void
     * @fn showFullScreen
     */
    public abstract void showFullScreen(boolean isFullScreen);

    public abstract void layoutRestore();

    @Override
    public void onClick(View v) {
    }


    /**
     * remark 启动 横竖屏监听
     *
     * @return void
     * @fn startOrientation
     */
    protected void startOrientation(Context context) {
        // Stopping first ensures that repeated calls never leave more than one listener enabled.
        stopOrientation();

        mOrientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (!bEnable) {
                    return;
                }

                // Angles within 45 degrees of upright or upside down count as portrait, and the
                // rest as landscape. ORIENTATION_UNKNOWN (-1, device flat) matches neither branch
                // and is ignored. For example, 100 degrees calls processBigOrientation.
                if ((orientation >= 0 && orientation <= 45) || orientation >= 315 ||
                        (orientation >= 135 && orientation <= 225)) {
                    processSmallOrientation();
                } else if ((orientation > 45 && orientation < 135) ||
                        (orientation > 225 && orientation < 315)) {
                    processBigOrientation();
                }

            }
        };

        bEnable = true;
        mOrientationListener.enable();
        return;
    }

    /**
     * remark 处理屏幕方向变化
     * @return void
     * @fn processSmallOrientation
     */
    protected void processSmallOrientation() {
        // Acts only on a change of direction. mCurrentOrient is updated even when
        // setRequestedOrientation drops the request outside full screen, so after entering full
        // screen this listener makes no request until the device turns to the other direction.
        if (mCurrentOrient != OREITATION_PORTRAIT) {
            mCurrentOrient = OREITATION_PORTRAIT;
            setRequestedOrientation(OREITATION_PORTRAIT);
        }
    }

    protected void processBigOrientation() {
        if (mCurrentOrient != OREITATION_LANDSCAPE) {
            mCurrentOrient = OREITATION_LANDSCAPE;
            setRequestedOrientation(OREITATION_LANDSCAPE);
        }
    }

    /**
     * remark 停止 横屏竖屏监听的 监听
     *
     * @return void
     * @fn stopOrientation
     */
    protected void stopOrientation() {
        if (null == mOrientationListener) {
            return;
        }

        bEnable = false;
        mOrientationListener.disable();
        // Resets to no direction so that a newly started listener issues a request on its first
        // reading.
        mCurrentOrient = -1;
        mOrientationListener = null;
        return;
    }

    public void onDestroy(){
        stopOrientation();
    }
}
