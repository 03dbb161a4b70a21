/*
 * Stand-in for the Gensee SDK (not served by any registry): the free-pen annotation; its drawable
 * is kept for the document views.
 */
package com.gensee.pdu;

import android.graphics.drawable.BitmapDrawable;

public class AnnoFreepenEx extends AbsAnno {
    private static BitmapDrawable freepenExDrawable;

    public static void setFreepenExDrawable(BitmapDrawable drawable) {
        freepenExDrawable = drawable;
    }
}
