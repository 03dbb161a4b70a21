/*
 * Exposes speech evaluation and text-to-speech to JavaScript through five action names. iseStart
 * records a question id, applies the given parameters and starts evaluating the text, handing
 * IseUtils the callback so results reach JS. Stop and cancel act only when their id matches the
 * recorded one, while destroy and ttsPlay act unconditionally.
 */
package com.veldetra.utils;

import com.iflytek.plugin.IseUtils;
import com.iflytek.plugin.TtsUtils;
import com.zxy.studentapp.common.utils.StringUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class IFlytekPlugin extends CordovaPlugin {
    private static final String IFLYTEK_ISE_START = "iseStart";
    private static final String IFLYTEK_ISE_STOP = "iseStop";
    private static final String IFLYTEK_ISE_CANCEL = "iseCancel";
    private static final String IFLYTEK_ISE_DESTROY = "iseDestroy";
    private static final String IFLYTEK_TTS_PLAY = "ttsPlay";

    /**
     * Id of the evaluation last started; stop and cancel requests for any other id are ignored.
     */
    private String mQuestionId;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
            throws JSONException {
        if (IFLYTEK_ISE_START.equals(action)) {
            mQuestionId = args.getString(0);
            String text = args.getString(1);
            String iseParams = args.getString(2);

            IseUtils.getIseInstance(cordova.getActivity());
            boolean isSave = IseUtils.setIseParams(iseParams);
            // Evaluation starts only when the parameters are accepted; otherwise the call still
            // returns true with no reply.
            if (isSave) {
                IseUtils.initController(callbackContext);
                IseUtils.startEvaluating(text);
            }
            return true;
        }
        if (IFLYTEK_ISE_STOP.equals(action)) {
            String questionId = args.getString(0);
            if (StringUtils.isEquals(mQuestionId, questionId)) {
                IseUtils.stopEvaluating();
            }
            return true;
        }
        if (IFLYTEK_ISE_CANCEL.equals(action)) {
            String questionId = args.getString(0);
            if (StringUtils.isEquals(mQuestionId, questionId)) {
                IseUtils.cancelEvaluating();
            }
            return true;
        }
        if (IFLYTEK_ISE_DESTROY.equals(action)) {
            IseUtils.destroyEvaluating();
            return true;
        }
        if (IFLYTEK_TTS_PLAY.equals(action)) {
            String text = args.getString(0);
            // The engine is initialized on every call before speaking; no reply is sent.
            TtsUtils.initTts(cordova.getActivity());
            TtsUtils.startSpeaking(text);
            return true;
        }
        return super.execute(action, args, callbackContext);
    }

}
