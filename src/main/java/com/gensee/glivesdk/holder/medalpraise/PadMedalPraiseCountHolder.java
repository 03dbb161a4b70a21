/*
 * A count badge that follows whoever is on the rostrum instead of waiting for counts. Besides the
 * parent's gone event, it listens for OnRostrumEvent. It then shows or clears the rostrum user's
 * name, blanks the count, and toggles the tip image and count by the same rostrum and feature
 * rules the parent uses. Its show only sets root visibility and skips the parent's gating.
 */
package com.gensee.glivesdk.holder.medalpraise;

import android.view.View;

import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.routine.UserInfo;
import com.gensee.user.UserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class PadMedalPraiseCountHolder extends MedalPraiseCountHolder {


    public PadMedalPraiseCountHolder(View rootView, Object data) {
        super(rootView, data);
    }

    @Override
    protected void initComp(Object data) {
        super.initComp(data);
        Disposable disposable = RxBus.getInstance().toObserverable(RxEvent.OnRostrumEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> processRostrumEvent());

        RxDisposableManager.getIns().addDisposable(disposable);
    }

    @Override
    protected void processGoneStatus(boolean isShow) {
        if (onRtMedalPraiseCountListener != null) {

                long rostrumUserId = onRtMedalPraiseCountListener.onRTGetRostrumId();
                // The incoming isShow is replaced by whether someone is on the rostrum, so the
                // parent's gone event (false) still shows the badge while the rostrum id is
                // positive.
                isShow = rostrumUserId > 0;
                boolean isTAUserIdOnRostrum = onRtMedalPraiseCountListener.onRTGetTeacherOrAssistantOnRostumOnEnable();

                // Same rule as the parent's show: a teacher or assistant on the rostrum with
                // praise enabled, or another rostrum user with medals enabled. When it is false,
                // the name stays but the tip and count are hidden.
                boolean isShowTag = (isTAUserIdOnRostrum && onRtMedalPraiseCountListener.onRtGetPraiseSiteEnable())
                        || (rostrumUserId > 0 && !isTAUserIdOnRostrum
                        && onRtMedalPraiseCountListener.onRtGetMedalEnable());

                tvTip.setVisibility(isShowTag ? View.VISIBLE : View.GONE);
                tvCount.setVisibility(isShowTag ? View.VISIBLE : View.GONE);

        }
        // Without a listener, the value passed in is used as is.
        show(isShow);
    }

    private void processRostrumEvent() {
        if (onRtMedalPraiseCountListener != null) {
            long rostrumUserid = onRtMedalPraiseCountListener.onRTGetRostrumId();
            processGoneStatus(rostrumUserid > 0);
            if (rostrumUserid > 0) {
                UserInfo userInfo = UserManager.getIns().getUserByUserId(rostrumUserid);
                if (userInfo != null) {
                    tvName.setText(userInfo.getName());
                    // The count stays blank until a later showPraiseMsg or showMedalMsg fills it;
                    // if the user is not found, the previous name and count remain.
                    tvCount.setText("");
                }
            } else {
                tvName.setText("");
                tvCount.setText("");
            }

        }
    }

    @Override
    public void show(boolean isShow) {
        // Writes visibility only when it differs; no full-screen, enable or LOD checks apply here.
        if (isShow) {
            if (rootView.getVisibility() != View.VISIBLE) {
                rootView.setVisibility(View.VISIBLE);
            }
        } else {
            if (View.GONE != rootView.getVisibility()) {
                rootView.setVisibility(View.GONE);
            }
        }
    }
}
