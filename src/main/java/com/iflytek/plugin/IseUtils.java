/*
 * Wraps one shared iFlytek speech evaluator and sends its scores to a Cordova JavaScript callback.
 * All state is static, so every caller shares the same evaluator and the same controller. The
 * expected order is getIseInstance to create the evaluator, setIseParams to configure it,
 * initController to store the JS callback, and then startEvaluating. The static listener parses
 * the final XML result into a Sentence, turns it into JSON with Gson and hands it to the
 * controller. destroyEvaluating clears both fields, so the whole sequence must run again
 * afterwards.
 */
package com.iflytek.plugin;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.plugin.model.Sentence;
import com.iflytek.plugin.util.XmlResultParser;
import com.zxy.studentapp.ZXYApplication;
import com.zxy.studentapp.common.utils.StringUtils;
import com.zxy.studentapp.common.utils.ToastUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;

/**
 * @Description: 语音评测
 */

public class IseUtils {

    /**
     * Null until getIseInstance creates it, and null again after destroyEvaluating.
     */
    private static SpeechEvaluator mIse;

    /**
     * Where the listener sends results and errors; initController sets it and destroyEvaluating
     * clears it, so it must be set before an evaluation reports back.
     */
    private static IseController mIseController;

    // 获取SpeechEvaluator实例
    public static SpeechEvaluator getIseInstance(@NonNull Context iseContext) {
        // Created lazily once; later calls return the same instance and ignore the context they
        // pass.
        if (null == mIse) {
            mIse = SpeechEvaluator.createEvaluator(iseContext, null);
        }
        return mIse;
    }

    /**
     * 设置语言参数
     *
     * @param language 评测语言
     * @return 评测实例是否存在
     */
    public static boolean setIseParams(String language) {
        // False tells the caller that nothing was configured because getIseInstance has not run
        // yet.
        if (mIse == null) {
            return false;
        }
        // 未修改环境变量，直接返回
        if (StringUtils.isEquals(mIse.getParameter("language"), language)) {
            // Only the language is compared, so the remaining parameters are re-applied only when
            // the language changes; a first call with a new language sets all of them.
            return true;
        }

        // 根据语言选择评测
        mIse.setParameter("language", language);
        // The category is the same for every language: single sentence reading.
        mIse.setParameter("category", "read_sentence");
        // 设置结果等级
        mIse.setParameter("result_level", "complete");
        mIse.setParameter("text_encoding", "utf-8");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIse.setParameter("vad_bos", "5000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
        // 自动停止录音
        mIse.setParameter("vad_eos", "1800");
        // 设置最长录音时间
        mIse.setParameter("speech_timeout", "-1");
        // 设置保存录音文件格式
        mIse.setParameter("audio_format", "wav");
        // 设置语音保存路径
        mIse.setParameter("ise_audio_path",
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/msc/ise.wav");
        // True once every parameter has been written to the evaluator.
        return true;
    }

    /**
     * 开始评测
     *
     * @param text 评测文本
     */
    public static void startEvaluating(String text) {
        // Does nothing, with no notice to the caller, when there is no evaluator or one is already
        // running.
        if ((null != mIse) && !mIse.isEvaluating()) {
            mIse.startEvaluating(text, null, mEvaluatorListener);
        }

    }

    /**
     * 停止上传评测数据
     */
    public static void stopEvaluating() {
        // Only acts while an evaluation is running; otherwise the call is ignored.
        if ((null != mIse) && mIse.isEvaluating()) {
            mIse.stopEvaluating();
        }
    }

    /**
     * 取消评测
     */
    public static void cancelEvaluating() {
        // Same guard as stopEvaluating: cancel is only issued during a running evaluation.
        if ((null != mIse) && mIse.isEvaluating()) {
            mIse.cancel();
        }
    }

    /**
     * 退出评测
     */
    public static void destroyEvaluating() {
        if (null != mIse) {
            mIse.destroy();
            // Clearing both fields lets getIseInstance build a fresh evaluator and requires
            // initController to be called again.
            mIse = null;
            mIseController = null;
        }
    }

    /**
     * 初始化结果回调
     *
     * @param callbackContext JS回调上下文
     */
    public static void initController(CallbackContext callbackContext) {
        // Replaces any earlier controller, so results go to the callback passed most recently.
        mIseController = new IseController(callbackContext);
    }

    // 语音评测监听
    private static EvaluatorListener mEvaluatorListener = new EvaluatorListener() {

        @Override
        public void onVolumeChanged(int i, byte[] bytes) {

        }

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEndOfSpeech() {
            ToastUtils.show(ZXYApplication.gContext, "正在解析评测结果");
        }

        @Override
        public void onResult(EvaluatorResult evaluatorResult, boolean isLast) {
            // Partial results are ignored; only the chunk flagged as last is parsed and sent.
            if (isLast) {
                XmlResultParser resultParser = new XmlResultParser();
                String xmlResult = evaluatorResult.getResultString();
                Sentence result = resultParser.parse(xmlResult);
                Gson gson = new Gson();
                // The JS side receives the parsed Sentence as a JSON string.
                mIseController.sendMessageToJS(gson.toJson(result));
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            // Only the error description text reaches JS, as an ERROR plugin result.
            mIseController.sendErrorToJS(speechError.getErrorDescription());
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    // 结果回调
    static class IseController {
        private final CallbackContext mCallbackContext;

        // 私有化构造方法
        private IseController(CallbackContext callbackContext) {
            this.mCallbackContext = callbackContext;
        }

        // 发送评测结果到JS
        public void sendMessageToJS(String message) {

            if (null != mCallbackContext) {
                PluginResult result = new PluginResult(PluginResult.Status.OK, message);
                // Keeping the callback open lets the same JS callback receive the results of later
                // evaluations.
                result.setKeepCallback(true);
                mCallbackContext.sendPluginResult(result);
            }
        }

        public void sendErrorToJS(String message) {

            if (null != mCallbackContext) {
                PluginResult result = new PluginResult(PluginResult.Status.ERROR, message);
                result.setKeepCallback(true);
                mCallbackContext.sendPluginResult(result);
            }
        }
    }
}
