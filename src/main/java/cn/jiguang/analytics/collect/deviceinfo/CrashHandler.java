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
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance = null;
	private FileLock fileLock;
	private static final String[] strings;
	Context context;
	private Lock lock = new ReentrantLock();
	private Thread.UncaughtExceptionHandler defaultHandler = null;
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
		instance = new CrashHandler();
	}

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

	final void releaseLock() {
		if (this.fileLock != null) {
			try {
				this.fileLock.release();
			} catch (IOException localIOException) {
			}
		}
		this.lock.unlock();
	}

	final boolean acquireLock(Context paramContext) {
		if (paramContext == null) {
			Logger.warn(strings[1], strings[21]);
			return false;
		}
		boolean bool = false;
		if (this.lock.tryLock()) {
			try {
				FileOutputStream localFileOutputStream = paramContext
						.openFileOutput(strings[20], 0);
				this.fileLock = localFileOutputStream.getChannel().tryLock();
				if (this.fileLock != null) {
					bool = true;
				}
			} catch (IOException localIOException) {
			}
			if (!bool) {
				this.lock.unlock();
			}
		}
		return bool;
	}

	public final void register(Context paramContext) {
		this.context = paramContext;
		if (this.defaultHandler == null) {
			this.defaultHandler = Thread
					.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public final void enable(Context paramContext) {
		this.context = paramContext;
		if (!this.enabled) {
			this.enabled = true;
			SdkConfig.setCrashLogEnabled(true);
		}
	}

	public final void disable(Context paramContext) {
		this.context = paramContext;
		if (this.enabled) {
			this.enabled = false;
			SdkConfig.setCrashLogEnabled(false);
		}
	}

	@Override
	public final void uncaughtException(Thread paramThread,
			Throwable paramThrowable) {
		if (this.enabled) {
			Logger.info(strings[1], strings[3]);
			Context localContext1 = this.context;
			Context localContext2 = this.context;
			JSONArray localJSONArray1 = loadCrashes(localContext1);
			JSONArray localJSONArray2 = addCrashRecord(localContext2,
					localJSONArray1, paramThrowable, "");
			deleteCache(this.context);
			saveCrashes(this.context, localJSONArray2);
			CrashReportThread localThread = new CrashReportThread(this);
			localThread.start();
			// Give the report a short time to be sent before passing the crash on.
			try {
				localThread.join(2000L);
			} catch (InterruptedException localInterruptedException) {
			}
		} else {
			Logger.info(strings[1], strings[2]);
		}
		if (this.defaultHandler != this) {
			this.defaultHandler.uncaughtException(paramThread,
					paramThrowable);
		}
		throw new RuntimeException(paramThrowable);
	}

	private static String buildSummary(Throwable paramThrowable,
			String paramString) {
		String str = paramString + paramThrowable.toString();
		try {
			String[] arrayOfString = str.split("");
			if (arrayOfString.length <= 1) {
				return str;
			}
			for (int i = -1 + arrayOfString.length; i >= 0; i--) {
				if ((arrayOfString[i].endsWith(strings[23]))
						|| (arrayOfString[i].endsWith(strings[22]))) {
					return arrayOfString[i];
				}
			}
		} catch (NullPointerException localNullPointerException) {
			return str;
		} catch (PatternSyntaxException localPatternSyntaxException) {
			return str;
		}
		return str;
	}

	private JSONArray addCrashRecord(Context paramContext1,
			JSONArray paramJSONArray, Throwable paramThrowable, String paramString) {
		StringWriter localStringWriter = new StringWriter();
		paramThrowable.printStackTrace(new PrintWriter(localStringWriter));
		String str1 = localStringWriter.toString();
		if (paramJSONArray == null) {
			paramJSONArray = new JSONArray();
		}
		JSONObject localJSONObject = null;
		int i = 0;
		try {
			long l1 = AppConfig.getTimeOffset();
			for (int j = 0; j < paramJSONArray.length(); j++) {
				JSONObject record = paramJSONArray.optJSONObject(j);
				if ((record != null)
						&& (str1.equals(record.getString(strings[9])))) {
					// Same stack trace as an earlier record: count it again.
					int k = 1 + record.getInt(strings[10]);
					record.put(strings[10], k);
					long l2 = l1 + System.currentTimeMillis();
					record.put(strings[12], l2);
					localJSONObject = record;
					i = j;
					break;
				}
			}
			if (localJSONObject == null) {
				localJSONObject = new JSONObject();
				long l3 = l1 + System.currentTimeMillis();
				localJSONObject.put(strings[12], l3);
				localJSONObject.put(strings[9], str1);
				String str2 = buildSummary(paramThrowable, paramString);
				localJSONObject.put(strings[8], str2);
				localJSONObject.put(strings[10], 1);
				if ((this.context != null) || (paramContext1 != null)) {
					localJSONObject.put(strings[11],
							DeviceUtils.getDeviceState(paramContext1));
				}
				if (this.context != null) {
					PackageInfo localPackageInfo = this.context
							.getPackageManager().getPackageInfo(
									this.context.getPackageName(), 1);
					if (localPackageInfo != null) {
						String str3 = localPackageInfo.versionName == null ? strings[7]
								: localPackageInfo.versionName;
						String str4 = "" + localPackageInfo.versionCode;
						localJSONObject.put(strings[5], str3);
						localJSONObject.put(strings[6], str4);
					}
				}
				paramJSONArray.put(localJSONObject);
				return paramJSONArray;
			}
		} catch (JSONException | PackageManager.NameNotFoundException localException) {
			return paramJSONArray;
		}
		// Move the updated record to the end of the list.
		JSONArray localJSONArray = removeRecord(paramJSONArray, i);
		localJSONArray.put(localJSONObject);
		return localJSONArray;
	}

	private static JSONArray removeRecord(JSONArray paramJSONArray,
			int paramInt) {
		if (paramJSONArray == null) {
			return null;
		}
		JSONArray localJSONArray = new JSONArray();
		for (int i = 0; i < paramJSONArray.length(); i++) {
			if (i != paramInt) {
				try {
					Object localObject = paramJSONArray.get(i);
					localJSONArray.put(localObject);
				} catch (JSONException localJSONException) {
				}
			}
		}
		return localJSONArray;
	}

	public static void reportCrashInfo(Context paramContext,
			String paramString1, String paramString2) {
		Logger.info(strings[1], strings[16] + paramString1 + strings[19] + paramString2);
		if (StringUtils.isEmpty(paramString1)) {
			Logger.info(strings[1], strings[18]);
			return;
		}
		JSONObject localJSONObject;
		if (paramString1.equals(strings[15])) {
			CrashHandler localCrashHandler = getInstance();
			if (paramContext != null) {
				if (SdkConfig.canReport()) {
					if (localCrashHandler.acquireLock(paramContext)) {
						localJSONObject = buildReport(paramContext);
						if (localJSONObject != null) {
							DataReporter.report(paramContext, localJSONObject);
							deleteCache(paramContext);
						}
						localCrashHandler.releaseLock();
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

	private static void saveCrashes(Context paramContext, JSONArray paramJSONArray) {
		String str1 = paramJSONArray.toString();
		if ((str1 != null) && (str1.length() > 0) && (paramContext != null)) {
			try {
				FileOutputStream localFileOutputStream = paramContext
						.openFileOutput(strings[0],
								0);
				byte[] arrayOfByte = str1.getBytes();
				localFileOutputStream.write(arrayOfByte);
				localFileOutputStream.flush();
				localFileOutputStream.close();
			} catch (IOException localIOException1) {
				return;
			}
		}
	}

	public static void deleteCache(Context paramContext) {
		if (paramContext == null) {
			Logger.warn(strings[1], strings[4]);
			return;
		}
		File localFile = new File(paramContext.getFilesDir(), strings[0]);
		if (localFile.exists()) {
			localFile.delete();
		}
	}

	public static JSONObject buildReport(Context paramContext) {
		JSONArray localJSONArray = loadCrashes(paramContext);
		if (localJSONArray == null) {
			return null;
		}
		JSONObject localJSONObject1 = new JSONObject();
		try {
			localJSONObject1.put(strings[28], localJSONArray);
			localJSONObject1.put(strings[24], AppConfig.getIdentity());
			localJSONObject1.put(strings[25], strings[15]);
			localJSONObject1.put(strings[27], DeviceUtils.getDeviceState(paramContext));
			String str = strings[26];
			Map<String, String> localMap1 = DeviceInfoReporter.collectDeviceInfo(paramContext);
			JSONObject localJSONObject2 = new JSONObject(localMap1);
			if (localJSONObject2.length() > 0) {
				localJSONObject1.put(str, localJSONObject2);
			}
		} catch (Exception localException) {
		}
		return localJSONObject1;
	}

	private static JSONArray loadCrashes(Context paramContext) {
		JSONArray localJSONArray = null;
		File localFile = new File(paramContext.getFilesDir(), strings[0]);
		if (!localFile.exists()) {
			return localJSONArray;
		}
		FileInputStream localFileInputStream = null;
		try {
			localFileInputStream = paramContext.openFileInput(strings[0]);
			byte[] arrayOfByte = new byte[1024];
			StringBuffer localStringBuffer = new StringBuffer();
			while (true) {
				int i = localFileInputStream.read(arrayOfByte);
				if (i == -1) {
					break;
				}
				String str2 = new String(arrayOfByte, 0, i);
				localStringBuffer.append(str2);
			}
			String str1 = localStringBuffer.toString();
			if (str1.length() > 0) {
				String str3 = localStringBuffer.toString();
				localJSONArray = new JSONArray(str3);
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		} finally {
			if (localFileInputStream != null) {
				try {
					localFileInputStream.close();
				} catch (IOException localIOException) {
					localIOException.printStackTrace();
				}
			}
		}
		return localJSONArray;
	}

}
