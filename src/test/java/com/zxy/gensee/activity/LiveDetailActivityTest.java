/*
 * Tests LiveDetailActivity, opened by its class name over the launcher screen. setUp polls for
 * getSelf to become non-null before any test runs, and tearDown closes every screen through
 * StartRun.stop. tab switches the ViewPager and returns that fragment's view, and say types into a
 * tab's input, presses send and reads back the tab's list text.
 */
package com.zxy.gensee.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gensee.view.GSDocViewGx;
import com.gensee.view.OnPageOpenListener;
import com.zxy.gensee.R;
import com.zxy.studentapp.StartRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The live detail screen opened by an intent: it joins the class on the Gensee stand-in, and its
 * tabs show the class, the documents, the chat and the questions.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveDetailActivityTest {

    @After
    public void tearDown() {
        StartRun.stop();
    }

    /**
     * Set in setUp to the activity StartRun placed on top.
     */
    private LiveDetailActivity detail;

    @Before
    public void setUp() {
        StartRun.start();
        StartRun.intent(LiveDetailActivity.class.getName());
        detail = (LiveDetailActivity) StartRun.top();
        // At most 50 polls 20 ms apart, about one second, for getSelf; the assertion after the
        // loop fails the setup if it never appears.
        for (int i = 0; i < 50 && detail.getSelf() == null; i++) {
            StartRun.waitMs(20);
        }
        assertNotNull(detail.getSelf());
    }

    private View tab(int position) {
        ((ViewPager) detail.findViewById(R.id.pager)).setCurrentItem(position);
        // The 50 ms wait lets the pager settle on the new item before the fragment's view is read.
        StartRun.waitMs(50);
        return detail.getFragmentItem(position).getView();
    }

    private String say(View tab, String text) {
        ((EditText) tab.findViewById(R.id.live_tab_input_et)).setText(text);
        tab.findViewById(R.id.live_tab_send_btn).performClick();
        // 100 ms lets the sent line come back to the list before its text is read.
        StartRun.waitMs(100);
        return ((TextView) tab.findViewById(R.id.live_tab_list_tv)).getText().toString();
    }

    @Test
    public void theTabsShowTheClassItsDocumentsTheChatAndTheQuestions() {
        String description = ((TextView) tab(0)).getText().toString();
        // The description tab's text must carry both the number and the user name demo_user.
        assertTrue(description, description.contains("71128301") && description.contains("demo_user"));
        // A one-element array, so the anonymous listener can increment the count from its
        // callbacks.
        final int[] pagesShown = {0};
        ((GSDocViewGx) tab(1)).setOnPageOpenListener(new OnPageOpenListener() {
            public void onPageOpenComplete(int fileId, int status) {
                pagesShown[0]++;
            }

            public void onPageOpenFileFailure(int fileId) {
                pagesShown[0]++;
            }
        });
        // The host opens a document, as the server would.
        detail.getSimpleImpl().getRtSdk().getDocModule().openDoc("slides", new byte[64 * 48 * 4], 64, 48);
        StartRun.waitMs(100);
        // One opened document must give exactly one listener call, success and failure counting
        // alike.
        assertEquals(1, pagesShown[0]);
        // Chat lines come back prefixed with the user name, questions with Q and the user name.
        assertTrue(say(tab(2), "hello class").contains("demo_user: hello class"));
        assertTrue(say(tab(3), "how?").contains("Q demo_user: how?"));
    }

    @Test
    public void backLeavesTheClassAndClosesTheScreen() {
        detail.onBackPressed();
        StartRun.waitMs(100);

        assertTrue(detail.isFinishing());
    }

    @Test
    public void aChatLineStillOnItsWayWhenTheScreenClosesIsDropped() {
        View chat = tab(2);
        TextView lines = chat.findViewById(R.id.live_tab_list_tv);
        ((EditText) chat.findViewById(R.id.live_tab_input_et)).setText("bye");
        chat.findViewById(R.id.live_tab_send_btn).performClick();
        // The screen is removed from StartRun's list and taken through pause, stop and destroy
        // right after send, before any wait lets the line arrive.
        StartRun.activities.remove(StartRun.activities.size() - 1).pause().stop().destroy();
        StartRun.waitMs(100);

        assertTrue(detail.isDestroyed());
        // The sent line never reaches the list, which stays empty.
        assertEquals("", lines.getText().toString());
    }
}
