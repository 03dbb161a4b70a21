/*
 * Base holder for the document view: initComp finds the GSDocViewGx, sets its fit mode, font and
 * annotation pointer images, and registers the holder as its click listener. Single taps dismiss
 * the video float buttons. Double taps either reset a zoomed page to fit or ask the subclass to go
 * full screen, and a time window throttles them. The layout params the root view had at init are
 * kept in its tag, so getLayoutParam can return them after layout swaps in others. Subclasses
 * supply the float-button and screen-mode hooks, and release tears the doc view down.
 */
package com.gensee.glivesdk.holder.doc;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.gensee.doc.OnDocViewEventListener;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.IVDClickListener;
import com.gensee.pdu.AnnoFreepenEx;
import com.gensee.pdu.AnnoPointerEx;
import com.gensee.pdu.IGSDocView;
import com.gensee.view.GSDocViewGx;

import java.util.Calendar;

/**
 * 文档View window
 */
public abstract class AbstractDocHolder extends BaseHolder implements
        OnDocViewEventListener {

    /**
     * Starts at construction time, so a double tap within the first 500 ms after the holder is
     * built is ignored.
     */
    public long nLastTime = Calendar.getInstance().getTimeInMillis();
    public final int DOUBLE_CLICK_TIME_INTERVAL = 500;

    protected GSDocViewGx docViewGx;

    private RelativeLayout.LayoutParams bottomParam;
    protected IVDClickListener listener;

    public AbstractDocHolder(View view, Object data) {
        super(view, data);
    }

    public void layout(RelativeLayout.LayoutParams param) {
        rootView.setLayoutParams(param);
    }

    /**
     * Falls back to the params that initComp stored in the root view's tag while the field is
     * still null.
     */
    public RelativeLayout.LayoutParams getLayoutParam() {
        if (null == bottomParam) {
            bottomParam = (RelativeLayout.LayoutParams) rootView.getTag();
        }

        return bottomParam;
    }

    /**
     * 获取文档view
     *
     * @return 文档view
     */
    public GSDocViewGx getDocView() {
        return docViewGx;
    }

    public void setVDLisener(IVDClickListener listener) {
        this.listener = listener;
    }

    protected void initComp(Object obj) {
        // Captured before any call to layout replaces them; initComp must run before
        // getLayoutParam for the stored value to be the original params.
        bottomParam = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        rootView.setTag(bottomParam);

        docViewGx = (GSDocViewGx) findViewById(R.id.docView);
        docViewGx.setEndAnimation(false);
        docViewGx.showAdaptViewWidthAlignTop();
        docViewGx.setOnDocViewClickedListener(this);

        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),
                "font/SimSun.ttf");
        docViewGx.setTypeface(typeface);
        AnnoPointerEx.setPointerCircleDrawable((BitmapDrawable)
                getContext().getResources().getDrawable(R.drawable.anno_pointer));
        AnnoPointerEx.setPointerCrossDrawable((BitmapDrawable)
                getContext().getResources().getDrawable(R.drawable.anno_pointer_cross));
        AnnoFreepenEx.setFreepenExDrawable((BitmapDrawable)
                getContext().getResources().getDrawable(R.drawable.freepen_ex));
    }

    @Override
    public boolean onSingleClicked(IGSDocView docView) {
        dismissVideoFloatButtons();
        return true;
    }

    @Override
    public boolean onDoubleClicked(IGSDocView docView) {
        processDocDoubleClicked(docView);
        return true;
    }

    private void processDocDoubleClicked(IGSDocView docView) {
        long nCurr = Calendar.getInstance().getTimeInMillis();
        // Ignores a double tap that arrives less than 500 ms after the last handled one: with
        // nLastTime at 1000, a tap at 1400 is dropped and one at 1600 is handled.
        if (nCurr - nLastTime < DOUBLE_CLICK_TIME_INTERVAL) {
            return;
        }
        // A zoomed or dragged page is first reset to fit width in portrait or height in landscape;
        // only an unzoomed page triggers full screen.
        if (docView.isDragScale()) {
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                docView.showAdaptViewWidthAlignTop();
            } else {
                docView.showAdaptViewHeightAlignLeft();
            }
        } else {
            onSwitchToFullScreen();
        }
        // Updated only when a tap was handled, so dropped taps do not extend the window.
        nLastTime = nCurr;
    }

    @Override
    public boolean onEndHDirection(IGSDocView docView, int nRealFrom,
                                   int nRealTo) {
        return false;
    }

    /**
     * Pauses, closes the document, then destroys the view; docViewGx is used without a null check,
     * so initComp must have run.
     */
    public void release() {
        docViewGx.onPause();
        docViewGx.closeDoc();
        docViewGx.destroy();
    }

    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onClick(View v) {

    }

    public abstract void dismissVideoFloatButtons();

    public abstract void dismissOwnBtn();

    public abstract void continueShowBtn();

    public abstract void dismisssFloatBtns();

    public abstract void delayDismissFloatBtns();

    public abstract void showNormalScreen();

    public abstract void showFullScreen();

    public abstract void showPortraitDocNorScreen();

    public abstract void showPortraitDocFullScreen();

    public abstract void showLandScapeDocFullScreen();

    public abstract void onSwitchToFullScreen();

    @Override
    public void show(boolean bShow) {
        super.show(bShow);
    }

    public void showDocFloatBtn(int pageIndex) {

    }

}
