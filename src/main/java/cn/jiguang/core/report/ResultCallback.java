package cn.jiguang.core.report;

/** Told how a report went: 0 when the report server took it, another code otherwise. */
public interface ResultCallback {
    void onResult(int code);
}
