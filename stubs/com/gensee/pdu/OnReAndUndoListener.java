/*
 * Stand-in for the Gensee SDK (not served by any registry): undo and redo state of the annotation
 * pen.
 */
package com.gensee.pdu;

public interface OnReAndUndoListener {
    void onNextStepEnable(boolean enable);

    void onPreStepEnable(boolean enable);

    void onSwitchDocOrPage();
}
