/*
 * Stand-in for the Gensee SDK (not served by any registry): the error callback of the history
 * loaders.
 */
package com.gensee.offline;

public interface OnHistoryErrCodeListener {
    void onErrCode(int errCode);
}
