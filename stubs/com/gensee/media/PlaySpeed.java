/*
 * Stand-in for the Gensee SDK (not served by any registry): recorded-class (VOD) playback of the
 * local room stand-in.
 */
package com.gensee.media;

/** Playback speeds; a speed's value is its index among them. */
public enum PlaySpeed {
    SPEED_NORMAL(1f), SPEED_150(1.5f), SPEED_200(2f);

    private final float factor;

    PlaySpeed(float factor) {
        this.factor = factor;
    }

    public int getValue() {
        return ordinal();
    }

    /** Media milliseconds played per millisecond. */
    public float getFactor() {
        return factor;
    }
}
