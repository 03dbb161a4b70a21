package cn.jiguang.core.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** Hands a core message that carries its own action on to the app's receivers, as a broadcast. */
public final class ActionRouter {
    private static final ActionRouter instance = new ActionRouter();

    private ActionRouter() {
    }

    public static ActionRouter getInstance() {
        return instance;
    }

    public void route(Context context, String action, Bundle extras) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.sendBroadcast(intent);
    }
}
