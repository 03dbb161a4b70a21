package com.zxy.gensee.utils;

import com.gensee.entity.InitParam;

/**
 * Holds the join parameters of the current live class.
 */
public class DemoConfig {

    private static final DemoConfig ins = new DemoConfig();

    private InitParam initParam;

    public static DemoConfig getIns() {
        return ins;
    }

    public InitParam getInitParam() {
        return initParam;
    }

    public void setInitParam(InitParam initParam) {
        this.initParam = initParam;
    }
}
