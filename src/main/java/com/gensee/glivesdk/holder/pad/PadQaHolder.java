/*
 * Runs the tablet question-and-answer panel on top of the shared QaMsgQueue singleton. Question
 * lists arrive through listener callbacks and are passed on in one of two ways: the public list
 * goes through the base class's sendMessage, tagged with a numeric code and a "QALATEST" flag, and
 * the user's own list goes to a QaSelfHolder. User actions such as sending, refreshing, loading
 * more, cancelling and switching to the user's own questions are passed to QaMsgQueue on
 * ThreadPool workers, and view updates are posted back with post. The constructor registers the
 * listeners, initComp builds the list, the self holder and the new-message badge, and
 * setQcInputBottomHolder supplies the input bar that sendQaMsg needs. Touch coordinates saved in
 * onTouch place the copy popup on a long press.
 */
package com.gensee.glivesdk.holder.pad;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.gensee.entity.qa.RtQaMsg;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.InputBottomHolder;
import com.gensee.glivesdk.holder.chat.NewMsgHolder;
import com.gensee.glivesdk.holder.qa.BaseQaHolder;
import com.gensee.glivesdk.holder.qa.QaSelfHolder;
import com.gensee.glivesdk.holder.qa.impl.BaseQaAdapter;
import com.gensee.glivesdk.holder.qa.impl.QaAdapter;
import com.gensee.glivesdk.holder.qa.impl.QaImpl;
import com.gensee.glivesdk.holder.qa.impl.QaSharePerference;
import com.gensee.holder.qa.impl.QaMsgQueue;
import com.gensee.routine.UserInfo;
import com.gensee.utils.ThreadPool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pad 端问答界面
 */
public class PadQaHolder extends BaseQaHolder implements
        QaMsgQueue.OnQaHolderListener, InputBottomHolder.OnQaBottomListener,
        QaImpl.OnQaVoiceReplyListener, BaseQaAdapter.OnQaAdapterListener,
        QaSelfHolder.OnQaSelfListener, QaImpl.OnQaHolderReconnectListener, AdapterView.OnItemLongClickListener, View.OnTouchListener, NewMsgHolder.OnNewMsgListener {

    /**
     * Holder for the user's own question list, created in initComp; every use outside initComp
     * checks it for null first.
     */
    private QaSelfHolder mSelfHolder;
    /**
     * Per-question expand state keyed by question id; an id with no entry reads as collapsed.
     */
    private Map<String, Boolean> answerExpandMap;
    private QaImpl qaImpl;
    /**
     * Stays null until setQcInputBottomHolder runs; until then sendQaMsg stops right after sending
     * and never picks a list to rescroll.
     */
    private PadQcInputBottomHolder mInputBottomHolder;
    /**
     * Last raw screen position recorded by onTouch, read by onItemLongClick to place the copy
     * popup.
     */
    private int nowRawX;
    private int nowRawY;
    private NewMsgHolder mNewMsgHolder;

    public PadQaHolder(View view, Object data) {
        super(view, data);
        qaImpl = (QaImpl) data;
        // Registered before the null check, so queue callbacks reach this holder even when data is
        // null and there is no QaImpl.
        QaMsgQueue.getIns().setOnQaHolderListener(this);
        if (qaImpl != null) {
            qaImpl.setOnQaVoiceReplyListener(this);
            qaImpl.setOnQaHolderReconnectListener(this);
        }
        answerExpandMap = new HashMap<>();
    }

    public void setQcInputBottomHolder(PadQcInputBottomHolder qcInputBottomHolder) {
        this.mInputBottomHolder = qcInputBottomHolder;
        if (mInputBottomHolder != null)
            mInputBottomHolder.setOnQaBottomListener(this);
    }

    @Override
    protected void initData(Object data) {
    }

    @Override
    protected void initComp(Object data) {
        super.initComp(data);
        View emptyView = findViewById(R.id.ly_qa_empty);
        emptyView.setVisibility(View.VISIBLE);
        lvChat.setEmptyView(emptyView);

        adapter = new QaAdapter();
        lvChat.setAdapter(adapter);
        adapter.setOnQaAdapterListener(this);
        lvChat.setOnItemLongClickListener(this);
        lvChat.setOnTouchListener(this);
        // 针对我的问答
        mSelfHolder = new QaSelfHolder(findViewById(R.id.public_qa_my_ly), null);
        mSelfHolder.setOnQaSelfListener(this);
        clear();
        mNewMsgHolder = new NewMsgHolder(findViewById(R.id.new_msg_ly), null);
        mNewMsgHolder.setOnNewMsgListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void show(boolean show) {
        rootView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isLvBottom() {
        return getLvBottom();
    }

    /**
     * Wraps the list in a Message whose what code tells the receiving handler which kind of update
     * it is (20000 refresh, 20004 pull, 20005 load, 20001 cancel), with the latest flag stored in
     * the bundle under "QALATEST".
     */
    private void refreshMsg(int what, List<RtQaMsg> msgList, boolean bLatest) {
        Message message = new Message();
        message.obj = msgList;
        message.what = what;
        Bundle bundle = new Bundle();
        bundle.putBoolean("QALATEST", bLatest);
        message.setData(bundle);
        sendMessage(message);
    }

    @Override
    public void refreshMsg(List<RtQaMsg> msgList, boolean bLatest) {
        refreshMsg(20000, msgList, bLatest);
    }

    @Override
    public void onPullMsg(List<RtQaMsg> msgList, boolean bLatest) {
        refreshMsg(20004, msgList, bLatest);
    }

    @Override
    public void onLoadMsg(List<RtQaMsg> msgList, boolean bLatest) {
        refreshMsg(20005, msgList, bLatest);
        // After a load that reached the newest questions, rows up to the current time are marked
        // read on a worker thread, keeping the database write off the caller's thread.
        if (bLatest) {
            // 问答滚动到了最新
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // 更改数据库中未读标志
                    QaMsgQueue.getIns().updateRtQaMsgReadFlag(Calendar.getInstance().getTimeInMillis());

                }
            });
        }
    }

    /**
     * Sends through QaImpl, then jumps the visible list to the newest entries unless it is already
     * at the bottom and holds the latest data. For example, if the public list is scrolled up,
     * getLvBottom is false, so a worker sets the bottom flag and reloads the latest list.
     */
    @Override
    public void sendQaMsg(String msg) {
        if (qaImpl != null)
            qaImpl.sendQaMsg(msg);
        if (mInputBottomHolder == null) {
            return;
        }
        if (mInputBottomHolder.isSelfSelected()) {// 我的问答
            // This if has no braces and covers the whole nested block, so a null self holder skips
            // the rescroll entirely.
            if (mSelfHolder != null)
                if (!isSelfLvBottom() || !QaMsgQueue.getIns().isSelfQaLatest()) {
                    // The user is read on the calling thread; with no user there is no id to
                    // query, so nothing is reloaded.
                    final UserInfo self = RTLive.getIns().getSelf();
                    if (null != self) {
                        ThreadPool.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                mSelfHolder.resetLvBottom(true); // 自已提问一定让列表滚到底部
                                QaMsgQueue.getIns().getSelfQaLatestMsg(self.getId());
                            }
                        });

                    }
                }

        } else {
            if (!getLvBottom() || !QaMsgQueue.getIns().isQaLatest()) {
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        setLvBottom(true); // 自已提问一定让列表滚到底部
                        QaMsgQueue.getIns().getLatestQaMsgsList();
                    }
                });
            }
        }
    }

    @Override
    public void updateVoiceReplyValue() {
        // notifyDataSetChanged and the voice-reply refresh of the self list must run on the UI
        // thread, so both are posted together.
        post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    if (mSelfHolder != null)
                        mSelfHolder.notifyVoiceReplay();
                }
            }
        });
    }

    @Override
    public void refresh() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                QaMsgQueue.getIns().onMessageFresh();
            }
        });
    }

    @Override
    public void loadMore() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                QaMsgQueue.getIns().onMessageLoadMore();
            }
        });
    }

    @Override
    public void refreshSelfMsg(final List<RtQaMsg> msgList, boolean bLatest) {
        // Only the empty-list notice is posted to the UI thread; the list itself goes straight to
        // the self holder with code 20002.
        post(new Runnable() {
            @Override
            public void run() {
                if (msgList.size() <= 0) {
                    // 我的问题为空时给出提示
                    if (mInputBottomHolder != null) {
                        mInputBottomHolder.onlyMeMsg(getString(R.string.gl_qa_only_me));
                    }
                }
            }
        });
        if (mSelfHolder != null) {
            mSelfHolder.refreshMsg(20002, msgList, bLatest);
        }
    }

    @Override
    public void onPullSelfMsg(List<RtQaMsg> msgList, boolean bLatest) {
        if (mSelfHolder != null) {
            mSelfHolder.refreshMsg(20006, msgList, bLatest);
        }
    }

    @Override
    public void onLoadSelfMsg(List<RtQaMsg> msgList, boolean bLatest) {
        if (mSelfHolder != null) {
            mSelfHolder.refreshMsg(20007, msgList, bLatest);
        }
    }

    /**
     * true opens the self list and loads the user's newest questions; false returns to the public
     * list, shows the badge with the queue's current unread count, reloads the list and resets the
     * self list.
     */
    @Override
    public void querySelfMsg(boolean bLatest) {
        if (mSelfHolder != null) {
            mSelfHolder.show(bLatest);
        }
        if (bLatest) {
            final UserInfo self = RTLive.getIns().getSelf();
            if (null != self) {
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        QaMsgQueue.getIns().getSelfQaLatestMsg(self.getId());
                    }
                });

            }
        } else {
            showQaNewMsgs(true, QaMsgQueue.getIns().getMsgCount());
            QaMsgQueue.getIns().getMsgList();
            QaMsgQueue.getIns().resetSelfList();
        }

    }

    @Override
    public void onCancelSelfMsg(List<RtQaMsg> msgList, boolean bLatest) {
        if (mSelfHolder != null) {
            mSelfHolder.refreshMsg(20008, msgList, bLatest);
        }
    }

    @Override
    public void cancelQuestion(final String questionId, final boolean bSelf) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                QaMsgQueue.getIns().cancelQaMsg(questionId, bSelf);
            }
        });
    }

    @Override
    public void onCancelMsg(List<RtQaMsg> msgList, boolean bLatest) {
        refreshMsg(20001, msgList, bLatest);
    }

    @Override
    public byte getVoiceReplyVlaue(String voiceReplyId) {
        return qaImpl.getVoiceReplyVlaue(voiceReplyId);
    }

    @Override
    public int getLvWidth() {
        return lvChat.getWidth();
    }

    @Override
    public boolean isAnswerExpand(String sId) {
        // The lookup is repeated so that a missing id yields false instead of unboxing null.
        return answerExpandMap.get(sId) == null ? false : answerExpandMap.get(sId);
    }

    @Override
    public void setAnswerExpand(String sId, boolean expand) {
        answerExpandMap.put(sId, expand);
    }

    @Override
    public boolean isSelfLvBottom() {
        // False while the self holder has not been created.
        return mSelfHolder != null && mSelfHolder.getLvBottom();
    }

    @Override
    public void notifyView(final int postion, final int nHeight) {
        // Scrolls only when the changed row sits just before the last visible position, e.g.
        // postion 7 with last visible 8: after 500 ms the list scrolls by nHeight pixels over 500
        // ms.
        if (postion + 1 == lvChat.getLastVisiblePosition()) {
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    lvChat.smoothScrollBy(nHeight, 500);
                }
            }, 500);

        }
    }

    @Override
    public void onRoomReconnect() {
        // After a reconnect the list is emptied, pinned to the bottom, the pull UI of both lists
        // is reset and the badge is hidden, so the data loaded next starts from a clean view.
        post(new Runnable() {
            @Override
            public void run() {
                notifyData(new ArrayList<RtQaMsg>());
                setLvBottom(true);
                updateXListViewUi(true);
                if (mSelfHolder != null) {
                    mSelfHolder.updateXListViewUi(true);
                }
                showQaNewMsgs(false, 0);
            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter indexes are one less than list positions, so list position 1 reads item 0.
        RtQaMsg rtQaMsg = (RtQaMsg) adapter.getItem(position - 1);
        String text = rtQaMsg.getAnswer();
        View anchorView;
        // A question with no answer copies the question text anchored on its question view;
        // otherwise the answer is copied from the answer view.
        if (TextUtils.isEmpty(text)) {
            anchorView = view.findViewById(R.id.qa_only_question_content_tv);
            text = rtQaMsg.getQuestion();
        } else {
            anchorView = view.findViewById(R.id.qa_answer_content_tv);
        }

        // Html.fromHtml turns the stored markup into plain text before it is offered for copying.
        String replaceText = Html.fromHtml(text).toString();

        showCopyPopupWindow(anchorView, false, nowRawX, nowRawY, replaceText);
        // Returns false, so the long click is not reported as consumed.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only records the position; returning false leaves the touch to the list's normal
        // handling.
        nowRawX = (int) event.getRawX();
        nowRawY = (int) event.getRawY();
        return false;
    }

    @Override
    protected void onScrollToBottom(boolean bIsBottom) {
        super.onScrollToBottom(bIsBottom);
        // Continues only when the list is at the bottom, the queue holds the latest data and there
        // are unread messages; then it zeroes the count, hides the badge and marks rows read.
        if (!bIsBottom || !QaMsgQueue.getIns().isQaLatest() || QaMsgQueue.getIns().getMsgCount() == 0) {
            return;
        }
        QaMsgQueue.getIns().setMsgCount(0);
        showQaNewMsgs(false, 0);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 更改数据库中未读标志
                QaMsgQueue.getIns().updateRtQaMsgReadFlag(Calendar.getInstance().getTimeInMillis());

            }
        });
    }

    /**
     * Depends on mNewMsgHolder, which initComp creates, so it must not be called before initComp.
     */
    public void showQaNewMsgs(boolean flag, int msgCount) {
        mNewMsgHolder.setNewMsg(flag, msgCount);
    }

    @Override
    public void onNewMsgCount(int msgCount) {
        showQaNewMsgs(true, msgCount);
    }

    @Override
    public long getSelfUserId() {
        UserInfo self = RTLive.getIns().getSelf();
        // Returns 0 when there is no current user.
        return self != null ? self.getId() : 0;
    }

    @Override
    public void clear() {
        // QaSharePerference.getIns() is checked because it can return null here.
        if (QaSharePerference.getIns() != null) {
            QaSharePerference.getIns().clear();
        }
    }

    @Override
    public void onNewMsgClick() {
        // 滚动到最新
        setLvBottom(true);
        // Same reload as the public branch of sendQaMsg, but it runs on the calling thread rather
        // than in ThreadPool.
        QaMsgQueue.getIns().getLatestQaMsgsList();
    }
}
