/*
 * Stand-in for the Gensee fast SDK (not served by any registry): the ready-made class screen of the
 * local room stand-in.
 */
package com.gensee.fastsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gensee.entity.InitParam;

/**
 * Opens the class screen ({@link GSLiveActivity}) for join parameters.
 */
public class GSLive {
    private static final GSLive ins = new GSLive();

    public static GSLive getIns() {
        return ins;
    }

    /**
     * Opens the screen when the parameters name a domain and a class (number or live id) and
     * returns true; else opens nothing and returns false.
     */
    public boolean startLive(Context context, GSFastConfig config, InitParam initParam) {
        if (context == null || initParam == null || isEmpty(initParam.getDomain())
                || (isEmpty(initParam.getNumber()) && isEmpty(initParam.getLiveId()))) {
            return false;
        }
        Intent intent = new Intent(context, GSLiveActivity.class);
        intent.putExtra(GSLiveActivity.EXTRA_INIT_PARAM, initParam);
        intent.putExtra(GSLiveActivity.EXTRA_CONFIG, config == null ? new GSFastConfig() : config);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
