/*
 * Exercises the phone room end to end, as a student in watch mode and as a teacher in publish
 * mode, in the local room named room7. enter() sets the network type, enters the room, and keeps
 * its controller and timer; a second call leaves the current room first, so one test can enter
 * twice, and the after-method leaves whichever room is current. Server traffic is imitated in
 * three ways: the callback the room registered is fetched through GLiveRooms.registered, RTLive's
 * handlers are called directly, or the SDK's private questions map is filled by reflection. run()
 * then lets the queued work reach the views, and the assertions read view text, visibility,
 * dialogs, toasts and RTLive state.
 */
package com.gensee.glivesdk.glive.live;

import static com.gensee.glivesdk.GLiveRooms.run;
import static com.gensee.glivesdk.GLiveRooms.text;
import static com.gensee.glivesdk.GLiveRooms.textsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IQACallback;
import com.gensee.callback.IVoteCallBack;
import com.gensee.card.Card;
import com.gensee.common.RoleType;
import com.gensee.entity.ChatMsg;
import com.gensee.glivesdk.GLiveRooms;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BackgroundCountService;
import com.gensee.glivesdk.glive.ConnectionReceiver;
import com.gensee.glivesdk.glive.PhoneStateReceiver;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.midtab.LiveMidTabsHolder;
import com.gensee.qa.QaAnswer;
import com.gensee.qa.QaQuestion;
import com.gensee.routine.UserInfo;
import com.gensee.user.UserManager;
import com.gensee.vote.VoteAnswer;
import com.gensee.vote.VoteGroup;
import com.gensee.vote.VoteQuestion;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The phone room as a student and as a teacher, joined from the app (its own application starts
 * the SDK) on the local room. What the server or another member starts is started by calling the
 * callback the room registered, as the server would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class LiveAcitivityTest {
    /**
     * Replaced on each enter and destroyed by leaveAndStopTimer.
     */
    private BackgroundCountService timer;
    /**
     * Controller of the current room; null until the first enter.
     */
    private ActivityController<LiveAcitivity> screen;

    @After
    public void leaveAndStopTimer() {
        GLiveRooms.leavePhoneRoom(screen);
        timer.onDestroy();
    }

    /**
     * network is a ConnectivityManager type: with TYPE_WIFI the room joins, while with TYPE_MOBILE
     * it first asks, as onMobileDataTheRoomAsksBeforeJoining checks.
     */
    private LiveAcitivity enter(int network, String name, LiveMode mode) {
        // A second entry first leaves the earlier room and stops its timer, so the after-method
        // then cleans up only the last entry.
        if (screen != null) {
            leaveAndStopTimer();
        }
        timer = GLiveRooms.phone(network);
        screen = GLiveRooms.enterPhoneRoom(GLiveRooms.param("room7", name), mode);
        return screen.get();
    }


    /** Another member enters the room, as the server tells it. */
    private static UserInfo member(long id, String name, int role) {
        // The user is added to UserManager before RTLive's join handler runs, so the manager
        // already knows the user when the room reacts.
        UserInfo user = new UserInfo(id, name, role, UserInfo.CLIENT_PC);
        UserManager.getIns().addUser(user);
        RTLive.getIns().onRoomUserJoin(user);
        return user;
    }

    /**
     * Searches the dialog's whole window for the text; callers assert the returned result.
     */
    private static boolean click(Dialog dialog, String text) {
        return GLiveRooms.clickText(dialog.getWindow().getDecorView(), text);
    }

    /**
     * True if any receiver registered on the Robolectric application is an instance of type,
     * subclasses included.
     */
    private static boolean receiverRegistered(Class<?> type) {
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (type.isInstance(w.broadcastReceiver)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void studentJoinsOnWifiAndLeavesThroughTheConfirm() {
        LiveAcitivity room = enter(ConnectivityManager.TYPE_WIFI, "student", LiveMode.WATCH);

        assertEquals(RTLive.getIns().getRoomTitle(), text(room, R.id.txtTitle));
        // Before the class is published, the status shows the not-started text.
        assertEquals(room.getString(R.string.gl_cast_status_unstart), text(room, R.id.txtStatus));
        assertFalse(RTLive.getIns().isHost());
        // Entering registers both the connection and the phone-state receivers.
        assertTrue(receiverRegistered(ConnectionReceiver.class));
        assertTrue(receiverRegistered(PhoneStateReceiver.class));

        // Back opens a confirmation whose text includes the exit-webcast string, and the room
        // finishes only after its exit button.
        room.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(textsOf(confirm.getWindow().getDecorView()).contains(room.getString(R.string.gl_exit_webcast)));
        assertTrue(click(confirm, room.getString(R.string.gl_exit)));
        run(2);
        assertTrue(room.isFinishing());
        // The same literal toast text is expected after a declined upgrade.
        assertEquals("退出直播间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onMobileDataTheRoomAsksBeforeJoining() {
        LiveAcitivity room = enter(ConnectivityManager.TYPE_MOBILE, "student", LiveMode.WATCH);
        // The title is already visible while the mobile-data question is pending.
        assertTrue(room.findViewById(R.id.txtTitle).getVisibility() == View.VISIBLE);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The SDK is not joined until continue is chosen; run(3) then lets the join complete.
        assertFalse(RTLive.getIns().getRtSdk().isJoined());
        assertTrue(click(ask, room.getString(R.string.gl_continues)));
        run(3);
        assertTrue(RTLive.getIns().getRtSdk().isJoined());
    }

    @Test
    public void publicChatShowsOwnAndOthersMessages() {
        LiveAcitivity room = enter(ConnectivityManager.TYPE_WIFI, "student", LiveMode.WATCH);
        // The second tab shows the public chat and shares the input field and send button with the
        // questions tab.
        room.findViewById(R.id.lyTab2).performClick();
        ((EditText) room.findViewById(R.id.chat_content_edt)).setText("hello teacher");
        room.findViewById(R.id.chat_send_tv).performClick();
        run(2);

        UserInfo teacher = member(77, "teacher", RoleType.ROLE_HOST);
        // The text is given twice, with 0 in the third place and id "m1"; the private-message
        // tests put 2 in that place.
        ChatMsg msg = new ChatMsg("welcome", "welcome", 0, "m1");
        msg.setSender(teacher.getName());
        msg.setSenderId(teacher.getId());
        // The message goes to the callback the room registered, as the server would send it.
        IChatCallBack server = GLiveRooms.registered("chatCallBack");
        server.onChatMessage(msg);
        run(2);
        // The student's own sent line and the teacher's incoming line both end up in the public
        // chat panel.
        String chat = textsOf(room.findViewById(R.id.public_chat_ly));
        assertTrue(chat, chat.contains("hello teacher"));
        assertTrue(chat, chat.contains("welcome"));
    }

    @Test
    public void studentAsksAndSeesTheTeachersAnswer() {
        LiveAcitivity room = enter(ConnectivityManager.TYPE_WIFI, "student", LiveMode.WATCH);
        room.findViewById(R.id.lyTab3).performClick();
        ((EditText) room.findViewById(R.id.chat_content_edt)).setText("what is a vector?");
        room.findViewById(R.id.chat_send_tv).performClick();
        run(2);
        View qa = room.findViewById(R.id.qa_ly);
        assertTrue(textsOf(qa), textsOf(qa).contains("what is a vector?"));

        // The SDK keeps asked questions in its private questions map; after this one ask, its
        // first value is the student's question.
        Map<String, QaQuestion> asked = ReflectionHelpers.getField(RTLive.getIns().getRtSdk(), "questions");
        QaQuestion question = asked.values().iterator().next();
        QaAnswer answer = new QaAnswer();
        answer.setStrAnswerId("a1");
        answer.setStrAnswerContent("an arrow with a length");
        answer.setStrAnswerOwnerName("teacher");
        answer.setLlAnswerOwnerId(77);
        answer.setDwAnswerTime(System.currentTimeMillis());
        // The answer is added to the question's own answer list, so the same object carries it
        // back to the room.
        question.getQaAnswerList().add(answer);
        // the teacher answers and publishes the question: students see only published answers
        question.setbPublished(true);
        IQACallback server = GLiveRooms.registered("qaCallback");
        server.onQaQuestion(question, 1);
        run(2);
        assertTrue(textsOf(qa), textsOf(qa).contains("an arrow with a length"));
    }

    @Test
    public void theQaTabAfterTheChatTabHidesThePublicChat() {
        LiveAcitivity room = enter(ConnectivityManager.TYPE_WIFI, "student", LiveMode.WATCH);
        room.findViewById(R.id.lyTab2).performClick();
        assertTrue(room.findViewById(R.id.public_chat_ly).isShown());
        room.findViewById(R.id.lyTab3).performClick();
        run(1);
        assertTrue(room.findViewById(R.id.qa_ly).isShown());
        // Opening the questions tab hides the public chat panel opened before it.
        assertFalse(room.findViewById(R.id.public_chat_ly).isShown());
    }

    /**
     * Builds a single-choice question in which answers ending in "*" are correct and show without
     * the star; ids join question text and raw answer, so "2+2" with "4*" gives id "2+24*", text
     * "4", correct.
     */
    private static VoteQuestion single(String text, String... answers) {
        VoteQuestion q = new VoteQuestion();
        q.setM_strId(text);
        q.setM_strType("single");
        q.setM_strText(text);
        List<VoteAnswer> list = new ArrayList<>();
        for (String a : answers) {
            VoteAnswer answer = new VoteAnswer();
            answer.setM_strId(text + a);
            answer.setM_strText(a.replace("*", ""));
            answer.setM_bCorrect(a.endsWith("*"));
            list.add(answer);
        }
        q.setM_answers(list);
        return q;
    }

    /** The teacher publishes a vote; the student ticks the given answer of each question and sends it. */
    private static String vote(LiveAcitivity room, VoteGroup group, int... picks) {
        // picks[i] is the zero-based answer chosen for question i; the answer view is child 1 +
        // pick of that question's group, so child 0 of each group is skipped.
        IVoteCallBack server = GLiveRooms.registered("voteCallBack");
        server.onVotePublish(group);
        run(1);
        View panel = room.findViewById(R.id.vote_ly);
        assertTrue(panel.isShown());
        ViewGroup options = room.findViewById(R.id.vote_options_ly);
        for (int i = 0; i < picks.length; i++) {
            ((ViewGroup) options.getChildAt(i)).getChildAt(1 + picks[i]).findViewById(R.id.vote_answer_single_iv).performClick();
        }
        // The score is read only after the commit and run(2).
        room.findViewById(R.id.vote_commit_btn).performClick();
        run(2);
        return text(room, R.id.vote_count_tv);
    }

    /**
     * Gives the group the title "quiz " plus id and copies the questions into a mutable list.
     */
    private static VoteGroup group(String id, VoteQuestion... questions) {
        VoteGroup group = new VoteGroup();
        group.setM_strId(id);
        group.setM_strText("quiz " + id);
        group.setM_questions(new ArrayList<>(Arrays.asList(questions)));
        return group;
    }

    @Test
    public void studentAnswersAVoteAndSeesTheScore() {
        LiveAcitivity room = enter(ConnectivityManager.TYPE_WIFI, "student", LiveMode.WATCH);
        // Picks 1 and 0 choose "4" and "9", both correct, so 2 of 2 gives the good result.
        String score = vote(room, group("v1", single("2+2", "3", "4*"), single("3*3", "9*", "6")), 1, 0);
        assertEquals(room.getString(R.string.gl_vote_count_good), score);
    }

    @Test
    public void voteScoresOnlyQuestionsWithACorrectAnswer() {
        LiveAcitivity room = enter(ConnectivityManager.TYPE_WIFI, "student", LiveMode.WATCH);
        // one right of two scored (50 %) fails; the opinion question counts for nothing
        assertEquals(room.getString(R.string.gl_vote_count_failure),
                vote(room, group("v2", single("2+2", "3", "4*"), single("3*3", "9*", "6"), single("like it?", "yes", "no")), 1, 1, 0));
        // The first result panel is closed before the next group is published.
        room.findViewById(R.id.vote_close_iv).performClick();
        // two of three (66 %) passes
        assertEquals(room.getString(R.string.gl_vote_count_success),
                vote(room, group("v3", single("a", "x*", "y"), single("b", "x*", "y"), single("c", "x*", "y")), 0, 0, 1));
    }

    @Test
    public void studentAnswersACard() {
        LiveAcitivity room = enter(ConnectivityManager.TYPE_WIFI, "student", LiveMode.WATCH);
        // A type-2 card with three item ids shows one option per id.
        Card card = new Card();
        card.setId(5);
        card.setType(2);
        card.setItemIds(new int[]{1, 2, 3});
        IVoteCallBack server = GLiveRooms.registered("voteCallBack");
        server.onCardPublish(card);
        run(1);
        ViewGroup options = room.findViewById(R.id.card_publish_option_ly);
        assertTrue(options.isShown());
        // Commit stays disabled until an option is chosen; picking items 0 and 2 and committing
        // hides the card.
        assertFalse(room.findViewById(R.id.card_publish_commit_btn).isEnabled());
        options.getChildAt(0).performClick();
        options.getChildAt(2).performClick();
        room.findViewById(R.id.card_publish_commit_btn).performClick();
        run(2);
        assertFalse(room.findViewById(R.id.card_ly).isShown());
    }

    @Test
    public void aJudgmentTappedTwiceIsTakenBackAndCannotBeCommitted() {
        LiveAcitivity room = enter(ConnectivityManager.TYPE_WIFI, "student", LiveMode.WATCH);
        // a single-choice card of two items is a right-or-wrong judgment
        Card card = new Card();
        card.setId(6);
        // Type 1 with the two ids 1 and 2 is the judgment card described above.
        card.setType(1);
        card.setItemIds(new int[]{1, 2});
        IVoteCallBack server = GLiveRooms.registered("voteCallBack");
        server.onCardPublish(card);
        run(1);
        View right = room.findViewById(R.id.card_judgment_sure_tv);
        View commit = room.findViewById(R.id.card_publish_commit_btn);
        right.performClick();
        assertTrue(commit.isEnabled());
        right.performClick();
        // The second tap on the same choice deselects it, and commit is disabled again.
        assertFalse(right.isSelected());
        assertFalse(commit.isEnabled());
    }

    @Test
    public void lotteryShowsTheWinners() {
        LiveAcitivity room = enter(ConnectivityManager.TYPE_WIFI, "student", LiveMode.WATCH);
        // State 1 with empty text shows the lottery in progress; state 2 carries the winners.
        RTLive.getIns().onLottery((byte) 1, "");
        run(1);
        assertTrue(room.findViewById(R.id.lottery_going_ly).isShown());
        // The names are joined with CRLF, so "ann\r\nbob" gives two list entries with bob at index
        // 1.
        RTLive.getIns().onLottery((byte) 2, "ann\r\nbob");
        run(1);
        ListView winners = room.findViewById(R.id.lottery_finish_lv);
        assertEquals(2, winners.getAdapter().getCount());
        assertEquals("bob", winners.getAdapter().getItem(1));
    }

    @Test
    public void studentAnswersTheRollCall() {
        LiveAcitivity room = enter(ConnectivityManager.TYPE_WIFI, "student", LiveMode.WATCH);
        // A roll call is started with 30, and the roll button answers it and hides the panel.
        RTLive.getIns().onRoomRollcall(30);
        run(1);
        View panel = room.findViewById(R.id.rollcall_ly);
        assertTrue(panel.isShown());
        room.findViewById(R.id.rollcall_poging_roll_btn).performClick();
        run(1);
        assertFalse(panel.isShown());
    }

    @Test
    public void studentOpensARedEnvelope() {
        LiveAcitivity room = enter(ConnectivityManager.TYPE_WIFI, "student", LiveMode.WATCH);
        // The expected 150 below is half of the 300 passed here.
        RTLive.getIns().hongbaoCreateRandom(2, 0, 300, true, "good luck", null);
        run(2);
        assertTrue(room.findViewById(R.id.hongbao_ly).isShown());
        room.findViewById(R.id.start_get_hb_iv).performClick();
        run(2);
        assertEquals("150", text(room, R.id.hb_result_money));
    }

    @Test
    public void teacherStartsPausesAndResumesTheClass() {
        LiveAcitivity room = enter(ConnectivityManager.TYPE_WIFI, "teacher", LiveMode.PUBLISH_VIDEO_DOC);
        // The teacher entry is the host, so the start button is shown.
        assertTrue(RTLive.getIns().isHost());
        View start = room.findViewById(R.id.btnStart);
        assertTrue(start.isShown());
        start.performClick();
        run(2);
        assertFalse(start.isShown());
        assertTrue(RTLive.getIns().isLiveStart());

        // Pause comes from the more page, after which btnStart reads resume and the same button
        // resumes the class.
        GLiveRooms.clickMoreItem(room, R.string.gl_pause_live);
        run(2);
        assertTrue(RTLive.getIns().isLivePause());
        assertEquals(room.getString(R.string.gl_resume_live), text(room, R.id.btnStart));
        start.performClick();
        run(2);
        assertFalse(RTLive.getIns().isLivePause());
    }

    @Test
    public void teacherRollCallCountsTheAnswers() {
        LiveAcitivity room = enter(ConnectivityManager.TYPE_WIFI, "teacher", LiveMode.PUBLISH_VIDEO_DOC);
        UserInfo ann = member(81, "ann", RoleType.ROLE_ATTENDEE);
        member(82, "bob", RoleType.ROLE_ATTENDEE);
        // The two joins settle before the roll-call panel opens.
        run(1);
        GLiveRooms.clickMoreItem(room, R.string.gl_rollcall_text);
        run(1);
        // the first click shows the panel on the time choice
        assertTrue(room.findViewById(R.id.layerChooseTime).isShown());
        // Only ann answers after the start, so bob is the one without an answer.
        room.findViewById(R.id.tvStartRollCall).performClick();
        RTLive.getIns().onRoomRollcallAck(ann.getId());
        // the countdown runs out (animations take no time here) and the result lists who did not answer
        run(1);
        // The ratio text is "  1/2", with two leading spaces: 1 answer out of 2 attendees.
        assertEquals("  1/2", text(room, R.id.tvAckRatio1));
        assertTrue(room.findViewById(R.id.layerRollCallResult).isShown());
        // The no-answer label is followed directly by the count 1.
        assertEquals(room.getString(R.string.gl_rollcall_no_ack_person) + "1", text(room, R.id.tvNoAckCount));
    }

    @Test
    public void aRollCallAnswerBeforeAnyRollCallIsIgnored() {
        LiveAcitivity room = enter(ConnectivityManager.TYPE_WIFI, "teacher", LiveMode.PUBLISH_VIDEO_DOC);
        UserInfo ann = member(81, "ann", RoleType.ROLE_ATTENDEE);
        // An answer with no roll call running is dropped, so the panel still opens on the time
        // choice rather than a result.
        RTLive.getIns().onRoomRollcallAck(ann.getId());
        run(1);
        GLiveRooms.clickMoreItem(room, R.string.gl_rollcall_text);
        run(1);
        assertTrue(room.findViewById(R.id.layerChooseTime).isShown());
    }

    /** A student's question reaches the room and its host, as the server sends it. */
    private static QaQuestion studentAsks(UserInfo student, String content) {
        QaQuestion q = new QaQuestion();
        // The id is derived from the content's hash, so the same content always gives the same id.
        q.setStrQuestionId("q-" + content.hashCode());
        q.setStrQuestionContent(content);
        q.setLlQuestionOwnerId(student.getId());
        q.setStrQuestionOwnerName(student.getName());
        q.setDwQuestionTime(System.currentTimeMillis());
        // The question is also stored in the SDK's private questions map, as the student's own ask
        // fills it in studentAsksAndSeesTheTeachersAnswer.
        Map<String, QaQuestion> questions = ReflectionHelpers.getField(RTLive.getIns().getRtSdk(), "questions");
        questions.put(q.getStrQuestionId(), q);
        IQACallback server = GLiveRooms.registered("qaCallback");
        server.onQaQuestion(q, 0);
        return q;
    }

    @Test
    public void teacherPublishesAndAnswersAQuestion() {
        LiveAcitivity room = enter(ConnectivityManager.TYPE_WIFI, "teacher", LiveMode.PUBLISH_VIDEO_DOC);
        UserInfo ann = member(81, "ann", RoleType.ROLE_ATTENDEE);
        QaQuestion question = studentAsks(ann, "why is the sky blue?");
        room.findViewById(R.id.lyTab3).performClick();
        run(2);
        View qa = room.findViewById(R.id.qa_ly);
        assertTrue(textsOf(qa), textsOf(qa).contains("why is the sky blue?"));

        // The publish button on the question's row marks that same question object as published.
        qa.findViewById(R.id.btnPublishQ).performClick();
        run(2);
        assertTrue(question.isbPublished());
        // Reply switches the shared input to answering this question, and the sent text then shows
        // under it.
        qa.findViewById(R.id.btnReplyQ).performClick();
        ((EditText) room.findViewById(R.id.chat_content_edt)).setText("scattering");
        room.findViewById(R.id.chat_send_tv).performClick();
        run(2);
        assertTrue(textsOf(qa), textsOf(qa).contains("scattering"));

        // a reconnect empties the list until the room sends it again
        RTLive.getIns().onRoomReconnecting();
        run(2);
        assertFalse(textsOf(qa), textsOf(qa).contains("why is the sky blue?"));
    }

    @Test
    public void theSignalIconFollowsTheNetworkReport() {
        LiveAcitivity room = enter(ConnectivityManager.TYPE_WIFI, "teacher", LiveMode.PUBLISH_VIDEO_DOC);
        ImageView signal = room.findViewById(R.id.count_single_iv);
        // A report of 20 gives the bad icon and 90 the good one, checked through the resource each
        // drawable was created from.
        RTLive.getIns().onNetworkReport((byte) 20);
        run(1);
        assertEquals(R.drawable.ic_signal_bad, shadowOf(signal.getDrawable()).getCreatedFromResId());
        RTLive.getIns().onNetworkReport((byte) 90);
        run(1);
        assertEquals(R.drawable.ic_signal_good, shadowOf(signal.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void closedPublicChatRefusesTheMessageUntilReopened() {
        LiveAcitivity room = enter(ConnectivityManager.TYPE_WIFI, "student", LiveMode.WATCH);
        room.findViewById(R.id.lyTab2).performClick();
        // Chat mode 0 closes the public chat and 1 reopens it.
        RTLive.getIns().onChatMode(0);
        run(1);
        EditText input = room.findViewById(R.id.chat_content_edt);
        input.setText("anyone there?");
        room.findViewById(R.id.chat_send_tv).performClick();
        run(1);
        // The refusal shows at the bottom and as a notice in the chat, and the message itself is
        // not added.
        assertEquals(room.getString(R.string.gl_chat_public_disable), text(room, R.id.msg_bottom_tv));
        assertTrue(textsOf(room.findViewById(R.id.public_chat_ly)).contains(room.getString(R.string.gl_now_chat_disable)));
        assertFalse(textsOf(room.findViewById(R.id.public_chat_ly)).contains("anyone there?"));

        RTLive.getIns().onChatMode(1);
        run(1);
        // No new text is set here, so the send relies on the refused text still being in the
        // input.
        room.findViewById(R.id.chat_send_tv).performClick();
        run(2);
        assertTrue(textsOf(room.findViewById(R.id.public_chat_ly)).contains("anyone there?"));
    }

    /** The room ends for the given reason, as the server releases it. */
    private static void released(int reason) {
        // onRelease is invoked by name through reflection with the int reason, then run(1) lets
        // the room react.
        ReflectionHelpers.callInstanceMethod(RTLive.getIns(), "onRelease", ReflectionHelpers.ClassParameter.from(int.class, reason));
        run(1);
    }

    @Test
    public void aRoomClosedByTheServerTellsWhyAndLeaves() {
        LiveAcitivity room = enter(ConnectivityManager.TYPE_WIFI, "student", LiveMode.WATCH);
        // Reason 1 shows the eject tip with the acknowledgement button, while reason 3 below shows
        // the close tip with an exit button.
        released(1);
        Dialog why = ShadowDialog.getLatestDialog();
        assertTrue(textsOf(why.getWindow().getDecorView()).contains(room.getString(R.string.gl_leave_err_eject_tip)));
        assertTrue(click(why, room.getString(R.string.gl_i_known)));
        assertTrue(room.isFinishing());

        // the class was closed: the button says exit
        room = enter(ConnectivityManager.TYPE_WIFI, "student", LiveMode.WATCH);
        released(3);
        why = ShadowDialog.getLatestDialog();
        assertTrue(textsOf(why.getWindow().getDecorView()).contains(room.getString(R.string.gl_leave_err_close_tip)));
        assertTrue(click(why, room.getString(R.string.gl_exit)));
        assertTrue(room.isFinishing());
    }

    @Test
    public void declinedUpgradeLeavesTheRoom() {
        LiveAcitivity room = enter(ConnectivityManager.TYPE_WIFI, "student", LiveMode.WATCH);
        // The upgrade dialog shows the given address, and cancelling it leaves the room with the
        // same exit toast.
        RTLive.getIns().OnUpgradeNotify("http://localhost/app.apk");
        run(1);
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertTrue(textsOf(upgrade.getWindow().getDecorView()).contains("http://localhost/app.apk"));
        assertTrue(click(upgrade, room.getString(R.string.gl_cancel)));
        run(1);
        assertTrue(room.isFinishing());
        assertEquals("退出直播间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachMidTabTakesItsOwnText() {
        LiveAcitivity room = enter(ConnectivityManager.TYPE_WIFI, "student", LiveMode.WATCH);
        // The mid-tab holder is read from the room's midTabsHolder field by reflection.
        LiveMidTabsHolder tabs = ReflectionHelpers.getField(room, "midTabsHolder");
        String first = text(room, R.id.btnTab1);
        // Tab numbers match the btnTab ids: 3 changes only btnTab3 and 5 only btnTab5, while
        // btnTab1 keeps its text.
        tabs.updateTabText(3, "Questions");
        tabs.updateTabText(5, "People");
        assertEquals("Questions", text(room, R.id.btnTab3));
        assertEquals("People", text(room, R.id.btnTab5));
        assertEquals(first, text(room, R.id.btnTab1));
    }

    @Test
    public void studentTipsTheChosenAmount() {
        LiveAcitivity room = enter(ConnectivityManager.TYPE_WIFI, "student", LiveMode.WATCH);
        // the site's preset amounts, in yuan, as the server sets them
        RTLive.getIns().onSettingSet("reward.range", "1,5.5,10");
        room.findViewById(R.id.lyTab2).performClick();
        room.findViewById(R.id.chat_reward_iv).performClick();
        assertEquals("¥5.50", text(room, R.id.gs_tv_sum5));
        room.findViewById(R.id.gs_tv_sum5).performClick();
        room.findViewById(R.id.gs_tv_alipay_commit).performClick();
        run(1);
        // Querying the total with a null argument is what makes the room update txtTipAmount to
        // "5.50".
        RTLive.getIns().getRtSdk().tipQueryTotalAmount(null);
        run(1);
        assertEquals("5.50", text(room, R.id.txtTipAmount));
    }

    @Test
    public void studentRepliesToTheTeachersPrivateMessage() {
        LiveAcitivity room = enter(ConnectivityManager.TYPE_WIFI, "student", LiveMode.WATCH);
        room.findViewById(R.id.lyTab2).performClick();
        UserInfo teacher = member(77, "teacher", RoleType.ROLE_HOST);
        // The 2 in the third place marks this message as private, unlike the 0 of the public one.
        ChatMsg msg = new ChatMsg("see me after class", "see me after class", 2, "p1");
        msg.setSender(teacher.getName());
        msg.setSenderId(teacher.getId());
        IChatCallBack server = GLiveRooms.registered("chatCallBack");
        server.onChatMessage(msg);
        run(1);
        ListView chat = room.findViewById(R.id.public_chat_ly).findViewById(R.id.chat_lv);
        assertTrue(textsOf(chat).contains("see me after class"));

        // tapping the message opens the private chat with its sender
        chat.performItemClick(chat.getChildAt(1), 1, 0);
        run(1);
        View privateChat = room.findViewById(R.id.private_chat_ly);
        assertTrue(privateChat.isShown());
        ((EditText) room.findViewById(R.id.chat_content_edt)).setText("I will come");
        room.findViewById(R.id.chat_send_tv).performClick();
        run(2);
        assertTrue(textsOf(privateChat), textsOf(privateChat).contains("I will come"));
    }

    @Test
    public void aPrivateMessageFromASenderNotInTheListStillShowsWithItsName() {
        LiveAcitivity room = enter(ConnectivityManager.TYPE_WIFI, "student", LiveMode.WATCH);
        room.findViewById(R.id.lyTab2).performClick();
        // the server sends it before it has announced the sender
        ChatMsg msg = new ChatMsg("are you there?", "are you there?", 2, "p2");
        msg.setSender("assistant");
        // The sender id 78 was never added with member, so the name comes only from the message
        // itself.
        msg.setSenderId(78);
        IChatCallBack server = GLiveRooms.registered("chatCallBack");
        server.onChatMessage(msg);
        run(1);
        String chat = textsOf(room.findViewById(R.id.public_chat_ly).findViewById(R.id.chat_lv));
        assertTrue(chat, chat.contains("are you there?"));
        assertTrue(chat, chat.contains("assistant"));
    }
}
