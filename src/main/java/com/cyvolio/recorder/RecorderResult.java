package com.cyvolio.recorder;

import java.io.Serializable;

/**
 * The recorder's answer ("arg_result"): the recorded file.
 */
public class RecorderResult implements Serializable {
    private final String filepath;

    public RecorderResult(String filepath) {
        this.filepath = filepath;
    }

    public String getFilepath() {
        return filepath;
    }
}
