/*
 * Entry point for posting a JSON request to a host. Empty JSON or host is reported at once as
 * status 401, and no active available network as status 101. Otherwise a PostTask runs on a shared
 * pool and delivers its own status later through the same callback.
 */
package com.nq.configsdk.network;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.nq.configsdk.config.ConfigImpl;
import com.nq.configsdk.network.callback.BaseCallback;
import com.nq.configsdk.util.FileLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class HttpJsonPoster {
	/**
	 * With a SynchronousQueue no task waits in a queue. Each submission goes to an idle thread or
	 * a new one, and threads above the ten core ones end after 60 seconds idle.
	 */
	private static final ExecutorService executor = new ThreadPoolExecutor(10,
		2147483647, 60L,
		TimeUnit.SECONDS,
		new SynchronousQueue<>());

	public static void postJson(String reqId, String host, String json, BaseCallback callback) {
		FileLogger.debug("NetUtils", "doJsonPost: request json:" + json + "  appId:" + reqId);
		if (TextUtils.isEmpty(json) || TextUtils.isEmpty(host)) {
			callback.deliver(reqId, 401, "");
		} else {
			ConnectivityManager cm = (ConnectivityManager) ConfigImpl.getAppContext()
				.getSystemService("connectivity");
			boolean isConnected = false;
			if (cm != null) {
				NetworkInfo info = cm.getActiveNetworkInfo();
				if (info != null) {
					// Uses isAvailable on the active network, so a network that exists but is not
					// yet connected still counts.
					isConnected = info.isAvailable();
				}
			}

			if (!isConnected)
				callback.deliver(reqId, 101, "Network is not available");
			else
				executor.execute(new PostTask(json, host, callback, reqId));
		}
	}
}
