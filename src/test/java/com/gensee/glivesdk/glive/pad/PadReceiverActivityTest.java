/*
 * Drives the tablet watch-mode room through Robolectric as a student would. enter() puts the phone
 * on Wi-Fi, grants camera and microphone, joins through GLiveRooms and runs the main looper. Each
 * test then plays the server or another member by calling RTLive's room events or a callback
 * fetched with GLiveRooms.registered, runs the looper with run(n) so posted work lands, and checks
 * what isShown reports. The room and the background timer are kept in fields so that leave() can
 * exit through the confirm dialog, stop the timer and reset the SDK's preference store after each
 * test. teacher() both adds a user to UserManager and announces the join before that user sends
 * chat, video or praise.
 */
package com.gensee.glivesdk.glive.pad;

import static com.gensee.glivesdk.GLiveRooms.run;
import static com.gensee.glivesdk.GLiveRooms.text;
import static com.gensee.glivesdk.GLiveRooms.textsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IHongbaoCallBack;
import com.gensee.callback.IMedalPraiseCallback;
import com.gensee.callback.ITipInfoCallBack;
import com.gensee.callback.IVoteCallBack;
import com.gensee.card.Card;
import com.gensee.common.ServiceType;
import com.gensee.doc.IDocModule;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.RewardResult;
import com.gensee.glivesdk.GLiveRooms;
import com.gensee.hongbao.TipInfo;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BackgroundCountService;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.praise.PraiseUserInfo;
import com.gensee.routine.State;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/**
 * The tablet room (watch mode on a large screen) joined from the app on the local room. What the
 * server or another member starts is started by calling the callback the room registered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class PadReceiverActivityTest {
    /**
     * Started by enter() and stopped in leave(); it stays null until a test enters, which is why
     * leave() checks it first.
     */
    private BackgroundCountService timer;
    /**
     * The room the current test joined, set by enter(); leave() exits it unless the test already
     * left or was sent out and isFinishing() is already true.
     */
    private PadReceiverActivity room;

    /**
     * Leaves as a user does, so that the next test joins a new room. The SDK's preference store
     * lives as long as the process and keeps the first application's values, so it is dropped
     * too: the next test's application starts it afresh, as on a new install (a decoder or an
     * orientation chosen in one test would otherwise hold in the next).
     */
    @After
    public void leave() {
        // A test that already left through exit() or an eject dialog has no room left to confirm a
        // back press, so the exit is done only for a room still running.
        if (room != null && !room.isFinishing()) {
            exit(room);
        }
        if (timer != null) {
            timer.onDestroy();
        }
        ReflectionHelpers.setStaticField(GLiveSharePreferences.class, "webcastSharePreferences", null);
    }

    /**
     * A back press opens a confirm dialog instead of leaving; clicking its exit text ends the
     * room. The assertion fails if clickText reports that no view with that text was clicked, and
     * run(2) lets the posted shutdown work finish before callers check isFinishing.
     */
    private static void exit(PadReceiverActivity room) {
        room.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(GLiveRooms.clickText(confirm.getWindow().getDecorView(), room.getString(R.string.gl_exit)));
        run(2);
    }

    /**
     * Joins room pad9 as "student" with the default parameters of GLiveRooms.param.
     */
    private PadReceiverActivity enter() {
        return enter(GLiveRooms.param("pad9", "student"));
    }

    private PadReceiverActivity enter(InitParam param) {
        // The network type is set before the room starts, and the returned timer is kept in the
        // field so leave() can stop it even if the test fails.
        timer = GLiveRooms.phone(ConnectivityManager.TYPE_WIFI);
        // The student allows the camera and the microphone when the room asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // GLiveRooms.join builds the watch-mode intent; run(3) then drains the looper so the join
        // and its first callbacks have landed before the test acts on the room.
        room = GLiveRooms.start(PadReceiverActivity.class, GLiveRooms.join(param, LiveMode.WATCH));
        run(3);
        return room;
    }

    /** Medals and praise are given in training rooms. */
    private static InitParam training(String id) {
        // Same parameters as enter() with a different room id, switched to the training service
        // type.
        InitParam training = GLiveRooms.param(id, "student");
        training.setServiceType(ServiceType.TRAINING);
        return training;
    }


    /**
     * Id 77 with name "teacher"; registered in UserManager and announced through onRoomUserJoin,
     * as a join coming from the server would be. The tests use this before the teacher sends chat,
     * video or praise, or takes the rostrum.
     */
    private static UserInfo teacher() {
        UserInfo teacher = new UserInfo(77, "teacher", 1, UserInfo.CLIENT_PC);
        UserManager.getIns().addUser(teacher);
        RTLive.getIns().onRoomUserJoin(teacher);
        return teacher;
    }

    /**
     * isShown is true only when the view and every ancestor are visible and the view is attached
     * to a window, so a hidden parent panel also makes this false.
     */
    private static boolean shown(PadReceiverActivity room, int id) {
        return room.findViewById(id).isShown();
    }

    @Test
    public void studentJoinsSeesTitleStatusAndRoomMessageThenLeaves() {
        PadReceiverActivity room = enter();

        // The expected title is built with formatText at 8 from the SDK's own room title instead
        // of a literal, so the check follows whatever formatText returns for that title.
        assertEquals(GenseeUtils.formatText(RTLive.getIns().getRoomTitle(), 8), text(room, R.id.txtTitle));
        // Before the room is published the status reads not-started; onRoomPublish(S_RUNNING)
        // switches it to in-progress, and the broadcast message opens the system message tip.
        assertEquals(room.getString(R.string.gl_cast_status_unstart), text(room, R.id.txtStatus));
        RTLive.getIns().onRoomPublish(State.S_RUNNING);
        RTLive.getIns().onRoomBroadcastMsg("class starts now");
        run(1);
        assertEquals(room.getString(R.string.gl_cast_status_ing), text(room, R.id.txtStatus));
        assertTrue(shown(room, R.id.sys_msg_tip_ly));

        // After the exit dialog the room is finishing and the SDK reports that it is no longer
        // joined, so leaving also ends the SDK session.
        exit(room);
        assertTrue(room.isFinishing());
        assertFalse(RTLive.getIns().getRtSdk().isJoined());
    }

    @Test
    public void moreMenuShowsEnvelopeRecordLinesSettingsAndTurnsOrientation() {
        PadReceiverActivity room = enter();
        // A red envelope comes in; the student opens it and keeps the money.
        RTLive.getIns().getRtSdk().hongbaoCreateRandom(1, 0, 500, true, "for you", null);
        run(1);
        assertTrue(shown(room, R.id.hongbao_ly));
        room.findViewById(R.id.start_get_hb_iv).performClick();
        run(1);
        assertTrue(shown(room, R.id.hb_result_succ_ly));
        room.findViewById(R.id.hb_result_close1_iv).performClick();

        // imgMore is clicked again before each entry below because choosing a line or the
        // orientation closes the menu, as the later assertions check.
        room.findViewById(R.id.imgMore).performClick();
        assertTrue(shown(room, R.id.pad_more_ly));
        room.findViewById(R.id.pad_hb_btn_ly).performClick();
        run(1);
        assertTrue(shown(room, R.id.hongbao_received_ly));
        // One row: the envelope grabbed at the start of this test.
        assertEquals(1, ((ListView) room.findViewById(R.id.received_hb_list)).getAdapter().getCount());

        room.findViewById(R.id.imgMore).performClick();
        room.findViewById(R.id.pad_net_btn_ly).performClick();
        run(1);
        assertTrue(shown(room, R.id.pad_idc_ly));
        ListView lines = room.findViewById(R.id.idc_content_lv);
        // One line is offered; picking it must close the more menu.
        assertEquals(1, lines.getAdapter().getCount());
        lines.performItemClick(null, 0, 0);
        assertFalse(shown(room, R.id.pad_more_ly));

        room.findViewById(R.id.imgMore).performClick();
        room.findViewById(R.id.pad_setting_btn_rl).performClick();
        assertTrue(shown(room, R.id.pad_more_setting_ly));
        // Each click of the same icon flips hardware decoding, and gsHardDecodeView follows the
        // new value; the second click restores the value read here.
        boolean hard = RTLive.getIns().getRtSdk().isHardwareDecode();
        room.findViewById(R.id.pad_hard_encode_iv).performClick();
        assertNotEquals(hard, RTLive.getIns().getRtSdk().isHardwareDecode());
        assertNotEquals(hard, shown(room, R.id.gsHardDecodeView));
        room.findViewById(R.id.pad_hard_encode_iv).performClick();
        assertEquals(hard, RTLive.getIns().getRtSdk().isHardwareDecode());

        room.findViewById(R.id.imgMore).performClick();
        room.findViewById(R.id.pad_copy_link_ly).performClick();
        // Copying the link gives no dialog; the confirmation comes as a toast.
        assertEquals(room.getString(R.string.gl_share_copied), ShadowToast.getTextOfLatestToast());

        // Read with true as the default, so a fresh store counts as fixed; one click of the
        // orientation switch must store the opposite value and close the menu.
        boolean fixed = GLiveSharePreferences.getIns().getBoolean("FIXORIENTATION", true);
        room.findViewById(R.id.imgMore).performClick();
        room.findViewById(R.id.pad_oriention_switch_rl).performClick();
        assertNotEquals(fixed, GLiveSharePreferences.getIns().getBoolean("FIXORIENTATION", true));
        assertFalse(shown(room, R.id.pad_more_ly));
    }

    @Test
    public void myEnvelopesShowTheEmptyPageWhenTheServerAnswersWithNoList() {
        // The panel is opened first and only then does the registered callback receive a null
        // list, as if the server had answered with none; the panel must stay open and show its
        // empty page.
        PadReceiverActivity room = enter();
        room.findViewById(R.id.imgMore).performClick();
        room.findViewById(R.id.pad_hb_btn_ly).performClick();
        ((IHongbaoCallBack) GLiveRooms.registered("hongbaoCallBack")).onHongbaoQuerySelfGrabList(null);
        run(1);
        assertTrue(shown(room, R.id.hongbao_received_ly));
        assertTrue(shown(room, R.id.received_hb_empty_ll));
    }

    @Test
    public void publicChatAndPrivateChatWithTheTeacher() {
        PadReceiverActivity room = enter();
        // The message is built with 0 as its third argument and the teacher as sender, then passed
        // to the chat callback the room registered, as the server would deliver it.
        UserInfo teacher = teacher();
        ChatMsg msg = new ChatMsg("welcome", "welcome", 0, "m1");
        msg.setSenderId(teacher.getId());
        msg.setSender(teacher.getName());
        ((IChatCallBack) GLiveRooms.registered("chatCallBack")).onChatMessage(msg);
        run(2);
        assertTrue(textsOf(room.findViewById(R.id.public_chat_ly)).contains("welcome"));

        ListView list = room.findViewById(R.id.public_chat_ly).findViewById(R.id.chat_lv);
        // A click on row position 1 of the public chat list opens the private-chat dialog, which
        // is then the latest dialog.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Dialog privateChat = ShadowDialog.getLatestDialog();
        assertTrue(privateChat.isShowing());
        ((EditText) privateChat.findViewById(R.id.chat_content_edt)).setText("a question for you");
        privateChat.findViewById(R.id.chat_send_tv).performClick();
        run(2);
        // The sent text must be listed inside the dialog's own chat list, not only in the public
        // one.
        assertTrue(textsOf(privateChat.findViewById(R.id.pad_private_chat_ly)).contains("a question for you"));

        // A second member, id 78 "tutor", sends a message built with 2 as its third argument while
        // the dialog is open; the dialog's bottom bar must be shown and name that sender.
        UserInfo other = new UserInfo(78, "tutor", 8, UserInfo.CLIENT_PC);
        UserManager.getIns().addUser(other);
        ChatMsg whisper = new ChatMsg("psst", "psst", 2, "m2");
        whisper.setSenderId(other.getId());
        whisper.setSender(other.getName());
        ((IChatCallBack) GLiveRooms.registered("chatCallBack")).onChatMessage(whisper);
        run(1);
        assertTrue(privateChat.findViewById(R.id.msg_bottom_ly).isShown());
        assertTrue(GLiveRooms.textsOf(privateChat.findViewById(R.id.msg_bottom_ly)).contains("tutor"));

        // A closed public chat keeps the input; reopening it enables the input again.
        RTLive.getIns().getRtSdk().setChatMode(0);
        run(1);
        RTLive.getIns().getRtSdk().setChatMode(1);
        run(1);
        assertFalse(privateChat.findViewById(R.id.chat_tip_tv).isShown());
        assertTrue(privateChat.findViewById(R.id.chat_content_edt).isShown());
    }

    @Test
    public void aPublicMessageFromASenderTheRoomDoesNotKnowStillShowsInTheChat() {
        PadReceiverActivity room = enter();
        // Sender 4242 is neither added to UserManager nor announced, unlike teacher(); the message
        // must still be listed in the public chat.
        ChatMsg msg = new ChatMsg("hello from the web", "hello from the web", 0, "m3");
        msg.setSenderId(4242);
        msg.setSender("guest");
        ((IChatCallBack) GLiveRooms.registered("chatCallBack")).onChatMessage(msg);
        run(2);
        assertTrue(textsOf(room.findViewById(R.id.public_chat_ly)).contains("hello from the web"));
    }

    @Test
    public void inputDialogSendsAChatMessageAndAQuestion() {
        PadReceiverActivity room = enter();
        // In the chat tab the bar sends a public chat message; after the Q&A tab is clicked the
        // same bar posts a question, which is listed in qa_ly instead.
        say(room, "hello all");
        assertTrue(textsOf(room.findViewById(R.id.public_chat_ly)).contains("hello all"));

        room.findViewById(R.id.tv_tab_qa).performClick();
        say(room, "why is the sky blue");
        assertTrue(textsOf(room.findViewById(R.id.qa_ly)).contains("why is the sky blue"));
    }

    /** The bar is not edited in place: lifting the finger opens the input dialog for the tab. */
    private static void say(PadReceiverActivity room, String text) {
        // A lone ACTION_UP at (10, 10), with no DOWN before it, is dispatched to the bar's edit
        // text; the latest dialog afterwards is taken to be the input dialog.
        room.findViewById(R.id.relRightBottom).findViewById(R.id.chat_content_edt)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.chat_content_edt)).setText(text);
        input.findViewById(R.id.chat_send_tv).performClick();
        // run(3) gives the send and the list update time on the looper before the caller reads the
        // list.
        run(3);
    }

    @Test
    public void teacherStartsVoteCardLotteryAndRollCall() throws InterruptedException {
        PadReceiverActivity room = enter();
        // One callback reference serves the vote and the card, since both are delivered through
        // IVoteCallBack.
        IVoteCallBack server = GLiveRooms.registered("voteCallBack");

        // One group "poll" with one question of type "single" and one answer "yes"; after
        // publishing, the vote panel must show and contain the question text.
        VoteAnswer yes = new VoteAnswer();
        yes.setM_strId("a1");
        yes.setM_strText("yes");
        VoteQuestion question = new VoteQuestion();
        question.setM_strId("q1");
        question.setM_strType("single");
        question.setM_strText("ready?");
        question.setM_answers(Collections.singletonList(yes));
        VoteGroup vote = new VoteGroup();
        vote.setM_strId("v1");
        vote.setM_strText("poll");
        vote.setM_questions(Collections.singletonList(question));
        server.onVotePublish(vote);
        run(1);
        assertTrue(shown(room, R.id.vote_ly));
        assertTrue(textsOf(room.findViewById(R.id.vote_ly)).contains("ready?"));

        // Card 5 of type 1 with item ids 0 and 1, published through the same vote callback.
        Card card = new Card();
        card.setId(5);
        card.setType(1);
        card.setItemIds(new int[]{0, 1});
        server.onCardPublish(card);
        run(1);
        assertTrue(shown(room, R.id.card_ly));

        // Lottery state 2 carries the winners as names split by CRLF: "anna" and "bob" give a
        // finished list of two rows.
        RTLive.getIns().onLottery((byte) 2, "anna\r\nbob");
        run(1);
        assertTrue(shown(room, R.id.lottery_ly));
        assertEquals(2, ((ListView) room.findViewById(R.id.lottery_finish_lv)).getAdapter().getCount());

        // Left unanswered, a roll call counts down on its timer and ends.
        RTLive.getIns().onRoomRollcall(1);
        // Right after a one-second roll call the timer reads 00 : 01.
        run(0);
        assertEquals("00 : 01", text(room, R.id.rollcall_goint_time_tv));
        // Polls at most 50 times with 100 ms of wall-clock sleep, so up to 5 s, running the looper
        // each time so the countdown can fire; the loop stops as soon as the finish layout is
        // shown.
        for (int i = 0; i < 50 && !shown(room, R.id.rollcall_finish_ly); i++) {
            Thread.sleep(100);
            run(0);
        }
        assertTrue(shown(room, R.id.rollcall_finish_ly));
        assertEquals(room.getString(R.string.gl_rollcall_finish), text(room, R.id.rollcall_title_tv));

        // A 30-second roll call is answered: the roll button closes the whole roll-call panel, not
        // only its going part.
        RTLive.getIns().onRoomRollcall(30);
        run(1);
        assertTrue(shown(room, R.id.rollcall_going_rl));
        room.findViewById(R.id.rollcall_poging_roll_btn).performClick();
        run(1);
        assertFalse(shown(room, R.id.rollcall_ly));
    }

    @Test
    public void aPublishedVoteResultFillsTheAnswersBarWithinASecond() {
        PadReceiverActivity room = enter();
        VoteAnswer yes = new VoteAnswer();
        yes.setM_strId("a1");
        yes.setM_strText("yes");
        // The expected 5 is 1 / 20 × 100: one user on the answer against twenty entries on the
        // question.
        yes.setM_users(new long[]{1});
        VoteQuestion question = new VoteQuestion();
        question.setM_strId("q1");
        question.setM_strType("single");
        question.setM_strText("ready?");
        question.setM_answers(Collections.singletonList(yes));
        question.setM_users(new long[20]);
        VoteGroup vote = new VoteGroup();
        vote.setM_strId("v1");
        vote.setM_strText("poll");
        vote.setM_questions(Collections.singletonList(question));
        // Marked as a published result and delivered through onVotePublishResult instead of
        // onVotePublish.
        vote.setM_bPublishResult(true);
        GLiveRooms.<IVoteCallBack>registered("voteCallBack").onVotePublishResult(vote);
        run(1);
        // one voter of twenty
        assertEquals(5, ((ProgressBar) room.findViewById(R.id.vote_ly).findViewById(R.id.vote_progress_bar_pb)).getProgress());
    }

    @Test
    public void teachersVideoReplacesTheLoadingViewAndGoesFullScreen() throws InterruptedException {
        PadReceiverActivity room = enter();
        // The loading view is shown on entry and gone once the teacher's video has joined, been
        // activated and rendered a 320 × 240 frame of 320 × 240 × 3 / 2 = 115200 bytes.
        assertTrue(shown(room, R.id.linLoadView));
        UserInfo teacher = teacher();
        RTLive.getIns().onVideoJoin(teacher);
        RTLive.getIns().onVideoActived(teacher, true);
        RTLive.getIns().onVideoDataRender(teacher.getId(), 320, 240, 0, 1f, new byte[320 * 240 * 3 / 2]);
        run(1);
        assertFalse(shown(room, R.id.linLoadView));
        assertTrue(shown(room, R.id.videoView));

        // The switch-screen icon inside relRight turns the video to full screen, hiding
        // relRightBottom and relLeft.
        room.findViewById(R.id.relRight).findViewById(R.id.imgSwitchScreen).performClick();
        run(1);
        assertFalse(shown(room, R.id.relRightBottom));
        assertFalse(shown(room, R.id.relLeft));
        // A double tap on the video switches back. The bar takes no double tap within 500 ms (by
        // the wall clock) of its creation or of the last one, so the student waits that long.
        Thread.sleep(600);
        View video = room.findViewById(R.id.rlVideoView);
        // Two taps at t = 0 and t = 100 ms, each lifted 20 ms after it went down, form the double
        // tap; the 600 ms sleep before them clears the 500 ms window.
        for (int t = 0; t <= 100; t += 100) {
            video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
            video.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 50, 0));
        }
        run(1);
        assertTrue(shown(room, R.id.relRightBottom));
        assertTrue(shown(room, R.id.relLeft));
    }

    @Test
    public void losingTheNetworkWhileTheRoomReconnectsShowsTheDisconnectedPage() {
        PadReceiverActivity room = enter();
        // With no active network, the room's own connectionReceiver is driven directly with a
        // connectivity broadcast, and then the SDK reports it is reconnecting; after both, the
        // disconnected page must be shown.
        shadowOf((ConnectivityManager) room.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Android hands the broadcast to the receiver together with the room that registered it.
        ((BroadcastReceiver) ReflectionHelpers.getField(room, "connectionReceiver"))
                .onReceive(room, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        RTLive.getIns().onRoomReconnecting();
        run(1);
        assertTrue(shown(room, R.id.linLoadNetDisconnected));
    }

    @Test
    public void studentOnTheRostrumDrawsOnAndPagesTheTeachersDocument() {
        PadReceiverActivity room = enter();
        IDocModule docs = RTLive.getIns().getRtSdk().getDocModule();
        // A 400 × 300 document is opened in the SDK and given a second page, so there is a page to
        // swipe to; relDef and the document toolbar are both hidden while the student is not on
        // the rostrum.
        docs.openDoc("lesson", null, 400, 300);
        PduDoc doc = docs.getCurrentDoc();
        doc.getPages().add(new PduPage(doc.getDocId(), 2, "page two", 400, 300, null));
        run(1);
        assertFalse(shown(room, R.id.relDef));
        assertFalse(shown(room, R.id.doc_label_rl));

        // Setting user.rostrum to the student's own id puts the student on the rostrum and reveals
        // the document toolbar with its pen choices.
        RTLive.getIns().onRoomData("user.rostrum", RTLive.getIns().getSelf().getId());
        run(1);
        assertTrue(shown(room, R.id.doc_label_rl));
        // The pen icon opens the colour row; choosing red selects it and clears the black choice,
        // so one colour is selected at a time.
        room.findViewById(R.id.pen_select_iv).performClick();
        assertTrue(shown(room, R.id.pen_select_color_ly));
        room.findViewById(R.id.pen_color_red_iv).performClick();
        assertTrue(room.findViewById(R.id.pen_color_red_iv).isSelected());
        assertFalse(room.findViewById(R.id.pen_color_black_iv).isSelected());

        // A leftward swipe moves to page index 1 and a rightward one back to index 0.
        swipe(room.findViewById(R.id.docView), -1);
        run(1);
        assertEquals(1, doc.getPages().indexOf(doc.getCurPage()));
        swipe(room.findViewById(R.id.docView), 1);
        run(1);
        assertEquals(0, doc.getPages().indexOf(doc.getCurPage()));
    }

    /** A quick sideways swipe across the view: towards the left (-1) or the right (1). */
    private static void swipe(View view, int towards) {
        // Left runs x 300 → 200 → 100, right runs x 100 → 200 → 300, all at y 100 within 40 ms, so
        // the gesture reads as a quick fling.
        float from = towards < 0 ? 300 : 100;
        float to = towards < 0 ? 100 : 300;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, (from + to) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, to, 100, 0));
    }

    @Test
    public void teacherOpensTheStudentsMicAndCameraAndTheStudentClosesThem() {
        PadReceiverActivity room = enter();
        long self = RTLive.getIns().getSelf().getId();
        // The SDK opens the student's own mic as if the teacher had asked; the mic indicator
        // appears, an audio level of 60 is fed, and clicking the indicator closes the mic and
        // hides it.
        RTLive.getIns().getRtSdk().openUserAudio(self, null);
        run(1);
        assertTrue(shown(room, R.id.pad_mic_rel));
        RTLive.getIns().onAudioLevel(60, self);
        room.findViewById(R.id.pad_mic_rel).performClick();
        run(1);
        assertTrue(RTLive.getIns().isMicNotOpened());
        assertFalse(shown(room, R.id.pad_mic_rel));

        RTLive.getIns().getRtSdk().roomOpenUserVideo(self, null);
        run(1);
        assertTrue(shown(room, R.id.receiverlocalvideoview));
        // The touch goes to the preview container, not the icon, at a point 2 px inside the icon's
        // on-screen top-left corner; afterwards the camera must be closed and the preview hidden.
        View close = room.findViewById(R.id.receiverLocalVideoCloseIv);
        int[] at = new int[2];
        close.getLocationOnScreen(at);
        View preview = room.findViewById(R.id.receiver_mode_localvideo_rl);
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 2, at[1] + 2, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, at[0] + 2, at[1] + 2, 0));
        run(1);
        assertTrue(RTLive.getIns().isCameraNotOpened());
        assertFalse(shown(room, R.id.receiver_mode_localvideo_rl));
    }

    @Test
    public void smallClassSeatsShowTheAskersAndTheStudentsOwnCameraAndMic() {
        PadReceiverActivity room = enter();
        // Classmate 79 "Mia" joins, starts video and takes seat user.asker.1; her name then
        // appears among multiVideos.
        UserInfo mate = new UserInfo(79, "Mia", 8, UserInfo.CLIENT_PC);
        UserManager.getIns().addUser(mate);
        RTLive.getIns().onRoomUserJoin(mate);
        RTLive.getIns().onVideoJoin(mate);
        RTLive.getIns().onRoomData("user.asker.1", mate.getId());
        run(2);
        assertTrue(textsOf(room.findViewById(R.id.multiVideos)).contains("Mia"));

        // Taking seat user.asker.2 for the student opens both mic and camera; the mic switch is
        // reached by first clicking micCameraLy, and it closes only the mic.
        RTLive.getIns().onRoomData("user.asker.2", RTLive.getIns().getSelf().getId());
        run(2);
        assertFalse(RTLive.getIns().isMicNotOpened());
        assertFalse(RTLive.getIns().isCameraNotOpened());
        assertTrue(shown(room, R.id.micCameraLy));
        room.findViewById(R.id.micCameraLy).performClick();
        assertTrue(shown(room, R.id.imgMicSwitch));
        room.findViewById(R.id.imgMicSwitch).performClick();
        run(1);
        assertTrue(RTLive.getIns().isMicNotOpened());

        // Writing 0 to the same seat takes the student off it: the camera closes and the
        // mic-and-camera control is hidden.
        RTLive.getIns().onRoomData("user.asker.2", 0);
        run(1);
        assertTrue(RTLive.getIns().isCameraNotOpened());
        assertFalse(shown(room, R.id.micCameraLy));
    }

    @Test
    public void rewardIsPaidThroughTheSdkAndEveryRewardShowsItsEffect() {
        PadReceiverActivity room = enter();
        // No preset amounts were set for the room: the student types one.
        room.findViewById(R.id.chat_reward_iv).performClick();
        Dialog amount = ShadowDialog.getLatestDialog();
        assertTrue(amount.isShowing());
        ((EditText) amount.findViewById(R.id.gs_et_sponsor_sum)).setText("5");
        amount.findViewById(R.id.gs_tv_custom_commit).performClick();
        run(1);
        // The registered tips map is keyed by user id and holds totals in hundredths of the typed
        // amount: 5 becomes 500.
        java.util.Map<Long, TipInfo> tips = GLiveRooms.registered("tips");
        assertEquals(500, tips.get(RTLive.getIns().getSelf().getId()).getTotal());

        // A reward notice from Mia (id 79) with 300 puts her name into the first tip effect line.
        RewardResult reward = new RewardResult();
        reward.setName("Mia");
        reward.setUserId(79);
        ((ITipInfoCallBack) GLiveRooms.registered("tipInfoCallBack")).onTipNotify(reward, 300);
        run(1);
        assertEquals("Mia", text(room, R.id.tip_effect_tv1));
    }

    @Test
    public void aTipOfThreePointFourFiveSixChargesWhatIsShown() {
        PadReceiverActivity room = enter();
        room.findViewById(R.id.chat_reward_iv).performClick();
        Dialog amount = ShadowDialog.getLatestDialog();
        EditText sum = amount.findViewById(R.id.gs_et_sponsor_sum);
        // The field keeps two decimals: 3.456 reads back as 3.45, and the charge is 345, the shown
        // amount × 100, rather than one from the typed 3.456.
        sum.setText("3.456");
        assertEquals("3.45", sum.getText().toString());
        amount.findViewById(R.id.gs_tv_custom_commit).performClick();
        run(1);
        java.util.Map<Long, TipInfo> tips = GLiveRooms.registered("tips");
        assertEquals(345, tips.get(RTLive.getIns().getSelf().getId()).getTotal());
    }

    @Test
    public void teacherOnTheRostrumShowsTheCountAndTakesPraise() {
        // In training room pad11 the teacher on the rostrum shows the praise counter with the
        // teacher's name; one praise click disables the button, leaves the tip unselected and
        // counts 1.
        PadReceiverActivity room = enter(training("pad11"));
        UserInfo teacher = teacher();
        RTLive.getIns().onRoomData("user.rostrum", teacher.getId());
        run(1);
        assertTrue(shown(room, R.id.medal_praise_count_rl));
        assertEquals("teacher", text(room, R.id.medal_praise_name_tv));
        room.findViewById(R.id.praiseSendRl).performClick();
        run(2);
        assertFalse(room.findViewById(R.id.praiseSendRl).isEnabled());
        assertFalse(room.findViewById(R.id.medal_praise_tip_tv).isSelected());
        assertEquals("1", text(room, R.id.medal_praise_count_tv));
    }

    @Test
    public void aMedalFromTheTeacherReachesTheStudentOnTheRostrum() {
        PadReceiverActivity room = enter(training("pad10"));
        UserInfo teacher = teacher();
        // The student takes the rostrum in training room pad10: the counter starts at 0 with the
        // tip selected.
        long self = RTLive.getIns().getSelf().getId();
        RTLive.getIns().onRoomData("user.rostrum", self);
        run(1);
        assertTrue(shown(room, R.id.medal_praise_count_rl));
        assertTrue(room.findViewById(R.id.medal_praise_tip_tv).isSelected());
        assertEquals("0", text(room, R.id.medal_praise_count_tv));

        // A medal notice from the teacher to the student with recv 1 raises the count to 1 and
        // names the student.
        PraiseUserInfo from = new PraiseUserInfo();
        from.setUserId(teacher.getId());
        from.setUserName(teacher.getName());
        PraiseUserInfo to = new PraiseUserInfo();
        to.setUserId(self);
        to.setUserName("student");
        to.setRecv(1);
        ((IMedalPraiseCallback) GLiveRooms.registered("medalPraiseCallback")).onPraiseNotify("medal", 1, from, to, "");
        run(1);
        assertEquals("1", text(room, R.id.medal_praise_count_tv));
        assertEquals("student", text(room, R.id.medal_praise_name_tv));
    }

    @Test
    public void aMedalNoticeWithoutAReceiverLeavesTheCountAsItWas() {
        PadReceiverActivity room = enter(training("pad12"));
        UserInfo teacher = teacher();
        RTLive.getIns().onRoomData("user.rostrum", RTLive.getIns().getSelf().getId());
        run(1);
        // The same notice with a null receiver must leave the count at 0 and the student's name in
        // place.
        PraiseUserInfo from = new PraiseUserInfo();
        from.setUserId(teacher.getId());
        from.setUserName(teacher.getName());
        ((IMedalPraiseCallback) GLiveRooms.registered("medalPraiseCallback")).onPraiseNotify("medal", 1, from, null, "");
        run(1);
        assertEquals("0", text(room, R.id.medal_praise_count_tv));
        assertEquals("student", text(room, R.id.medal_praise_name_tv));
    }

    @Test
    public void privateChatRefusesASecondMessageWithinTwoSeconds() {
        PadReceiverActivity room = enter();
        UserInfo teacher = teacher();
        // Opens the private chat straight from the chat holder instead of a list row; the two
        // sends follow with no looper run or sleep between them, so the second falls inside the
        // refusal window and its text is never listed.
        room.getPadChatHolder().privateToUser(teacher);
        Dialog privateChat = ShadowDialog.getLatestDialog();
        EditText input = privateChat.findViewById(R.id.chat_content_edt);
        input.setText("one");
        privateChat.findViewById(R.id.chat_send_tv).performClick();
        input.setText("two");
        privateChat.findViewById(R.id.chat_send_tv).performClick();
        run(1);
        assertEquals(room.getString(R.string.gl_chat_quickly),
                ((TextView) privateChat.findViewById(R.id.msg_bottom_tv)).getText().toString());
        String list = textsOf(privateChat.findViewById(R.id.pad_private_chat_ly));
        assertTrue(list.contains("one"));
        assertFalse(list.contains("two"));
    }

    @Test
    public void lotteryShowsItsDrawAndItsAbort() {
        PadReceiverActivity room = enter();
        // Lottery state 1 shows the drawing panel; state 3 hides it and puts the pause tip into
        // the abort text.
        RTLive.getIns().onLottery((byte) 1, "");
        run(1);
        assertTrue(shown(room, R.id.lottery_going_ly));
        RTLive.getIns().onLottery((byte) 3, "");
        run(1);
        assertFalse(shown(room, R.id.lottery_going_ly));
        assertEquals(room.getString(R.string.gl_lottery_pause_tip), text(room, R.id.lottery_abort_tv));
    }

    @Test
    public void studentSentOutOfTheRoomIsToldWhyAndLeaves() {
        PadReceiverActivity room = enter();
        // The server ends the student's session with reason 1 (ejected).
        ReflectionHelpers.callInstanceMethod(RTLive.getIns(), "onRelease", ReflectionHelpers.ClassParameter.from(int.class, 1));
        run(1);
        // The release shows a dialog with the eject text; acknowledging it finishes the room, so
        // leave() then skips the exit dialog.
        Dialog told = ShadowDialog.getLatestDialog();
        assertTrue(textsOf(told.getWindow().getDecorView()).contains(room.getString(R.string.gl_leave_err_eject_tip)));
        assertTrue(GLiveRooms.clickText(told.getWindow().getDecorView(), room.getString(R.string.gl_i_known)));
        run(2);
        assertTrue(room.isFinishing());
    }
}
