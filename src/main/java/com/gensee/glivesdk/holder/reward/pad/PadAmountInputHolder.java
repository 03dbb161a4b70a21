/*
 * Tablet variant of the amount input form: a tap anywhere on the root runs processDialogStatus,
 * the content area is made clickable so taps inside it are handled there instead, and the
 * orientation layout is left empty.
 */
package com.gensee.glivesdk.holder.reward.pad;

import android.view.View;

import com.gensee.glivesdk.holder.reward.AmountInputHolder;

public class PadAmountInputHolder extends AmountInputHolder {

    public PadAmountInputHolder(View rootView, Object data) {
        super(rootView, data);
    }

    @Override
    protected void initComp(Object data) {
        super.initComp(data);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processDialogStatus();
            }
        });
        llSponsorContent.setClickable(true);
    }

    @Override
    public void layoutByOrientation(int orientation) {
    }
}
