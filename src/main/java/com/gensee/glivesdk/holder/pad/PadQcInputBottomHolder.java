/*
 * Tablet input bar for questions and chat. Its fields are bound directly in initComp, without
 * calling the base setup, and typing is redirected into PadInputDialog rather than the inline
 * field. The dialog reports its text back through onInputTextChange, which copies it into the
 * field, and nCurSelectIndex decides whether the dialog opens in question mode.
 */
package com.gensee.glivesdk.holder.pad;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.InputBottomHolder;
import com.gensee.glivesdk.view.PadInputDialog;
import com.gensee.view.ChatEditText;

public class PadQcInputBottomHolder extends InputBottomHolder implements PadInputHolder.InputListener {

    public PadQcInputBottomHolder(View findViewById, Object data) {
        super(findViewById, data);
    }

    @Override
    protected void initComp(Object data) {
        // super.initComp is not called, so every base-class view field used later has to be
        // assigned in this method.
        ivSelectSelf = (ImageView) findViewById(R.id.chat_bottom_self_iv);
        ivSelectSelf.setOnClickListener(this);

        edtChat = (ChatEditText) findViewById(R.id.chat_content_edt);
        edtChat.setOnClickListener(this);
        edtChat.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The send button is shown as selected only while the field holds text.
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
        // Returning true consumes every touch, so the field never takes focus and its click
        // listener does not fire from touches. On finger-up, index 0 opens the dialog in question
        // mode, index 2 opens it in the other mode, and any other index does nothing.
        edtChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (nCurSelectIndex == 0) {
                        showInputDialog(true, false);
                    } else if (nCurSelectIndex == 2) {
                        showInputDialog(false, false);
                    }
                }
                return true;
            }
        });

        tvChatTip = (TextView) findViewById(R.id.chat_tip_tv);
        ivAvatar = (ImageView) findViewById(R.id.chat_avatar_iv);
        ivAvatar.setOnClickListener(this);
        ivAvatar.setVisibility(View.GONE);

        lyChat = (LinearLayout) findViewById(R.id.chat_ly);
        tvSend = (TextView) findViewById(R.id.chat_send_tv);
        tvSend.setOnClickListener(this);
        lyMsgBottom = (LinearLayout) findViewById(R.id.msg_bottom_ly);
        tvMsgBottom = (TextView) findViewById(R.id.msg_bottom_tv);
        praiseSendView = findViewById(R.id.praise_send_ly);
        tvTmpZanWeiFu = (TextView) findViewById(R.id.tmpZanWeiFu);
        // Starts at index 0, so the first tap opens the question dialog.
        nCurSelectIndex = 0;

        chatRewardIv = findViewById(R.id.chat_reward_iv);
        chatRewardIv.setOnClickListener(this);

        // 打赏一直都显示
        chatRewardIv.setVisibility(View.VISIBLE);

    }

    @Override
    public void onSwitchSkin() {

    }

    @Override
    protected boolean processPublicChatDisable() {
        // Reports the input as blocked only when index 0 is active and the listener's chat mode is
        // 0; it then shows the disabled notice.
        if (nCurSelectIndex == 0 && onPublicChatBottomListener != null && onPublicChatBottomListener.getChatMode() == 0) {// 公共聊天禁言
            showMsgBottom(getString(R.string.gl_chat_public_disable));
            return true;
        }
        return false;
    }

    @Override
    public void onInputTextChange(CharSequence text) {
        // A null text is ignored; otherwise the caret moves to the end, e.g. "hello" puts it at 5.
        if (text != null) {
            edtChat.setText(text);
            edtChat.setSelection(text.length());
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, then the views specific to this bar.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.chat_content_edt) {
            showInputDialog(true, false);
        } else if (id == R.id.chat_avatar_iv) {
            showInputDialog(true, true);
            setChatRewardBtnVisibility();
        } else if (id == R.id.chat_reward_iv) {
            //打赏按钮被点击
            ((BaseLiveActivity) getContext()).onRewardBtnOnclick();
        }
    }

    /**
     * Opens a new dialog seeded with the field's current text, with this holder as the listener
     * that receives edits back.
     */
    public void showInputDialog(boolean bQuestion, boolean bAnonymous) {
        new PadInputDialog.Builder(getContext()).create(this,
                bQuestion, bAnonymous,
                edtChat.getText()).show();
    }
}
