/*
 * Stand-in for the Gensee SDK (not served by any registry): the screen-share service's questions to
 * the app.
 */
package com.gensee.as;

import android.content.Context;

public interface OnAsServiceListener {
    void showAsStopConfirmDialog(Context context);

    void onAsRotationChanged(int rotation);
}
