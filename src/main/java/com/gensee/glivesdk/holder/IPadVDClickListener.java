/*
 * Adds no members; it only narrows IVDClickListener to a separate type.
 */
package com.gensee.glivesdk.holder;

public interface IPadVDClickListener extends IVDClickListener{
}
