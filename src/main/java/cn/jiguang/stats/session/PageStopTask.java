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

final class PageStopTask implements Runnable {
    final SessionTracker owner;
    final Context context;

    PageStopTask(SessionTracker owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    public final void run() {
        if (context == null) {
            return;
        }
        synchronized (owner.lock) {
            PreferenceStore.getInstance().putLong(context, SessionTracker.strings[12], owner.endTime);
            PreferenceStore.getInstance().putLong(context, SessionTracker.strings[11], owner.endTime);

            if (owner.needLoad) {
                owner.needLoad = false;

                if (!owner.needReport) {
                    if (owner.getCache(context) != null) {
                        JSONArray odata = owner.getCache(context).optJSONArray(SessionTracker.strings[14]);
                        if (odata != null) {
                            ArrayList<PageRecord> oData = new ArrayList<PageRecord>();
                            for (int i = 0; i < odata.length(); i++) {
                                try {
                                    JSONObject obj = odata.optJSONObject(i);
                                    if (obj != null) {
                                        Iterator<String> it = obj.keys();
                                        if (it.hasNext()) {
                                            String pg_name = it.next();
                                            long time = obj.getLong(pg_name);
                                            PageRecord pd = new PageRecord(pg_name, time);
                                            oData.add(pd);
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger.error(SessionTracker.strings[0], e.getMessage());
                                }
                            }
                            // data in cache comes first
                            oData.addAll(owner.pageRecords);
                            owner.pageRecords = new ArrayList<PageRecord>();
                            owner.pageRecords.addAll(oData);
                        }
                    }
                }
            }

            JSONObject localJo = owner.getCache(context);
            if (localJo == null) {
                localJo = new JSONObject();
            }

            JSONArray jArr = new JSONArray();

            for (int i = 0; i < owner.pageRecords.size(); i++) {
                PageRecord pd = owner.pageRecords.get(i);
                JSONObject pdJson = new JSONObject();
                try {
                    pdJson.put(pd.name, pd.duration);
                    jArr.put(pdJson);
                } catch (JSONException e) {
                }
            }

            if (jArr.length() > 0) {
                try {
                    localJo.put(SessionTracker.strings[14], jArr);
                } catch (JSONException e) {
                }
            }

            if (localJo.length() > 0) {
                try {
                    long last = PreferenceStore.getInstance().getLong(context, SessionTracker.strings[13], 0L);
                    long duration = 0;
                    if (last == 0) {
                        duration = owner.endTime - owner.lastStartTime;
                        if (duration > 0) {
                            duration = duration / 1000;
                        } else {
                            duration = 10l;
                        }
                        PreferenceStore.getInstance().putLong(context, SessionTracker.strings[13], owner.lastStartTime);
                    } else {
                        duration = (owner.endTime - last) / 1000;
                    }
                    localJo.put(SessionTracker.strings[6], duration);
                    localJo.put(SessionTracker.strings[8], AppConfig.getAppKey());
                    localJo.put(SessionTracker.strings[9], owner.sessionId);
                    SessionTracker.putSdkInfo(localJo);
                } catch (Exception e) {
                }
                owner.cache = localJo;
                if (owner.cache != null) {
                    try {
                        DataReporter.updateCacheSize(context, owner.cache.toString().getBytes(SessionTracker.strings[10]).length);
                    } catch (UnsupportedEncodingException e1) {
                    } catch (Exception e) {
                        Logger.error(SessionTracker.strings[0], e.getMessage());
                    }
                }
                DataReporter.saveJson(context, SessionTracker.strings[7], localJo);
            }
        }
    }
}
