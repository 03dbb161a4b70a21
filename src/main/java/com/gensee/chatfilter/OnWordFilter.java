/*
 * Hook that filters text and reports the result through IWordFilterText.
 */
package com.gensee.chatfilter;

public interface OnWordFilter {
    void onFilter(String text, IWordFilterText mIWordFilterText);
}
