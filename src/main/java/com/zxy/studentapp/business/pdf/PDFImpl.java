package com.zxy.studentapp.business.pdf;

import android.app.Activity;

/**
 * Runs when the PDF screen is left, before it finishes.
 */
public interface PDFImpl {
    void playBack(Activity activity);
}
