/*
 * Sends the cached crash records on a background thread that CrashHandler.uncaughtException starts
 * and joins for up to two seconds. run holds both CrashHandler locks while it wraps the
 * buildReport result in a one-element array for DataReporter.reportBatch, passing itself as the
 * callback. onResult deletes the cache only for result code 0.
 */
package cn.jiguang.analytics.collect.deviceinfo;

import cn.jiguang.core.report.DataReporter;
import cn.jiguang.core.report.ResultCallback;
import cn.jiguang.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

final class CrashReportThread extends Thread implements ResultCallback {

	private static final String[] strings;
	final CrashHandler handler;

	// The strings are kept XOR-encoded and decoded once when the class is loaded.
	static {
		String[] encoded = new String[] { "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			decoded[i] = decode(encoded[i]);
		}
		strings = decoded;
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 111;
				break;
			case 1:
				key = 119;
				break;
			case 2:
				key = 45;
				break;
			case 3:
				key = 127;
				break;
			default:
				key = 101;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	CrashReportThread(CrashHandler crashHandler) {
		super();
		this.handler = crashHandler;
	}

	@Override
	public final void run() {
		if (this.handler.context == null) {
			Logger.warn(strings[0], strings[1]);
		} else {
			// If another thread or process holds the locks, nothing is sent and the records stay
			// cached.
			if (this.handler.acquireLock(this.handler.context)) {
				JSONObject report = CrashHandler
						.buildReport(this.handler.context);
				if (report != null) {
					DataReporter.reportBatch(this.handler.context,
							(new JSONArray()).put(report),
							this);
				}

				this.handler.releaseLock();
			} else {
				Logger.info(strings[0], strings[2]);
			}

		}
	}

	@Override
	public final void onResult(int code) {
		Logger.warn(strings[0], strings[3] + code);
		// A non-zero code keeps the cache file, so the records can be sent again later.
		if (code == 0) {
			CrashHandler.deleteCache(this.handler.context);
		}

	}
}
