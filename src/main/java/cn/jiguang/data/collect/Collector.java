/*
 * collect builds one JSON object on the calling thread from the device snapshot, the SDK types and
 * the installed apps, then starts a cell scan. The object is reported only from the scan's
 * callback, once the cells have been added.
 */
package cn.jiguang.data.collect;

import android.content.Context;

import cn.jiguang.a.a.deviceinfo.InstalledAppsHelper;
import cn.jiguang.b.f.DeviceInfo2;
import cn.jiguang.cellinfo.CellInfoCollector;
import cn.jiguang.cellinfo.CellListener;
import cn.jiguang.core.report.DataReporter;
import cn.jiguang.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gathers what the collect helpers give: the device identity snapshot, the installed apps and
 * the cells around, and reports them once the cell scan is over.
 */
public final class Collector {

    private Collector() {
    }

    public static void collect(final Context context) {
        DeviceInfo2 device = DeviceInfo2.getInstance();
        device.collectDeviceInfo(context);
        final JSONObject data = new JSONObject();
        // The puts share one try, so a failure on one key skips the keys after it, and the partial
        // object is still sent.
        try {
            data.put("device", device.getDeviceInfo());
            data.put("sdk", device.getSdkTypes());
            data.put("apps", InstalledAppsHelper.getInstalledAppsJson(context));
        } catch (JSONException e) {
            Logger.warn("Collector", e.getMessage());
        }
        // A one-element array lets the listener reach the collector that is created in the same
        // statement.
        final CellInfoCollector[] scan = new CellInfoCollector[1];
        scan[0] = new CellInfoCollector(context, new CellListener() {
            @Override
            public void onCellsScanned() {
                try {
                    // putOpt leaves the key out when getCells returns null.
                    data.putOpt("cells", scan[0].getCells());
                } catch (JSONException e) {
                    Logger.warn("Collector", e.getMessage());
                }
                DataReporter.report(context, data);
            }
        });
        scan[0].scanCells();
    }
}
