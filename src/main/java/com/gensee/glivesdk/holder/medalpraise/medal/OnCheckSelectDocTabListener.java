/*
 * Callback with a single boolean query that other code implements and supplies.
 */
package com.gensee.glivesdk.holder.medalpraise.medal;

public interface OnCheckSelectDocTabListener {
    boolean isSelectDocOrUserTab();
}
