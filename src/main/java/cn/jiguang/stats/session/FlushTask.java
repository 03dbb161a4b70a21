/*
 * Records page durations for the current session and persists them on the tracker's executor
 * thread; SessionTracker.onStop queues this task after appending the last PageRecord. Under
 * owner.lock it stamps the end time, merges page records persisted earlier into owner.pageRecords
 * at most once, and rebuilds the cache's page array from the whole list. It then adds session
 * duration, app key, session id and SDK info, and saves the JSON and its byte size through
 * DataReporter.
 */
package cn.jiguang.stats.session;

import android.content.Context;

import cn.jiguang.analytics.storage.PreferenceStore;
import cn.jiguang.core.config.AppConfig;
import cn.jiguang.core.report.DataReporter;
import cn.jiguang.log.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FlushTask implements Runnable {
    /**
     * Tracker whose fields and lock this task reads and rewrites; every change it makes to them
     * happens while holding owner.lock.
     */
    final SessionTracker owner;
    final Context context;

    FlushTask(SessionTracker owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    public final void run() {
        // Without a context neither preferences nor storage can be reached, so nothing is stamped
        // or saved.
        if (context == null) {
            return;
        }
        synchronized (owner.lock) {
            // The end time is written under two keys; the resume tasks compare the next start time
            // against the value at strings[12] to decide whether the session timed out, and this
            // holds across a process restart.
            PreferenceStore.getInstance().putLong(context, SessionTracker.strings[12], owner.endTime);
            PreferenceStore.getInstance().putLong(context, SessionTracker.strings[11], owner.endTime);
            // needLoad starts true and is cleared here, so the merge runs at most once per
            // tracker. It is skipped when needReport is set, because a new session has just sent
            // and cleared the old cache.
            if (owner.needLoad) {
                owner.needLoad = false;
                if (!owner.needReport) {
                    if (owner.getCache(context) != null) {
                        JSONArray cachedPages = owner.getCache(context).optJSONArray(SessionTracker.strings[14]);
                        if (cachedPages != null) {
                            ArrayList<PageRecord> records = new ArrayList<PageRecord>();
                            for (int i = 0; i < cachedPages.length(); i++) {
                                try {
                                    JSONObject pageJson = cachedPages.optJSONObject(i);
                                    if (pageJson != null) {
                                        Iterator<String> keys = pageJson.keys();
                                        // Each cached entry maps one page name to its duration,
                                        // and only its first key is read. An entry whose value is
                                        // not a long is logged and skipped.
                                        if (keys.hasNext()) {
                                            String pageName = keys.next();
                                            records.add(new PageRecord(pageName, pageJson.getLong(pageName)));
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger.error(SessionTracker.strings[0], e.getMessage());
                                }
                            }
                            // data in cache comes first
                            records.addAll(owner.pageRecords);
                            // The cached records come before the in-memory ones. The array rebuilt
                            // below therefore already holds the old pages and replaces the cached
                            // array without duplicating them. Example: cache [{A:5}] plus memory
                            // [B:3] gives [{A:5},{B:3}].
                            owner.pageRecords = new ArrayList<PageRecord>();
                            owner.pageRecords.addAll(records);
                        }
                    }
                }
            }

            JSONObject cache = owner.getCache(context);
            if (cache == null) {
                cache = new JSONObject();
            }

            JSONArray pages = new JSONArray();

            for (int i = 0; i < owner.pageRecords.size(); i++) {
                PageRecord record = owner.pageRecords.get(i);
                JSONObject pageJson = new JSONObject();
                try {
                    // A record whose put throws is dropped from the array without a log.
                    pageJson.put(record.name, record.duration);
                    pages.put(pageJson);
                } catch (JSONException e) {
                }
            }

            // With no records, the cache keeps whatever page array it already had.
            if (pages.length() > 0) {
                try {
                    cache.put(SessionTracker.strings[14], pages);
                } catch (JSONException e) {
                }
            }

            if (cache.length() > 0) {
                try {
                    long sessionStart = PreferenceStore.getInstance().getLong(context, SessionTracker.strings[13], 0);
                    long duration = 0;
                    // A stored start of 0 means buildSessionJson never wrote one. The span since
                    // lastStartTime is then used, or 10 seconds when that span is not positive,
                    // and lastStartTime is stored so later flushes measure from it.
                    if (sessionStart == 0) {
                        duration = owner.endTime - owner.lastStartTime;
                        if (duration > 0) {
                            duration = duration / 1000;
                        } else {
                            duration = 10l;
                        }
                        PreferenceStore.getInstance().putLong(context, SessionTracker.strings[13], owner.lastStartTime);
                    } else {
                        // Example: endTime 125000 ms and stored start 5000 ms give 120 seconds.
                        duration = (owner.endTime - sessionStart) / 1000;
                    }
                    cache.put(SessionTracker.strings[6], duration);
                    cache.put(SessionTracker.strings[8], AppConfig.getAppKey());
                    cache.put(SessionTracker.strings[9], owner.sessionId);
                    SessionTracker.putSdkInfo(cache);
                } catch (Exception e) {
                }
                // An exception above only leaves the later fields unset; the object is still kept
                // in owner.cache, so getCache skips reloading it.
                owner.cache = cache;
                if (owner.cache != null) {
                    try {
                        // Reports the serialized length in bytes, encoded with the charset named
                        // by strings[10].
                        DataReporter.updateCacheSize(context, owner.cache.toString().getBytes(SessionTracker.strings[10]).length);
                    } catch (UnsupportedEncodingException e) {
                    } catch (Exception e) {
                        Logger.error(SessionTracker.strings[0], e.getMessage());
                    }
                }
                DataReporter.saveJson(context, SessionTracker.strings[7], cache);
            }
        }
    }
}
