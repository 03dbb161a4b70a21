/*
 * Stand-in for the Gensee SDK (not served by any registry): recorded-class (VOD) playback of the
 * local room stand-in.
 */
package com.gensee.media;

import android.os.Handler;
import android.os.Looper;

import com.gensee.common.GenseeConfig;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.VodObject;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.vod.VodMr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays a recording of {@link VodMr}: onInit, the first frame (onVideoStart) and onPlayResume, then
 * the position every second at the chosen speed, with the recorded chat it passes (when
 * {@link GenseeConfig#isNeedChatMsg}), until onPlayStop at the end. pause, resume and seekTo answer
 * with their callbacks; stop and release end playing without one. All callbacks run on the main
 * thread.
 */
public class VODPlayer extends GSOLPlayer {
    public static final int ERR_VOD_UNKNOWN = -201;
    /** Milliseconds between position callbacks. */
    public static final int TICK_MS = 1000;
    /** Size of the recordings' video. */
    public static final int FRAME_WIDTH = 320;
    public static final int FRAME_HEIGHT = 180;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private GSVideoView videoView;
    private GSDocViewGx docView;
    private OnOLPlayListener listener;
    private PlaySpeed speed = PlaySpeed.SPEED_NORMAL;
    private String vodId;
    private int duration;
    private int position;
    /** Chat up to this position has been handed on. */
    private int chatPosition;
    private boolean playing;
    private boolean paused;
    /** Raised by each play, stop and release, so that work posted for an older play is dropped. */
    private int generation;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing || paused || listener == null) {
                return;
            }
            position = Math.min(duration, position + (int) (TICK_MS * speed.getFactor()));
            listener.onPosition(position);
            deliverChat();
            if (position >= duration) {
                playing = false;
                generation++;
                listener.onPlayStop();
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public void setGSVideoView(GSVideoView videoView) {
        this.videoView = videoView;
    }

    public void setGSDocViewGx(GSDocViewGx docView) {
        this.docView = docView;
    }

    /**
     * Starts the recording from its beginning; an id that no recording has gets onError(-201)
     * instead. The password and the last flag are not checked here.
     */
    public boolean play(String vodId, OnOLPlayListener listener, String password, boolean isCache) {
        stopTicks();
        this.listener = listener;
        final int played = generation;
        final VodObject vodObject = VodMr.getIns().getVodObjById(vodId);
        if (vodObject == null) {
            post(l -> l.onError(ERR_VOD_UNKNOWN));
            return false;
        }
        this.vodId = vodId;
        duration = (int) vodObject.getDuration();
        position = 0;
        chatPosition = -1;
        playing = true;
        paused = false;
        final List<DocInfo> docs = new ArrayList<DocInfo>(VodMr.getIns().getDocInfos(vodId));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (played != generation || VODPlayer.this.listener == null) {
                    return;
                }
                OnOLPlayListener current = VODPlayer.this.listener;
                current.onInit(0, true, duration, docs);
                if (played != generation) {
                    return;
                }
                renderFrame();
                current.onVideoStart();
                if (!paused) {
                    current.onPlayResume();
                    handler.postDelayed(tick, TICK_MS);
                }
            }
        });
        return true;
    }

    public void pause() {
        if (playing && !paused) {
            paused = true;
            handler.removeCallbacks(tick);
            post(l -> l.onPlayPause());
        }
    }

    public void resume() {
        if (playing && paused) {
            paused = false;
            post(l -> l.onPlayResume());
            handler.postDelayed(tick, TICK_MS);
        }
    }

    /** Moves to ms (kept within the recording); onSeek tells where playing went on. */
    public void seekTo(int ms) {
        if (!playing) {
            return;
        }
        position = Math.max(0, Math.min(duration, ms));
        chatPosition = position;
        final int at = position;
        post(l -> l.onSeek(at));
    }

    public void setSpeed(PlaySpeed speed, OnTaskRet ret) {
        this.speed = speed == null ? PlaySpeed.SPEED_NORMAL : speed;
        if (ret != null) {
            ret.onTaskRet(true, this.speed.getValue(), "");
        }
    }

    public void stop() {
        stopTicks();
    }

    /** Stops and lets go of the listener and views; a later play starts afresh. */
    public void release() {
        stopTicks();
        listener = null;
        videoView = null;
        docView = null;
    }

    private void stopTicks() {
        playing = false;
        paused = false;
        generation++;
        handler.removeCallbacks(tick);
    }

    private void deliverChat() {
        if (!GenseeConfig.isNeedChatMsg) {
            chatPosition = position;
            return;
        }
        List<ChatMsg> passed = new ArrayList<ChatMsg>();
        List<ChatMsg> all = VodMr.getIns().getChatMsgs(vodId);
        synchronized (all) {
            for (ChatMsg msg : all) {
                if (msg.getTimeStamp() > chatPosition && msg.getTimeStamp() <= position) {
                    passed.add(msg);
                }
            }
        }
        chatPosition = position;
        if (!passed.isEmpty()) {
            listener.onChat(passed);
        }
    }

    /** Shows a plain mid-grey frame of the recording's size in the video view. */
    private void renderFrame() {
        if (videoView != null) {
            byte[] frame = new byte[FRAME_WIDTH * FRAME_HEIGHT];
            Arrays.fill(frame, (byte) 0x80);
            videoView.onReceiveFrame(frame, FRAME_WIDTH, FRAME_HEIGHT);
        }
    }

    private interface Callback {
        void call(OnOLPlayListener listener);
    }

    /** Runs the callback on the main thread unless another play, a stop or a release came first. */
    private void post(final Callback callback) {
        final int at = generation;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (at == generation && listener != null) {
                    callback.call(listener);
                }
            }
        });
    }
}
