/*
 * Decides, on the executor thread after SessionTracker.onPageResume, whether the resumed page
 * starts a new session. On the first run it compares the start time with the end time persisted by
 * a previous flush; after that it compares it with the tracker's in-memory end time. A gap above
 * timeoutSeconds creates a new session id and reports it together with the previous session's
 * cache, which is then cleared. Otherwise the stored session id is restored so later page records
 * join the old session.
 */
package cn.jiguang.stats.session;

import android.content.Context;

import cn.jiguang.analytics.storage.PreferenceStore;
import cn.jiguang.core.config.AppConfig;
import cn.jiguang.core.config.SdkConfig;
import cn.jiguang.core.report.DataReporter;
import cn.jiguang.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class PageResumeTask implements Runnable {
    /**
     * Shared tracker whose session flags and cache this task updates.
     */
    final SessionTracker owner;
    final Context context;

    PageResumeTask(SessionTracker owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    public final void run() {
        // Nothing is decided or reported until the SDK is initialized, and firstRun stays set for
        // the next attempt.
        if (!SdkConfig.isInitialized()) {
            Logger.warn(SessionTracker.strings[0], SessionTracker.strings[19]);
            return;
        }
        if (owner.firstRun) {
            owner.needReport = true;
            owner.firstRun = false;
            Logger.debug(SessionTracker.strings[0], SessionTracker.strings[17]);
            // A default of -1 means no end time was ever stored, which always counts as a new
            // session.
            long last_time = PreferenceStore.getInstance().getLong(context, SessionTracker.strings[12], -1l);
            long period = owner.startTime - last_time;
            if (last_time == -1l || period > owner.timeoutSeconds * 1000) {
                owner.needReport = true;
            } else {
                owner.needReport = false;
            }
        } else {
            // Example: with timeoutSeconds 30, a pause at 100000 ms and a resume at 140000 ms
            // differ by 40000 ms, which is over 30000 ms, so a new session is reported.
            if (owner.startTime - owner.endTime > owner.timeoutSeconds * 1000) {
                owner.needReport = true;
            } else {
                owner.needReport = false;
            }
        }
        if (owner.needReport) {
            Logger.debug(SessionTracker.strings[0], SessionTracker.strings[20]);
            JSONArray data = new JSONArray();
            // Creates and stores the new session id and start time; a null result is left out of
            // the report.
            JSONObject session_json = owner.buildSessionJson(context, owner.startTime);
            if (session_json != null) {
                data.put(session_json);
            }
            JSONObject cache = null;
            synchronized (owner.lock) {
                cache = owner.getCache(context);
                if (cache != null && cache.length() > 0) {
                    try {
                        // The old cache object is tagged and kept in this local variable, then the
                        // stored copy, owner.cache and the page list are cleared. It is still sent
                        // below, and later stop tasks start from empty.
                        cache.put(SessionTracker.strings[16], SessionTracker.strings[18]);
                        cache.put(SessionTracker.strings[8], AppConfig.getAppKey());
                    } catch (Exception e) {
                    }
                    DataReporter.saveJson(context, SessionTracker.strings[7], (JSONObject) null);
                    owner.cache = null;
                    owner.pageRecords = new ArrayList<PageRecord>();
                }
            }
            if (cache != null && cache.length() > 0) {
                data.put(cache);
            }
            DataReporter.report(context, data);
        } else {
            // Continuing the old session reuses the id that buildSessionJson saved earlier.
            owner.sessionId = PreferenceStore.getInstance().getString(context, SessionTracker.strings[9], null);
        }
    }
}
