/*
 * Stand-in for the request table of the push SDK's connection core. With no server behind it,
 * data handed to sendData is kept in an outbox; a request that completes has its call recorded
 * in the statistics (StatsReporter), with how long it took and how it went.
 */
package cn.jiguang.guard;

import android.content.Context;

import cn.jiguang.b.f.StatsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RequestManager {
    private static final RequestManager instance = new RequestManager();
    private final Map<Long, Request> requests = new HashMap<>();
    final List<byte[]> outbox = new ArrayList<>();
    final Map<Long, Object> results = new HashMap<>();

    public static RequestManager getInstance() {
        return instance;
    }

    synchronized void sendData(byte[] data, String eventId, int id) {
        if (data != null) {
            outbox.add(data);
        }
    }

    synchronized void onResult(long rid, String name, Object result) {
        results.put(rid, result);
    }

    synchronized void addRequest(Request request) {
        request.sentAt = System.currentTimeMillis();
        requests.put(request.rid, request);
    }

    synchronized void removeRequest(Request request) {
        requests.remove(request.rid);
    }

    synchronized void markSent(long rid) {
        Request request = requests.get(rid);
        if (request != null) {
            request.sentAt = System.currentTimeMillis();
        }
    }

    void complete(Context context, long rid, int status) {
        Request request;
        synchronized (this) {
            request = requests.remove(rid);
        }
        if (request != null) {
            StatsReporter.recordStatistic(context, request.cmd, System.currentTimeMillis() - request.sentAt, status);
        }
    }
}
