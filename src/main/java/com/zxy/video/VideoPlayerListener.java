/*
 * Listens to an IJK media player and turns its prepared, completion and first-frame events into
 * stateMachine calls on the VideoPlayerIJK it was built with. Buffering updates are only logged,
 * and size, error, seek and timed-text events do nothing. The listener keeps a reference to its
 * player, and every event goes to that same player.
 */
package com.zxy.video;

import android.util.Log;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

public class VideoPlayerListener implements IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnTimedTextListener {

    /**
     * Log tag used by the buffering update log.
     */
    private String TAG = "VideoPlayerListener";
    private VideoPlayerIJK mVideoPlayerIJK;

    public VideoPlayerListener(VideoPlayerIJK videoPlayerIJK) {
        mVideoPlayerIJK = videoPlayerIJK;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
        Log.d(TAG, "onBufferingUpdate");
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int i2, int i3) {
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int whatCode, int i1) {
        //媒体信息
        switch (whatCode) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // State 6 is sent when the first video frame has been rendered, which can come
                // after the prepared state 4.
                mVideoPlayerIJK.stateMachine(6);
                break;
        }
        return false;
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // Playback reached the end, reported to the player as state 5.
        mVideoPlayerIJK.stateMachine(5);
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // The player has finished preparing, reported as state 4.
        mVideoPlayerIJK.stateMachine(4);
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
    }

    @Override
    public void onTimedText(IMediaPlayer iMediaPlayer, IjkTimedText ijkTimedText) {

    }
}
