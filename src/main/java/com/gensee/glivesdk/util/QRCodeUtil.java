/*
 * Turns a text string into a square QR-code bitmap using ZXing. encodeAsBitmap picks a
 * character-set hint, encodes the text into a BitMatrix, and crops the quiet-zone border with
 * deleteWhite unless isMargin is true. It then copies each module into an ARGB pixel array as
 * black or white.
 */
package com.gensee.glivesdk.util;

import android.graphics.Bitmap;

import com.gensee.utils.GenseeLog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * 生成二维码
 */
public class QRCodeUtil {

    private static final int BLACK = 0xff000000;
    private static final int WHITE = 0xFFFFFFFF;

    /**
     * The margin is cropped by default.
     */
    public static Bitmap encodeAsBitmap(String contents, int dimension) {
        return encodeAsBitmap(contents, dimension, false);
    }

    public static Bitmap encodeAsBitmap(String contents, int dimension, boolean isMargin) {
        if (contents == null) {
            return null;
        }
        // The hint is only set when a character is above 0xFF. Otherwise hints stay null and ZXing
        // uses its own default character set.
        String encoding = guessAppropriateEncoding(contents);
        Map<EncodeHintType, Object> hints = null;
        if (encoding != null) {
            hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        BitMatrix result = null;
        try {
            result = new MultiFormatWriter().encode(contents,
                    BarcodeFormat.QR_CODE, dimension, dimension, hints);
        } catch (Exception e) {
            GenseeLog.e("QRCodeUtil", "encode Exception:"+e);
            // On any encoding failure this returns null, so callers must check the result.
            return  null;
        }

        // Cropping makes the bitmap smaller than dimension. For example, a 400-pixel request whose
        // dark area spans 360 pixels yields a 360×360 bitmap.
        if(!isMargin){//是否去除边框
            result = deleteWhite(result);
        }

        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Pixels are stored row by row, so a module at (x, y) goes to index y*width + x.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static String guessAppropriateEncoding(CharSequence contents) {
        for (int i = 0; i < contents.length(); i++) {
            // "abc" keeps null hints, while a string with a CJK character returns UTF-8.
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

    /**
     * 删除白边
     */
    private static BitMatrix deleteWhite(BitMatrix martix) {
        // rec holds left, top, width and height of the region that contains set modules.
        int[] rec = martix.getEnclosingRectangle();
        int resWidth = rec[2];
        int resHeight = rec[3];

        BitMatrix resMartix = new BitMatrix(resWidth, resHeight);
        resMartix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                // Source coordinates are shifted by the left and top offsets, so the copied region
                // starts at (0, 0).
                if (martix.get(i + rec[0], j + rec[1]))
                    resMartix.set(i, j);
            }
        }
        return resMartix;
    }
}
