/*
 * Checks XmlResultParser on evaluation XML. parse() wraps the given word elements in a fixed
 * envelope holding one sentence. words() renders the parsed words so that one string comparison
 * covers their order, index, text and score. The tests cover which words are kept, how repeated
 * readings of a word merge, and input that holds no result.
 */
package com.iflytek.plugin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.iflytek.plugin.model.Sentence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlResultParserTest {

    /**
     * The sentence attributes are fixed (content "how are you", word_count 3, total_score 3.5);
     * only the word elements vary between tests.
     */
    private static Sentence parse(String words) {
        return new XmlResultParser().parse("<?xml version=\"1.0\" ?><xml_result><read_sentence><rec_paper><read_chapter>"
                + "<sentence content=\"how are you\" word_count=\"3\" total_score=\"3.5\">" + words
                + "</sentence></read_chapter></rec_paper></read_sentence></xml_result>");
    }

    /**
     * Each word becomes its index, content, a colon and its score, followed by a space; index 0,
     * "how" and 4.2 give "0how:4.2", and the final trailing space is trimmed.
     */
    private static String words(Sentence sentence) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < sentence.words.size(); i++) {
            s.append(sentence.words.get(i).index).append(sentence.words.get(i).content)
                    .append(':').append(sentence.words.get(i).score).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void theSentenceKeepsItsWordsInOrderWithoutSilences() {
        // The expected result leaves out the sil and fil entries and the "your" entry with index
        // 3. It keeps "you" with index 2, even though that word comes last.
        Sentence sentence = parse("<word content=\"sil\" index=\"0\" total_score=\"0\"/>"
                + "<word content=\"how\" index=\"0\" total_score=\"4.2\"/>"
                + "<word content=\"fil\" index=\"1\"/>"
                + "<word content=\"are\" index=\"1\" total_score=\"3.1\"/>"
                + "<word content=\"your\" index=\"3\" total_score=\"1\"/>"
                + "<word content=\"you\" index=\"2\" total_score=\"3.3\"/>");
        assertEquals("how are you", sentence.content);
        assertEquals(3, sentence.wordCount);
        assertEquals(3.5f, sentence.totalScore, 0);
        assertEquals("0how:4.2 1are:3.1 2you:3.3", words(sentence));
    }

    @Test
    public void aWordReadAgainWithoutErrorReplacesTheLastOne() {
        // The three readings of index 0 carry dp_message 16, 0 and 32. Only the second survives,
        // and its score 4 prints as 4.0.
        Sentence sentence = parse("<word content=\"how\" index=\"0\" total_score=\"1\" dp_message=\"16\"/>"
                + "<word content=\"how\" index=\"0\" total_score=\"4\" dp_message=\"0\"/>"
                + "<word content=\"how\" index=\"0\" total_score=\"2\" dp_message=\"32\"/>");
        assertEquals("0how:4.0", words(sentence));
    }

    @Test
    public void noResultGivesNoSentence() {
        // An empty string and a document without the expected elements both give null, not an
        // empty sentence.
        assertNull(new XmlResultParser().parse(""));
        assertNull(new XmlResultParser().parse("<other/>"));
    }
}
