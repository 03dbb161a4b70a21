/*
 * Delegates hostname checks to the HttpsURLConnection default verifier that was in place when this
 * class was first loaded, captured once. Installing this class as the default therefore does not
 * make it call itself.
 */
package com.nq.configsdk.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class PlatformHostnameVerifier implements HostnameVerifier {
    private static final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return platformVerifier.verify(hostname, session);
    }
}
