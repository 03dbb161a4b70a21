/*
 * Stand-in for the push SDK's service options: how often the scheduled work (the alarm) runs.
 */
package cn.jiguang.guard;

public final class ServiceOptions {
    public static final ServiceOptions defaults = new ServiceOptions(15L * 60 * 1000);

    public final long interval;

    public ServiceOptions(long interval) {
        this.interval = interval;
    }
}
