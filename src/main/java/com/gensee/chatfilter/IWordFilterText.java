/*
 * Callback that receives the text to use after word filtering.
 */
package com.gensee.chatfilter;

public interface IWordFilterText {
    void textFilter(String text);
}
