/*
 * Bus event carrying the visibility flag, which WaterMarkHolder combines with the enable flag.
 */
package com.gensee.glivesdk.holder.watermark;

public class WaterMarkVisibleEvent {
    private boolean visible;

    public WaterMarkVisibleEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
