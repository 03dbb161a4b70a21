/*
 * Stand-in for the Gensee SDK (not served by any registry): the video surface interface of the
 * local room stand-in.
 */
package com.gensee.media;

/**
 * A surface that shows decoded video frames.
 */
public interface IVideoIndication {

    enum RenderMode {
        RM_ADPT_XY, RM_CENTER, RM_FILL_CENTER_CROP, RM_FILL_XY
    }

    /** One frame of {@code width} x {@code height} pixels. */
    void onReceiveFrame(byte[] data, int width, int height);
}
