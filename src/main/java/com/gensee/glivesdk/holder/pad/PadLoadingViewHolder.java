package com.gensee.glivesdk.holder.pad;

import android.view.View;

import com.gensee.glivesdk.holder.LoadingViewHolder;

/**
 * Loading holder variant that shows the disconnected state.
 */
public class PadLoadingViewHolder extends LoadingViewHolder {

    public PadLoadingViewHolder(View rootView, Object data) {
        super(rootView, data);
    }

    @Override
    public void showLinLoadNetDisconnected() {
        // Shows the holder, hides the progress bar, then reveals the disconnected view.
        show(true);
        linloadPb.setVisibility(View.GONE);
        linLoadNetDisconnected.setVisibility(View.VISIBLE);
    }
}
