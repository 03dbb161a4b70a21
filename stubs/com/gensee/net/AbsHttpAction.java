/*
 * Stand-in for the Gensee SDK (not served by any registry): a plain HTTP GET or form POST that
 * answers with the body text, or with the error; it blocks, so callers run it off the main thread.
 */
package com.gensee.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AbsHttpAction {
    protected final Object tag;

    public AbsHttpAction(Object tag) {
        this.tag = tag;
    }

    public void getReq(String url, StringRes res) {
        request(url, null, res);
    }

    /**
     * Posts the form text and answers like getReq.
     */
    protected void doPostRequest(String url, String params, StringRes res) {
        request(url, params, res);
    }

    /** A GET when params is null, else a form POST of params. */
    private void request(String url, String params, StringRes res) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (params != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.getOutputStream().write(params.getBytes("UTF-8"));
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                res.onConnectError(code, conn.getResponseMessage());
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            res.onRes(out.toString("UTF-8"));
        } catch (Exception e) {
            res.onConnectError(-1, String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
