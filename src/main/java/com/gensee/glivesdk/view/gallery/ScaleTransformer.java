/*
 * Shrinks each gallery item about its centre as it moves off centre: both axes are scaled by 1 -
 * 0.2 × |fraction|, so fraction 0.5 gives 0.9.
 */
package com.gensee.glivesdk.view.gallery;

import android.view.View;

public class ScaleTransformer implements GalleryLayoutManager.ItemTransformer {
    private static final String TAG = "CurveTransformer";

    @Override
    public void transformItem(GalleryLayoutManager layoutManager, View item, float fraction) {
        item.setPivotX(item.getWidth() / 2f);
        item.setPivotY(item.getHeight() / 2f);
        //1 ~ 0.8 ~ 1
        float scale = 1 - 0.2f * Math.abs(fraction);
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

}
