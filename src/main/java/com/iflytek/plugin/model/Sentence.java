/*
 * Holds one scored sentence and its words, as built from the evaluation XML.
 */
package com.iflytek.plugin.model;

import java.util.ArrayList;

public class Sentence {
    public String content;//句子内容
    public float totalScore;//总分
    public int wordCount;//单词个数
    public ArrayList<Word> words;//单词集合
}
