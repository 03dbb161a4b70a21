/*
 * Routes typed text to the chat or Q&A listener for the current tab and shows short tips in a
 * strip that hides itself. send() checks the text in order: empty text, then reconnecting, then a
 * refusal from the subclass, then a 2 s throttle. Only after these does it dispatch through
 * nCurSelectIndex to one of three listeners. Callbacks from the chat and Q&A implementations are
 * run on the main-looper handler. They show a tip at once, or store it for onHistoryPrivateMsg or
 * onHistoryQaMsg when another tab is current. A global layout listener tracks the keyboard, which
 * decides whether the send button or the reward button is visible.
 */
package com.gensee.glivesdk.holder;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.qa.impl.QaImpl;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.routine.UserInfo;
import com.gensee.view.ChatEditText;

/**
 * The input bar under the chat and Q&A lists, built like PadPrivateInputHolder. nCurSelectIndex
 * is the tab it sends to: 0 public chat, 1 private chat, 2 Q&A (3 and 4 are tabs without input).
 * The keyboard state comes from the window's visible height.
 */
public abstract class InputBottomHolder extends BaseHolder implements ChatImpl.OnMsgBottomListener, QaImpl.OnQaMsgBottomListener {

    /**
     * Listener for tab 0. This class only calls querySelfMsg and sendPublicMsg on it.
     */
    public interface OnPublicChatBottomListener {
        void querySelfMsg(boolean isSelected);

        void sendPublicMsg(String content, String rich);

        int getChatMode();

        boolean isSelfLvBottom();

        boolean isLvBottom();

        void privateToUser(UserInfo userInfo);
    }

    /**
     * Listener for tab 1. getToUserId and isLvBottom decide whether an incoming private message
     * needs a tip.
     */
    public interface OnPrivateChatBottomListener {
        void sendPrivateMsg(String content, String rich);

        long getToUserId();

        boolean isLvBottom();
    }

    /**
     * Listener for tab 2. sendQaMsg gets only the plain text, never the rich form.
     */
    public interface OnQaBottomListener {
        void sendQaMsg(String content);

        void querySelfMsg(boolean isSelected);

        boolean isSelfLvBottom();

        boolean isLvBottom();
    }

    /**
     * The message-tip strip auto-hide delay is 3 s.
     */
    private static final int BOTTOM_TIP_LENGHT = 3 * 1000;
    /**
     * The what code of the private-message tip. It is routed through this handler so the tip is
     * built on the main looper.
     */
    private static final int MSG_PRIVATE_TIP = 40001;

    protected static final int KEYBOARD_HIDE = 0;
    protected static final int KEYBOARD_SHOW = 1;
    /**
     * The last keyboard state seen by the layout listener. It starts hidden, so the first layout
     * with the keyboard up counts as a change.
     */
    protected int keyBoradStatus = KEYBOARD_HIDE;

    /**
     * Stays 0 (public chat) until setCurSelectIndex is called.
     */
    protected int nCurSelectIndex;

    protected ChatEditText edtChat;
    protected ImageView ivSelectSelf;
    protected ImageView ivAvatar;
    protected LinearLayout lyChat;
    protected TextView tvSend;
    protected TextView tvChatTip;
    protected LinearLayout lyMsgBottom;
    protected TextView tvMsgBottom;
    protected View praiseSendView;
    protected TextView tvTmpZanWeiFu;
    /**
     * chatRewardIv is never assigned in this class, so reward visibility changes only once a
     * subclass sets it.
     */
    protected View chatRewardIv;
    protected View lyBottomTop;

    protected OnPublicChatBottomListener onPublicChatBottomListener;
    protected OnPrivateChatBottomListener onPrivateChatBottomListener;
    protected OnQaBottomListener onQaBottomListener;

    /**
     * Fetched lazily on the first hideKeyBoard or showKeyBoard.
     */
    private InputMethodManager inputMethodManager;
    //上次发送的时间（毫秒）
    private long chatPreTime = 0;
    // A private message or Q&A reply that came while another tab was shown.
    private UserInfo historyPrivateUser;
    private String historyQaOwner;

    /**
     * A single instance, so removeCallbacks in showMsgBottom can cancel the hide still pending
     * from an earlier tip.
     */
    private Runnable msgBottomRunnable = new Runnable() {
        @Override
        public void run() {
            lyMsgBottom.setVisibility(View.GONE);
        }
    };

    /**
     * BaseHolder calls initData and then initComp from here, so every view lookup is done before
     * any listener setter can be called.
     */
    public InputBottomHolder(View rootView, Object data) {
        super(rootView, data);
    }

    public void setOnPublicChatBottomListener(OnPublicChatBottomListener listener) {
        onPublicChatBottomListener = listener;
    }

    public void setOnPrivateChatBottomListener(OnPrivateChatBottomListener listener) {
        onPrivateChatBottomListener = listener;
    }

    public void setOnQaBottomListener(OnQaBottomListener listener) {
        onQaBottomListener = listener;
    }

    @Override
    protected void initData(Object data) {
    }

    @Override
    protected void initComp(Object data) {
        ivSelectSelf = (ImageView) findViewById(R.id.chat_bottom_self_iv);
        ivSelectSelf.setOnClickListener(this);
        edtChat = (ChatEditText) findViewById(R.id.chat_content_edt);
        edtChat.setOnClickListener(this);
        edtChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button looks selected only while the box holds text.
                tvSend.setSelected(!TextUtils.isEmpty(s));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tvChatTip = (TextView) findViewById(R.id.chat_tip_tv);
        ivAvatar = (ImageView) findViewById(R.id.chat_avatar_iv);
        ivAvatar.setOnClickListener(this);
        lyChat = (LinearLayout) findViewById(R.id.chat_ly);
        tvSend = (TextView) findViewById(R.id.chat_send_tv);
        tvSend.setOnClickListener(this);
        lyMsgBottom = (LinearLayout) findViewById(R.id.msg_bottom_ly);
        tvMsgBottom = (TextView) findViewById(R.id.msg_bottom_tv);
        praiseSendView = findViewById(R.id.praise_send_ly);
        tvTmpZanWeiFu = (TextView) findViewById(R.id.tmpZanWeiFu);
        lyBottomTop = findViewById(R.id.input_bottom_top_ly);

        // This runs on every layout pass of the window, not only when the keyboard changes.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The keyboard is taken as shown when it covers more than a quarter of the
                // window; keyBoardShow runs only on a real change.
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                int height = rootView.getRootView().getHeight();
                // Example: the root height is 1920 and the keyboard pushes rect.bottom to 1100, so
                // 820 > 480 gives SHOW. A 120-pixel navigation bar gives 120 < 480, which is HIDE.
                int status = height - rect.bottom > height / 4 ? KEYBOARD_SHOW : KEYBOARD_HIDE;
                if (status != keyBoradStatus) {
                    keyBoradStatus = status;
                    keyBoardShow(status == KEYBOARD_SHOW);
                }
            }
        });
        // Runs last, after every view above has been found.
        initAvatar(rootView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.chat_send_tv) {
            send();
        } else if (id == R.id.chat_bottom_self_iv) {
            // The toggle flips first so the listener gets the new state. On tab 1 it flips without
            // notifying anyone.
            ivSelectSelf.setSelected(!ivSelectSelf.isSelected());
            if (nCurSelectIndex == 0 && onPublicChatBottomListener != null) {
                onPublicChatBottomListener.querySelfMsg(ivSelectSelf.isSelected());
            } else if (nCurSelectIndex == 2 && onQaBottomListener != null) {
                onQaBottomListener.querySelfMsg(ivSelectSelf.isSelected());
            }
        }
    }

    /**
     * Sends the typed text to the current tab: at most one message per 2 s, none while
     * reconnecting or while public chat is closed.
     */
    protected void send() {
        // The rich text decides emptiness. The plain text from getChatText is sent alongside it.
        String strMsg = edtChat.getRichText();
        if (TextUtils.isEmpty(strMsg)) {
            return;
        }
        // The text stays in the box so the user can send it after reconnecting.
        if (RTLive.getIns().isReconnecting()) {
            showMsgBottom(getString(R.string.gl_net_have_disconnect_tip));
            return;
        }
        // A refusal leaves chatPreTime untouched, so it does not start a new throttle window.
        if (processPublicChatDisable()) {
            return;
        }
        long chatNowTime = System.currentTimeMillis();
        // Example: a send at 10 000 ms followed by one at 11 500 ms differs by 1500, which is not
        // above 2000. The second gets the tip, keeps its text and leaves chatPreTime at 10 000, so
        // a send at 12 001 passes.
        if (chatNowTime - chatPreTime > 2000) {
            send(edtChat.getChatText().toString(), strMsg);
            chatPreTime = chatNowTime;
            // The text is cleared and the keyboard hidden only after a send that passed the
            // throttle.
            edtChat.setText("");
            hide();
        } else {
            showMsgBottom(getString(R.string.gl_chat_quickly));
        }
    }

    /**
     * 发送消息到服务器
     *
     * @param content     普通消息内容
     * @param richContent 富文本消息内容
     */
    protected void send(String content, String richContent) {
        // On tabs 3 or 4, or with no listener for the tab, nothing is sent. The caller still
        // clears the text and restarts the throttle.
        if (nCurSelectIndex == 0 && onPublicChatBottomListener != null) {
            onPublicChatBottomListener.sendPublicMsg(content, richContent);
        } else if (nCurSelectIndex == 1 && onPrivateChatBottomListener != null) {
            onPrivateChatBottomListener.sendPrivateMsg(content, richContent);
        } else if (nCurSelectIndex == 2 && onQaBottomListener != null) {
            onQaBottomListener.sendQaMsg(content);
        }
    }

    /**
     * True when the message may not be sent; the subclass shows why.
     */
    protected boolean processPublicChatDisable() {
        return false;
    }

    protected void initAvatar(View rootView) {
    }

    protected void emotionPanel(boolean isShow) {
    }

    protected boolean isShowEmotionHolder() {
        return false;
    }

    protected void keyBoardShow(boolean isShow) {
        changeSendBtnsVisibility();
    }

    public void hide() {
        hideKeyBoard();
    }

    public void hideKeyBoard() {
        // Lazy lookup, shared with showKeyBoard.
        if (null == inputMethodManager) {
            inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        inputMethodManager.hideSoftInputFromWindow(edtChat.getWindowToken(), 0);
    }

    public void showKeyBoard() {
        edtChat.setFocusable(true);
        edtChat.setFocusableInTouchMode(true);
        edtChat.requestFocus();
        if (null == inputMethodManager) {
            inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // Waits 100 ms so the focus request above takes effect first.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on this handler's main looper after the delay, by which point edtChat holds
                // focus.
                inputMethodManager.showSoftInput(edtChat, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
    }

    public void insertValue(String value) {
        edtChat.insertAvatar(value, 0);
    }

    protected void showMsgBottom(String strMsg) {
        if (lyMsgBottom == null) {
            return;
        }
        lyMsgBottom.setVisibility(View.VISIBLE);
        tvMsgBottom.setText(strMsg);
        // Every new tip stays up for a full 3 s from its latest text.
        removeCallbacks(msgBottomRunnable);
        postDelayed(msgBottomRunnable, BOTTOM_TIP_LENGHT);
    }

    /**
     * The send button shows while typing (keyboard or emotion panel open); otherwise the reward
     * button takes its place.
     */
    protected void changeSendBtnsVisibility() {
        // keyBoardShow calls this on every keyboard change. Subclasses that have an emotion panel
        // report it through isShowEmotionHolder.
        boolean typing = keyBoradStatus == KEYBOARD_SHOW || isShowEmotionHolder();
        tvSend.setVisibility(typing ? View.VISIBLE : View.GONE);
        setChatRewardBtnVisibility();
    }

    public void setChatRewardBtnVisibility() {
        if (chatRewardIv != null) {
            // Because the reward button requires the send button to be hidden, the two are never
            // visible together.
            boolean show = RTLive.getIns().isDashangEnable() && tvSend.getVisibility() != View.VISIBLE;
            chatRewardIv.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    protected void chatEnable(boolean flag) {
        // Disabling hides the edit box and shows the tip in its place.
        edtChat.setVisibility(flag ? View.VISIBLE : View.GONE);
        tvSend.setEnabled(flag);
        lyChat.setEnabled(flag);
        ivAvatar.setEnabled(flag);
        if (tvChatTip != null) {
            tvChatTip.setVisibility(flag ? View.GONE : View.VISIBLE);
            // The text is set even when the tip is hidden, so it is ready the next time chat is
            // disabled.
            tvChatTip.setText(R.string.gl_chat_unenable);
        }
        // With chat disabled, the emotion panel and keyboard are closed so nothing is left open to
        // type into.
        if (!flag) {
            ivAvatar.setSelected(false);
            emotionPanel(false);
            hideKeyBoard();
        }
    }

    public void padChatEnable(boolean flag) {
        chatEnable(flag);
    }

    /**
     * Chooses the tab the bar sends to; the bar shows on the chat and Q&A tabs (for a host, the
     * Q&A bar only shows to reply).
     */
    public void setCurSelectIndex(int index) {
        nCurSelectIndex = index;
        // Indexes 3 and 4 only store the index and leave the views as they are.
        if (index == 0 || index == 1 || index == 2) {
            ivSelectSelf.setSelected(false);
            ivSelectSelf.setVisibility(index == 1 ? View.GONE : View.VISIBLE);
            // Example: a host on tab 2 gets show(false), and an attendee on tab 2 gets show(true).
            // Tabs 0 and 1 always show the bar.
            show(index != 2 || !RTLive.getIns().isInitHostJoin());
        }
    }

    @Override
    public void onChatMode(final int chatMode) {
        // post runs the work on the main looper this holder is bound to, where views can be
        // changed.
        post(new Runnable() {
            @Override
            public void run() {
                // A closed public chat keeps the bar; sending is refused with a tip.
                if (nCurSelectIndex == 0 || nCurSelectIndex == 1) {
                    // chatMode is not read. Tabs 0 and 1 are always enabled here.
                    chatEnable(true);
                }
            }
        });
    }

    @Override
    public void onQaEnable(final boolean bEnable) {
        post(new Runnable() {
            @Override
            public void run() {
                // The flag is applied only while tab 2 is current. On other tabs it is not kept.
                if (nCurSelectIndex == 2) {
                    chatEnable(bEnable);
                }
            }
        });
    }

    @Override
    public void onPrivateMsg(UserInfo userInfo) {
        if (null == userInfo) {
            return;
        }
        // Shown at once unless it belongs to the private chat already on screen at its end.
        if (nCurSelectIndex == 1 && onPrivateChatBottomListener != null
                && onPrivateChatBottomListener.getToUserId() == userInfo.getId()
                && onPrivateChatBottomListener.isLvBottom()) {
            return;
        }
        // Removing the pending message keeps at most one tip queued, so the latest sender wins.
        removeMessages(MSG_PRIVATE_TIP);
        sendMessage(MSG_PRIVATE_TIP, userInfo);
    }

    @Override
    public void onQaReplaySelf(final String ownerName) {
        post(new Runnable() {
            @Override
            public void run() {
                if (nCurSelectIndex == 2) {
                    showMsgBottom(GenseeUtils.filterNickName(ownerName) + " " + getString(R.string.gl_qa_reply));
                } else {
                    // Only the latest owner is kept. Each new reply replaces the previous one
                    // until onHistoryQaMsg shows it.
                    historyQaOwner = ownerName;
                }
            }
        });
    }

    @Override
    public void onMessage(int what, Object obj, Bundle bundle) {
        super.onMessage(what, obj, bundle);
        if (what == MSG_PRIVATE_TIP && obj != null) {
            if (nCurSelectIndex == 0 || nCurSelectIndex == 1) {
                showPrivateTip((UserInfo) obj);
            } else {
                // Held until onHistoryPrivateMsg. A newer private message replaces the older one.
                historyPrivateUser = (UserInfo) obj;
            }
        }
    }

    private void showPrivateTip(UserInfo userInfo) {
        showMsgBottom(String.format(getString(R.string.gl_chat_bottom_private_tip), GenseeUtils.filterNickName(userInfo.getName())));
    }

    /**
     * Shows the private message that came while another tab was shown.
     */
    public void onHistoryPrivateMsg() {
        if (historyPrivateUser != null) {
            showPrivateTip(historyPrivateUser);
            // Cleared so the tip shows once, even if this is called again.
            historyPrivateUser = null;
        }
    }

    /**
     * Shows the reply to the user's question that came while another tab was shown.
     */
    public void onHistoryQaMsg() {
        if (historyQaOwner != null) {
            showMsgBottom(GenseeUtils.filterNickName(historyQaOwner) + " " + getString(R.string.gl_qa_reply));
            historyQaOwner = null;
        }
    }

    /**
     * Back from a private chat to the public one.
     */
    public void showChatEdt() {
        edtChat.setVisibility(View.VISIBLE);
        ivSelectSelf.setVisibility(View.VISIBLE);
    }

    public boolean isSelfSelected() {
        return ivSelectSelf.isSelected();
    }

    public void onlyMeMsg(String msg) {
        showMsgBottom(msg);
    }

    public void onStop() {
        // Leaving the screen hides the keyboard through hide, which subclasses may extend.
        hide();
    }

    public void onResume() {
        // Reads the reward flag from RTLive again on each resume.
        setChatRewardBtnVisibility();
    }
}
