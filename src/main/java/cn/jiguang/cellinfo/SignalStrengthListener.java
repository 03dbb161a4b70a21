/*
 * One-shot PhoneStateListener that finishes a CellInfoCollector scan on the first signal-strength
 * report. It stores the reading on its owner, runs collectCellLocation to build and publish the
 * cells, then unregisters through stopListening.
 */
package cn.jiguang.cellinfo;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import cn.jiguang.log.Logger;

import org.json.JSONArray;

final class SignalStrengthListener extends PhoneStateListener {
    private static final String[] lookupStrings;
    final CellInfoCollector owner;

    public SignalStrengthListener(CellInfoCollector cellInfoCollector) {
        this.owner = cellInfoCollector;
    }

    @Override
    public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        this.owner.signalStrength = signalStrength.getGsmSignalStrength();
        JSONArray jSONArray = new JSONArray();
        CellInfoCollector.collectCellLocation(this.owner, jSONArray);
        Logger.warn(lookupStrings[1], new StringBuilder(lookupStrings[0]).append(this.owner.signalStrength).toString());
        this.owner.stopListening();
    }

    // Strings are stored masked with a repeating five-character XOR key.
    private static String decode(String value) {
        // Same per-position XOR scheme as CellInfoCollector.decode but with its own key; the
        // result is interned.
        char[] toCharArray = value.toCharArray();
        for (int i = 0; i < toCharArray.length; i++) {
            char c;
            switch (i % 5) {
                case 0:
                    c = 'S';
                    break;
                case 1:
                    c = 's';
                    break;
                case 2:
                    c = '!';
                    break;
                case 3:
                    c = '8';
                    break;
                default:
                    c = 'u';
                    break;
            }
            toCharArray[i] = (char) (toCharArray[i] ^ c);
        }
        return new String(toCharArray).intern();
    }

    static {
        // Entry i becomes lookupStrings[i]; index 1 serves as the log tag and index 0 as the
        // message prefix.
        String[] encoded = new String[]{"", ""};
        String[] strArr = new String[2];
        for (int i = 0; i < strArr.length; i++) {
            strArr[i] = decode(encoded[i]);
        }
        lookupStrings = strArr;
    }
}
