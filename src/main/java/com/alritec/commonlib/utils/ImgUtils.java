/*
 * Builds watermark bitmaps with Android's Canvas: a centred red text label, red text repeated
 * along slanted paths down a transparent bitmap, four rotated copies of an image drawn over a
 * source picture, or rotated image copies tiled in two columns. Each method creates its own
 * Bitmap, Canvas and Paint, so calls share no state and the caller owns the returned bitmap. Alpha
 * arguments are percentages mapped onto the 0–255 paint range.
 */
package com.alritec.commonlib.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * 图片水印
 */
public class ImgUtils {
    /**
     *简单的文本图片水印
     * @param bitmapWidth bitmap的宽度
     * @param bitmapHeight bitmap的高度
     * @param textWatermark 文本水印
     */

    public static Bitmap createSimpleTextWatermark(int bitmapWidth, int bitmapHeight,String textWatermark){
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint mPaint = new Paint();
        mPaint.setColor(Color.RED);
        mPaint.setTextSize(20f);
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
        //canvas ： 画布 string : 水印文字 x  水印x轴的起始坐标 y 水印y轴的起始坐标 mPaint 画笔
        canvas.drawText(textWatermark,bitmapWidth/2,bitmapHeight/2,mPaint);
        canvas.save();
        canvas.restore();
        return bitmap;

    }
    /**
     *复杂的文本图片水印
     * @param bitmapWidth bitmap的宽度
     * @param bitmapHeight bitmap的高度
     * @param textWatermark 文本水印
     * @param alpha 透明度百分比
     */
    public static Bitmap createTileTextWatermark(int bitmapWidth, int bitmapHeight, String textWatermark, float alpha){
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint mPaint = new Paint();
        mPaint.setColor(Color.RED);//文字颜色设置为红色
        mPaint.setTextSize(100);//文字大小设置为100
        // Percentage to paint alpha: 50 gives (int)(256*0.5)=128, while 100 gives 256, which min
        // clamps to 255.
        int aa = Math.min(255, (int)(256*(alpha/100f)));
        mPaint.setAlpha(aa);
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);

        // One row per half bitmap width until the height is passed: for 400x1000, j runs 0..4
        // because 5*400/2=1000 is not below 1000.
        for(int j=0;j*bitmapWidth/2<bitmapHeight;j++){
            Path path = new Path();//创建路径
            // The left path rises from (0,(j+1)*w/2) to (3w/8, j*w/2), and the right path repeats
            // that slope from 5w/8 to w, leaving a w/4 gap between them.
            path.moveTo(0, bitmapWidth/2*(j+1));
            path.lineTo(bitmapWidth/2-bitmapWidth/8, j*(bitmapWidth/2));//沿着该路径写入文字
            // A vOffset of 100 draws the text 100 px below its path rather than on it.
            canvas.drawTextOnPath(textWatermark,path,0,100,mPaint);
            Path path1 = new Path();
            path1.moveTo(bitmapWidth/2+bitmapWidth/8, bitmapWidth/2*(j+1));
            path1.lineTo(bitmapWidth, j*(bitmapWidth/2));//沿着该路径写入文字
            canvas.drawTextOnPath(textWatermark,path1,0,100,mPaint);
        }
        return bitmap;

    }



    //在原图上叠加图片水印
    public static Bitmap createImgWatermark(Bitmap src,Bitmap watermark){
        int w = src.getWidth();
        int h = src.getHeight();
        //水印的位置间隔
        int jj = w/7;
        int ii = h/7;
        // ARGB_4444 stores 4 bits per channel, so the result has coarser colour than an ARGB_8888
        // source.
        Bitmap newBitmap = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();
        //加入原图
        canvas.drawBitmap(src,0,0,paint);
        // 旋转水印图片
        Matrix matrix = new Matrix();// 创建操作图片用的Matrix对象
        // Rotates -30 degrees about the watermark's centre; createBitmap with this matrix returns
        // the rotated image in a bitmap large enough to hold it, smoothed because filter is true.
        matrix.setRotate(-30, watermark.getWidth()/2, watermark.getHeight()/2);
        Bitmap dstbmp = Bitmap.createBitmap(watermark, 0, 0,
                watermark.getWidth(), watermark.getHeight(), matrix, true);
        //透明度
        int alpha = 0x44;
        paint.setAlpha(alpha);
        //加入图片
        int xx = jj*1;
        int yy = ii*1;
        canvas.drawBitmap(dstbmp,xx,yy,paint);

        xx = jj*4;
        yy = ii*1;
        canvas.drawBitmap(dstbmp,xx,yy,paint);

        xx = jj*1;
        yy = ii*4;
        canvas.drawBitmap(dstbmp,xx,yy,paint);

        xx = jj*4;
        yy = ii*4;
        canvas.drawBitmap(dstbmp,xx,yy,paint);

        canvas.save();
        canvas.restore();
        System.gc();
        return newBitmap;

    }
    //平铺的图片水印
    public static Bitmap createImgWatermark(int bitmapWidth,int bitmapHeight,Bitmap watermark,float alpha){
        int w = bitmapWidth;
        int h = bitmapHeight;
        int jj = w/7;
        int ii = h/7;
        Bitmap newBitmap = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();
        // 旋转水印图片
        Matrix matrix = new Matrix();// 创建操作图片用的Matrix对象
        matrix.setRotate(-30, watermark.getWidth()/2, watermark.getHeight()/2);
        Bitmap dstbmp = Bitmap.createBitmap(watermark, 0, 0,
                watermark.getWidth(), watermark.getHeight(), matrix, true);
        //透明度
        int aa = Math.min(255, (int)(256*(alpha/100f)));
        paint.setAlpha(aa);
        // Two columns at x=0 and x=w/2, rows w/2 apart: for 300x500, rows at y=0, 150, 300 and
        // 450, since 4*300/2=600 reaches the height.
        for(int j=0;j*w/2<h;j++){
            //加入图片
            float xx = 0;
            float yy = j*w/2;
            canvas.drawBitmap(dstbmp,xx,yy,paint);
            xx = w/2;
            yy = j*w/2;
            canvas.drawBitmap(dstbmp,xx,yy,paint);
        }

        canvas.save();
        canvas.restore();
        return newBitmap;
    }
}
