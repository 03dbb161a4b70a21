/*
 * An input bottom bar built on InputBottomHolder that adds an emoji panel (EmotionHolder), shows a
 * reward button and hides the send text. It keeps four things in step: the soft keyboard, the
 * ivAvatar toggle, the emoji panel and ivSelectSelf. The keyboard and the panel are never left
 * open together; opening the keyboard deselects ivAvatar and closes the panel. ivSelectSelf is
 * hidden while the panel is open and shown again when it closes, unless nCurSelectIndex is 1.
 * Every change to the panel goes through showEmotionHolder, so the send buttons are refreshed with
 * it.
 */
package com.gensee.glivesdk.holder.bottom;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.gensee.glivesdk.adapter.GridViewAvatarAdapter;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.InputBottomHolder;
import com.gensee.glivesdk.holder.chat.EmotionHolder;
import com.gensee.glivesdk.util.ResManager;

public class QcInputBottomHolder extends InputBottomHolder implements GridViewAvatarAdapter.SelectAvatarInterface {

    private EmotionHolder emotionHolder;

    public QcInputBottomHolder(View rootView, Object data) {
        super(rootView, data);
    }

    @Override
    protected void initComp(Object data) {
        // The host context must be a LiveAcitivity; the reward click and skin-switch registration
        // both cast getContext() to it.
        super.initComp(data);
        chatRewardIv = findViewById(R.id.chat_reward_iv);
        chatRewardIv.setOnClickListener(this);
        chatRewardIv.setVisibility(View.VISIBLE);
        tvSend.setVisibility(View.GONE);
        ((LiveAcitivity) getContext()).addToSkinSwitchList(this);
    }

    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();
        // After the base skin switch, tvChatTip is recoloured with the colour resource resolved by
        // name through ResManager.
        tvChatTip.setTextColor(getContext().getResources().getColor(ResManager.getColorId("gl_chat_edit_view_unenaable")));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.chat_avatar_iv) {
            selectAvatar();

        } else if (i == R.id.chat_reward_iv) {
            ((LiveAcitivity) getContext()).onRewardBtnOnclick();
        }
    }

    protected void selectAvatar() {
        // ivAvatar's selected state is the toggle. Selecting it hides the keyboard so the emoji
        // panel can take its place, and deselecting it brings the keyboard back.
        ivAvatar.setSelected(!ivAvatar.isSelected());
        if (ivAvatar.isSelected()) {
            hideKeyBoard();
        } else {
            showKeyBoard();
        }

        // The panel and ivSelectSelf are updated here only when keyBoradStatus is 0. Otherwise
        // keyBoardShow applies ivAvatar's state when the keyboard hides.
        if (keyBoradStatus == 0) {
            showEmotionHolder(ivAvatar.isSelected());
            ivSelectSelf.setVisibility(ivAvatar.isSelected() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void keyBoardShow(boolean isShow) {
        super.keyBoardShow(isShow);
        ((LiveAcitivity) getContext()).getUIMode();
        // When the keyboard appears, a selected ivAvatar is cleared and the panel closed, so the
        // two never overlap.
        if (isShow) {
            if (ivAvatar.isSelected()) {
                ivAvatar.setSelected(!ivAvatar.isSelected());
                showEmotionHolder(false);
            }
            ivSelectSelf.setVisibility(View.GONE);
        } else {
            // When the keyboard goes away, the panel follows ivAvatar; ivSelectSelf is shown only
            // when the panel is closed and nCurSelectIndex is not 1.
            showEmotionHolder(ivAvatar.isSelected());
            if (!emotionHolder.isShow()) {
                if (nCurSelectIndex != 1) {
                    ivSelectSelf.setVisibility(View.VISIBLE);
                }
            } else {
                ivSelectSelf.setVisibility(View.GONE);
            }

            // With nCurSelectIndex 2 and isInitHostJoin true, the whole bar is hidden once the
            // keyboard closes.
            if (nCurSelectIndex == 2 && RTLive.getIns().isInitHostJoin()) {
                show(false);
            }
        }
    }

    @Override
    protected void initAvatar(View root) {
        // The EmotionHolder is created only once. This must have run before any panel call,
        // because emotionHolder is used without a null check.
        if (null == emotionHolder) {
            View emontionView = root.findViewById(R.id.viewpageexpressionlinear);
            emotionHolder = new EmotionHolder(emontionView, this);
        }
    }

    @Override
    public void hide() {
        // Before the base hide runs, ivAvatar and the panel are reset so the bar reopens in its
        // plain state.
        ivAvatar.setSelected(false);
        showEmotionHolder(false);
        if (nCurSelectIndex != 1) {
            ivSelectSelf.setVisibility(View.VISIBLE);
        }
        super.hide();
    }

    @Override
    public void selectAvatar(String content, Drawable drawable) {
        // A picked emoji only inserts its text into the input; the drawable is not used.
        insertValue(content);
    }

    @Override
    protected void emotionPanel(boolean isShow) {
        showEmotionHolder(isShow);
        if (!isShow) {
            ivAvatar.setSelected(false);
            if (nCurSelectIndex != 1) {
                ivSelectSelf.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected boolean processPublicChatDisable() {
        // Returns true, after showing the disabled notice, only when nCurSelectIndex is 0 and the
        // listener reports chat mode 0; all other cases return false.
        if (nCurSelectIndex == 0) {
            if (onPublicChatBottomListener != null && onPublicChatBottomListener.getChatMode() == 0) {
                showMsgBottom(getString(R.string.gl_chat_public_disable));
                return true;
            }

        }
        return false;
    }

    private void showEmotionHolder(boolean isShow){
        emotionHolder.show(isShow);
        // The send buttons are refreshed after every panel change, so they match whether the panel
        // is open.
        changeSendBtnsVisibility();
    }

    @Override
    protected boolean isShowEmotionHolder() {
        return emotionHolder.isShow();
    }
}
