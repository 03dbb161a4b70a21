/*
 * Stand-in for the Gensee SDK (not served by any registry): the pen widths of a document view.
 */
package com.gensee.doc;

public enum LINE_SIZE {
    L, M, H
}
