/*
 * Pad microphone indicator. It shows or hides the mic area, feeds level values to a MicShockView
 * meter, and closes the mic through RTLive when the area is tapped. Click listeners are wired only
 * when data is null or Boolean true, and closeMic() reuses the click path.
 */
package com.gensee.glivesdk.holder.pad;

import android.view.View;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.view.MicShockView;

public class PadMicHolder extends BaseHolder {
    private RelativeLayout relMic;
    private RelativeLayout relMicView;

    private MicShockView mMicShockView;

    public PadMicHolder(View rootView, Object data) {
        super(rootView, data);
    }

    @Override
    protected void initComp(Object data) {
        // If the pad mic layout is absent the local-video mic layout is used instead, so one class
        // serves both layouts.
        relMic = (RelativeLayout) findViewById(R.id.pad_mic_rel);
        if (relMic == null) {
            relMic = (RelativeLayout) findViewById(R.id.receiverLocalVideo_mic_rel);
        }
        relMicView = (RelativeLayout) findViewById(R.id.pad_mic_view_rel);

        mMicShockView = (MicShockView) findViewById(R.id.micShockView);

        // A null data counts as clickable, while a non-Boolean object fails this cast.
        if (data == null || ((Boolean) data)) {
            relMicView.setOnClickListener(this);
            relMic.setOnClickListener(this);
        }
    }

    @Override
    protected void initData(Object data) {

    }

    @Override
    public void onClick(View view) {
        int resultId = view.getId();

        if (resultId == R.id.pad_mic_view_rel || resultId == R.id.pad_mic_rel
            || resultId == R.id.receiverLocalVideo_mic_rel) {
            RTLive.getIns().audioCloseMic();
        }

    }

    public void setMicVisible(boolean flag) {
        // Null checks let this run on layouts that lack either view.
        if (relMic != null) relMic.setVisibility(flag ? View.VISIBLE : View.GONE);
        if (relMicView != null) relMicView.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    public void onLevel(int number) {
        mMicShockView.setPercent(number);
    }

    public void onDestroy() {
        mMicShockView.release();
    }

    public void closeMic() {
        // Calling onClick with relMic passes one of the accepted ids, so the mic closes even when
        // no click listener was wired.
        onClick(relMic);
    }
}
