/*
 * Two toggle buttons, hardware decode and background playback, each stored as a boolean preference
 * and shown by the view's selected state. initComp loads the stored values. onClick flips the
 * tapped toggle, saves the new value and, for the decoder toggle only, passes it to an optional
 * listener.
 */
package com.gensee.glivesdk.holder.more;

import android.view.View;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;

public class MoreSettingHoler extends BaseHolder{

    private View pad_hard_encode_iv;
    private View pad_enable_brackgroun_play_iv;

    public MoreSettingHoler(View rootView, Object callBack) {
        super(rootView, callBack);
    }

    public void setOnSettingHardDecoderListener(OnSettingHardDecoderListener onSettingHardDecoderListener) {
        // May stay null; the decoder toggle then still saves its value but notifies no one.
        this.onSettingHardDecoderListener = onSettingHardDecoderListener;
    }

    @Override
    protected void initData(Object data) {

    }

    @Override
    protected void initComp(Object data) {
        pad_hard_encode_iv = findViewById(R.id.pad_hard_encode_iv);
        pad_hard_encode_iv.setOnClickListener(this);
        // Uses the one-argument getBoolean, unlike the background play toggle below, which
        // defaults to true.
        pad_hard_encode_iv.setSelected(GLiveSharePreferences.getIns().getBoolean("glive.pub.video.decode.type"));

        pad_enable_brackgroun_play_iv = findViewById(R.id.pad_enable_brackgroun_play_iv);
        pad_enable_brackgroun_play_iv.setOnClickListener(this);
        pad_enable_brackgroun_play_iv.setSelected(GLiveSharePreferences.getIns().getBoolean("glive.enable.backgroud.play", true));
    }
    private OnSettingHardDecoderListener onSettingHardDecoderListener;
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pad_hard_encode_iv) {
            // The selection is flipped first and then read back, so both the saved value and the
            // listener argument are the new state.
            pad_hard_encode_iv.setSelected(!pad_hard_encode_iv.isSelected());
            GLiveSharePreferences.getIns().putBoolean("glive.pub.video.decode.type", pad_hard_encode_iv.isSelected());
            if (onSettingHardDecoderListener != null) {
                onSettingHardDecoderListener.onSettingHardDecoder(pad_hard_encode_iv.isSelected());
            }
        } else if (v.getId() == R.id.pad_enable_brackgroun_play_iv) {
            pad_enable_brackgroun_play_iv.setSelected(!pad_enable_brackgroun_play_iv.isSelected());
            // Background play only saves its value; no listener is told.
            GLiveSharePreferences.getIns().putBoolean("glive.enable.backgroud.play", pad_enable_brackgroun_play_iv.isSelected());
        }
    }
}
