package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek speech synthesizer (com.iflytek.cloud; cloud synthesis, not served).
 * Plain: it reports a successful start-up, and speaking a text runs begin, progress, one silent
 * audio buffer (event 21001, "buffer", when tts_data_notify is "1") and completion on the main
 * looper. No sound is made.
 */
public class SpeechSynthesizer {
    public static final int EVENT_TTS_BUFFER = 21001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (initListener != null) {
            synthesizer.handler.post(() -> initListener.onInit(0));
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        final String said = text == null ? "" : text;
        handler.post(() -> {
            listener.onSpeakBegin();
            listener.onBufferProgress(100, 0, said.length(), null);
            if ("1".equals(parameters.get("tts_data_notify"))) {
                Bundle bundle = new Bundle();
                bundle.putByteArray("buffer", new byte[said.length() * 320]);
                listener.onEvent(EVENT_TTS_BUFFER, 0, 0, bundle);
            }
            listener.onSpeakProgress(100, 0, said.length());
            listener.onCompleted(null);
        });
        return 0;
    }
}
