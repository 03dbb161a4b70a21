/*
 * Callback that receives the new hardware-decode setting whenever it is toggled.
 */
package com.gensee.glivesdk.holder.more;

public interface OnSettingHardDecoderListener {
    void onSettingHardDecoder(boolean hardDecode);
}
