/*
 * Stand-in for the Gensee fast SDK (not served by any registry): the ready-made class screen of the
 * local room stand-in.
 */
package com.gensee.fastsdk.util;

import android.content.Context;

/**
 * Keeps the application whose resources the fast SDK's screens use.
 */
public class ResManager {
    private static final ResManager ins = new ResManager();
    private Context context;

    public static ResManager getIns() {
        return ins;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
