/*
 * Bus event carrying a WaterMarkType, which WaterMarkHolder hands unchanged to its WaterMarkBg
 * when one exists.
 */
package com.gensee.glivesdk.holder.watermark;

public class WaterMarkTypeEvent {
    private WaterMarkType waterMarkType;

    public WaterMarkTypeEvent(WaterMarkType waterMarkType) {
        this.waterMarkType = waterMarkType;
    }

    public WaterMarkType getWaterMarkType() {
        return waterMarkType;
    }
}
