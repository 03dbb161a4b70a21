/*
 * A callback interface with one method that takes no arguments and returns nothing.
 */
package com.gensee.glivesdk.holder.pad;

public interface OnFixOrientationListener {
    void switchFixOrientation();
}
