/*
 * Tablet version of the tip effect holder, which changes only the normal layout. It stops running
 * animations and moves the root directly in front of card_ly, as the base class does. It then pins
 * the root to the parent's bottom with a 50 dp bottom margin, instead of placing it below midTabs.
 */
package com.gensee.glivesdk.holder.reward.pad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.reward.TipEffectHolder;
import com.gensee.glivesdk.util.GenseeUtils;

public class PadTipEffectHolder extends TipEffectHolder {
    public PadTipEffectHolder(View rootView, Object data) {
        super(rootView, data);
    }

    @Override
    public void showNormal() {
        stopAnim();
        if (rootView.getParent() != null) {
            RelativeLayout parent = (RelativeLayout) rootView.getParent();
            int index = parent.indexOfChild(parent.findViewById(R.id.card_ly));
            int myIndex = parent.indexOfChild(rootView);
            // When the root is not directly in front of card_ly, it is removed and re-added at
            // card_ly's recomputed index, so card_ly is drawn over it.
            if (myIndex != index - 1) {
                parent.removeView(rootView);
                parent.addView(rootView, parent.indexOfChild(parent.findViewById(R.id.card_ly)));
            }
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sets the same 50 dp bottom margin as showFullScreen, so normal and full-screen layouts
        // position the root the same way on tablets.
        layoutParams.bottomMargin = GenseeUtils.dp2px(getContext(), 50);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootView.setLayoutParams(layoutParams);
    }
}
