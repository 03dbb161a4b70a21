/*
 * Stand-in for the Gensee SDK (not served by any registry): a video view of the multi-video
 * layouts. It draws a plain frame like GSVideoView.
 */
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;

public class GSVideoViewEx extends GSVideoView {
    public GSVideoViewEx(Context context) {
        super(context);
    }

    public GSVideoViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
