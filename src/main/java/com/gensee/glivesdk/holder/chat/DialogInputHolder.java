/*
 * Drives the chat input bar shown inside a CustomInputDialog. During setup it finds the hosting
 * live activity's chat holder and registers for chat-mode changes on that activity's ChatImpl.
 * Typed messages are routed to whichever holder type was found. The emotion panel and the soft
 * keyboard take turns: selecting the emotion icon hides the keyboard and opens the panel. Closing
 * the keyboard with the icon unselected dismisses the dialog.
 */
package com.gensee.glivesdk.holder.chat;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.gensee.glivesdk.adapter.GridViewAvatarAdapter;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glive.live.PortraitLiveActivity;
import com.gensee.glivesdk.glive.live.PureVideoLiveActivity;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.InputBottomHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.pad.PadChatHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.CustomInputDialog;

public class DialogInputHolder extends InputBottomHolder implements GridViewAvatarAdapter.SelectAvatarInterface,
    ChatImpl.OnChatModeChangeListener {
    private ChatHolder chatHolder;
    private EmotionHolder emotionHolder;
    private boolean isFirst = true;
    private CustomInputDialog mDialog;

    public DialogInputHolder(View parent, Object args) {
        super(parent, args);
        mDialog = (CustomInputDialog) args;
    }

    @Override
    protected void initComp(Object args) {
        super.initComp(args);
        // Lifting a finger on the area above the input bar dismisses the dialog. Returning false
        // lets the touch go on to any other handlers.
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
        // The cast requires the context to be a BaseLiveActivity, or it throws ClassCastException.
        // Each branch picks that activity's chat holder and subscribes to its chat-mode changes.
        BaseLiveActivity acitivity = ((BaseLiveActivity) getContext());
        if (acitivity instanceof LiveAcitivity) {
            chatHolder = ((LiveAcitivity) acitivity).getPublicChatHolder();
            ((LiveAcitivity) getContext()).getChatImpl().setOnChatModeChangeListener(this);
            // For this activity and the pad activity, an initial mode of 0 skips applying the mode
            // now. The portrait and pure-video branches always apply the current mode at once.
            if (((LiveAcitivity) getContext()).getChatImpl().getChatMode() == 0) {
                return;
            }
            onChatModeChage(((LiveAcitivity) getContext()).getChatImpl().getChatMode());
        } else if (acitivity instanceof PortraitLiveActivity) {
            chatHolder = ((PortraitLiveActivity) acitivity).getPortraitChatHolder();
            ((PortraitLiveActivity) getContext()).getChatImpl().setOnChatModeChangeListener(this);
            onChatModeChage(((PortraitLiveActivity) getContext()).getChatImpl().getChatMode());
        } else if (acitivity instanceof PadReceiverActivity) {
            chatHolder = ((PadReceiverActivity) acitivity).getPadChatHolder();
            ((PadReceiverActivity) getContext()).getChatImpl().setOnChatModeChangeListener(this);
            if (((PadReceiverActivity) getContext()).getChatImpl().getChatMode() == 0) {
                return;
            }
            onChatModeChage(((PadReceiverActivity) getContext()).getChatImpl().getChatMode());
        } else if (acitivity instanceof PureVideoLiveActivity) {
            chatHolder = ((PureVideoLiveActivity) acitivity).getPureVideoChatHolder();
            ((PureVideoLiveActivity) getContext()).getChatImpl().setOnChatModeChangeListener(this);
            onChatModeChage(((PureVideoLiveActivity) getContext()).getChatImpl().getChatMode());
        }
        
        // The praise button is hidden in this dialog even when the base layout has one.
        if (praiseSendView != null) {
        	praiseSendView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tapping the emotion icon toggles the panel, while tapping the text field closes it so
        // the keyboard can take over.
        if (v.getId() == R.id.chat_avatar_iv) {
            selectAvatar();
        } else if (v.getId() == R.id.chat_content_edt) {
            emotionPanel(false);
        }
    }

    @Override
    protected boolean processPublicChatDisable() {
        // Public chat counts as blocked only when the holder is a PublicChatHolder reporting mode
        // 0. In that case a notice is shown and true is returned; any other holder returns false.
        boolean bDisable = false;
        if (chatHolder instanceof PublicChatHolder
                && ((PublicChatHolder) chatHolder).getChatMode() == 0) {
            showMsgBottom(getString(R.string.gl_chat_public_disable));
            bDisable = true;
        }
        return bDisable;
    }

    @Override
    protected void send(String msg, String dst) {
        // Checks the holder's type in order and sends through the first match. If chatHolder
        // matches none of the four types, nothing is sent.
        if (chatHolder instanceof PublicChatHolder) {
            ((PublicChatHolder) chatHolder).sendPublicMsg(msg, dst);
        } else if (chatHolder instanceof PortraitChatHolder) {
            ((PortraitChatHolder) chatHolder).sendPublicMsg(msg, dst);
        } else if (chatHolder instanceof PadChatHolder) {
            ((PadChatHolder) chatHolder).sendPublicMsg(msg, dst);
        } else if (chatHolder instanceof PureVideoChatHolder) {
        	((PureVideoChatHolder)chatHolder).sendPublicMsg(msg, dst);
        }
    }

    @Override
    public void hide() {
        // Clears the icon selection, closes the panel and dismisses the dialog before the base
        // hide. It relies on initAvatar having already created emotionHolder.
        ivAvatar.setSelected(false);
        emotionHolder.show(false);
        hideDialog();
        super.hide();
    }

    protected void selectAvatar() {
        // A selected icon means the emotion panel is wanted, so the keyboard is hidden.
        // Unselecting brings the keyboard back.
        ivAvatar.setSelected(!ivAvatar.isSelected());
        if (ivAvatar.isSelected()) {
            hideKeyBoard();
        } else {
            showKeyBoard();
        }
        // The panel is shown or hidden here only when keyBoradStatus is 0. The selection is read
        // when the 150 ms delayed task runs, not when it is posted.
        if (keyBoradStatus == 0) {//异步防止滚动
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
        // When the keyboard closes with the icon selected, the panel opens 150 ms later in its
        // place. With the icon unselected, closing the keyboard dismisses the dialog.
        if (!show) {
            if (ivAvatar.isSelected()) {//异步展开,防止滚动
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
        // Touch, keyboard and hide paths can all call this method, so it only acts on a dialog
        // that is showing. It closes the panel before dismissing.
        if (mDialog != null && mDialog.isShowing()) {
            emotionPanel(false);
            mDialog.dismiss();
        }
    }

    @Override
    protected void initAvatar(View view) {
        // The emotion holder is created only once; later calls keep the existing one. On the pad
        // activity the extra 9 becomes EmotionHolder's grid column count.
        if (emotionHolder != null) {
            return;
        }
        if (getContext() instanceof PadReceiverActivity) {
            emotionHolder = new EmotionHolder(view.findViewById(R.id.viewpageexpressionlinear), this, 9);
        } else {
            emotionHolder = new EmotionHolder(view.findViewById(R.id.viewpageexpressionlinear), this);
        }
    }

    @Override
    public void selectAvatar(String name, Drawable drawable) {
        insertValue(name);
    }

    @Override
    protected void emotionPanel(boolean visiable) {
        // Closing the panel also clears the icon selection, so the next tap on the icon reopens
        // it.
        emotionHolder.show(visiable);
        if (!visiable) {
            ivAvatar.setSelected(false);
        }
    }

    @Override
    public void onChatModeChage(final int nChatMode) {
        // The change is applied later through post. It takes effect only while nCurSelectIndex is
        // 3: mode 0 disables chat, mode 1 enables it, and any other value changes nothing.
        post(new Runnable() {
            @Override
            public void run() {
                if (nCurSelectIndex == 3) {
                    if (nChatMode == 0) {
                        chatEnable(false);
                    } else if (nChatMode == 1) {
                        chatEnable(true);
                    }
                }
            }
        });
    }

    public void onStart() {
        // The soft keyboard is requested only on the first onStart; later starts leave it alone.
        if (isFirst){
            GenseeUtils.showSoftInput(edtChat, 0);
            isFirst = false;
        }
    }

    @Override
    protected boolean isShowEmotionHolder() {
        return true;
    }
}
