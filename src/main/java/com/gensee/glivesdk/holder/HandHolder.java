/*
 * Provides a raise-hand toggle: a click sends hand-down when the icon is selected and hand-up
 * otherwise, then notifies the optional listener. The click does not flip the icon's selected
 * state itself. That state is set later through updateHand, so the icon follows the reported
 * result.
 */
package com.gensee.glivesdk.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;

public class HandHolder extends BaseHolder {
    private View linHand;

    private ImageView imgHand;
    private TextView txtHandTime;
    private OnHandHolderListener onHandHolderListener;

    private boolean bBg = true;

    public HandHolder(View rootView, Object obj) {
        super(rootView, obj);
    }

    public void setIsBg(boolean isBg) {
        bBg = isBg;
    }

    @Override
    protected void initComp(Object obj) {
        // The constructor argument must be an OnHandHolderListener or null; any other type makes
        // this cast throw.
        onHandHolderListener = (OnHandHolderListener) obj;
        linHand = findViewById(R.id.linHand);
        linHand.setOnClickListener(this);

        imgHand = (ImageView) linHand.findViewById(R.id.imgHand);
        txtHandTime = (TextView) linHand.findViewById(R.id.txtHandTime);
        txtHandTime.setVisibility(View.GONE);
    }

    public void setImageHandVisible(boolean isShow) {
        // The toggle stays hidden until the live session has started, whatever isShow says.
        linHand.setVisibility(isShow && RTLive.getIns().isLiveStart() ?
                View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData(Object obj) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.linHand) {
            if (imgHand.isSelected()) {
                RTLive.getIns().getRtSdk().roomHanddown(false, null);
            } else {
                RTLive.getIns().getRtSdk().roomHandup("", null);
            }
            if (null != onHandHolderListener) {
                onHandHolderListener.onImageHandSelect();
            }
        }
    }

    public void updateHand(String userId, boolean success) {
        // userId is not consulted; success alone decides whether the hand shows as raised.
        if (success) {
            imgHand.setSelected(true);
        } else {
            imgHand.setSelected(false);
        }
    }

    public interface OnHandHolderListener {
        public void onImageHandSelect();
    }
}
