/*
 * Stand-in for the Gensee SDK (not served by any registry): tells the document view whose
 * annotations the eraser may remove.
 */
package com.gensee.doc;

public interface OnAnnoEraseUserIdListener {
    long getAnnoEraseUserId();
}
