/*
 * Stand-in for the Gensee SDK (not served by any registry): the audio events of a room.
 */
package com.gensee.callback;

import android.content.Context;

public interface IAudioCallBack {
    void onAudioJoinConfirm(boolean confirmed);

    void onAudioLevel(int level, long userId);

    void onAudioMicAvailable(boolean available);

    void onAudioMicClosed();

    void onAudioMicOpened();

    void onAudioSpeakerClosed();

    void onAudioSpeakerOpened();

    Context onGetContext();
}
