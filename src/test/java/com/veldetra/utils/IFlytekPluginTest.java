/*
 * Runs IFlytekPlugin's speech evaluation and speech synthesis through StartRun inside PluginHost's
 * activity. iseStart opens an evaluation with a question id, text and language. It answers the
 * start call's callback only when iseStop names the same question. tearDown destroys the evaluator
 * before closing the host.
 */
package com.veldetra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zxy.studentapp.StartRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class IFlytekPluginTest {

    @Before
    public void setUp() {
        PluginHost.start();
    }

    @After
    public void tearDown() throws Exception {
        StartRun.exec("IFlytekPlugin", "iseDestroy", "x", "[]");
        PluginHost.finish();
    }

    @Test
    public void iseStartEvaluatesTheTextAndStopSendsTheSentence() throws Exception {
        // Start alone answers nothing. The stop's result goes to i1 and splits the text into its
        // three words, each with its index, a score and a dp_message of 16.
        StartRun.exec("IFlytekPlugin", "iseStart", "i1", "[\"q1\",\"How are you\",\"en_us\"]");
        assertTrue(StartRun.results.isEmpty());
        StartRun.exec("IFlytekPlugin", "iseStop", "i2", "[\"q1\"]");
        assertEquals("i1 OK keep {\"content\":\"How are you\",\"totalScore\":0.0,\"wordCount\":3,\"words\":["
                + "{\"content\":\"How\",\"score\":0.0,\"index\":0,\"dp_message\":16},"
                + "{\"content\":\"are\",\"score\":0.0,\"index\":1,\"dp_message\":16},"
                + "{\"content\":\"you\",\"score\":0.0,\"index\":2,\"dp_message\":16}]}", StartRun.results.get(0));
        assertEquals("正在解析评测结果", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stopAndCancelActOnlyOnTheCurrentQuestion() throws Exception {
        StartRun.exec("IFlytekPlugin", "iseStart", "i1", "[\"q1\",\"Good morning\",\"en_us\"]");
        // q0 is not the open question, so both calls are ignored. Cancelling q1 ends it, so the
        // stop after it answers nothing, while a new question then works as before.
        StartRun.exec("IFlytekPlugin", "iseStop", "i2", "[\"q0\"]");
        StartRun.exec("IFlytekPlugin", "iseCancel", "i3", "[\"q0\"]");
        assertTrue(StartRun.results.isEmpty());
        StartRun.exec("IFlytekPlugin", "iseCancel", "i4", "[\"q1\"]");
        StartRun.exec("IFlytekPlugin", "iseStop", "i5", "[\"q1\"]");
        assertTrue(StartRun.results.isEmpty());

        StartRun.exec("IFlytekPlugin", "iseStart", "i6", "[\"q2\",\"Good night\",\"en_us\"]");
        StartRun.exec("IFlytekPlugin", "iseStop", "i7", "[\"q2\"]");
        assertTrue(StartRun.results.get(0).startsWith("i6 OK keep {\"content\":\"Good night\""));
    }

    @Test
    public void ttsPlaySpeaksOnceTheEngineHasStarted() throws Exception {
        // Two plays in a row leave a single entry under the MscSpeechLog tag and no answer to
        // either call.
        StartRun.exec("IFlytekPlugin", "ttsPlay", "t1", "[\"hello\"]");
        StartRun.exec("IFlytekPlugin", "ttsPlay", "t2", "[\"hello again\"]");
        long spoken = ShadowLog.getLogsForTag("MscSpeechLog").size();
        assertEquals(1, spoken);
        assertTrue(StartRun.results.isEmpty());
    }
}
