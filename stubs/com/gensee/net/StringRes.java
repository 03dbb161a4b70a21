/*
 * Stand-in for the Gensee SDK (not served by any registry): the text answer of a site request.
 */
package com.gensee.net;

public interface StringRes {
    void onRes(String res);

    void onConnectError(int code, String msg);
}
