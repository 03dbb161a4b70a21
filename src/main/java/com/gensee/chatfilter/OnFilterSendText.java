package com.gensee.chatfilter;

/**
 * Listener kept by OnFilterMannager for chat text that passes the filter.
 */
public interface OnFilterSendText {
}
