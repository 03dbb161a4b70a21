/*
 * Stand-in for the Gensee SDK (not served by any registry): the completion callback of every room
 * and site call.
 */
package com.gensee.taskret;

public interface OnTaskRet {
    void onTaskRet(boolean success, int code, String desc);
}
