package com.nq.configsdk.util;

import com.nq.sandboxImpl.utils.MD5Util;

import java.security.NoSuchAlgorithmException;

public final class DigestUtil {

    /**
     * @return the MD5 of the UTF-8 text in lower-case hex, as the authorization codes are given
     */
    public static String digest(String text) throws NoSuchAlgorithmException {
        return MD5Util.toMd5(text);
    }
}
