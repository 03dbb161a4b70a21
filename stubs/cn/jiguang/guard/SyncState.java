/*
 * Stand-in for the sync state of the push SDK's connection core: whether a sync is running.
 */
package cn.jiguang.guard;

import java.util.concurrent.atomic.AtomicBoolean;

final class SyncState {
    static AtomicBoolean running = new AtomicBoolean(false);
}
