/*
 * Collects device identifiers and caches them in one process-wide instance. getInstance creates
 * the instance lazily, and init runs collectDeviceInfo to fill the fields that the getters return.
 * queryReportFlag separately asks SdkManager for a byte flag and keeps the last one it receives.
 * Log tags, the settings key and the field separator come from the strings table, which the static
 * initializer fills before any method runs.
 */
package cn.jiguang.b.f;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import cn.jiguang.api.SdkType;
import cn.jiguang.core.config.AppConfig;
import cn.jiguang.b.d.HardwareInfo;
import cn.jiguang.b.d.SdkManager;
import cn.jiguang.log.Logger;
import cn.jiguang.util.DeviceUtils;
import cn.jiguang.util.StringUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Singleton holding collected device information
 */
public final class DeviceInfo2 {
    /**
     * Volatile, so a thread that sees a non-null reference in the unlocked first check also sees
     * the fully constructed object.
     */
    private static volatile DeviceInfo2 sInstance;
    private static final Object lock = new Object();
    /**
     * Set only after a collection pass finishes. A call with a null context leaves it false, so a
     * later init can still collect.
     */
    private transient AtomicBoolean initialized = new AtomicBoolean(false);

    private String deviceId;
    private String androidId;
    private String deviceInfo;
    private String macAddress;
    private String wifiMacAddress;
    private String sdkTypes;
    /**
     * Starts at zero and keeps its last value whenever a query returns nothing usable.
     */
    private byte reportFlag = 0x00;

    private DeviceInfo2() {
        // Private constructor to prevent instantiation
    }

    /**
     * Get singleton instance
     */
    public static DeviceInfo2 getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (lock) {
                if (sInstance == null) {
                    sInstance = new DeviceInfo2();
                }
            }
        }
        return sInstance;
    }

    /**
     * Initialize device info
     */
    public final void init(Context context) {
        if (initialized.get()) {
            return;
        }

        if (context == null) {
            return;
        }

        // Collection runs before the flag is set, so if it throws, initialized stays false and
        // init can run again.
        collectDeviceInfo(context);
        initialized.set(true);
    }

    /**
     * Collect all device information
     */
    public final void collectDeviceInfo(Context context) {
        if (context == null) {
            Logger.warnForced(strings[1], strings[4]);
            return;
        }

        // The field's current value is passed back in, so a repeated collection hands over what
        // the previous pass stored.
        deviceId = DeviceUtils.getDeviceId(context, deviceId);

        // Any failure reading the setting is swallowed and then treated like a missing value
        // below.
        try {
            androidId = Settings.Secure.getString(
                    context.getContentResolver(),
                    strings[3]
            );
        } catch (Exception e) {
            // Ignore exceptions
        }
        // Normalised so the field is never null after collection.
        if (TextUtils.isEmpty(androidId)) {
            androidId = "";
        }

        macAddress = HardwareInfo.getMacAddress(context);
        wifiMacAddress = HardwareInfo.getWifiMacAddress(context);

        SdkManager sdkManager = SdkManager.getInstance();
        // Four version lookups are appended in a fixed order, each given " " as its second
        // argument, and the combined text is then formatted into sdkTypes.
        String types = "";
        types += sdkManager.getVersion(SdkType.JPUSH.name(), " ");
        types += sdkManager.getVersion(SdkType.JANALYTICS.name(), " ");
        types += sdkManager.getVersion(SdkType.JSHARE.name(), " ");
        types += sdkManager.getVersion(SdkType.JCORE.name(), " ");

        this.sdkTypes = DeviceUtils.formatSdkVersions(context, types);
        String phoneNo = DeviceUtils.getPhoneNumber(context);
        String simCountryIso = DeviceUtils.getSimCountryIso(context);
        String imsi = DeviceUtils.getImsi(context, " ");
        String simSerialNumber = DeviceUtils.getDeviceId(context, " ");
        String serialNo = Build.SERIAL;

        // Handle null/empty values
        if (StringUtils.isEmpty(phoneNo)) phoneNo = " ";
        // An empty phone number becomes a single space, while these three SIM fields become empty
        // strings, so no slot in deviceInfo is null.
        if (StringUtils.isEmpty(simCountryIso)) simCountryIso = "";
        if (StringUtils.isEmpty(imsi)) imsi = "";
        if (StringUtils.isEmpty(simSerialNumber)) simSerialNumber = "";
        // The build serial is also replaced by a space when it equals strings[5], compared
        // case-insensitively.
        if (StringUtils.isEmpty(serialNo) || strings[5].equalsIgnoreCase(serialNo)) {
            serialNo = " ";
        }
        // Saved after normalisation, so missing values are stored as empty strings rather than
        // null.
        AppConfig.saveDeviceIds(simSerialNumber, simCountryIso, imsi);
        StringBuilder builder = new StringBuilder();
        // Layout is version, phone, SIM serial, country ISO, IMSI, serial, with strings[6] between
        // each pair, giving five separators.
        builder.append(DeviceUtils.version)
               .append(strings[6])
               .append(phoneNo)
               .append(strings[6])
               .append(simSerialNumber)
               .append(strings[6])
               .append(simCountryIso)
               .append(strings[6])
               .append(imsi)
               .append(strings[6])
               .append(serialNo);
        deviceInfo = builder.toString();
    }

    /**
     * Query and update report flag
     */
    public final byte queryReportFlag(Context context) {
        ArrayList<Object> data = SdkManager.getInstance().invoke(
                context,
                SdkType.JPUSH.name(),
                17,
                strings[2],
                1
        );

        // Only a Byte as the first element replaces reportFlag. An empty list, a null or another
        // type leaves the previous value, which is zero at first.
        Object result = data.size() > 0 ? data.get(0) : null;
        if (result != null && result instanceof Byte) {
            reportFlag = (Byte) result;
        }
        Logger.verbose(strings[1], strings[0] + reportFlag);
        return reportFlag;
    }

    // ==================== Getter Methods ====================
    public final String getDeviceInfo() { return deviceInfo; }
    /**
     * These getters return null until collectDeviceInfo has run with a non-null context.
     */
    public final String getMacAddress() { return macAddress; }
    public final String getWifiMacAddress() { return wifiMacAddress; }
    public final String getSdkTypes() { return sdkTypes; }

    // ==================== Encrypted Strings ====================
    private static final String[] strings;

    // ==================== String Decryption Utilities ====================
    static {
        // Each entry is decoded once at class load. Methods index the results by position, so the
        // order must stay fixed.
        String[] encodedStrings = { "", "", "", "", "", "", "" };
        String[] decodedStrings = new String[encodedStrings.length];
        for (int index = 0; index < encodedStrings.length; index++) {
            decodedStrings[index] = decode(encodedStrings[index]);
        }
        strings = decodedStrings;
    }

    // XOR every character with a five-value rotating key
    private static String decode(String encoded) {
        char[] charArray = encoded.toCharArray();
        // The key depends on the position: index 7 gives 7 % 5 = 2, so key 91; index 10 gives 0,
        // so key 45.
        for (int keyOffset = 0; keyOffset < charArray.length; keyOffset++) {
            int xorKey;
            switch (keyOffset % 5) {
                case 0:
                    xorKey = 45;
                    break;
                case 1:
                    xorKey = 82;
                    break;
                case 2:
                    xorKey = 91;
                    break;
                case 3:
                    xorKey = 33;
                    break;
                default:
                    xorKey = 9;
                    break;
            }
            charArray[keyOffset] = (char) (charArray[keyOffset] ^ xorKey);
        }
        // Interned so that equal decoded strings share one instance.
        return new String(charArray).intern();
    }

}
