/*
 * Sends each size change of this layout to its registered listeners, in the order they were added.
 * Listeners are called only after the superclass has handled the new size, and
 * clearScreenSizeChangeListener removes all of them at once.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's root layout; tells its listeners when its size changes (rotation, full screen).
 */
public class CustomRelativeLayout extends RelativeLayout {

    public interface OnScreenSizeChangeListener {
        void onScreenSizeChange();
    }

    private final List<OnScreenSizeChangeListener> listeners = new ArrayList<OnScreenSizeChangeListener>();

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addScreenSizeChangeListener(OnScreenSizeChangeListener listener) {
        // Null and already-registered listeners are ignored, so adding the same listener twice
        // still gives one call per size change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void clearScreenSizeChangeListener() {
        listeners.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Iterating over a copy lets a listener add or clear listeners inside its callback without
        // a ConcurrentModificationException on the live list.
        for (OnScreenSizeChangeListener listener : new ArrayList<OnScreenSizeChangeListener>(listeners)) {
            listener.onScreenSizeChange();
        }
    }
}
