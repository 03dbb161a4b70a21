/*
 * Stand-in for the danmaku (scrolling comment) library that the Gensee SDK wraps (not served by any
 * registry): only the members the project calls.
 */
package com.gensee.master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {

    public IllegalDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
