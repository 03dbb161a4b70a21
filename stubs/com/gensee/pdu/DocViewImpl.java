/*
 * Stand-in for the Gensee SDK (not served by any registry): the document view's label (annotation)
 * mode listener.
 */
package com.gensee.pdu;

public class DocViewImpl {
    public interface OnDocLabelListener {
        void onDocLabelStart();

        void onDocLabelStop();

        void onDocLabelSingleClick();
    }
}
