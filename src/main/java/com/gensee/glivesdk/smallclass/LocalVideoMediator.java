/*
 * Coordinates the camera and mic controls with the local and live video views. It is registered
 * with VideosManager to hear stage-state changes, reposts them onto the given Handler and
 * rearranges views; it also listens to the camera/mic buttons and forwards taps to an
 * OnLocalVideoSceneListener, which does the actual open or close and reports current state.
 * Holders are injected through setters and most methods assume they are set; lifecycle calls start
 * or stop display of all videos through VideosManager.
 */
package com.gensee.glivesdk.smallclass;

import android.os.Handler;
import android.view.ViewGroup;

import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.holder.pad.PadReceiverLiveVideoHolder;
import com.gensee.glivesdk.holder.pad.PadReceiverLocalVideoHolder;
import com.gensee.glivesdk.holder.smallclass.LocalVideoSceneHolder;
import com.gensee.glivesdk.holder.smallclass.SmallClassVideosHolder;
import com.gensee.view.beauty.IGSLocalVideoView;

public class LocalVideoMediator implements VideosManager.OnSelfRostrumAskListenr, LocalVideoSceneHolder.OnCameraMicListener {
    private PadReceiverLocalVideoHolder localVideoHolder;
    private PadReceiverLiveVideoHolder liveVideoHolder;
    private SmallClassVideosHolder smallClassVideosHolder;
    private LocalVideoSceneHolder localVideoSceneHolder;
    private OnLocalVideoSceneListener onLocalVideoSceneListener;
    /**
     * Handler whose thread runs the view changes triggered by stage-state callbacks.
     */
    private Handler mHandler;

    public void setOnLocalVideoSceneListener(OnLocalVideoSceneListener onLocalVideoSceneListener) {
        this.onLocalVideoSceneListener = onLocalVideoSceneListener;
    }

    public void setLocalVideoSceneHolder(LocalVideoSceneHolder localVideoSceneHolder) {
        this.localVideoSceneHolder = localVideoSceneHolder;
        localVideoSceneHolder.setOnCameraMicListener(this);
    }

    public LocalVideoMediator(Handler handler) {
        mHandler = handler;
        // Registers at construction, so stage changes can arrive before the holders are set.
        VideosManager.getInstance().setOnSelfRostrumAskListenr(this);
    }

    public void setLocalVideoHolder(PadReceiverLocalVideoHolder localVideoHolder) {
        this.localVideoHolder = localVideoHolder;
    }

    public void setLiveVideoHolder(PadReceiverLiveVideoHolder liveVideoHolder) {
        this.liveVideoHolder = liveVideoHolder;
    }

    public void setSmallClassVideosHolder(SmallClassVideosHolder smallClassVideosHolder) {
        this.smallClassVideosHolder = smallClassVideosHolder;
    }

    /**
     * Example: a move from 2 to 1 detaches the local video view, calls activedSelf(true) on the
     * live holder and hides the camera/mic panel; unlisted pairs, such as equal states, change no
     * views. With no handler the change is ignored.
     */
    @Override
    public void onRostrumAsk(final int from, final int to) {
        if (mHandler == null) {
            return;
        }
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (from == 0 && to == 2) {
                    //0未上台（听课）；1请求上台(听课)；2上台
                    localVideoHolder.removeView();
                    processCameraMicView(true);
                    liveVideoHolder.setMicInVisible();

                } else if (from == 1 && to == 2) {
                    processCameraMicView(true);
                    liveVideoHolder.setMicInVisible();
                } else if (from == 0 && to == 1) {
                    processCameraMicView(false);
                } else if (from == 2 && to == 1) {
                    removeLocalVideoView();
                    liveVideoHolder.activedSelf(true);
                    processCameraMicView(false);
                } else if (from == 1 && to == 0) {
                    processCameraMicView(false);
                } else if (from == 2 && to == 0) {
                    removeLocalVideoView();
                    liveVideoHolder.activedSelf(false);
                    processCameraMicView(false);
                }

                // Runs after every transition, so the mic level bar tracks both mic state and
                // stage state.
                processMicLevelPb();
            }
        });

    }

    /**
     * Returns null until a local video holder is set.
     */
    @Override
    public BaseActivity onGetActivity() {
        if (localVideoHolder != null) {
            return (BaseActivity) localVideoHolder.getActivity();
        }
        return null;
    }

    /**
     * Requires setLocalVideoHolder to have been called.
     */
    @Override
    public IGSLocalVideoView onGetLocalVideoView() {
        return localVideoHolder.getlocalTextureVideoView();
    }

    private void removeLocalVideoView() {
        // Removes the root view only while attached, so repeated calls do nothing.
        if (localVideoHolder.getRootView().getParent() != null) {
            ((ViewGroup) localVideoHolder.getRootView().getParent()).removeView(localVideoHolder.getRootView());
        }
    }

    public void onResume() {
        if (liveVideoHolder != null) {
            liveVideoHolder.onResume();
        }
        if (smallClassVideosHolder != null) {
            smallClassVideosHolder.onResume();
        }

        // Resumes display of all videos once the holders are resumed; onStop reverses this.
        VideosManager.getInstance().displayVideos();
    }

    public void onStop() {
        if (liveVideoHolder != null) {
            liveVideoHolder.onStop();
        }

        VideosManager.getInstance().unDisplayVideos();
    }

    public void onDestroy() {
        if (liveVideoHolder != null) {
            liveVideoHolder.onDestroy();
        }
    }

    /**
     * 显示大屏
     */
    public void showFullScreen() {
        // Hides the small-class videos holder and stops video display; showNorScreen undoes both,
        // and both need smallClassVideosHolder set.
        smallClassVideosHolder.show(false);
        VideosManager.getInstance().unDisplayVideos();
    }

    /**
     * 显示普通屏幕
     */
    public void showNorScreen() {
        smallClassVideosHolder.show(true);
        VideosManager.getInstance().displayVideos();
    }

    public void onMicOpen() {
        // Mic status is read back from the listener instead of assumed open, so the button
        // reflects the actual state.
        localVideoSceneHolder.setMicStatus(isMicOpen());

        processMicLevelPb();
        if (VideosManager.getInstance().isSelfOnAsker()) {
            liveVideoHolder.setMicInVisible();
        }
    }

    public void onMicClose() {

        processMicLevelPb();
        localVideoSceneHolder.setMicStatus(isMicOpen());
    }

    private void processMicLevelPb() {
        // Shows the level bar only when the mic is open and the user is on stage or asking; with
        // no listener the mic reads as closed.
        localVideoSceneHolder.showMicPb(isMicOpen() && isSelfOnAskOrRostrum());
    }

    private boolean isMicOpen() {
        return onLocalVideoSceneListener != null && onLocalVideoSceneListener.isMicOpen();
    }

    private boolean isCameraOpen() {
        return onLocalVideoSceneListener != null && onLocalVideoSceneListener.isCameraOpen();
    }

    private boolean isSelfOnAskOrRostrum() {
        return VideosManager.getInstance().isSelfOnRostrum() || VideosManager.getInstance().isSelfOnAsker();

    }

    private void processCameraMicView(boolean show) {
        localVideoSceneHolder.showCameraMicView(show);
        // The content flag is always false here, for both showing and hiding.
        localVideoSceneHolder.processCameraMicContent(false);
    }

    public void onCameraOpen() {
        // While asking, the live holder is left alone and only the camera button state changes;
        // onCameraClose follows the same rule.
        if (!VideosManager.getInstance().isSelfOnAsker()) {
            liveVideoHolder.onLocalVideoOpen();
        }
        localVideoSceneHolder.setCameraStatus(isCameraOpen());
    }

    public void onCameraClose() {
        if (!VideosManager.getInstance().isSelfOnAsker()) {
            liveVideoHolder.onLocalVideoClose();
        }
        localVideoSceneHolder.setCameraStatus(isCameraOpen());
    }

    /**
     * The argument is the current state, so it toggles: true requests closeVideo, false openVideo;
     * nothing happens without a listener. onMic works the same way for the microphone.
     */
    @Override
    public void onCamera(boolean isCameraOpen) {
        if (onLocalVideoSceneListener != null) {
            if (isCameraOpen) {
                onLocalVideoSceneListener.closeVideo();
            } else {
                onLocalVideoSceneListener.openVideo();
            }
        }
    }

    @Override
    public void onMic(boolean isMicOpen) {
        if (onLocalVideoSceneListener != null) {
            if (isMicOpen) {
                onLocalVideoSceneListener.closeMic();
            } else {
                onLocalVideoSceneListener.openMic();
            }
        }
    }

    public void activedSelf(boolean actived) {
        // Only a deactivation while asking has an effect: it calls setMicInVisible on the live
        // holder.
        if (VideosManager.getInstance().isSelfOnAsker()) {
            if (!actived) {
                liveVideoHolder.setMicInVisible();
            }
        }
    }

    public interface OnLocalVideoSceneListener {
        /**
         * Implemented by the owner of the real camera and mic; the two state queries drive the
         * button and level bar displays.
         */
        void openVideo();

        void closeVideo();

        void openMic();

        void closeMic();

        boolean isMicOpen();

        boolean isCameraOpen();
    }
}
