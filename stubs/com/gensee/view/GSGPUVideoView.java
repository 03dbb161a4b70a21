/*
 * Stand-in for the Gensee SDK (not served by any registry): the hardware-decoded video view. It
 * draws a plain frame like GSVideoView.
 */
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;

public class GSGPUVideoView extends GSVideoView {
    public GSGPUVideoView(Context context) {
        super(context);
    }

    public GSGPUVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
