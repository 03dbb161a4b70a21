/*
 * Queues the sending of pending call statistics on the SDK's single background thread.
 */
package cn.jiguang.core.service;

import android.content.Context;

import cn.jiguang.b.f.StatsReporter;
import cn.jiguang.b.f.TaskExecutor;

/** Sends what waits to be sent: the call statistics. */
public final class SyncManager {
    private static final SyncManager instance = new SyncManager();

    private SyncManager() {
    }

    public static SyncManager getInstance() {
        return instance;
    }

    /**
     * Returns at once; the flush runs after any tasks already queued on that thread.
     */
    public void sync(final Context context) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                StatsReporter.flushPendingReports(context);
            }
        });
    }
}
