/*
 * Chat and Q&A input bar for the pad, shown inside a PadInputDialog. setIsChatInputMode picks the
 * target: index 0 sends through the activity's chat holder and index 2 through its Q&A holder.
 * send() routes the text to that target and then reports an empty text to the InputListener, which
 * otherwise receives every edit. The emotion panel and the soft keyboard take turns: selectAvatar
 * toggles the avatar icon and the keyboard, and the panel opens after a 150 ms delay. When the
 * keyboard hides, keyBoardShow either reopens the panel or dismisses the dialog. Chat-mode
 * callbacks from ChatImpl enable or disable chat input through posted runnables.
 */
package com.gensee.glivesdk.holder.pad;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;

import com.gensee.glivesdk.adapter.GridViewAvatarAdapter;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.InputBottomHolder;
import com.gensee.glivesdk.holder.chat.EmotionHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.view.PadInputDialog;

public class PadInputHolder extends InputBottomHolder implements
        GridViewAvatarAdapter.SelectAvatarInterface, ChatImpl.OnChatModeChangeListener {

    private EmotionHolder emotionHolder;
    private PadChatHolder padChatHolder;
    private PadQaHolder padQaHolder;

    /**
     * The listener may be null; when set it gets the edit text on each change and "" after each
     * send.
     */
    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    /**
     * 动态设置接口
     */
    public interface InputListener {
        void onInputTextChange(CharSequence text);
    }

    private InputListener inputListener;
    private PadInputDialog mDialog;

    public PadInputHolder(View rootView, Object data) {
        super(rootView, data);
        // data must be the PadInputDialog that hosts this bar, because hideDialog dismisses it.
        mDialog = (PadInputDialog) data;
    }

    @Override
    protected void initComp(Object data) {
        super.initComp(data);


        // Lifting a finger on the top area closes the dialog; returning false leaves the touch to
        // the view's normal handling.
        lyBottomTop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideDialog();
                }
                return false;
            }
        });

        ivSelectSelf.setVisibility(View.GONE);
        edtChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (inputListener != null) {
                    inputListener.onInputTextChange(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    public void avatarOnclick() {
        selectAvatar();
    }

    public void setDefaultText(CharSequence text) {
        edtChat.setText(text);
        // The cursor is moved to the end of the new text; text must not be null since its length
        // is read.
        edtChat.setSelection(text.length());
    }

    /**
     * This must run before send(), which uses padChatHolder or padQaHolder as set here; the
     * context must be a PadReceiverActivity or the casts below fail.
     */
    public void setIsChatInputMode(boolean bIsChatInputMode) {
        if (bIsChatInputMode) {
            nCurSelectIndex = 0;
        } else {
            nCurSelectIndex = 2;
            // Q&A mode has no emotion input, so the avatar icon is hidden.
            ivAvatar.setVisibility(View.GONE);
        }

        BaseLiveActivity context = (BaseLiveActivity) getContext();
        if (nCurSelectIndex == 0) {
            padChatHolder = ((PadReceiverActivity) context).getmPadRightBottomHolder().getmChatHolder();

            ((PadReceiverActivity) getContext()).getChatImpl().setOnChatModeChangeListener(this);

            //查询公聊模式
            if (((PadReceiverActivity) getContext()).getChatImpl().getChatMode() == 0) {
                return;
            }

            onChatModeChage(((PadReceiverActivity) getContext()).getChatImpl().getChatMode());

        } else if (nCurSelectIndex == 2) {
            padQaHolder = ((PadReceiverActivity) context).getmPadRightBottomHolder().getmPadQaHolder();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.chat_avatar_iv) {             // 选择表情图片
            selectAvatar();
        } else if (v.getId() == R.id.chat_content_edt) {    // 点击输入框
            emotionPanel(false);
        }
    }

    @Override
    protected boolean processPublicChatDisable() {
        // Shows the public-chat-disabled message and returns true when the chat holder reports
        // mode 0; returns false otherwise, including in Q&A mode where padChatHolder may be null.
        if (padChatHolder != null && padChatHolder.getChatMode() == 0) {
            showMsgBottom(getString(R.string.gl_chat_public_disable));
            return true;
        }

        return false;
    }

    @Override
    protected void send(String sendMsg, String  targetName) {
        // 发送消息
        if (nCurSelectIndex == 0) {
            padChatHolder.sendPublicMsg(sendMsg, targetName);
        } else if (nCurSelectIndex == 2) {
            padQaHolder.sendQaMsg(sendMsg);
        }

        if (inputListener != null) {
            // Reporting "" after sending lets the listener clear any copy of the draft it keeps.
            inputListener.onInputTextChange("");
        }
    }

    @Override
    public void hide() {
        ivAvatar.setSelected(false);
        emotionHolder.show(false);
        hideDialog();
        super.hide();
    }

    /**
     * 选择表情
     */
    protected void selectAvatar() {
        // The icon's selected state means the emotion panel is wanted, so selecting hides the
        // keyboard and deselecting shows it.
        ivAvatar.setSelected(!ivAvatar.isSelected());
        if (ivAvatar.isSelected()) {
            hideKeyBoard();
        } else {
            showKeyBoard();
        }

        // The panel is shown directly only when keyBoradStatus is 0; for any other status it is
        // left to keyBoardShow(false), which opens it once the keyboard reports hidden.
        if (keyBoradStatus == 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    emotionHolder.show(ivAvatar.isSelected());
                }
            }, 150);
        }

    }

    @Override
    protected void keyBoardShow(boolean show) {
        super.keyBoardShow(show);
        // Once the keyboard hides, a selected avatar icon means the user is switching to emotions,
        // so the panel opens after 150 ms. Otherwise the whole input dialog is closed.
        if (!show) {//键盘隐藏
            if (ivAvatar.isSelected()) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emotionHolder.show(true);
                    }
                }, 150);
            } else {
                hideDialog();
            }
        }
    }

    private void hideDialog() {
        // Only a dialog that is showing is touched; the keyboard and emotion panel are hidden
        // first, so nothing stays open behind it.
        if (mDialog != null && mDialog.isShowing()) {
            hideKeyBoard();
            emotionPanel(false);
            mDialog.dismiss();
        }
    }

    @Override
    public void onSwitchSkin() {

    }

    @Override
    protected boolean isShowEmotionHolder() {
        return true;
    }

    @Override
    protected void initAvatar(View emotionView) {
        if (emotionHolder == null) {
            // The EmotionHolder is built once on the first call, and later calls keep the existing
            // instance.
            emotionHolder = new EmotionHolder(emotionView.findViewById(R.id.viewpageexpressionlinear), this, Integer.valueOf(9));
        }
    }

    @Override
    public void selectAvatar(String avatar, Drawable drawable) {
        // Only the avatar string is inserted into the edit text; the drawable argument is not read
        // here.
        insertValue(avatar);
    }



    @Override
    protected void emotionPanel(boolean show) {
        // emotionHolder must already be built by initAvatar, since it is used without a null
        // check; hiding the panel also deselects the avatar icon.
        emotionHolder.show(show);
        if (!show) {
            ivAvatar.setSelected(false);
        }
    }

    @Override
    public void onChatMode(final int nChatMode) {
        post(new Runnable() {
            @Override
            public void run() {
                // Mode events act only while the target index is 0 or 1, so in Q&A mode (index 2)
                // they are ignored.
                if (nCurSelectIndex == 0 || nCurSelectIndex == 1) {
                    if (nChatMode == 0) {
                        padChatEnable(true);
                    } else if (nChatMode == 1) {
                        padChatEnable(true);
                    }
                }
            }
        });
    }

    @Override
    public void onChatModeChage(final int nChatMode) {
        post(new Runnable() {
            @Override
            public void run() {
                // Mode 0 disables chat input and mode 1 enables it; any other value changes
                // nothing, and post defers the change to the view's message queue.
                if (nChatMode == 0) {
                    padChatEnable(false);
                } else if (nChatMode == 1) {
                    padChatEnable(true);
                }
            }
        });
    }
}
