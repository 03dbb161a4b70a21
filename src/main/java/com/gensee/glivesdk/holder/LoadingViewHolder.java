/*
 * Controls a loading overlay that shows either a progress bar or a network-disconnected notice.
 * showLinLoadPb and showLinLoadNetDisconnected each show the overlay and make one of the two
 * visible while hiding the other. show(false) hides the overlay and both inner views.
 */
package com.gensee.glivesdk.holder;

import android.view.View;
import android.view.ViewGroup;

import com.gensee.glivesdk.glivesdk.R;

public class LoadingViewHolder extends BaseHolder {
    protected View linLoadView;
    protected View linLoadPro;
    protected View linloadPb;
    protected View linLoadNetDisconnected;

    public LoadingViewHolder(View rootView, Object obj) {
        super(rootView, obj);
    }

    @Override
    protected void initComp(Object obj) {
        linLoadView = findViewById(R.id.linLoadView);
        linLoadPro = findViewById(R.id.linLoadPro);
        linloadPb = findViewById(R.id.lyProgressBar);
        linLoadNetDisconnected = findViewById(R.id.linLoadNetDisconnected);
    }

    @Override
    protected void initData(Object obj) {

    }

    /**
     * Visibility is written only when it differs from the requested state.
     */
    public void setLinLoadNetDisconnectedVisible(boolean isShow) {
        if (isShow) {
            if (linLoadNetDisconnected.getVisibility() != View.VISIBLE) {
                linLoadNetDisconnected.setVisibility(View.VISIBLE);
            }
        } else {
            if (linLoadNetDisconnected.getVisibility() != View.GONE) {
                linLoadNetDisconnected.setVisibility(View.GONE);
            }
        }
    }

    public void showLinLoadPb() {
        show(true);
        linloadPb.setVisibility(View.VISIBLE);
        setLinLoadNetDisconnectedVisible(false);
    }

    public void showLinLoadNetDisconnected() {
        show(true);
        linloadPb.setVisibility(View.GONE);
        setLinLoadNetDisconnectedVisible(true);
    }

    /**
     * Replaces the layout params of linLoadPro, so the caller must pass params of the type its
     * parent layout expects.
     */
    public void setLinLoadProLayoutParams(ViewGroup.LayoutParams params) {
        linLoadPro.setLayoutParams(params);
    }

    /**
     * Showing touches only the outer view, so the inner state chosen last stays as it was. Hiding
     * resets both inner views to gone, so the next show needs one of the two show methods to pick
     * a state again.
     */
    @Override
    public void show(boolean isShow) {
        if (isShow) {
            if (linLoadView.getVisibility() != View.VISIBLE) {
                linLoadView.setVisibility(View.VISIBLE);
            }
        } else {
            if (View.GONE != linLoadView.getVisibility()) {
                linLoadView.setVisibility(View.GONE);
            }
            if (View.GONE != linLoadNetDisconnected.getVisibility()) {
                setLinLoadNetDisconnectedVisible(false);
            }

            if (View.GONE != linloadPb.getVisibility()) {
                linloadPb.setVisibility(View.GONE);
            }
        }
    }

    public void bringToFront() {
        rootView.bringToFront();
    }

    @Override
    public void onClick(View v) {

    }
}
