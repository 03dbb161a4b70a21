/*
 * Holds a shared three-state `status` field: -1 until `StartupTask` finishes, then 0 or 1, which
 * `isEnabled` and `isDisabled` read. `runInBackground` hands that task to `TaskExecutor`.
 * `setReceiversEnabled` switches the `PushReceiver` and `AlarmReceiver` components on or off
 * together and starts or stops the service through `DeviceUtils`. `getProcessName` finds the
 * calling process by pid. The `STRINGS` table supplies log tags, log messages and a system-service
 * name, and `StartupTask` reads it too.
 */
package cn.jiguang.guard;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import cn.jiguang.b.f.TaskExecutor;
import cn.jiguang.log.Logger;
import cn.jiguang.util.DeviceUtils;
import cn.jpush.android.service.AlarmReceiver;
import cn.jpush.android.service.PushReceiver;

import java.util.Iterator;
import java.util.List;

public final class ProcessGuard {
	/**
	 * Ten entries, filled in index order 0 to 9 by the static block and assigned only after the
	 * last one is written; package-private so `StartupTask` reads the same table.
	 */
	static final String[] STRINGS;

	// Decodes the XOR-obfuscated string table, one entry per pass of the outer loop.
	static {
		String[] decoded = new String[10];
		String encoded = "";
		int state = -1;
		int slot = 0;
		outer: while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos;
			int decoding;
			if (length == 1) {
				pos = 0;
				decoding = 1;
			} else {
				pos = 0;
				decoding = 0;
			}
			while (true) {
				if (decoding != 0) {
					int keyIndex = pos;
					while (true) {
						char ch = chars[pos];
						int key;
						// The key cycles through five values by position, so characters 0 and 5
						// share a key, 1 and 6 share the next, and so on.
						switch (keyIndex % 5) {
							case 0:
								key = 91;
								break;
							case 1:
								key = 122;
								break;
							case 2:
								key = 92;
								break;
							case 3:
								key = 103;
								break;
							default:
								key = 42;
								break;
						}
						chars[pos] = (char) (ch ^ key);
						keyIndex++;
						if (length != 0) {
							break;
						}
						pos = length;
					}
					pos = keyIndex;
					decoding = 0;
					continue;
				}
				if (length <= pos) {
					String value = new String(chars).intern();
					// The state starts at -1, so the default branch writes slot 0 first; each
					// later state writes the next slot, and state 8 writes slot 9 and leaves the
					// outer loop.
					switch (state) {
						case 0:
							decoded[slot] = value;
							encoded = "";
							state = 1;
							slot = 2;
							break;
						case 1:
							decoded[slot] = value;
							encoded = "";
							slot = 3;
							state = 2;
							break;
						case 2:
							decoded[slot] = value;
							encoded = "";
							state = 3;
							slot = 4;
							break;
						case 3:
							decoded[slot] = value;
							encoded = "";
							state = 4;
							slot = 5;
							break;
						case 4:
							decoded[slot] = value;
							encoded = "";
							slot = 6;
							state = 5;
							break;
						case 5:
							decoded[slot] = value;
							encoded = "";
							state = 6;
							slot = 7;
							break;
						case 6:
							decoded[slot] = value;
							encoded = "";
							state = 7;
							slot = 8;
							break;
						case 7:
							decoded[slot] = value;
							slot = 9;
							encoded = "";
							state = 8;
							break;
						case 8:
							decoded[slot] = value;
							STRINGS = decoded;
							break outer;
						default:
							decoded[slot] = value;
							encoded = "";
							state = 0;
							slot = 1;
							break;
					}
					break;
				}
				decoding = 1;
			}
		}
	}

    /**
     * -1 means the startup check has not finished, 1 enabled, 0 disabled; written by `StartupTask`
     * on a background thread.
     */
    public static int status = -1; 

	/**
	 * Each call constructs and starts a new `GuardThread` on the given context.
	 */
	public static void startGuardThread(Context c) {
		(new GuardThread(c)).start();
	}

	/**
	 * Both receivers always change together, and `DONT_KILL_APP` keeps the app's process alive
	 * across the change. Any `Throwable` is logged as a warning and swallowed, so the caller gets
	 * no sign of failure.
	 */
	public static void setReceiversEnabled(Context c, boolean enabled) {
		try {
			PackageManager pm = c.getPackageManager();
			// Built from the application context so both components resolve to this app's package.
			ComponentName receiver = new ComponentName(c.getApplicationContext(), PushReceiver.class);
			
			ComponentName timer = new ComponentName(c.getApplicationContext(), AlarmReceiver.class);
			
			if(!enabled) {
				Logger.info(STRINGS[2], STRINGS[7]);
				pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
				pm.setComponentEnabledSetting(timer, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
				
                // The receivers are disabled first, then the service is stopped and
                // `DeviceUtils.cleanUp` runs.
                DeviceUtils.stopService(c.getApplicationContext());
                DeviceUtils.cleanUp(c);
            } else {
            	Logger.info(STRINGS[2], STRINGS[6]);
            	pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            	pm.setComponentEnabledSetting(timer, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            	
                DeviceUtils.startService(c.getApplicationContext());
            }
            
            return;
            
        } catch (Throwable e) {
        	Logger.warn(STRINGS[2], (new StringBuilder(STRINGS[5])).append(e.getMessage()).toString());
        	
            return;
        }

    }

	/**
	 * While `status` is still -1, this and `isEnabled` both return false.
	 */
	public static boolean isDisabled() {
        return status == 0;
    }

    public static String getProcessName(Context context) {
        try {
            int myPid = Process.myPid();
            // `STRINGS[8]` is the system-service name whose result is cast to `ActivityManager`.
            List processes = ((ActivityManager)context.getSystemService(STRINGS[8])).getRunningAppProcesses();
            Iterator iterator = processes.iterator();
            
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo;
            // Stops at the first entry whose pid equals this process's pid and returns its name.
            // Running out of entries returns "", as does any `Throwable`, such as a null process
            // list.
            do {
                if (!iterator.hasNext()) {
                    return "";
                }

                runningAppProcessInfo = (ActivityManager.RunningAppProcessInfo)iterator.next();
            } while(runningAppProcessInfo.pid != myPid);

            return runningAppProcessInfo.processName;
        } catch (Throwable e) {
        	Logger.debug(STRINGS[2], (new StringBuilder(STRINGS[9])).append(e.getMessage()).toString());
            return "";
        }
    }

	/**
	 * Returns at once; `status` stays -1 until the submitted `StartupTask` completes.
	 */
	public static void runInBackground() {
        TaskExecutor.getInstance().execute(new StartupTask());
    }

	public static boolean isEnabled() {
        return status == 1;
    }
}
