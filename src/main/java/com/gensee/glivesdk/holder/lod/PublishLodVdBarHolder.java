/*
 * Adapts VDBarHolder for the streaming page: it places a CountBarHolder on the right bar, shows
 * and hides that bar with slide animations, and forwards each change to an optional listener so
 * the page can toggle its title.
 */
package com.gensee.glivesdk.holder.lod;

import android.view.View;

import com.gensee.glivesdk.holder.CountBarHolder;
import com.gensee.glivesdk.holder.vdbar.VDBarHolder;
import com.gensee.glivesdk.util.AnimationUtils;

/**
 * 功能描述: 推流页面的视频条栏
 */
public class PublishLodVdBarHolder extends VDBarHolder {
    /**
     * Forwarded only when a listener is set; this class passes View.VISIBLE or View.GONE.
     */
    @Override
    protected void onShowFloatTitle(int visbe) {
        if (null != onPublishLodVDBarListener) {
            onPublishLodVDBarListener.onShowFloatTitle(visbe);
        }
    }

    @Override
    protected void initData(Object param) {
    }

    @Override
    public void onClick(View v) {
    }
    private OnPublishLodVDBarListener onPublishLodVDBarListener;

    public void setOnPublishLodVDBarListener(OnPublishLodVDBarListener onPublishLodVDBarListener) {
        this.onPublishLodVDBarListener = onPublishLodVDBarListener;
    }

    public interface OnPublishLodVDBarListener {
        void onShowFloatTitle(int visibility);
    }

    private CountBarHolder mCountBarHolder;
    public PublishLodVdBarHolder(View root, Object param) {
        super(root, param);
    }

    @Override
    protected void initComp(Object param) {
        // The superclass sets up its components first; the count bar is then built on rightBar
        // with a null param.
        super.initComp(param);
        mCountBarHolder = new CountBarHolder(rightBar,null);
    }

    /**
     * This and showCountBar do nothing until initComp has created the count bar.
     */
    public void release() {
        if (null != mCountBarHolder){
            mCountBarHolder.release();
        }
    }

    public void showCountBar(boolean vis){
        if (null != mCountBarHolder){
            mCountBarHolder.showCountRel(vis);
        }
    }



    @Override
    protected void showFloat() {
            // Slides up only when the bar has a height above zero; otherwise it just becomes
            // visible. The title callback fires on every call, even when the bar was already
            // showing.
            if (rightBar.getVisibility() != View.VISIBLE) {
                rightBar.setVisibility(View.VISIBLE);
                if (rightBar.getHeight()>0){
                    AnimationUtils.fromBottomToUp(rightBar);
                }
            }

            onShowFloatTitle(View.VISIBLE);
    }

    @Override
    public void dismisssFloatBtns() {
        // A bar with height above zero is handed to the slide-down helper rather than set GONE
        // here; a zero-height bar is hidden at once. The title callback fires only if the bar was
        // not already GONE.
        if (rightBar.getVisibility() != View.GONE) {
            if (rightBar.getHeight()>0){
                AnimationUtils.fromUpToBottom(rightBar);
            }else {
                rightBar.setVisibility(View.GONE);
            }
            onShowFloatTitle(View.GONE);
        }
    }
}
