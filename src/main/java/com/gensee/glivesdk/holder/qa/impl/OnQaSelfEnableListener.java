package com.gensee.glivesdk.holder.qa.impl;

/**
 * Notified when the local user's own permission to ask questions changes.
 */
public interface OnQaSelfEnableListener {
    /**
     * 自身问答权限更改
     * @param bEnable 是否启用
     */
    void onQaSelfEnable(boolean bEnable);
}
