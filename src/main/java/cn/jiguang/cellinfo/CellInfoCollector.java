/*
 * Gathers the device's serving and neighbouring mobile cells into a JSON array and tells a
 * CellListener when the result is ready. A caller builds the collector, calls scanCells, and reads
 * getCells once onCellsScanned fires; stopListening ends any signal-strength subscription. On
 * newer platforms scanCells reads getAllCellInfo directly. When that API is too old or returns
 * nothing, it registers SignalStrengthListener, whose callback fills in signalStrength and runs
 * collectCellLocation. Both paths copy the operator fields set during scanCells into every entry,
 * remove duplicates into the cells field, and notify the listener.
 */
package cn.jiguang.cellinfo;

import android.content.Context;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.jiguang.core.config.AppConfig;
import cn.jiguang.log.Logger;
import cn.jiguang.util.NetworkUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CellInfoCollector {
    /**
     * Log messages and JSON keys, filled once by the static initializer; methods refer to them by
     * fixed index, so reordering the array changes every key and message at once.
     */
    private static final String[] lookupStrings;
    private SignalStrengthListener phoneListener;
    /**
     * Country and network codes from the last scanCells, kept at -1 when the operator string is
     * too short or does not parse; every cell object copies them.
     */
    private int mcc = -1;
    private int mnc = -1;
    private String networkType = "";
    private String accessNetwork = "";
    private String operatorName = "";
    /**
     * Stays null if the constructor's lookup throws.
     */
    TelephonyManager telephonyManager = null;
    private Context context = null;
    /**
     * Serving-cell signal value written by SignalStrengthListener before collectCellLocation reads
     * it; it is stored as getGsmSignalStrength returns it, with no conversion.
     */
    int signalStrength = 0;
    /**
     * Output of the latest dedupeCells; null until one completes, and that null is what getCells
     * returns before any scan.
     */
    private JSONArray cells = null;
    private CellListener listener;

    /**
     * If the TelephonyManager lookup throws, the listener is never set, so every later scanCells
     * only logs and calls notifyListener, which then finds no listener either.
     */
    public CellInfoCollector(Context context, CellListener cellListener) {
        this.context = context;
        try {
            this.telephonyManager = (TelephonyManager) context.getSystemService(lookupStrings[19]);
        } catch (Exception e) {
            Logger.debug(lookupStrings[0], lookupStrings[18], e);
            return;
        }
        this.listener = cellListener;
    }

    /**
     * Treats everything after the three-digit country code as the network code, but only for
     * operator strings of at most six characters; e.g. "31026" gives 26 and "310260" gives 260,
     * while a seven-character string or a non-numeric tail returns -1.
     */
    private static int parseMnc(String str) {
        try {
            if (str.length() <= 6) {
                return Integer.parseInt(str.substring(3, str.length()));
            }
        } catch (Exception e) {
            Logger.info(lookupStrings[0], lookupStrings[2], e);
        }
        return -1;
    }

    /**
     * Builds one cell entry from the signal (i), cell id (i2) and area code (i3), plus the
     * operator fields left by the last scanCells and the AppConfig id; if a put fails, it returns
     * the object filled so far rather than null.
     */
    final JSONObject createCellObject(int i, int i2, int i3) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(lookupStrings[22], this.mnc);
            jSONObject.put(lookupStrings[20], i2);
            jSONObject.put(lookupStrings[21], this.networkType);
            jSONObject.put(lookupStrings[27], i);
            jSONObject.put(lookupStrings[24], this.mcc);
            jSONObject.put(lookupStrings[26], this.operatorName);
            jSONObject.put(lookupStrings[23], i3);
            jSONObject.put(lookupStrings[29], this.accessNetwork);
            String key = lookupStrings[28];
            long id = AppConfig.getId();
            Logger.debug(lookupStrings[0], new StringBuilder(lookupStrings[25]).append(id).toString());
            jSONObject.put(key, id);
            return jSONObject;
        } catch (Exception e) {
            e.printStackTrace();
            return jSONObject;
        }
    }

    // Cell type codes: 0 = LTE, 1 = GSM, 2 = CDMA, 3 = WCDMA; each has its own id range.
    private JSONObject createCellObjectChecked(int i, int i2, int i3, int i4) {
        // LTE and WCDMA ids pass if below 268435455; e.g. an LTE ci of 70000 is accepted here.
        if (i2 < 268435455 && (i4 == 0 || i4 == 3)) {
            return createCellObject(i, i2, i3);
        }
        // GSM and CDMA ids must be below 65535, so a GSM cid of 70000 is rejected; so are an LTE
        // or WCDMA id that failed the first check and any unknown type code.
        if (i2 >= 65535 || (i4 != 1 && i4 != 2)) {
            return null;
        }
        return createCellObject(i, i2, i3);
    }

    /**
     * Listener-path collector: adds the serving cell from getCellLocation using the stored
     * signalStrength, then each neighbour whose id is below 65535. If getCellLocation yields null,
     * nothing is added and the listener is not notified.
     */
    static void collectCellLocation(CellInfoCollector collector, JSONArray jSONArray) {
        CellLocation cellLocation = null;
        try {
            cellLocation = collector.telephonyManager.getCellLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cellLocation != null) {
            int cid;
            int lac;
            try {
                if (cellLocation instanceof GsmCellLocation) {
                    GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                    cid = gsmCellLocation.getCid();
                    lac = gsmCellLocation.getLac();
                    jSONArray.put(collector.createCellObject(collector.signalStrength, cid, lac));
                } else if (cellLocation instanceof CdmaCellLocation) {
                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                    cid = cdmaCellLocation.getBaseStationId();
                    lac = cdmaCellLocation.getNetworkId();
                    jSONArray.put(collector.createCellObject(collector.signalStrength, cid, lac));
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // Neighbours are read only after a serving location was found.
            List<NeighboringCellInfo> neighboringCellInfo = collector.telephonyManager.getNeighboringCellInfo();
            if (neighboringCellInfo != null) {
                for (NeighboringCellInfo neighboringCellInfo2 : neighboringCellInfo) {
                    // Converts the ASU value to dBm.
                    int dbm = neighboringCellInfo2.getRssi();
                    // e.g. an RSSI of 15 gives -113 + 30 = -83.
                    dbm = -113 + (dbm * 2);
                    int cid2 = neighboringCellInfo2.getCid();
                    int lac2 = neighboringCellInfo2.getLac();
                    if (cid2 < 65535) {
                        jSONArray.put(collector.createCellObject(dbm, cid2, lac2));
                    }
                }
            }
            // Callers see results only through the cells field that dedupeCells sets, so it must
            // run before notifyListener.
            collector.dedupeCells(jSONArray);
            collector.notifyListener();
        }
    }

    /**
     * Keeps the first copy of each entry by testing whether its JSON text already appears in the
     * output so far, which reserializes the output for every element; a null input or a
     * JSONException leaves the previous cells in place.
     */
    private void dedupeCells(JSONArray jSONArray) {
        if (jSONArray == null) {
            return;
        }
        JSONArray jSONArray2 = new JSONArray();
        try {
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                if (!jSONArray2.toString().contains(jSONObject.toString())) {
                    jSONArray2.put(jSONObject);
                }
            }
            this.cells = jSONArray2;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on both success and failure paths so the caller still gets onCellsScanned; without a
     * listener it only logs.
     */
    final void notifyListener() {
        Logger.debug(lookupStrings[0], lookupStrings[32]);
        if (this.listener != null) {
            this.listener.onCellsScanned();
        } else {
            Logger.warn(lookupStrings[0], lookupStrings[31]);
        }
    }

    private void listenPhoneState() {
        try {
            this.phoneListener = new SignalStrengthListener(this);
            // 256 is PhoneStateListener.LISTEN_SIGNAL_STRENGTHS, so onSignalStrengthsChanged
            // drives the rest of the scan; if registration throws, the listener is told at once
            // with whatever cells already holds.
            this.telephonyManager.listen(this.phoneListener, 256);
        } catch (Exception e) {
            Logger.warn(lookupStrings[0], new StringBuilder(lookupStrings[30]).append(e.getMessage()).toString());
            notifyListener();
        }
    }

    /**
     * Resets and refills the operator fields, then either collects cells synchronously from
     * getAllCellInfo or hands off to listenPhoneState. The fields must be set before any
     * createCellObject call, because every entry copies them.
     */
    public final void scanCells() {
        if (this.listener == null) {
            Logger.warn(lookupStrings[0], lookupStrings[12]);
            notifyListener();
            return;
        }
        CellLocation cellLocation = null;
        try {
            cellLocation = this.telephonyManager.getCellLocation();
        } catch (Exception e) {
            Logger.info(lookupStrings[0], lookupStrings[11], e);
        }
        if (cellLocation == null) {
            Logger.warn(lookupStrings[0], lookupStrings[9]);
            notifyListener();
            return;
        }
        // Cleared first so that a failure below leaves -1 and empty strings rather than values
        // from an earlier scan.
        this.mcc = -1;
        this.mnc = -1;
        this.networkType = "";
        this.accessNetwork = "";
        this.operatorName = "";
        this.operatorName = this.telephonyManager.getNetworkOperatorName();
        int networkType = this.telephonyManager.getNetworkType();
        Logger.verbose(lookupStrings[3], new StringBuilder(lookupStrings[8]).append(networkType).toString());
        String networkTypeName;
        // CDMA-family network types (CDMA, EVDO 0/A/B, 1xRTT, eHRPD).
        if (networkType == 4 || networkType == 7 || networkType == 5 || networkType == 6 || networkType == 12 || networkType == 14) {
            networkTypeName = lookupStrings[15];
        } else if (networkType == 13) {
            networkTypeName = lookupStrings[10];
        } else {
            networkTypeName = lookupStrings[6];
        }
        Logger.verbose(lookupStrings[3], new StringBuilder(lookupStrings[13]).append(networkTypeName).toString());
        this.networkType = networkTypeName;
        this.accessNetwork = NetworkUtil.getAccessNetwork(this.context, this.telephonyManager.getNetworkType());
        Logger.verbose(lookupStrings[0], new StringBuilder(lookupStrings[16]).append(this.networkType).append(lookupStrings[17]).append(this.operatorName).append(lookupStrings[5]).append(this.accessNetwork).toString());
        try {
            String networkOperator = this.telephonyManager.getNetworkOperator();
            // The first three characters are the country code; e.g. "31026" yields mcc 310 and,
            // through parseMnc, mnc 26. A string of three or fewer characters leaves both at -1,
            // and a non-numeric prefix throws here and is only printed.
            if (networkOperator.length() > 3) {
                this.mcc = Integer.parseInt(networkOperator.substring(0, 3));
                this.mnc = parseMnc(networkOperator);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        JSONArray jSONArray = new JSONArray();
        // API 17 and below skip getAllCellInfo and use the listener path.
        if (Build.VERSION.SDK_INT <= 17) {
            listenPhoneState();
            return;
        }
        List<CellInfo> list = null;
        try {
            list = this.telephonyManager.getAllCellInfo();
        } catch (Exception e3) {
            Logger.error(lookupStrings[0], new StringBuilder(lookupStrings[7]).append(e3).toString());
        }
        int size = list != null ? list.size() : 0;
        Logger.verbose(lookupStrings[0], new StringBuilder(lookupStrings[14]).append(size).toString());
        // A failed or empty getAllCellInfo also falls back to the listener path.
        if (list == null || list.size() == 0) {
            listenPhoneState();
            return;
        }
        for (CellInfo cellInfo : list) {
            if (cellInfo == null) {
                // A null entry is only logged; it matches none of the instanceof checks below and
                // falls to the final continue.
                Logger.warn(lookupStrings[0], lookupStrings[4]);
            }
            int dbm;
            JSONObject createCellObjectChecked;
            if (cellInfo instanceof CellInfoLte) {
                CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
                if (Build.VERSION.SDK_INT <= 17) {
                    continue;
                } else {
                    CellSignalStrengthLte cellSignalStrength = cellInfoLte.getCellSignalStrength();
                    CellIdentityLte cellIdentity = cellInfoLte.getCellIdentity();
                    dbm = cellSignalStrength.getDbm();
                    int ci = cellIdentity.getCi();
                    int tac = cellIdentity.getTac();
                    // The type code passed here selects the id bound applied in
                    // createCellObjectChecked.
                    createCellObjectChecked = createCellObjectChecked(dbm, ci, tac, 0);
                }
            } else if (cellInfo instanceof CellInfoGsm) {
                CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
                if (Build.VERSION.SDK_INT <= 17) {
                    continue;
                } else {
                    CellSignalStrengthGsm cellSignalStrength2 = cellInfoGsm.getCellSignalStrength();
                    CellIdentityGsm cellIdentity2 = cellInfoGsm.getCellIdentity();
                    dbm = cellSignalStrength2.getDbm();
                    int cid = cellIdentity2.getCid();
                    int lac = cellIdentity2.getLac();
                    createCellObjectChecked = createCellObjectChecked(dbm, cid, lac, 1);
                }
            } else if (cellInfo instanceof CellInfoCdma) {
                CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfo;
                if (Build.VERSION.SDK_INT <= 17) {
                    continue;
                } else {
                    CellSignalStrengthCdma cellSignalStrength3 = cellInfoCdma.getCellSignalStrength();
                    CellIdentityCdma cellIdentity3 = cellInfoCdma.getCellIdentity();
                    dbm = cellSignalStrength3.getDbm();
                    int basestationId = cellIdentity3.getBasestationId();
                    int networkId = cellIdentity3.getNetworkId();
                    createCellObjectChecked = createCellObjectChecked(dbm, basestationId, networkId, 2);
                }
            } else if (cellInfo instanceof CellInfoWcdma) {
                CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfo;
                if (Build.VERSION.SDK_INT <= 17) {
                    continue;
                } else {
                    CellSignalStrengthWcdma cellSignalStrength4 = cellInfoWcdma.getCellSignalStrength();
                    CellIdentityWcdma cellIdentity4 = cellInfoWcdma.getCellIdentity();
                    dbm = cellSignalStrength4.getDbm();
                    int cid2 = cellIdentity4.getCid();
                    int lac2 = cellIdentity4.getLac();
                    createCellObjectChecked = createCellObjectChecked(dbm, cid2, lac2, 3);
                }
            } else {
                continue;
            }
            // Entries whose id is over their type's bound come back null and are left out.
            if (createCellObjectChecked != null) {
                jSONArray.put(createCellObjectChecked);
            }
        }
        dedupeCells(jSONArray);
        notifyListener();
    }

    /**
     * Returns the stored array itself, not a copy; read it after onCellsScanned, because it is
     * null until a scan finishes.
     */
    public final JSONArray getCells() {
        return this.cells;
    }

    /**
     * Passing 0 (LISTEN_NONE) unregisters the callback; when no listener was ever registered,
     * nothing is called.
     */
    public final void stopListening() {
        Logger.debug(lookupStrings[0], lookupStrings[1]);
        try {
            if (!(this.telephonyManager == null || this.phoneListener == null)) {
                this.telephonyManager.listen(this.phoneListener, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Strings are stored masked with a repeating five-character XOR key.
    private static String decode(String value) {
        // XORs each character with the key value for its position modulo 5 and interns the result;
        // running the routine twice gives back the input.
        char[] toCharArray = value.toCharArray();
        for (int i = 0; i < toCharArray.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 25;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 67;
                    break;
                case 3:
                    mask = 42;
                    break;
                default:
                    mask = 104;
                    break;
            }
            toCharArray[i] = (char) (toCharArray[i] ^ mask);
        }
        return new String(toCharArray).intern();
    }

    static {
        // Entry i here becomes lookupStrings[i]; the loop runs over the 33-slot output, so this
        // array needs at least that many entries.
        String[] encoded = new String[]{
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""};
        String[] strArr = new String[33];
        for (int i = 0; i < strArr.length; i++) {
            strArr[i] = decode(encoded[i]);
        }
        lookupStrings = strArr;
    }
}
