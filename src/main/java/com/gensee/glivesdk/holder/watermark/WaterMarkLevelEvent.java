/*
 * Bus event carrying a raw int level; WaterMarkHolder maps 0, 1 and 2, and any other value becomes
 * MIDDLE.
 */
package com.gensee.glivesdk.holder.watermark;

public class WaterMarkLevelEvent {
    private int waterMarkLevel;

    public WaterMarkLevelEvent(int waterMarkLevel) {
        this.waterMarkLevel = waterMarkLevel;
    }

    public int getWaterMarkLevel() {
        return waterMarkLevel;
    }
}
