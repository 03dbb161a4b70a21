/*
 * Stand-in for the Gensee SDK (not served by any registry): recorded-class (VOD) playback of the
 * local room stand-in.
 */
package com.gensee.media;

import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;

import java.util.List;

/**
 * A player of recorded classes; its events reach an {@link OnOLPlayListener} on the main thread.
 */
public abstract class GSOLPlayer {

    public interface OnOLPlayListener {
        /** Playing began (result 0) or failed; duration in milliseconds. */
        void onInit(int result, boolean haveVideo, int duration, List<DocInfo> docInfos);

        void onPlayStop();

        void onPlayPause();

        void onPlayResume();

        /** The play position, in milliseconds. */
        void onPosition(int position);

        void onVideoSize(int width, int height, int angle);

        void onPageSize(int docId, int pageSize, int position);

        void onAudioLevel(int level);

        void onCaching(boolean caching);

        void onError(int errCode);

        /** A seek finished at position milliseconds. */
        void onSeek(int position);

        void onVideoStart();

        void onVideoEnd();

        void onLayoutSet(int layout, int value);

        /** Recorded chat reached by the play position (when chat messages are asked for). */
        void onChat(List<ChatMsg> chatMsgs);

        void onBroadCastMsg(List<BroadCastMsg> msgs);

        void onDocInfo(List<DocInfo> docInfos);
    }
}
