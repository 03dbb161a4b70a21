/*
 * Bus event carrying the watermark enable flag, which WaterMarkHolder combines with visibility.
 */
package com.gensee.glivesdk.holder.watermark;

public class WaterMarkEnableEvent {
    private boolean enable;

    public WaterMarkEnableEvent(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }
}
