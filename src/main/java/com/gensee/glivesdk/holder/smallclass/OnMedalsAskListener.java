/*
 * Callback for a user's changed medal count.
 */
package com.gensee.glivesdk.holder.smallclass;

import com.gensee.glivesdk.holder.medalpraise.medal.MedalCount;

public interface OnMedalsAskListener {

    void onNotifyMedalCount(MedalCount medalCount);

}
