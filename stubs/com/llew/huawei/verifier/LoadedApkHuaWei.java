/*
 * Stand-in for the Huawei verifier hook (com.llew.huawei, not served by any registry): on Huawei
 * devices it lifts the limit on registered receivers; no other device needs it, so it does nothing.
 */
package com.llew.huawei.verifier;

import android.app.Application;

public class LoadedApkHuaWei {
    public static void hookHuaWeiVerifier(Application application) {
    }
}
