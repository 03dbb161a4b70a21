/*
 * Stand-in for the Gensee SDK (not served by any registry): the pointer annotation; its drawables
 * are kept for the document views.
 */
package com.gensee.pdu;

import android.graphics.drawable.BitmapDrawable;

public class AnnoPointerEx extends AbsAnno {
    private static BitmapDrawable pointerCircleDrawable;
    private static BitmapDrawable pointerCrossDrawable;

    public static void setPointerCircleDrawable(BitmapDrawable drawable) {
        pointerCircleDrawable = drawable;
    }

    public static void setPointerCrossDrawable(BitmapDrawable drawable) {
        pointerCrossDrawable = drawable;
    }
}
