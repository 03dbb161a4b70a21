package com.gensee.glivesdk.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The scrolling Q&A tip of the top message bar; its holder can stop it at once.
 */
public class QaScrollTextView extends AutoScrollTextView {

    public QaScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void close() {
        super.close();
    }
}
