/*
 * Manages one shared iFlytek speech synthesizer that reads text aloud. initTts creates it with an
 * init listener. When that listener reports code 0, it applies setParam and only then sets the
 * success flag. startSpeaking checks both the instance and the flag, so text is spoken only after
 * a successful init. The synthesis listener only logs the audio buffers it receives.
 */
package com.iflytek.plugin;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

public class TtsUtils {
    /**
     * Created once by initTts and never released here.
     */
    private static SpeechSynthesizer mTts;
    /**
     * Stays false until the init callback reports code 0; startSpeaking depends on it.
     */
    private static boolean isInitSuccess;

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public static void initTts(Context context) {
        // Later calls do nothing, even with a different context.
        if (mTts == null) {
            mTts = SpeechSynthesizer.createSynthesizer(context, mTtsInitListener);
        }
    }

    /**
     * 初始化监听
     */
    private static InitListener mTtsInitListener;

    static {
        // Called by the SDK with the init result code; any nonzero code marks the init as failed.
        mTtsInitListener = code -> {
            if (code != 0) {
                isInitSuccess = false;
            } else {
                // 初始化成功，之后可以调用startSpeaking方法
                setParam();
                // Set only after setParam, so startSpeaking never uses a synthesizer that has not
                // been configured.
                isInitSuccess = true;
            }
        };
    }

    /**
     * 设置参数
     */
    private static void setParam() {

        // 清空参数
        mTts.setParameter("params", null);
        // 使用云端合成引擎
        mTts.setParameter("engine_type", "cloud");
        // 开启合成音频数据回调
        mTts.setParameter("tts_data_notify", "1");
        // 设置在线合成发音人
        mTts.setParameter("voice_name", "xiaoyan");
        //设置合成语速
        mTts.setParameter("speed", "50");
        //设置合成音调
        mTts.setParameter("pitch", "50");
        //设置合成音量
        mTts.setParameter("volume", "50");
        mTts.setParameter("stream_type", "3");
        // 设置播放合成音频打断音乐播放
        mTts.setParameter("request_audio_focus", "true");
        // 设置音频保存格式及路径
        mTts.setParameter("audio_format", "pcm");
        // Writes the synthesized audio to the same msc folder the evaluator uses for its
        // recording.
        mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.pcm");
    }

    public static void startSpeaking(String text) {
        // Silently skipped when initTts was never called, or while init is still pending or has
        // failed.
        if (null != mTts && isInitSuccess) {
            mTts.startSpeaking(text, mTtsListener);
        }
    }

    /**
     * 合成回调监听。
     */
    private static SynthesizerListener mTtsListener;

    static {
        // Only onEvent does any work; all other callbacks are empty.
        mTtsListener = new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {
            }

            @Override
            public void onSpeakPaused() {
            }

            @Override
            public void onSpeakResumed() {
            }

            @Override
            public void onBufferProgress(int percent, int beginPos, int endPos,
                                         String info) {
                // 合成进度
            }

            @Override
            public void onSpeakProgress(int percent, int beginPos, int endPos) {
                // 播放进度
            }

            @Override
            public void onCompleted(SpeechError error) {
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
                // 当设置 tts_data_notify 为1时，抛出buf数据
                if (21001 == eventType) {
                    byte[] buf = obj.getByteArray("buffer");
                    // The buffer is only logged and is not passed on anywhere.
                    Log.e("MscSpeechLog", "buf is =" + buf);
                }
            }
        };
    }
}
