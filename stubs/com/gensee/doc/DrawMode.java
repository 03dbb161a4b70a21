/*
 * Stand-in for the Gensee SDK (not served by any registry): the pen mode of a document view.
 */
package com.gensee.doc;

public enum DrawMode {
    PEN, ERASE
}
