/*
 * Stand-in for the Gensee SDK (not served by any registry): the beauty (filter) camera view; a
 * LocalVideoViewEx.
 */
package com.gensee.view.beauty;

import android.content.Context;
import android.util.AttributeSet;

import com.gensee.view.LocalVideoViewEx;

public class GSLocalVideoView extends LocalVideoViewEx {
    public GSLocalVideoView(Context context) {
        super(context);
    }

    public GSLocalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
