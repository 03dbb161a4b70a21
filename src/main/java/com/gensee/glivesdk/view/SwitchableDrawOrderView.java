/*
 * A ViewGroup that only forwards its three constructors to ViewGroup and leaves onLayout empty, so
 * the class itself never positions any child.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class SwitchableDrawOrderView extends ViewGroup {

    public SwitchableDrawOrderView(Context context) {
        super(context);
    }

    public SwitchableDrawOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchableDrawOrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The empty body means no child gets a layout call from this class.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }
}
