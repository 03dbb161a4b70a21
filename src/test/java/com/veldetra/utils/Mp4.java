package com.veldetra.utils;

import java.nio.ByteBuffer;

/**
 * The header of an MP4 file of a given length: a file type box and a movie box with its header.
 */
class Mp4 {
    static byte[] ofMillis(int millis) {
        ByteBuffer b = ByteBuffer.allocate(24 + 8 + 108);
        b.putInt(24).put("ftypisom".getBytes()).putInt(512).put("isomiso2".getBytes());
        b.putInt(8 + 108).put("moov".getBytes());
        b.putInt(108).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(millis);
        return b.array();
    }
}
