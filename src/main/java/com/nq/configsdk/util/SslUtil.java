/*
 * Replaces the process-wide HttpsURLConnection defaults with a fresh TLS context and
 * PlatformHostnameVerifier. Every later HttpsURLConnection in the process is affected; on failure
 * the message is logged and the earlier defaults stay.
 */
package com.nq.configsdk.util;

import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public final class SslUtil {
    /**
     * Created during class initialisation, so PlatformHostnameVerifier captures the platform
     * verifier before installDefaultSsl replaces it.
     */
    private static HostnameVerifier hostnameVerifier = new PlatformHostnameVerifier();

    public static void installDefaultSsl(){
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key and trust managers make the context use the installed providers' default
            // managers.
            sslContext.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
        } catch (Exception e) {
            FileLogger.debug("SslUtil", "error msg: " + e.getMessage());
        }
    }
}
