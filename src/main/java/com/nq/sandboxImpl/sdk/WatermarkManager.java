/*
 * Builds a text watermark and lays it over a window's content view as a full-screen ImageView.
 * setWatermarkConfig must be called first: it stores the config, captures user fields and today's
 * date, and turns the config into a PaintTextConfig holding colour, size, typeface and the joined
 * text. addWatermark removes an earlier overlay, checks the enable flag and the page list, then
 * drawWatermarkToViewGroup renders either a near-transparent grid of rotated, colour-varying tiles
 * or a visible tiled, centred or corner-placed mark. The screen size and display metrics stored
 * while drawing are shared state that textAsBitmap reads.
 */
package com.nq.sandboxImpl.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nq.model.DeviceInfo;
import com.nq.model.PageConfig;
import com.nq.model.PaintTextConfig;
import com.nq.model.WatermarkConfig;
import com.nq.sandboxImpl.utils.NsLog;

import java.util.Date;
import java.util.List;

public class WatermarkManager {
    private static final String TAG = "WatermarkManager";
    private static WatermarkManager mInstance;
    private WatermarkConfig mWMConfig;
    private String[] mDeviceInfo;
    private PaintTextConfig mPaintTextConfig;
    private DisplayMetrics mDisplayMetrics;
    private int mWidth;
    private int mHeight;
    /**
     * Pixel gap added between tiles in both directions; textAsBitmap also pads the text width with
     * 2 * 100 / 10 = 20 from it.
     */
    private static final int LINE_COLUMN_SPACING = 100;

    private WatermarkManager() {
    }

    public static WatermarkManager getInstance() {
        if (mInstance == null) {
            synchronized (WatermarkManager.class) {
                if (mInstance == null) {
                    mInstance = new WatermarkManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Slots of mDeviceInfo are 0 login id, 1 name, 2 email, 3 the date in yyyy/MM/dd at the time
     * of this call, 4 the custom text filled by translateConfig, and 5 the last four mobile
     * digits. A mobile of 4 or fewer characters gives "", while "13800001234" gives "1234". di
     * must not be null.
     */
    public void setWatermarkConfig(WatermarkConfig wConfig, DeviceInfo di) {
        NsLog.d(TAG, "====setWatermarkConfig====" + wConfig);
        mWMConfig = wConfig;

        mDeviceInfo = new String[6];
        mDeviceInfo[0] = di.loginId;
        mDeviceInfo[1] = di.name;
        mDeviceInfo[2] = di.email;
        String currentTime = DateFormat.format("yyyy/MM/dd", new Date().getTime()).toString();
        mDeviceInfo[3] = currentTime;
        String mobile = di.mobile;
        if (!TextUtils.isEmpty(mobile) && mobile.length() > 4) {
            String subMobile = mobile.substring(mobile.length() - 4);
            mDeviceInfo[5] = subMobile;

        } else {
            mDeviceInfo[5] = "";
        }
        // translateConfig reads mWMConfig and writes slot 4, so it has to run after both fields
        // are set.
        mPaintTextConfig = translateConfig();
    }

    /**
     * 添加水印
     *
     * @param viewGroup watermark被添加到的容器
     * @param moduleId  某一类页面的标识
     * @param pageId    某一个页面的标识
     * @return 是否添加成功
     */
    public boolean addWatermark(ViewGroup viewGroup, String moduleId, String pageId) {

        if (viewGroup == null) {
            throw new IllegalArgumentException("viewGroup must not be null!");
        }
        NsLog.d(TAG, "====addWatermark====" + "moduleID:" + moduleId + "  pageID:" + pageId);
        //移除之前添加的水印
        ViewGroup rootView = (ViewGroup) viewGroup.getRootView().findViewById(android.R.id.content);
        int lastPosition = rootView.getChildCount() - 1;
        View lastView = rootView.getChildAt(lastPosition);
        if (lastView instanceof ImageView) {
            rootView.removeView(lastView);
        }

        //判断相关数值是否为空的情况
        if (mWMConfig == null || mDeviceInfo == null || mPaintTextConfig == null) {
            NsLog.d(TAG, "add watermark failed====some param is null");
            return false;
        }
        //判断水印功能是否开启
        if (mWMConfig.enableWatermark == 0) {
            NsLog.d(TAG, "watermark function is not open");
            return false;
        }
        //根据moduleId或pageId判断当前页面是否有权限增加水印，未配置页面或未传标识时允许添加
        boolean isAllowAdd = true;
        List<PageConfig> watermarkPageConf = mWMConfig.watermarkPageConf;
        if (watermarkPageConf != null && watermarkPageConf.size() != 0) {
            if (!TextUtils.isEmpty(moduleId) || !TextUtils.isEmpty(pageId)) {//确保moduleId或pageId不为空的情况
                isAllowAdd = false;
                if (TextUtils.isEmpty(pageId) && !TextUtils.isEmpty(moduleId)) {
                    for (PageConfig pageConfig : watermarkPageConf) {
                        if (pageConfig.moduleid.equals(moduleId)) {
                            isAllowAdd = true;
                            break;
                        }
                    }
                } else if (!TextUtils.isEmpty(pageId) && TextUtils.isEmpty(moduleId)) {
                    for (PageConfig pageConfig : watermarkPageConf) {
                        if (pageConfig.pageid.equals(pageId)) {
                            isAllowAdd = true;
                            break;
                        }
                    }
                } else {
                    boolean isMatchedModuleID = false;
                    boolean isMatchedPageID = false;
                    for (PageConfig pageConfig : watermarkPageConf) {
                        if (pageConfig.moduleid.equals(moduleId) && pageConfig.pageid.equals(pageId)) {
                            isMatchedModuleID = true;
                            break;
                        }
                    }
                    for (PageConfig pageConfig : watermarkPageConf) {
                        if (pageConfig.pageid.equals(pageId)) {
                            isMatchedPageID = true;
                            break;
                        }
                    }
                    if (isMatchedModuleID && isMatchedPageID) {
                        isAllowAdd = true;
                    }
                }
            }
        }
        if (isAllowAdd) {
            return drawWatermarkToViewGroup(rootView);
        } else {
            NsLog.d(TAG, "===your page is not permission to add watermark====");
            return false;
        }
    }

    /**
     * 添加水印水印到viewGroup上
     *
     * @param viewGroup 目标容器
     * @return 是否添加成功
     */
    private boolean drawWatermarkToViewGroup(ViewGroup viewGroup) {
        NsLog.d(TAG, "====drawWatermarkToViewGroup====");
        boolean isComplete = false;
        try {
            // The bitmap is screen-sized from the display metrics, and mWidth, mHeight and
            // mDisplayMetrics set here are read later by textAsBitmap and both draw methods.
            // watermarkType 0 selects invisible drawing and any other value visible drawing. Any
            // exception, including the IllegalStateException rethrown by drawVisibleWatermark,
            // returns false with no view added.
            ImageView iv = new ImageView(viewGroup.getContext());
            mDisplayMetrics = viewGroup.getResources().getDisplayMetrics();
            mWidth = mDisplayMetrics.widthPixels;
            mHeight = mDisplayMetrics.heightPixels;
            Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            //新建画布
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            canvas.drawBitmap(bitmap, 0, 0, null);
            if (mWMConfig.watermarkType == 0) {
                drawInvisibleWatermark(canvas, paint);
            } else {
                drawVisibleWatermark(canvas, paint);
            }
            iv.setImageBitmap(bitmap);
            viewGroup.addView(iv);
            isComplete = true;
            NsLog.d(TAG, "add watermark finished");
        } catch (Exception e) {
            NsLog.e(TAG, "====drawWatermarkToViewGroup==exception====" + e);
        }
        return isComplete;
    }

    /**
     * 绘制隐形水印
     *
     * @param canvas 画布
     * @param paint  画笔
     */
    private void drawInvisibleWatermark(Canvas canvas, Paint paint) {
        try {
            // Alpha 1 out of 255 keeps the tiles nearly transparent; this first unrotated bitmap
            // is only used to size the grid.
            paint.setAlpha(1);
            Bitmap iDotBitmap = textAsBitmap();
            int lines = (int) Math.ceil((double) mWidth / (iDotBitmap.getWidth() + LINE_COLUMN_SPACING));
            int columns = (int) Math.ceil((double) mHeight / (iDotBitmap.getHeight() + LINE_COLUMN_SPACING));
            NsLog.d(TAG, "===drawInvisibleWatermark===columnCount:" + lines + "  lineCount: " + columns);

            int index = 0;
            // Exceptions inside this loop are logged and swallowed here, so
            // drawWatermarkToViewGroup still adds the overlay and returns true.
            while (index < lines * columns) {
                float left = (float) ((index) % lines * (iDotBitmap.getWidth() + LINE_COLUMN_SPACING));
                float top = (float) ((Math.ceil((double) (index + 1) / lines) - 1) * (iDotBitmap.getHeight() + LINE_COLUMN_SPACING));
                // Colour by index: even is black, odd multiples of 3 are red and other odd indexes
                // are white, so indexes 0, 1, 3, 5 and 9 give black, white, red, white and red.
                // Each tile is rendered again and rotated.
                if (index % 2 == 0) {
                    iDotBitmap = adjustPhotoRotation(textAsBitmap(Color.BLACK));
                } else if (index % 3 == 0) {
                    iDotBitmap = adjustPhotoRotation(textAsBitmap(Color.RED));
                } else {
                    iDotBitmap = adjustPhotoRotation(textAsBitmap(Color.WHITE));
                }
                canvas.drawBitmap(iDotBitmap, left, top, paint);
                index++;
            }
        } catch (Exception e) {
            NsLog.e(TAG, "===drawInvisibleWatermark exception===" + e);
        }
    }

    /**
     * 绘制明显水印
     *
     * @param canvas 画布
     * @param paint  画笔
     */
    private void drawVisibleWatermark(Canvas canvas, Paint paint) {
        try {
            NsLog.d(TAG, "====drawVisibleWatermark====");

            // watermarkStyle must have exactly two comma-separated parts, or nothing is drawn. A
            // first part of 0 means repeated tiles, and otherwise the second part selects 1
            // centred, 0 bottom-right, or top-left for any other value. A non-numeric part is
            // rethrown as IllegalStateException.
            String watermarkLocation = mWMConfig.watermarkStyle;
            String[] split = watermarkLocation.split(",");
            if (split.length == 2) {
                Bitmap bitmap = textAsBitmap();
                // fontDiaphaneity becomes the paint alpha for every visible layout.
                paint.setAlpha(mWMConfig.fontDiaphaneity);
                //判断是平铺、居中还是齐尾方式
                int layoutStyle = Integer.parseInt(split[0]);
                if (layoutStyle == 0) {
                    //角度调整
                    Bitmap adjustPhotoRotation = adjustPhotoRotation(bitmap);
                    int densityLevel = mWMConfig.watermarkShowDensity;
                    // Density 0 fills the clip bounds with a shader repeating the rotated bitmap
                    // edge to edge with no gaps, while any other density places copies on a grid
                    // with 100 px gaps.
                    if (densityLevel == 0) {
                        paint.setShader(new BitmapShader(adjustPhotoRotation, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                        canvas.drawRect(canvas.getClipBounds(), paint);
                    } else {
                        // On a 1080x1920 screen with a 260x140 rotated bitmap, each row holds
                        // ceil(1080/360) = 3 copies and there are ceil(1920/240) = 8 rows, so 24
                        // copies.
                        int lines = (int) Math.ceil((double) mWidth / (adjustPhotoRotation.getWidth() + LINE_COLUMN_SPACING));
                        int columns = (int) Math.ceil((double) mHeight / (adjustPhotoRotation.getHeight() + LINE_COLUMN_SPACING));
                        NsLog.d(TAG, "===drawVisibleWatermark===columnCount:" + lines + "  lineCount: " + columns);
                        int index = 0;
                        while (index < lines * columns) {
                            float left = (float) ((index) % lines * (adjustPhotoRotation.getWidth() + LINE_COLUMN_SPACING));
                            // The pre-increment turns index i into row ceil((i+1)/perRow) - 1, so
                            // with 3 per row index 4 lands at left 360, top (ceil(5/3) - 1) * 240
                            // = 240.
                            float top = (float) ((Math.ceil((double) (++index) / lines) - 1) * (adjustPhotoRotation.getHeight() + LINE_COLUMN_SPACING));
                            canvas.drawBitmap(adjustPhotoRotation, left, top, paint);
                        }
                    }
                } else {
                    int imageWidth = bitmap.getWidth();
                    int imageHeight = bitmap.getHeight();
                    float top = 0, left = 0;
                    int layoutType = Integer.parseInt(split[1]);
                    if (layoutType == 1) {
                        // The shift halves the free space, so a 300 px image on a 1080 px screen
                        // gets left 390; an image wider than the screen gets a negative offset.
                        left = (mWidth - imageWidth) >> 1;
                        top = (mHeight - imageHeight) >> 1;
                    } else if (layoutType == 0) {
                        left = mWidth - imageWidth;
                        top = mHeight - imageHeight;
                    }
                    canvas.drawBitmap(bitmap, left, top, paint);
                }
            }
        } catch (Exception e) {
            NsLog.e(TAG, "===drawVisibleWatermark exception===" + e);
            throw new IllegalStateException(e);
        }
    }

    /**
     * 转换水印配置
     *
     * @return 返回PaintTextConfig对象
     */
    private PaintTextConfig translateConfig() {
        PaintTextConfig paintTextConfig = new PaintTextConfig();
        NsLog.d(TAG, "===translateConfig==PaintTextConfig===");
        // 水印字体颜色
        int paintColor;
        // fontColor 2 maps to red, 3 to blue and any other value to black.
        switch (mWMConfig.fontColor) {
            case 2:
                paintColor = Color.RED;
                break;
            case 3:
                paintColor = Color.BLUE;
                break;
            default:
                paintColor = Color.BLACK;
                break;
        }
        paintTextConfig.fontColor = paintColor;
        //字体大小
        int fontSize;
        // fontSize 1 maps to 16 dip, 3 to 26 dip and any other value to 20 dip; fontStyle 1 gives
        // the normal typeface and any other value bold.
        switch (mWMConfig.fontSize) {
            case 1:
                fontSize = 16;
                break;
            case 3:
                fontSize = 26;
                break;
            default:
                fontSize = 20;
                break;
        }
        paintTextConfig.fontSize = fontSize;
        // 字体样式
        int fontStyle = mWMConfig.fontStyle;
        paintTextConfig.fontStyle = (fontStyle == 1 ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);

        // 自定义文本
        String customTxt = mWMConfig.contentCustom;
        if (mDeviceInfo != null) {
            mDeviceInfo[4] = customTxt != null ? customTxt : "";
        }
        //获取内容类型
        int[] watermarkStyte = mWMConfig.contentType;
        StringBuilder builder = new StringBuilder();
        // Each contentType value v picks mDeviceInfo[v - 1], so valid values are 1 to 6 and
        // anything else throws. Texts are joined with no separator, so {2,4} gives the name
        // immediately followed by the date.
        for (int type : watermarkStyte) {
            builder.append(mDeviceInfo[type - 1]);
        }

        paintTextConfig.watermark = builder.toString();
        return paintTextConfig;
    }

    /**
     * 生成水印图片
     *
     * @return 返回水印Bitmap对象
     */
    private Bitmap textAsBitmap() {
        return textAsBitmap(mPaintTextConfig.fontColor);
    }

    /**
     * 生成水印图片
     *
     * @param fontColor 字体颜色
     * @return 返回水印Bitmap对象
     */
    private Bitmap textAsBitmap(int fontColor) {
        NsLog.d(TAG, "===textAsBitmap===");
        TextPaint paint = new TextPaint();
        paint.setColor(fontColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(255);
        // The dip size is converted with mDisplayMetrics, so drawWatermarkToViewGroup must have
        // set it before this runs.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mPaintTextConfig.fontSize, mDisplayMetrics));
        paint.setTypeface(mPaintTextConfig.fontStyle);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStrokeWidth(5);
        float ascent = (int) (-paint.ascent() + 1);
        //获取文本的大小
        Rect bounds = new Rect();
        String watermark = mPaintTextConfig.watermark;
        paint.getTextBounds(watermark, 0, watermark.length(), bounds);
        //折行后的宽度，超过一半屏幕时折行
        final int maxLineWidth = 2;
        // Wrap width is the measured text capped at half the screen, and the bitmap width is the
        // bounds plus 20, capped by that wrap width. For a 1080 px screen, a measure of 300 and
        // bounds of 296, the width is min(316, 300) = 300; text measuring 700 wraps at 540.
        int width = bounds.width() + maxLineWidth * LINE_COLUMN_SPACING / 10;
        int measureText = (int) paint.measureText(watermark);
        int staticWidth = (measureText > mWidth / maxLineWidth) ? (mWidth / maxLineWidth) : measureText;
        width = (width > staticWidth) ? staticWidth : width;
        StaticLayout staticLayout = new StaticLayout(watermark, 0, watermark.length(), paint, staticWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        int lineCount = staticLayout.getLineCount();
        //每行的高度
        int height = (int) (ascent + paint.descent() + 3.0F) * lineCount;
        Bitmap bitmap = null;
        // Empty text yields a wrap width of 0 and therefore a width of 0, which falls back to a
        // blank 1x1 bitmap.
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        //使用StaticLayout来实现文本的折行
        staticLayout.draw(canvas);
        return bitmap;
    }

    /**
     * 设置水印角度和图片
     *
     * @param b 可视化水印截图Bitmap
     * @return 返回调整过旋转角度后的Bitmap
     */
    private Bitmap adjustPhotoRotation(Bitmap b) {
        NsLog.d(TAG, "===adjustPhotoRotation===");
        Matrix localMatrix = new Matrix();
        // Rotates by -15 degrees around the centre; createBitmap with a matrix returns a bitmap
        // sized to the rotated bounds, larger than the source, with filtering smoothing the edges.
        localMatrix.setRotate(-15.0F, b.getWidth() / 2.0F, b.getHeight() / 2.0F);
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), localMatrix, true);
    }
}
