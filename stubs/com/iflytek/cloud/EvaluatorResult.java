package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's EvaluatorResult (com.iflytek.cloud, not served): the
 * evaluation result as XML text.
 */
public class EvaluatorResult {
    private final String result;

    public EvaluatorResult(String result) {
        this.result = result;
    }

    public String getResultString() {
        return result;
    }
}
