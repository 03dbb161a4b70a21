/*
 * Drives the text input bar of a private-chat dialog on pad screens, with an edit field, a send
 * button, an emoji panel and a timed tip banner. Outgoing text goes to a PadPrivateChatHolder that
 * is created once in initComp and also reports which peer is open and whether its list is scrolled
 * to the end. Keyboard visibility comes from ResizeLayout size callbacks and is tracked in
 * keyBoradStatus. That state decides, through delayed posts, whether the list is shortened and
 * whether sv_bottom or the emoji panel is shown. ChatImpl mode callbacks enable or disable input,
 * and incoming private messages raise a tip through message 40001.
 */
package com.gensee.glivesdk.holder.pad;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.glivesdk.adapter.GridViewAvatarAdapter;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.InputBottomHolder;
import com.gensee.glivesdk.holder.chat.EmotionHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.PadPrivateDialog;
import com.gensee.glivesdk.view.ResizeLayout;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.routine.UserInfo;
import com.gensee.view.ChatEditText;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 私聊
 */

public class PadPrivateInputHolder extends BaseHolder implements GridViewAvatarAdapter.SelectAvatarInterface, ChatImpl.OnChatModeChangeListener, ResizeLayout.OnResizeListener, ChatImpl.OnMsgBottomListener {

    /**
     * Time in milliseconds (3000) the bottom tip stays visible before msgBottomRunnable hides it
     * again.
     */
    private static final int BOTTOM_TIP_LENGHT = 3 * 1000;

    protected ChatEditText edtChat;
    protected ImageView ivSelectSelf;
    protected ImageView ivAvatar;
    protected LinearLayout lyChat;//聊天输入框布局

    protected TextView tvSend;

    private View pad_private_chat_ly_ll,sv_bottom, sv_top;

    private EmotionHolder emotionHolder;

    private InputMethodManager inputMethodManager;

    private PadInputHolder.InputListener inputListener;

    /**
     * Peer of this conversation, taken from the holder's data object in initData and handed to
     * padPrivateChatHolder as the recipient.
     */
    private UserInfo userInfo;
    private PadPrivateDialog mDialog;
    private InputBottomHolder.OnPrivateChatBottomListener onPrivateChatBottomListener;
    /**
     * Last sender seen by onPrivateMsg; it is written inside a posted runnable rather than
     * directly.
     */
    private UserInfo tmpToUser;

    private PadPrivateChatHolder padPrivateChatHolder;

    /**
     * The dialog is kept so hideDialog can dismiss it and setListViewShortHeight can measure its
     * window.
     */
    public PadPrivateInputHolder(View rootView, Object object, PadPrivateDialog dialog) {
        super(rootView, object);
        mDialog = dialog;
    }

    public void setOnPrivateChatBottomListener(InputBottomHolder.OnPrivateChatBottomListener listener) {
        onPrivateChatBottomListener = listener;
    }

    @Override
    protected void initData(Object object) {
        userInfo = (UserInfo) object;
    }

    @Override
    protected void initComp(Object object) {
        // The context must be a PadReceiverActivity, otherwise this cast throws
        // ClassCastException.
        ChatImpl chatImpl = ((PadReceiverActivity) getContext()).getChatImpl();
        // The chat holder is built only once, so a later initComp call reuses it and its state.
        if (null == padPrivateChatHolder) {
            padPrivateChatHolder = new PadPrivateChatHolder(findViewById(R.id.pad_private_chat_ly), chatImpl);
        }
        // While the dialog is open, chat mode changes and private-message tips come here.
        chatImpl.setOnChatModeChangeListener(this);
        chatImpl.setOnMsgBottomListener(this);
        padPrivateChatHolder.setToUser(userInfo);
        padPrivateChatHolder.setPrivateInputHolder(this);
        // The chat holder doubles as the bottom listener, so onPrivateMsg asks it for the open
        // peer id and whether its list is at the bottom.
        setOnPrivateChatBottomListener(padPrivateChatHolder);

        // Keyboard tracking depends on rootView being a ResizeLayout; without it OnResize never
        // fires and keyBoradStatus stays KEYBOARD_HIDE.
        if (null != rootView && rootView instanceof ResizeLayout)
            ((ResizeLayout) rootView).setOnResizeListener(this);

        ivSelectSelf = (ImageView) findViewById(R.id.chat_bottom_self_iv);
        ivSelectSelf.setVisibility(View.GONE);
        edtChat = (ChatEditText) findViewById(R.id.chat_content_edt);
        edtChat.setOnClickListener(this);
        edtChat.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button appears selected only while the field holds text, giving an
                // empty field a distinct look.
                tvSend.setSelected(!TextUtils.isEmpty(s));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ivAvatar = (ImageView) findViewById(R.id.chat_avatar_iv);
        ivAvatar.setOnClickListener(this);

        lyChat = (LinearLayout) findViewById(R.id.chat_ly);
        tvSend = (TextView) (findViewById(R.id.
                chat_send_tv));
        tvSend.setOnClickListener(this);
        tvChatTip = (TextView) findViewById(R.id.chat_tip_tv);

        sv_bottom = findViewById(R.id.sv_bottom);
        sv_top = findViewById(R.id.sv_top);

        pad_private_chat_ly_ll = findViewById(R.id.pad_private_chat_ly_ll);

        // The emoji holder must exist before any call to emotionHolder.show, which selectAvatar,
        // keyBoardShow and emotionPanel all make.
        initAvatar(rootView);
        lyMsgBottom = ((LinearLayout) findViewById(R.id.msg_bottom_ly));//聊天消息
        tvMsgBottom = ((TextView) findViewById(R.id.msg_bottom_tv));

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chat_send_tv) {
            send();
        } else if (v.getId() == R.id.chat_avatar_iv) {
            selectAvatar();
        } else if (v.getId() == R.id.chat_content_edt) {
            // Tapping the field closes the emoji panel so the keyboard can take its place.
            emotionPanel(false);
        }
    }

    protected boolean processPublicChatDisable() {
        if (null != padPrivateChatHolder) {
            int chatMode = padPrivateChatHolder.getChatMode();
            if (chatMode == 0) {
                showMsgBottom(getString(R.string.gl_chat_public_disable));
                return true;
            }
        }

        return false;
    }

    /**
     * Removing the pending hide before posting it again means each new tip gets a full 3 seconds
     * instead of vanishing on the previous tip's timer.
     */
    protected void showMsgBottom(String strMsg) {
        if (lyMsgBottom.getVisibility() != View.VISIBLE) {
            lyMsgBottom.setVisibility(View.VISIBLE);
        }
        tvMsgBottom.setText(strMsg);
        if (null != msgBottomRunnable) {
            removeCallbacks(msgBottomRunnable);
            postDelayed(msgBottomRunnable, BOTTOM_TIP_LENGHT);
        }
    }

    /**
     * 发送消息到服务器
     *
     * @param content 普通消息内容
     * @param richContent 富文本消息内容
     */
    protected void send(String content, String richContent) {
        // After the chat holder sends, the field is cleared and both emoji panel and keyboard are
        // closed.
        padPrivateChatHolder.sendPrivateMsg(content, richContent);
        hideEmotionAndKeyBoard();
    }


    public void hide() {
        hideEmotionAndKeyBoard();
        hideDialog();
    }

    public void hideEmotionAndKeyBoard() {
        // All resets run in one posted runnable, so the avatar toggle, sv_bottom, emoji panel,
        // text and keyboard change together.
        post(new Runnable() {
            @Override
            public void run() {
                ivAvatar.setSelected(false);
                sv_bottom.setVisibility(View.VISIBLE);
                emotionHolder.show(false);
                edtChat.setText("");
                hideKeyBoard();
            }
        });
    }


    /**
     * Toggles between emoji panel and keyboard. If the keyboard is already hidden no resize will
     * follow, so the panel is switched here after 150 ms; if it is shown, OnResize calls
     * keyBoardShow(false) once it closes, and that does the switch.
     */
    protected void selectAvatar() {
        ivAvatar.setSelected(!ivAvatar.isSelected());

        if (ivAvatar.isSelected()) {
            hideKeyBoard();
        } else {
            showKeyBoard();
        }

        if (keyBoradStatus == KEYBOARD_HIDE)
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    sv_bottom.setVisibility(ivAvatar.isSelected() ? View.GONE : View.VISIBLE);
                    emotionHolder.show(ivAvatar.isSelected());
                }
            }, 150);
    }

    /**
     * Closed keyboard with avatar selected: after 150 ms hide sv_bottom, restore list height and
     * open emoji. Closed otherwise: show sv_bottom and restore height. Opened without avatar
     * selected: after 50 ms shrink the list and hide sv_bottom. Opened with avatar selected:
     * nothing.
     */
    protected void keyBoardShow(boolean isShow) {
        if (!isShow) {
            if (ivAvatar.isSelected()) {
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        sv_bottom.setVisibility(View.GONE);
                        setListViewNormalHeight();
                        emotionHolder.show(true);
                    }
                }, 150);
            } else {

                post(new Runnable() {
                    @Override
                    public void run() {
                        sv_bottom.setVisibility(View.VISIBLE);
                        setListViewNormalHeight();
                    }
                });
            }
        } else {
            if (ivAvatar.isSelected()) {
            } else {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setListViewShortHeight();
                        sv_bottom.setVisibility(View.GONE);
                    }
                }, 50);
            }
        }
    }

    /**
     * 设置私聊列表正常的高度
     */
    public void setListViewNormalHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pad_private_chat_ly_ll.getLayoutParams();
        // The normal height is the fixed gl_pad_private_chat_height dimension.
        params.height = getContext().getResources().getDimensionPixelSize(R.dimen.gl_pad_private_chat_height);
        pad_private_chat_ly_ll.setLayoutParams(params);
    }

    public void setListViewShortHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pad_private_chat_ly_ll.getLayoutParams();
        // Height is the dialog's visible window height minus the status bar and the tip layout
        // height; for example 1200 − 50 − 100 = 1050 px. Needs mDialog non-null and the context to
        // be an Activity.
        params.height = GenseeUtils.getWindowVisibleHeight(mDialog.getWindow().getDecorView()) - GenseeUtils.getStatusBarHeight((Activity) getContext()) - getContext().getResources().getDimensionPixelSize(R.dimen.gl_msg_bottom_ly);
        pad_private_chat_ly_ll.setLayoutParams(params);
    }

    private void hideDialog() {
        // Acts only while the dialog is showing, closing keyboard and emoji panel before
        // dismissing.
        if (null != mDialog && mDialog.isShowing()) {
            hideKeyBoard();
            emotionPanel(false);
            mDialog.dismiss();
        }
    }

    protected void initAvatar(View rootView) {
        if (null == emotionHolder) {
            // Created once per holder, with this holder receiving emoji picks through
            // selectAvatar(String, Drawable).
            emotionHolder = new EmotionHolder(rootView.findViewById(R.id.viewpageexpressionlinear), this, 9);
        }
    }

    @Override
    public void selectAvatar(String avatar, Drawable drawable) {
        // The picked emoji code goes into the field through insertAvatar, with 0 as its second
        // argument.
        edtChat.insertAvatar(avatar, 0);
    }

    /**
     * true swaps sv_bottom out for the emoji panel. false restores sv_bottom and clears the avatar
     * toggle, so the next selectAvatar opens the panel again.
     */
    protected void emotionPanel(boolean flag) {
        sv_bottom.setVisibility(flag ? View.GONE : View.VISIBLE);
        emotionHolder.show(flag);
        if (!flag) {
            ivAvatar.setSelected(false);
        }
    }

    @Override
    public void onChatModeChage(final int nChatMode) {
        // The change runs through post. Mode 0 disables input, mode 1 enables it, and any other
        // value leaves it as it is.
        post(new Runnable() {
            @Override
            public void run() {
                if (nChatMode == 0) {
                    chatEnable(false);
                } else if (nChatMode == 1) {
                    chatEnable(true);
                }
            }
        });
    }

    protected void chatEnable(boolean flag) {
        edtChat.setVisibility(flag ? View.VISIBLE : View.GONE);
        tvSend.setEnabled(flag);

        lyChat.setEnabled(flag);
        ivAvatar.setEnabled(flag);
        tvChatTip.setVisibility(flag ? View.GONE : View.VISIBLE);
        // chatLyBg reads lyChat.isEnabled, so it has to run after the setEnabled call above.
        chatLyBg();
        // Disabling also clears the avatar toggle and closes emoji panel and keyboard, so no input
        // surface stays open.
        if (!flag) {
            tvChatTip.setText(R.string.gl_chat_unenable);
            ivAvatar.setSelected(false);
            //关闭表情
            emotionPanel(false);
            //关闭键盘
            hideKeyBoard();
        }
    }

    @Override
    public void OnResize(int w, int h) {
        // Width smaller than height is taken as keyboard shown. Each branch returns early when the
        // state is unchanged, so keyBoardShow runs once per transition rather than on every
        // resize.
        if (w < h) {
            if (keyBoradStatus == KEYBOARD_SHOW)
                return;
            keyBoradStatus = KEYBOARD_SHOW;

            lyChat.setTag(true);
            chatLyBg();
            keyBoardShow(true);
        } else {
            if (keyBoradStatus == KEYBOARD_HIDE)
                return;
            keyBoradStatus = KEYBOARD_HIDE;

            lyChat.setTag(false);
            chatLyBg();
            keyBoardShow(false);
        }
    }

    private void chatLyBg() {
        if (lyChat.isEnabled()) {
            lyChat.setBackgroundResource(R.drawable.pad_chat_input_bg);
        } else {
            lyChat.setBackgroundResource(R.drawable.chat_input_bg_unable);
        }
    }

    public void hideKeyBoard() {
        // The manager is fetched lazily and then shared with showKeyBoard.
        if (null == inputMethodManager && null == inputMethodManager) {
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

        // The one-shot timer toggles the soft input 100 ms after requestFocus and then cancels
        // itself, so its thread does not linger.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                inputMethodManager.toggleSoftInputFromWindow(edtChat.getWindowToken(),
                        InputMethodManager.SHOW_IMPLICIT, 0);
                timer.cancel();
            }
        }, 100);
    }

    //上次发送的时间（毫秒）
    private long chatPreTime = 0;

    /**
     * Empty rich text is dropped silently, and while reconnecting a tip is shown instead.
     * Otherwise a send needs more than 2000 ms since the last one: with the last send at 10000, a
     * try at 11500 (gap 1500) shows the too-quick tip, while one at 12100 sends. chatPreTime
     * starts at 0, so the first send passes.
     */
    protected void send() {
        String strMsg = edtChat.getRichText();
        if ("".equals(strMsg)) {
            return;
        }
        if (RTLive.getIns().isReconnecting()) {
            showMsgBottom(getString(R.string.gl_net_have_disconnect_tip));
            return;
        }

        Calendar calendar = Calendar.getInstance();
        long chatNowTime = calendar.getTimeInMillis();

        if ((chatNowTime - chatPreTime) > 2000) {
            // Plain and rich text are both passed on; chatPreTime moves only when a message is
            // actually sent.
            send(edtChat.getChatText().toString(), strMsg);
            chatPreTime = chatNowTime;
        } else {
            showMsgBottom(getString(R.string.gl_chat_quickly));
        }
    }

    @Override
    public void onMessage(final int event, final Object event1, Bundle bundle) {
        super.onMessage(event, event1, bundle);
        // 40001 is the message onPrivateMsg posts to this holder; the tip names the sender using a
        // filtered nickname.
        if (event == 40001) {//私聊
            if (null == event1) {
                return;
            }
            UserInfo userInfo = (UserInfo) event1;
            showMsgBottom(String.format(getString(R.string.gl_chat_bottom_private_tip), GenseeUtils.filterNickName(userInfo.getName())));
        }
    }

    @Override
    public void onPrivateMsg(final UserInfo userInfo) {
        if (null == userInfo) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                tmpToUser = userInfo;
            }
        });

        if (null != onPrivateChatBottomListener) {
            if (onPrivateChatBottomListener.getToUserId() == userInfo.getId()) {
                if (!MsgQueue.getIns().isPrivateLatest() || !onPrivateChatBottomListener.isLvBottom()) {
                    removeMessages(40001);
                    sendMessage(40001, userInfo);
                }
            } else {
                removeMessages(40001);
                sendMessage(40001, userInfo);
            }
        }
    }

    protected static final int KEYBOARD_HIDE = 0;
    protected static final int KEYBOARD_SHOW = 1;
    /**
     * Written only by OnResize and read by selectAvatar to decide whether it must switch panels
     * itself.
     */
    protected int keyBoradStatus = KEYBOARD_HIDE;

    private int mVisibleHeight;
    protected LinearLayout lyMsgBottom;//消息提示
    protected TextView tvMsgBottom;
    protected TextView tvChatTip;

    /**
     * Hides the tip banner; showMsgBottom reschedules it each time a tip is shown.
     */
    private Runnable msgBottomRunnable = new Runnable() {
        @Override
        public void run() {
            lyMsgBottom.setVisibility(View.GONE);
        }
    };

    @Override
    public void onChatMode(int i) {

    }
}
