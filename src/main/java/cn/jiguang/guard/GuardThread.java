package cn.jiguang.guard;

import android.content.Context;

/** Waits for ProcessGuard's decision (StartupTask), then enables or disables the push service by it. */
final class GuardThread extends Thread {
    private final Context context;

    GuardThread(Context context) {
        super("cn.jiguang.guard");
        this.context = context;
    }

    @Override
    public void run() {
        for (int i = 0; i < 30 && ProcessGuard.status == -1; i++) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                return;
            }
        }
        if (ProcessGuard.status != -1) {
            ProcessGuard.setReceiversEnabled(context, ProcessGuard.isEnabled());
        }
    }
}
