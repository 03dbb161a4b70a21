/*
 * Common base for video holders. It adds to BaseHolder and OnActivityResult the
 * full-screen/normal-screen switch and the show, hide and delayed hide of floating buttons, which
 * every concrete holder must implement. It gives no-op defaults for floating-button display and
 * activity results, and lets callers place the root view by passing layout params.
 */
package com.gensee.glivesdk.holder.video;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.glive.OnActivityResult;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.IVDClickListener;

/**
 * 视频底层类，可以扩展直播视频和点播视频
 * 全屏和显示全屏抽象类
 */
public abstract class AbstractVideoHolder extends BaseHolder implements OnActivityResult {
    public AbstractVideoHolder(View containerView, Object tag) {
        super(containerView, tag);
    }

    public abstract void showFullScreen();

    public abstract void showNormalScreen();

    public abstract void dismisssFloatBtns();

    public abstract void delayDismissFloatBtns();

    public abstract void continueShowBtn();

    public abstract void dismissOwnBtn();

    public abstract void setVDListener(IVDClickListener ivdClickListener);

    public void showVideoFloatBtn(int bar) {

    }

    public void layout(RelativeLayout.LayoutParams layoutParams) {
        // The supplied params replace the root view's current ones.
        rootView.setLayoutParams(layoutParams);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
