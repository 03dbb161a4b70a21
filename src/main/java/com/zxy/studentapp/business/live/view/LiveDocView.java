/*
 * Wraps a GSDocViewGx, built with the activity, inside this layout so that it fills the layout in
 * both directions. getmGsDocView hands the inner view out to callers.
 */
package com.zxy.studentapp.business.live.view;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.gensee.view.GSDocViewGx;

/**
 * The live document area: a frame holding the room's document view.
 */
public class LiveDocView extends RelativeLayout {

    private GSDocViewGx mGsDocView;

    public LiveDocView(Activity activity) {
        super(activity);
        mGsDocView = new GSDocViewGx(activity);
        addView(mGsDocView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public GSDocViewGx getmGsDocView() {
        return mGsDocView;
    }
}
