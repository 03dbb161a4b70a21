/*
 * Base for live-room video holders. On setup it registers itself as RTLive's OnVideoHolderListener
 * and leaves orientation, lifecycle, room, mic, barrage and Dashang events to subclasses. The
 * load, audio-level and screen-share callbacks, hand updates and release do nothing here. The
 * decode choice is read straight from shared preferences.
 */
package com.gensee.glivesdk.holder.video;

import android.view.View;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.media.IVideoIndication;

/**
 * 直播视频抽象类
 */
public abstract class AbstractLiveVideoHolder extends AbstractVideoHolder implements RTLive.OnVideoHolderListener {

    public AbstractLiveVideoHolder(View containerView, Object tag) {
        super(containerView, tag);

    }

    @Override
    protected void initComp(Object tag) {
        // Does not call super.initComp; registration with the RTLive singleton is the only setup
        // done at this level.
        RTLive.getIns().setOnVideoHolderListener(this);
    }

    public boolean isHardwareDecode(){
        // The decode mode comes from the boolean stored under this preference key, read fresh on
        // each call.
        return GLiveSharePreferences.getIns().getBoolean("glive.pub.video.decode.type");
    }

    public void setHardwareDecode(boolean isHardwareDecode){

    }

    public  IVideoIndication getVideoView() {
        return null;
    }

    /**
     * 更新举手状态
     */
    public void updateHand(String uId, boolean isShow) {

    }

    public void showLinDocLoadNetDisconnected() {

    }

    /**
     * Hooks each concrete holder must implement for feature toggles and for room events from
     * resume through mic opening.
     */
    public abstract void onBarrageEnabel(boolean isEnable);

    public abstract void onDashangEnable(boolean isEnable);

    public abstract void onResume();

    public abstract void onRoomReconnect();

    public abstract void onRoomJoinSuccess();

    public abstract void onMicOpen();

    public void release() {

    }

    public void setImageHandVisible(boolean isShow) {

    }

    @Override
    public void onLodBegin() {


    }

    @Override
    public void onLodEnd() {

    }

    @Override
    public void onAudioLevel(int width) {

    }

    @Override
    public void onAsBegin() {

    }

    @Override
    public void onAsEnd() {

    }

    /**
     * Subclasses must also handle orientation changes and the activity's stop and destroy.
     */
    public abstract void setOrientation(int newConfig);
    public abstract void onStop();
    public abstract void onDestroy();
}
