package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek speech evaluator (com.iflytek.cloud; the evaluation is a cloud service,
 * not served). Plain: there is no microphone and no scoring service. An evaluation begins on
 * startEvaluating and ends on stopEvaluating, when, as for speech that was not heard, it answers
 * through the listener on the main looper with a read_sentence result built from the words of the
 * given text, each word scored 0 and marked omitted (dp_message 16), between silences.
 */
public class SpeechEvaluator {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private EvaluatorListener listener;
    private String text;
    private boolean evaluating;

    private SpeechEvaluator() {
    }

    public static SpeechEvaluator createEvaluator(Context context, InitListener initListener) {
        SpeechEvaluator evaluator = new SpeechEvaluator();
        if (initListener != null) {
            evaluator.handler.post(() -> initListener.onInit(0));
        }
        return evaluator;
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    public boolean isEvaluating() {
        return evaluating;
    }

    public int startEvaluating(String text, String params, EvaluatorListener listener) {
        this.text = text == null ? "" : text;
        this.listener = listener;
        evaluating = true;
        handler.post(() -> {
            if (evaluating && listener != null) listener.onBeginOfSpeech();
        });
        return 0;
    }

    public void stopEvaluating() {
        if (!evaluating) {
            return;
        }
        evaluating = false;
        final EvaluatorListener target = listener;
        final String result = result(text);
        handler.post(() -> {
            if (target == null) return;
            target.onEndOfSpeech();
            target.onResult(new EvaluatorResult(result), true);
        });
    }

    public void cancel() {
        evaluating = false;
        listener = null;
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    private static String result(String text) {
        String[] words = text.trim().isEmpty() ? new String[0] : text.trim().split("[\\s,.;:!?]+");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" ?><xml_result><read_sentence lan=\"en\">");
        xml.append("<rec_paper><read_chapter>");
        xml.append("<sentence content=\"").append(escape(text.trim())).append("\" word_count=\"")
                .append(words.length).append("\" total_score=\"0\">");
        xml.append("<word content=\"sil\" index=\"-1\" total_score=\"0\"/>");
        for (int i = 0; i < words.length; i++) {
            xml.append("<word content=\"").append(escape(words[i])).append("\" index=\"").append(i)
                    .append("\" total_score=\"0\" dp_message=\"16\"/>");
        }
        xml.append("<word content=\"sil\" index=\"-1\" total_score=\"0\"/>");
        xml.append("</sentence></read_chapter></rec_paper></read_sentence></xml_result>");
        return xml.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
