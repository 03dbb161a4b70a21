/*
 * Share panel variant that dismisses when the share panel area itself is tapped instead of
 * consuming that tap.
 */
package com.gensee.glivesdk.holder;

import android.view.View;

import com.gensee.glivesdk.glivesdk.R;

public class PureNewShareHolder extends NewShareHolder{
    public PureNewShareHolder(View baseView, Object params) {
        super(baseView, params);
    }

    public PureNewShareHolder(View baseView, Object params, String shareAddress, String shareSubject) {
        super(baseView, params, shareAddress, shareSubject);
    }

    /**
     * The blank-area view gets no listener here, so only the share buttons and the panel are
     * wired.
     */
    @Override
    protected void initComp(Object params) {
        findViewById(R.id.txtShareQQ).setOnClickListener(this);
        findViewById(R.id.txtShareSinaWB).setOnClickListener(this);
        findViewById(R.id.txtShareWX).setOnClickListener(this);
        findViewById(R.id.txtShareFriend).setOnClickListener(this);
        findViewById(R.id.txtShareCopy).setOnClickListener(this);
        findViewById(R.id.ll_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The parent handles the share buttons first; its ll_share branch does nothing, so the
        // check below is what closes the panel.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.ll_share) {
            show(false);
        }
    }
}
