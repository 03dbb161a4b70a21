/*
 * Stand-in for the Gensee SDK (not served by any registry): the hardware-decoded video view of the
 * pad layouts. It draws a plain frame like GSVideoView.
 */
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;

public class GSAudoDecodeViewEx extends GSVideoView {
    public GSAudoDecodeViewEx(Context context) {
        super(context);
    }

    public GSAudoDecodeViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
