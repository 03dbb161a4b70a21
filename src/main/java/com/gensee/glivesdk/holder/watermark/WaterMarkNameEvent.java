/*
 * Bus event carrying new watermark text, which WaterMarkHolder passes to its WaterMarkBg.
 */
package com.gensee.glivesdk.holder.watermark;

public class WaterMarkNameEvent {
    private String name;

    public WaterMarkNameEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
