/*
 * Stand-in for the Gensee SDK (not served by any registry): what a document view offers its
 * listeners.
 */
package com.gensee.pdu;

public interface IGSDocView {
    boolean isDragScale();

    void showAdaptViewWidthAlignTop();

    void showAdaptViewHeightAlignLeft();
}
