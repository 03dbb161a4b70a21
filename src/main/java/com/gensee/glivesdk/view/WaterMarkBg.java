/*
 * Draws a repeating text watermark as a Drawable. draw rotates the canvas by degress and tiles
 * every label in staggered rows, painting each string filled in textColor and then outlined in
 * strokeColor. setWaterMarkLevel picks the two colors, setWaterMarkType picks the font size and
 * row spacing in sp, and updateWaterMarkContent replaces the labels with one string. Each of these
 * calls invalidateSelf, so the next draw uses the new values.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gensee.glivesdk.holder.watermark.WaterMarkLevel;
import com.gensee.glivesdk.holder.watermark.WaterMarkType;
import com.gensee.utils.GenseeLog;

import java.util.ArrayList;
import java.util.List;

public class WaterMarkBg extends Drawable {
    private Paint paint = new Paint();
    private Paint strokePaint = new Paint();
    private static final String TAG = "WaterMarkBg";
    /**
     * Holds the caller's list itself, so updateWaterMarkContent clears and refills that same list.
     */
    private List<String> labels;
    private int strokeColor;
    private int textColor;
    private Context context;
    private int degress;
    private int fontSize;
    private int rowSpacing;

    public WaterMarkBg(Context context, List<String> labels) {
        this.labels = labels;
        this.context = context;
        this.degress = 0;
        textColor = Color.parseColor("#ffffff");
        strokeColor = Color.parseColor("#000000");

        // These calls replace the white and black set just above with the LOW colors, a 14 sp font
        // and 50 sp row spacing.
        setWaterMarkLevel(WaterMarkLevel.LOW);
        setWaterMarkType(WaterMarkType.PHONE_DEFAULT);

    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (labels != null && labels.size() > 0) {
            // right and bottom serve as width and height, which match the bounds' size when the
            // bounds start at 0, 0.
            int width = getBounds().right;
            int height = getBounds().bottom;
            canvas.drawColor(Color.parseColor("#00000000"));
            paint.setColor(textColor);
            paint.setAntiAlias(true);
            paint.setTextSize(sp2px(context, fontSize));
            paint.setTypeface(Typeface.DEFAULT_BOLD);


            strokePaint.setTextSize(sp2px(context, fontSize));
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(strokeColor);
            strokePaint.setStrokeWidth(1);
            strokePaint.setTypeface(Typeface.DEFAULT_BOLD);
            //画布上下文保存
            canvas.save();
            // restore below undoes this rotation, so it affects only this tiling; null or empty
            // labels skip all drawing.
            canvas.rotate(degress);
            float textWidth = paint.measureText(labels.get(0));
            Paint.FontMetrics fm = paint.getFontMetrics();
            //此值的影响会导致水印绘制时范围的高度不足而不再回循环绘制
            int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
            //sp转换px
            int paddingValue = sp2px(context, rowSpacing);
            // The first baseline sits one text height plus half the row gap down, e.g. textHeight
            // 40 and paddingValue 100 give 90.
            int initialYOffset = textHeight + paddingValue / 2;

            int rowCount = 0;
            /* 隔行水印错开 */
            for (int dy = initialYOffset; dy <= height; rowCount++) {
                // Odd rows start one width of the first label further right, which staggers
                // neighbouring rows.
                int flag = rowCount % 2;
                // Columns start at -width so the tiles also cover the area left of the origin that
                // the rotation can bring into view; they step by text width plus 20 sp.
                for (float dx = -width + flag * textWidth; dx < width; dx += textWidth + sp2px(context, 20)) {
                    List<String> gradeStr = labels;
                    int yOffset = 0;

                    for (String item : gradeStr) {
                        canvas.drawText(item, dx, dy + yOffset, paint);
                        canvas.drawText(item, dx, dy + yOffset, strokePaint);
                        // Further labels in one tile stack 50 px apart, a fixed pixel step that
                        // does not scale with the font.
                        yOffset += 50;
                    }
                }
                // The next row is one text height plus the full row gap lower; rows stop once the
                // baseline passes height.
                dy = (int) (dy + (textHeight +paddingValue));
            }
            canvas.restore();
        }
    }

    public static int sp2px(Context context, float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Rounds to the nearest pixel: 14 sp at scaledDensity 3.0 gives 42.5, which is cut to 42.
        return (int) (spValue * scale + 0.5f);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // 0 is the value of PixelFormat.UNKNOWN.
        return 0;
    }

    /**
     * 设置水印颜色
     * @param level
     */
    public void setWaterMarkLevel(WaterMarkLevel level) {

        // The first byte of each color is alpha and rises from LOW to HIGHER; any other level, or
        // null, keeps the current colors.
        if (level == WaterMarkLevel.LOW) {
            textColor = Color.parseColor("#05ffffff");
            strokeColor = Color.parseColor("#0D000000");
        }else if (level == WaterMarkLevel.MIDDLE) {
            textColor = Color.parseColor("#0fffffff");
            strokeColor = Color.parseColor("#14000000");
        }else if (level == WaterMarkLevel.HIGHER) {
            textColor = Color.parseColor("#1Bffffff");
            strokeColor = Color.parseColor("#1F000000");
        }
        invalidateSelf();
    }

    public void setWaterMarkType(WaterMarkType waterMarkType) {
        // Values are in sp and are converted at draw time; a type that matches no branch keeps the
        // previous size and spacing.
        if (waterMarkType == WaterMarkType.PHONE_DEFAULT) {
            fontSize = 14;
            rowSpacing = 50;
        } else if (waterMarkType == WaterMarkType.PHONE_SAMLL) {
            fontSize = 10;
            rowSpacing =  20;
        } else if (waterMarkType == WaterMarkType.PAD_DEFAULT) {
            fontSize = 18;
            rowSpacing =  70;
        } else if (waterMarkType == WaterMarkType.PAD_SMALL) {
            fontSize = 12;
            rowSpacing =  30;
        }
        GenseeLog.d(TAG,"setWaterMarkType waterMarkType = " + waterMarkType
        + " fontSize = " + fontSize
        + " rowSpacing = " + rowSpacing);
        invalidateSelf();
    }

    /**
     * 更新水印内容
     * @param waterMarkContent
     */
    public void updateWaterMarkContent(String waterMarkContent) {
        if (labels == null) {
            labels = new ArrayList<>();
        }
        // Earlier labels are dropped, leaving exactly one, so each tile becomes a single line.
        labels.clear();
        labels.add(waterMarkContent);
        invalidateSelf();
    }

}
