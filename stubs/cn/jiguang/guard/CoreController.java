/*
 * Stand-in for the push SDK's connection core (not in the tree; it would outgrow its callers):
 * a plain local core with no server. start() makes the core's thread and its ServiceHandler and
 * "connects" locally; the handler's messages reach their targets through the members below.
 */
package cn.jiguang.guard;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public final class CoreController {

    private static CoreController instance;

    final Context context;
    CoreConnection connection;
    final HandlerThread thread;
    final ServiceHandler handler;
    volatile long lastHeartbeat;

    private CoreController(Context context) {
        this.context = context;
        this.connection = new CoreConnection();
        this.thread = new HandlerThread("cn.jiguang.core");
        this.thread.start();
        this.handler = new ServiceHandler(this, thread.getLooper());
    }

    /**
     * Starts the core once for an application: connects, then asks for the start (1001), the
     * collect (1002) and the sync (1032).
     */
    public static synchronized void start(Context context) {
        if (instance != null && instance.context == context.getApplicationContext()) {
            return;
        }
        stop();
        instance = new CoreController(context.getApplicationContext());
        instance.connection.connect();
        instance.handler.sendEmptyMessage(1001);
        instance.handler.sendEmptyMessage(1002);
        instance.handler.sendEmptyMessage(1032);
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.connection.disconnect();
            instance.thread.quitSafely();
            instance = null;
        }
    }

    /** The running core's handler, or null. */
    public static synchronized Handler getHandler() {
        return instance == null ? null : instance.handler;
    }

    void restart() {
        connection.disconnect();
        connection.connect();
    }

    void reconnect() {
        if (!connection.connected) {
            connection.connect();
        }
    }

    /** The network came (true) or went (false). */
    static void access$13300(CoreController c, boolean online) {
        if (online) {
            c.reconnect();
        } else {
            c.connection.disconnect();
        }
    }

    /** Heartbeat. */
    static void access$13600(CoreController c) {
        c.lastHeartbeat = System.currentTimeMillis();
    }

    /** Request rid answered. */
    static void access$13700(CoreController c, long rid) {
        RequestManager.getInstance().complete(c.context, rid, 0);
    }

    /** Request rid timed out. */
    static void access$13100(CoreController c, long rid) {
        RequestManager.getInstance().complete(c.context, rid, 1);
    }

    /** Request rid failed with a code. */
    static void access$13200(CoreController c, long rid, int code) {
        RequestManager.getInstance().complete(c.context, rid, code == 0 ? 1 : code);
    }

    /** Request rid went out. */
    static void access$13500(CoreController c, long rid) {
        RequestManager.getInstance().markSent(rid);
    }
}
