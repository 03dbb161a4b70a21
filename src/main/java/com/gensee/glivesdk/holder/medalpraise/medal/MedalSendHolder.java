/*
 * Has no views or click handling of its own; it only passes a medal send for a chosen user on to
 * OnRtMedalSendListener.
 */
package com.gensee.glivesdk.holder.medalpraise.medal;

import android.view.View;

import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.routine.UserInfo;

public class MedalSendHolder extends BaseHolder {

    private OnRtMedalSendListener onRtMedalSendListener;

    public OnRtMedalSendListener getOnRtMedalSendListener() {
        return onRtMedalSendListener;
    }

    public void setOnRtMedalSendListener(OnRtMedalSendListener onRtMedalSendListener) {
        this.onRtMedalSendListener = onRtMedalSendListener;
    }



    public MedalSendHolder(View root, Object obj) {
        super(root, obj);
    }


    /**
     * The listener must be set before this is called; the user is forwarded unchanged.
     */
    public void sendMedalToUser(UserInfo userInfo) {
        onRtMedalSendListener.onRtMedalSend(userInfo);
    }


    @Override
    protected void initComp(Object obj) {

    }

    @Override
    protected void initData(Object obj) {

    }

    @Override
    public void onClick(View view) {

    }
}
