/*
 * Stand-in for the Gensee SDK (not served by any registry): a page of the document view was opened.
 */
package com.gensee.view;

public interface OnPageOpenListener {
    void onPageOpenComplete(int fileId, int status);

    void onPageOpenFileFailure(int fileId);
}
