/*
 * Turns a speech-evaluation XML string into a Sentence with its scored words. parse skips ahead to
 * the first xml_result element and hands the same pull parser to parseSentenceResult. That method
 * builds Sentence and Word objects from element attributes and stops at the first closing sentence
 * tag. Silence and filler tokens are dropped, and words are kept in index order. Parse errors are
 * printed and give null or a partly built sentence.
 */
package com.iflytek.plugin.util;

import android.text.TextUtils;
import android.util.Xml;

import com.iflytek.plugin.model.Sentence;
import com.iflytek.plugin.model.Word;
import com.zxy.studentapp.common.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XML结果解析
 *
 */
public class XmlResultParser {
    /**
     * Returns null for empty input, when no xml_result element appears, or when the XML cannot be
     * read.
     */
    public Sentence parse(String result) {
        // 如果结果为空
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(new ByteArrayInputStream(result.getBytes()), "utf-8");
            int eventType = pullParser.getEventType();
            while (XmlPullParser.END_DOCUMENT != eventType) {
                String label = "";
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        label = pullParser.getName();
                        if ("xml_result".equals(label)) {
                            // The parser is still positioned on xml_result, so only the first such
                            // element is ever read.
                            return parseSentenceResult(pullParser);
                        }
                        break;
                }

                eventType = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each opening sentence tag replaces the current sentence with a fresh one. Words that come
     * before any sentence tag are built but never stored.
     */
    private Sentence parseSentenceResult(XmlPullParser parser) {
        Sentence sentence = null;
        Word word = null;
        try {
            int eventType = parser.getEventType();
            String label = "";
            while (XmlPullParser.END_DOCUMENT != eventType) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        label = parser.getName();
                        if ("sentence".equals(label)) {
                            sentence = createSentence(parser);
                        } else if ("word".equals(label)) {
                            // The list is made on the first word, so a sentence without word
                            // elements keeps words as null.
                            if (sentence != null && sentence.words == null) {
                                sentence.words = new ArrayList<Word>();
                            }
                            word = createWord(parser);
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        label = parser.getName();
                        if ("word".equals(label)) {
                            // A missing index attribute reads as 0 through getInt, not -1, so such
                            // a word is treated as the first position.
                            if (sentence != null && sentence.words != null && word != null && word.index != -1) {
                                if (!(StringUtils.isEquals("sil", word.content) || StringUtils.isEquals("fil", word.content) || StringUtils
                                        .isEquals("silv", word.content))) {
                                    // Example: with three stored words (indices 0 to 2), index 3
                                    // is appended. Index 2 replaces slot 2 only when dp_message is
                                    // 0, and index 5 is ignored.
                                    if (sentence.words.size() == word.index) {
                                        sentence.words.add(word);
                                    } else if (sentence.words.size() - 1 == word.index && word.dp_message == 0) {
                                        sentence.words.set(word.index, word);
                                    }
                                }

                            }
                        } else if ("sentence".equals(label)) {
                            // Returns at the first closing sentence tag, so any later sentence
                            // elements are not read.
                            return sentence;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached at the end of the document or after an exception, with whatever sentence was
        // built so far, possibly null.
        return sentence;
    }

    private Word createWord(XmlPullParser parser) {
        Word word = new Word();
        word.content = getContent(parser);
        word.score = getTotalScore(parser);
        word.index = getInt(parser, "index");
        word.dp_message = getInt(parser, "dp_message");
        return word;
    }

    private Sentence createSentence(XmlPullParser parser) {
        Sentence sentence = new Sentence();
        sentence.content = getContent(parser);
        sentence.wordCount = getInt(parser, "word_count");
        sentence.totalScore = getTotalScore(parser);
        return sentence;
    }

    private String getContent(XmlPullParser parser) {
        return parser.getAttributeValue(null, "content");
    }

    /**
     * A missing total_score gives 0. A non-numeric value throws NumberFormatException, which the
     * catch blocks here don't handle, so it reaches the caller of parse.
     */
    private float getTotalScore(XmlPullParser parser) {
        String score = parser.getAttributeValue(null, "total_score");
        if (score == null) {
            return 0;
        }
        return Float.parseFloat(score);
    }

    /**
     * Same rule as getTotalScore: a missing attribute gives 0 and a non-numeric one throws
     * NumberFormatException.
     */
    private int getInt(XmlPullParser parser, String value) {
        String str = parser.getAttributeValue(null, value);
        if (str == null) {
            return 0;
        }
        return Integer.parseInt(str);
    }
}
