package com.iflytek.plugin.model;

public class Word {
    public String content;//词语内容
    public float score;//词语得分
    public int index;//词语位置
    /**
     * Defaults to 0 when the attribute is absent, so such a word may replace the previous one at
     * the same index.
     */
    public int dp_message;//词语的检错信息，为 0 时才会替换已有的同位置词语
}
