/*
 * Manages the document view during on-demand playback and the floating button bar over it. It
 * hides the no-document tip once the player reports a page size. When going full screen it fits
 * the document view by orientation: width-fitted and top-aligned in portrait, height-fitted and
 * left-aligned in landscape. Float-button show and dismiss calls are forwarded to
 * VodDocVdBarHolder, while full-screen requests and float title events go out through listener
 * with 2 as the first argument.
 */
package com.gensee.glivesdk.holder.doc;

import android.content.res.Configuration;
import android.view.View;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.core.VodPlayerImp;
import com.gensee.glivesdk.glive.vod.VodActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.vdbar.vod.VodDocVdBarHolder;
import com.gensee.pdu.IGSDocView;
import com.gensee.view.GSDocViewGx;

public class VodDocHolder extends AbstractDocHolder implements VodDocVdBarHolder.OnVodVdBarListener,
        VodPlayerImp.OnVodDocListener {

    private VodDocVdBarHolder mVodDocVdBarHolder;
    // 无课件提示
    private View rlNoDocTip;

    public VodDocHolder(View container, Object param) {
        super(container, param);
    }

    @Override protected void initData(Object param) {
    }

    @Override
    public void onVodDocPageSize(int width, int height, int pageCount) {
        // The page size values are not used; any page report only means a document exists, so the
        // tip is hidden.
        post(new Runnable() {
            @Override
            public void run() {
                rlNoDocTip.setVisibility(View.GONE);
            }
        });
    }

    @Override protected void initComp(Object param) {
        super.initComp(param);

        // docViewGx must be set here before any show or full-screen call dereferences it.
        docViewGx = (GSDocViewGx) findViewById(R.id.docView);

        mVodDocVdBarHolder = new VodDocVdBarHolder(findViewById(R.id.rightRl), null);
        mVodDocVdBarHolder.setOnVodVdBarListener(this);
        rlNoDocTip = findViewById(R.id.relDef);
    }

    @Override public void onSwitchToFullScreen() {
        if (listener != null) {
            listener.onSwitchToFull(2);
        }
    }

    @Override
    public void showNormalScreen() {}

    @Override public void showFullScreen() {
        // The root view fills its parent before the doc view is fitted; these layout params assume
        // that parent is a RelativeLayout.
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            showPortraitDocFullScreen();
        } else {
            // 横屏
            showLandScapeDocFullScreen();
        }
    }

    @Override public void showPortraitDocFullScreen() {
        docViewGx.showAdaptViewWidthAlignTop();
        // In full screen the bar's full-screen button is marked selected and hidden;
        // showPortraitDocNorScreen reverses both.
        mVodDocVdBarHolder.setImageFullScreenSelect(true);
        mVodDocVdBarHolder.setImageFullScreenVisibility(false);
    }

    @Override public void showLandScapeDocFullScreen() {
        docViewGx.showAdaptViewHeightAlignLeft();
        mVodDocVdBarHolder.setImageFullScreenSelect(true);
        mVodDocVdBarHolder.setImageFullScreenVisibility(false);
    }

    @Override public void showPortraitDocNorScreen() {
        docViewGx.showAdaptViewWidthAlignTop();
        mVodDocVdBarHolder.setImageFullScreenSelect(false);
        mVodDocVdBarHolder.setImageFullScreenVisibility(true);
    }

    @Override public void dismisssFloatBtns() {
        mVodDocVdBarHolder.dismisssFloatBtns();
    }

    @Override public void delayDismissFloatBtns() {
        mVodDocVdBarHolder.delayDismissFloatBtns();
    }

    @Override public void continueShowBtn() {
        mVodDocVdBarHolder.continueShowBtn();
    }

    @Override public void dismissOwnBtn() {
        mVodDocVdBarHolder.dismissOwnBtn();
    }

    @Override public void show(boolean show) {
        // The doc view's visibility is set before the superclass handles the rest of show.
        docViewGx.setVisibility(show ? View.VISIBLE : View.GONE);
        super.show(show);
    }

    /**
     * getContext() must return a VodActivity, or this cast throws ClassCastException.
     */
    @Override public void dismissVideoFloatButtons() {
        ((VodActivity) getContext()).dismissVideoFloatButtons();
    }

    @Override public boolean onSingleClicked(IGSDocView gsDocView) {
        // The bar's floating buttons appear on every single tap, while the return value is still
        // decided by the superclass.
        mVodDocVdBarHolder.showFloatBtns();
        return super.onSingleClicked(gsDocView);
    }

    @Override
    public void onShowFloatTitle(int position) {
        if (listener != null) {
            listener.onFloatBtnShow(2, position);
        }
    }
}
