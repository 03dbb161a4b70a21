/*
 * Defines a one-method contract that lets callers switch an implementer's debug flag on or off.
 */
package com.gensee.glivesdk.view.wheelpicker;

public interface IDebug {
    /**
     * 打印辅助信息到控制台
     */
    void setDebug(boolean debug);
}
