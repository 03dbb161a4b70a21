/*
 * Hashes text with MessageDigest and renders the digest as a hex string.
 */
package com.nq.sandboxImpl.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * @return the MD5 of the UTF-8 text, as 32 lower-case hex digits
     */
    public static String toMd5(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            // b & 0xff maps a negative byte into 0 to 255, so %02x always gives two digits: byte
            // -1 becomes "ff", 10 becomes "0a".
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
