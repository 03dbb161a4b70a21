/*
 * Sends one request on a pool thread and reports the outcome through the callback. The JSON is
 * turned into bytes by ConfigUtils and posted as an octet stream to a fixed CGI path on the given
 * host over HTTPS. The body of a 200 response is read up to a size limit, unwrapped and parsed
 * into text. A non-empty result is delivered as status 1 and an empty one as 201. A non-200 code
 * gives 201, while an empty body or an IOException gives 301. The connection is disconnected in
 * finally on every path.
 */
package com.nq.configsdk.network;

import android.text.TextUtils;

import com.nq.configsdk.network.callback.BaseCallback;
import com.nq.configsdk.util.ConfigUtils;
import com.nq.configsdk.util.FileLogger;
import com.nq.configsdk.util.SslUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * All fields are set once in the constructor. appId is the request id passed back with every
 * deliver call.
 */
final class PostTask implements Runnable {
	private BaseCallback callback;
	private String json;
	private String host;
	private String appId;

	PostTask(String json, String host, BaseCallback callback, String reqid) {
		this.json = json;
		this.host = host;
		this.callback = callback;
		this.appId = reqid;
	}

	public final void run() {
		HttpURLConnection conn = null;
		try {
			byte[] szSource = ConfigUtils.buildRequestBytes(this.json);
			// The host is inserted as given, so it may carry a port such as "host:8443".
			String getServerStr = String.format("https://%1$s/cgi-bin/dynamic_parser.cgi",
				new Object[]{this.host});
			URL url = new URL(getServerStr);
			SslUtil.installDefaultSsl();
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setRequestProperty("accept", "*/*");
			// The length is that of the encoded bytes from buildRequestBytes, not of the JSON
			// string.
			conn.setRequestProperty("Content-Length", String.valueOf(szSource.length));
			OutputStream outputStream = conn.getOutputStream();
			outputStream.write(szSource);
			outputStream.flush();
			outputStream.close();
			if (conn.getResponseCode() == 200) {
				InputStream inputStream = conn.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[512];
				int len = 0;
				int totalLen = 0;
				// read at most about 10 MB of response data
				while ((len = inputStream.read(buffer, 0, 512)) != -1) {
					bos.write(buffer, 0, len);
					totalLen += len;
					// 10485760 is 10 × 1024 × 1024. The check runs after each write, so up to 511
					// bytes past the limit can be kept.
					if (totalLen >= 10485760)
						break;
				}
				inputStream.close();
				byte[] result = bos.toByteArray();
				if (result.length > 0) {
					StringBuilder str = new StringBuilder();
					// Covers at most the first 16 bytes of the body.
					// The built string is never used.
					for (int i = 0; i < 16 && i < result.length; i++) {
						str.append("[" + result[i] + "] ");
					}
					// The payload is extracted first and then parsed. An empty parsed string is
					// reported as 201, not as success.
					result = ConfigUtils.extractPayload(result);
					String strResult = ConfigUtils.parseResponse(result);
					FileLogger.debug("NetUtils", "doJsonPost  response:" + strResult);
					if (TextUtils.isEmpty(strResult))
						this.callback.deliver(this.appId, 201, "");
					else
						this.callback.deliver(this.appId, 1, strResult);
				} else {
					this.callback.deliver(this.appId, 301, "Server error,Response is null");
				}
			} else {
				FileLogger.debug("NetUtils",
					"doJsonPost connect error response code:" + conn.getResponseCode());
				this.callback.deliver(this.appId, 201, "Unknown error, Request exception");
			}
		} catch (IOException e) {
			FileLogger.error("NetUtils", "doJsonPost: Exception:" + e);
			this.callback.deliver(this.appId, 301, "Server error, Connect Exception");
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
