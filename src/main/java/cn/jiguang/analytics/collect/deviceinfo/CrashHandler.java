/*
 * Records uncaught exceptions as JSON crash records in an app-private cache file and sends them as
 * a report. Once register installs the singleton as the default handler, uncaughtException loads
 * the cached array, merges the new crash into it, rewrites the file and starts a
 * CrashReportThread, waiting up to two seconds before passing the crash to the previous handler.
 * Every send, from that thread or from reportCrashInfo, must first win acquireLock, build the
 * payload with buildReport and end with releaseLock. After sending, the cache file is deleted.
 */
package cn.jiguang.analytics.collect.deviceinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.jiguang.a.a.deviceinfo.DeviceInfoReporter;
import cn.jiguang.core.config.AppConfig;
import cn.jiguang.core.config.SdkConfig;
import cn.jiguang.core.report.DataReporter;
import cn.jiguang.log.Logger;
import cn.jiguang.util.DeviceUtils;
import cn.jiguang.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.channels.FileLock;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance = null;
	/**
	 * Set by a successful acquireLock and released in releaseLock.
	 */
	private FileLock fileLock;
	private static final String[] strings;
	/**
	 * Set by register, enable and disable. uncaughtException and CrashReportThread read it.
	 */
	Context context;
	private Lock lock = new ReentrantLock();
	/**
	 * Captured only on the first register, so later calls never overwrite it with this instance.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler = null;
	/**
	 * Starts from the persisted SdkConfig setting. enable and disable change it and persist the
	 * new value.
	 */
	public boolean enabled = true;

	// The strings are kept XOR-encoded and decoded once when the class is loaded.
	static {
		String[] encoded = new String[] {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			decoded[i] = decode(encoded[i]);
		}
		strings = decoded;
		// Created eagerly at class load, so getInstance needs no null check or synchronization.
		instance = new CrashHandler();
	}

	/**
	 * Each char is XORed with one of five keys, chosen by its index modulo 5.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 36;
				break;
			case 1:
				key = 11;
				break;
			case 2:
				key = 83;
				break;
			case 3:
				key = 77;
				break;
			default:
				key = 8;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private CrashHandler() {
		super();
		this.enabled = SdkConfig.isCrashLogEnabled();
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * Call only after acquireLock returned true on the same thread, since ReentrantLock.unlock
	 * throws IllegalMonitorStateException when the caller does not hold the lock. A failed
	 * file-lock release is ignored.
	 */
	final void releaseLock() {
		if (this.fileLock != null) {
			try {
				this.fileLock.release();
			} catch (IOException ignored) {
			}
		}
		this.lock.unlock();
	}

	/**
	 * Returns true only when both the in-process lock and an exclusive lock on the file named by
	 * strings[20] are obtained. Both attempts use tryLock, so it never waits. If the file lock
	 * fails, the in-process lock is given back, and a false result leaves nothing held.
	 */
	final boolean acquireLock(Context context) {
		if (context == null) {
			Logger.warn(strings[1], strings[21]);
			return false;
		}
		boolean locked = false;
		if (this.lock.tryLock()) {
			try {
				this.fileLock = context.openFileOutput(strings[20], 0)
						.getChannel().tryLock();
				if (this.fileLock != null) {
					locked = true;
				}
			} catch (IOException ignored) {
			}
			if (!locked) {
				this.lock.unlock();
			}
		}
		return locked;
	}

	public final void register(Context context) {
		this.context = context;
		if (this.defaultHandler == null) {
			this.defaultHandler = Thread
					.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * Persists the setting only when it actually changes.
	 */
	public final void enable(Context context) {
		this.context = context;
		if (!this.enabled) {
			this.enabled = true;
			SdkConfig.setCrashLogEnabled(true);
		}
	}

	/**
	 * Persists the setting only when it actually changes.
	 */
	public final void disable(Context context) {
		this.context = context;
		if (this.enabled) {
			this.enabled = false;
			SdkConfig.setCrashLogEnabled(false);
		}
	}

	@Override
	public final void uncaughtException(Thread thread,
			Throwable throwable) {
		if (this.enabled) {
			Logger.info(strings[1], strings[3]);
			// The merged array replaces the cache file, and CrashReportThread reads it back
			// through buildReport.
			JSONArray crashes = addCrashRecord(this.context,
					loadCrashes(this.context), throwable, "");
			deleteCache(this.context);
			saveCrashes(this.context, crashes);
			CrashReportThread reportThread = new CrashReportThread(this);
			reportThread.start();
			// Give the report a short time to be sent before passing the crash on.
			try {
				reportThread.join(2000L);
			} catch (InterruptedException ignored) {
			}
		} else {
			Logger.info(strings[1], strings[2]);
		}
		// Skipping the handler when it is this instance avoids calling back into this method.
		if (this.defaultHandler != this) {
			this.defaultHandler.uncaughtException(thread,
					throwable);
		}
		throw new RuntimeException(throwable);
	}

	/**
	 * Gives the one-line summary for a new record: prefix plus throwable.toString(). When
	 * splitting yields several parts, it returns the last part that ends with strings[23] or
	 * strings[22]. If no part matches or splitting throws, the whole summary is returned.
	 */
	private static String buildSummary(Throwable throwable,
			String prefix) {
		String summary = prefix + throwable.toString();
		try {
			String[] parts = summary.split("");
			if (parts.length <= 1) {
				return summary;
			}
			for (int i = -1 + parts.length; i >= 0; i--) {
				if ((parts[i].endsWith(strings[23]))
						|| (parts[i].endsWith(strings[22]))) {
					return parts[i];
				}
			}
		} catch (NullPointerException ignored) {
			return summary;
		} catch (PatternSyntaxException ignored) {
			return summary;
		}
		return summary;
	}

	/**
	 * A record whose stack trace (key strings[9]) equals the new one has its count (strings[10])
	 * incremented, its time (strings[12]) refreshed, and is moved to the end. Otherwise a new
	 * record with time, stack trace, summary, count 1, device state and app version is appended.
	 * Example: with [A, B, C] where B matches, the result is [A, C, B] and B's count goes from 1
	 * to 2. Times are the local clock plus AppConfig's offset.
	 */
	private JSONArray addCrashRecord(Context context,
			JSONArray crashes, Throwable throwable, String prefix) {
		StringWriter stackWriter = new StringWriter();
		throwable.printStackTrace(new PrintWriter(stackWriter));
		String stackTrace = stackWriter.toString();
		if (crashes == null) {
			crashes = new JSONArray();
		}
		JSONObject crashRecord = null;
		int matchIndex = 0;
		try {
			long timeOffset = AppConfig.getTimeOffset();
			// Linear scan; only the first matching record is updated.
			for (int j = 0; j < crashes.length(); j++) {
				JSONObject record = crashes.optJSONObject(j);
				if ((record != null)
						&& (stackTrace.equals(record.getString(strings[9])))) {
					// Same stack trace as an earlier record: count it again.
					record.put(strings[10], 1 + record.getInt(strings[10]));
					record.put(strings[12], timeOffset + System.currentTimeMillis());
					crashRecord = record;
					matchIndex = j;
					break;
				}
			}
			if (crashRecord == null) {
				crashRecord = new JSONObject();
				crashRecord.put(strings[12], timeOffset + System.currentTimeMillis());
				crashRecord.put(strings[9], stackTrace);
				crashRecord.put(strings[8], buildSummary(throwable, prefix));
				crashRecord.put(strings[10], 1);
				if ((this.context != null) || (context != null)) {
					crashRecord.put(strings[11],
							DeviceUtils.getDeviceState(context));
				}
				if (this.context != null) {
					PackageInfo packageInfo = this.context
							.getPackageManager().getPackageInfo(
									this.context.getPackageName(), 1);
					if (packageInfo != null) {
						// A null versionName is stored as strings[7], so the key is always present
						// when package info is found.
						String versionName = packageInfo.versionName == null ? strings[7]
								: packageInfo.versionName;
						String versionCode = "" + packageInfo.versionCode;
						crashRecord.put(strings[5], versionName);
						crashRecord.put(strings[6], versionCode);
					}
				}
				crashes.put(crashRecord);
				return crashes;
			}
		} catch (JSONException | PackageManager.NameNotFoundException ignored) {
			// On failure the array is returned as it stands: a matched record may already be
			// updated in place, and a new record is not appended.
			return crashes;
		}
		// Move the updated record to the end of the list.
		JSONArray reordered = removeRecord(crashes, matchIndex);
		reordered.put(crashRecord);
		return reordered;
	}

	/**
	 * Copies every element except the one at index into a new array. Example: index 1 of [A, B, C]
	 * gives [A, C]. An index outside the range copies all of them, and null input gives null.
	 */
	private static JSONArray removeRecord(JSONArray records,
			int index) {
		if (records == null) {
			return null;
		}
		JSONArray remaining = new JSONArray();
		for (int i = 0; i < records.length(); i++) {
			if (i != index) {
				try {
					remaining.put(records.get(i));
				} catch (JSONException ignored) {
				}
			}
		}
		return remaining;
	}

	/**
	 * Sends only when type equals strings[15], context is non-null, SdkConfig.canReport() is true
	 * and acquireLock succeeds. Every other case logs or returns without sending. The cache is
	 * deleted right after DataReporter.report, without waiting for a result code as
	 * CrashReportThread does.
	 */
	public static void reportCrashInfo(Context context,
			String type, String detail) {
		Logger.info(strings[1], strings[16] + type + strings[19] + detail);
		if (StringUtils.isEmpty(type)) {
			Logger.info(strings[1], strings[18]);
			return;
		}
		JSONObject report;
		if (type.equals(strings[15])) {
			CrashHandler handler = getInstance();
			if (context != null) {
				if (SdkConfig.canReport()) {
					if (handler.acquireLock(context)) {
						report = buildReport(context);
						if (report != null) {
							DataReporter.report(context, report);
							deleteCache(context);
						}
						// Released even when no report could be built, so the next sender can get
						// the locks.
						handler.releaseLock();
						return;
					}
					Logger.info(strings[1], strings[13]);
				}
				return;
			}
			Logger.warn(strings[1], strings[14]);
			return;
		}
		Logger.warn(strings[1], strings[17]);
	}

	/**
	 * openFileOutput with mode 0 replaces any earlier contents, so the file always holds the whole
	 * array. A null context or a write error leaves the file unchanged or partly written.
	 */
	private static void saveCrashes(Context context, JSONArray crashes) {
		String json = crashes.toString();
		if ((json != null) && (json.length() > 0) && (context != null)) {
			try {
				FileOutputStream out = context
						.openFileOutput(strings[0],
								0);
				out.write(json.getBytes());
				out.flush();
				out.close();
			} catch (IOException ignored) {
				return;
			}
		}
	}

	/**
	 * A null context only logs. A missing file is left alone.
	 */
	public static void deleteCache(Context context) {
		if (context == null) {
			Logger.warn(strings[1], strings[4]);
			return;
		}
		File cacheFile = new File(context.getFilesDir(), strings[0]);
		if (cacheFile.exists()) {
			cacheFile.delete();
		}
	}

	/**
	 * Returns null only when no cached array loads. The object holds the crashes, identity, the
	 * type strings[15], device state and, if non-empty, device info. An exception while filling it
	 * stops adding fields, but the partial object is still returned.
	 */
	public static JSONObject buildReport(Context context) {
		JSONArray crashes = loadCrashes(context);
		if (crashes == null) {
			return null;
		}
		JSONObject report = new JSONObject();
		try {
			report.put(strings[28], crashes);
			report.put(strings[24], AppConfig.getIdentity());
			report.put(strings[25], strings[15]);
			report.put(strings[27], DeviceUtils.getDeviceState(context));
			JSONObject deviceInfo = new JSONObject(DeviceInfoReporter.collectDeviceInfo(context));
			if (deviceInfo.length() > 0) {
				report.put(strings[26], deviceInfo);
			}
		} catch (Exception ignored) {
		}
		return report;
	}

	/**
	 * Context must be non-null, since getFilesDir is called before any check. Returns null when
	 * the file is missing or empty, or when reading or parsing fails. The file is read in
	 * 1024-byte chunks.
	 */
	private static JSONArray loadCrashes(Context context) {
		JSONArray crashes = null;
		File cacheFile = new File(context.getFilesDir(), strings[0]);
		if (!cacheFile.exists()) {
			return crashes;
		}
		FileInputStream in = null;
		try {
			in = context.openFileInput(strings[0]);
			byte[] buffer = new byte[1024];
			StringBuffer content = new StringBuffer();
			while (true) {
				int count = in.read(buffer);
				if (count == -1) {
					break;
				}
				content.append(new String(buffer, 0, count));
			}
			if (content.toString().length() > 0) {
				crashes = new JSONArray(content.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return crashes;
	}

}
