/*
 * Stand-in for the Gensee SDK (not served by any registry): the control mode of a document view
 * (annotate or look).
 */
package com.gensee.doc;

public enum CtrlMode {
    EDIT, SIGHT
}
