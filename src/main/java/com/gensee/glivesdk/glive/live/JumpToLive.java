/*
 * Declares an empty public class with no fields or methods.
 */
package com.gensee.glivesdk.glive.live;

public class JumpToLive {
}
