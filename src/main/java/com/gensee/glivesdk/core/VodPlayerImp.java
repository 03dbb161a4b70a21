/*
 * Wraps a VodSite lookup and a VODPlayer to replay an on-demand recording, turning their callbacks
 * into small listener interfaces for the video, document, chapter, chat, Q&A, info and player-bar
 * views. initVod asks VodSite for the recording, onVodObject stores its id, then playVod or
 * replyPlayer start the player and onInit applies the speed, a pending seek or restored state.
 * Player state is mirrored in vodPlayerStatus, which only the player callbacks onInit,
 * onPlayPause, onPlayResume and onPlayStop change, and pause, seekTo and selectVodChapter branch
 * on it. Every listener is optional and checked for null before use.
 */
package com.gensee.glivesdk.core;

import android.content.Context;
import android.os.Bundle;

import com.gensee.common.GenseeConfig;
import com.gensee.common.ServiceType;
import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.media.GSOLPlayer;
import com.gensee.media.PlaySpeed;
import com.gensee.media.VODPlayer;
import com.gensee.offline.OnHistoryErrCodeListener;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.vod.VodMr;
import com.gensee.vod.VodSite;

import java.util.List;

public class VodPlayerImp implements VodSite.OnVodListener, GSOLPlayer.OnOLPlayListener {
    private static final String TAG = "VodPlayerImp";
    private VODPlayer mVodPlayer;
    private VodSite vodSite;
    private GSDocViewGx mGsDocView;
    private GSVideoView mGsVideoView;
    /**
     * True from the moment play is requested until onPlayStop ends playback without looping;
     * pause, seekTo and selectVodChapter check it so a stopped player that is already starting is
     * not started again.
     */
    private boolean bOnPlaying = false;

    /**
     * States for vodPlayerStatus, which starts at VOD_PLAY and is updated when the player confirms
     * a change, not when a command is issued.
     */
    private static final int VOD_PLAY = 0;
    private static final int VOD_PAUSE = 1;
    private static final int VOD_STOP = 2;

    private String sCurrentVodId = "";
    private int vodPlayerStatus = VOD_PLAY;
    /**
     * Position to jump to when the player initializes; onInit seeks here when no saved state is
     * pending, and onPlayStop resets it to zero.
     */
    private int nSeekToTime = 0;
    /**
     * Last position confirmed by onSeek or set through setPrePosition; used to recover from error
     * code 5 and written by onSaveInstanceState, reset to zero on stop.
     */
    private int prePosition = 0;
    /**
     * Set when onStop pauses playback itself, so onResume resumes only a pause it caused; a
     * confirmed resume clears it.
     */
    private boolean isAutoPlaying =  false;
    private PlaySpeed mCurPlaySpeed = PlaySpeed.SPEED_NORMAL;

    /**
     * Filled by onRestoreInstanceState and consumed by the next onInit, which then clears
     * bSaveVodStatus.
     */
    private boolean bSaveVodStatus = false;
    private int nSaveVodPlayerStatus = VOD_PLAY;
    private int nSavePrePosition = 0;

    /**
     * Set by onVideoStart and cleared before each play, so onInit notifies the video listener only
     * while video has not yet started.
     */
    private boolean isVideoStart = false;

    /**
     * Kept from initVod so onVodObject can build the share address.
     */
    private InitParam initParam;

    public void setOnVodChapterListener(OnVodChapterListener onVodChapterListener) {
        this.onVodChapterListener = onVodChapterListener;
    }

    private OnVodChapterListener onVodChapterListener;

    private OnVodVideoListener mOnVodVideoListener;

    public void setOnVodVideoListener(OnVodVideoListener mOnVodVideoListener) {
        this.mOnVodVideoListener = mOnVodVideoListener;
    }

    /**
     * Video-area events: player initialized and video started.
     */
    public interface OnVodVideoListener{

        void onVodInitPlayer();

        void onVideoStart();
    }

    private OnVodDocListener mOnVodDocListener;

    public void setOnVodDocListener(OnVodDocListener mOnVodDocListener) {
        this.mOnVodDocListener = mOnVodDocListener;
    }

    /**
     * Document paging, forwarded from onPageSize.
     */
    public interface OnVodDocListener{

        void onVodDocPageSize(int docId, int pageSize, int position);
    }

    private OnVodInfoListener mOnVodInfoListener;

    public void setOnVodInfoListener(OnVodInfoListener mOnVodInfoListener) {
        this.mOnVodInfoListener = mOnVodInfoListener;
    }

    private OnVodPlayerBarListener mOnVodPlayerBarListener;

    public void setOnVodPlayerBarListener(OnVodPlayerBarListener mOnVodPlayerBarListener) {
        this.mOnVodPlayerBarListener = mOnVodPlayerBarListener;
    }

    /**
     * Player-bar events: duration on init, stop, pause, resume, position, speed, confirmed seek
     * and errors.
     */
    public interface OnVodPlayerBarListener{
        void onVodPlayInit(int duration);

        void onVodPlayStop();

        void onVodPlayPause();

        void onVodPlayResume();

        void onVodPlayPosition(int position);

        void onVodPlayerSpeedRate(PlaySpeed speedRate);

        void onVodPlayerSeek(int Sec);

        void onVodPlayerError(int errCode);
    }

    private OnVodQaHistoryListener mOnVodQaHistoryListener;

    public void setOnVodQaHistoryListener(OnVodQaHistoryListener mOnVodQaHistoryListener) {
        this.mOnVodQaHistoryListener = mOnVodQaHistoryListener;
    }

    public interface OnVodQaHistoryListener{
        void onVodQaHistory(List<QAMsg> qaMsgs, int pageId, boolean end);

    }

    private OnVodChatListener mOnVodChatListener;

    public void setOnVodChatListener(OnVodChatListener mOnVodChatListener) {
        this.mOnVodChatListener = mOnVodChatListener;
    }

    public interface OnVodChatListener{
       void onVodChatMsg(List<ChatMsg> chatMsgs);

    }

    /**
     * The chat flag is global SDK configuration and is set before the player is created.
     */
    public VodPlayerImp() {
        GenseeConfig.isNeedChatMsg = true;
        mVodPlayer = new VODPlayer();
    }

    /**
     * Call first: this object becomes the VodSite listener, so the outcome of the lookup arrives
     * in onVodObject or onVodErr below.
     */
    public void initVod(Context context, InitParam initParam) {
        this.initParam = initParam;
        VodSite.init(context, null);
        vodSite = new VodSite(context);
        vodSite.setVodListener(this);
        vodSite.getVodObject(initParam);
    }

    public interface OnVodInfoListener{
        void onInitVodSuccess();
        void onVodInitPlayer();
        void onVodErr(int errCode);
        void onVodSubject(String subject);
    }

    /**
     * The view is also stored because play and replyPlayer attach it again before each start.
     */
    public void setGSVideoView(GSVideoView mGsVideoView) {
        this.mGsVideoView = mGsVideoView;
        mVodPlayer.setGSVideoView(mGsVideoView);
    } 

    public void setGSDocView(GSDocViewGx mGsDocView) {
        this.mGsDocView = mGsDocView;
        mVodPlayer.setGSDocViewGx(mGsDocView);
    }
    
    /**
     * Plays the id stored by onVodObject, so call after onInitVodSuccess; clearing isVideoStart
     * lets the next onInit notify the video listener.
     */
    public void playVod() {
        isVideoStart = false;
        bOnPlaying = true;
        mVodPlayer.setGSVideoView(mGsVideoView);
        mVodPlayer.setGSDocViewGx(mGsDocView);
        mVodPlayer.play(sCurrentVodId, this, "", false);
    }


    /**
     * Restarts the current recording and does nothing while no id is known. Speed is reset to
     * normal for the start and onInit then reapplies mCurPlaySpeed, so a speed chosen earlier
     * survives the restart.
     */
    private void replyPlayer() {
        isVideoStart = false;
        if(!"".equals(sCurrentVodId)) {
            mVodPlayer.setGSVideoView(mGsVideoView);
            mVodPlayer.setGSDocViewGx(mGsDocView);
            mVodPlayer.setSpeed(PlaySpeed.SPEED_NORMAL, null);
            mVodPlayer.play(sCurrentVodId, this, "", false);
            bOnPlaying = true;
        }
    }
    
    /**
     * stopPlay skips stop when the state is already VOD_STOP, so because onPlayStop sets that
     * state before calling here, the player is released without a second stop.
     */
    public void release() {
        stopPlay();
        if (mVodPlayer != null) {
            mVodPlayer.release();
        }
    }

    public boolean isOnPlaying() {
        return bOnPlaying;
    }

    public boolean isVideoStart() {
        return isVideoStart;
    }

    private void stopPlay() {
        if (mVodPlayer != null) {
            if (vodPlayerStatus != VOD_STOP) {
                mVodPlayer.stop();
            }

        }
    }

    /**
     * Remembers the speed so onInit and onSaveInstanceState reuse it, then tells the bar listener.
     */
    public void setSpeedRate(PlaySpeed speed) {
        mCurPlaySpeed = speed;
        mVodPlayer.setSpeed(mCurPlaySpeed, null);
        if (mOnVodPlayerBarListener != null) {
            mOnVodPlayerBarListener.onVodPlayerSpeedRate(mCurPlaySpeed);
        }
    }

    /**
     * Seeds the position used for error recovery and for saving state.
     */
    public void setPrePosition(int position) {
        prePosition = position;
    }

    /**
     * Works as a toggle on the mirrored state: playing pauses, paused resumes, and stopped
     * restarts the recording unless a start is already under way.
     */
    public void pause() {
        if (vodPlayerStatus == VOD_PLAY) {
            mVodPlayer.pause();
        } else if (vodPlayerStatus == VOD_PAUSE) {
            mVodPlayer.resume();
        } else if (vodPlayerStatus == VOD_STOP){
            GenseeLog.d(TAG, "pause bOnPlaying = " + bOnPlaying);
            if (!bOnPlaying) {
                replyPlayer();
            }
        }
    }

    /**
     * When stopped, the time stays in nSeekToTime and the recording restarts, so onInit seeks
     * there; for example seekTo(30000) after the end replays and jumps to 30000. A seek while
     * paused also resumes playback.
     */
    public void seekTo(int ms) {
        if (mVodPlayer != null) {
            nSeekToTime = ms;
            if (vodPlayerStatus != VOD_STOP) {
                GenseeLog.d(TAG, "seekTo timeStamp = " + ms);
                mVodPlayer.seekTo(ms);
                if (vodPlayerStatus == VOD_PAUSE) {
                    mVodPlayer.resume();
                }
            } else {
                if (!bOnPlaying) {
                    replyPlayer();
                }
            }
        }
    }

    /**
     * Does nothing until onVodObject has stored an id; pages arrive in onQaHistory.
     */
    public void getQatHistory(int pageId, OnHistoryErrCodeListener listener) {
        if (sCurrentVodId != null && !"".equals(sCurrentVodId)) {
            vodSite.getQaHistory(sCurrentVodId, pageId, listener);
        }
    }

    @Override
    public void onQaHistory(String vodId, List<QAMsg> qaMsgs, int pageId,
                            boolean isEnd) {
        if (mOnVodQaHistoryListener != null) {
            mOnVodQaHistoryListener.onVodQaHistory(qaMsgs, pageId, isEnd);
        }
    }

    @Override
    public void onVodDetail(VodObject vodObject) {
    }

    @Override
    public void onVodErr(int errCode) {
        if (mOnVodInfoListener != null) {
            mOnVodInfoListener.onVodErr(errCode);
        }
    }

    /**
     * Stores the id needed by play and the history calls, then saves a share address built from
     * the domain and number for training or the domain and this id for webcast, empty for any
     * other type.
     */
    @Override
    public void onVodObject(String vodId) {
         sCurrentVodId = vodId;

        if (initParam != null) {
            String addr = "";
            if (initParam.getServiceType() == ServiceType.TRAINING) {
                addr = String.format("http://%s/training/site/v/%s", initParam.getDomain(), initParam.getNumber());
            } else if (initParam.getServiceType() == ServiceType.WEBCAST) {
                addr = String.format("http://%s/webcast/site/vod/play-%s", initParam.getDomain(), vodId);
            }
            GLiveSharePreferences.getIns().putShareAddr(addr);
        }

        // The success callback and the subject lookup in VodMr run only when an info listener is
        // set; the subject is saved and reported only if the id is found.
        if (mOnVodInfoListener != null) {
            mOnVodInfoListener.onInitVodSuccess();
            VodObject vodObject = VodMr.getIns().getVodObjById(vodId);
            if (vodObject != null) {
                GLiveSharePreferences.getIns().putSubject(vodObject.getVodSubject());
                mOnVodInfoListener.onVodSubject(vodObject.getVodSubject());
            }
        }
    }

    /**
     * Runs when the player is ready: notifies the listeners, reapplies the current speed, then
     * applies either a pending seek or, once after a restore, the saved state, and finally passes
     * any document list to the chapter listener.
     */
    @Override
    public void onInit(int result, boolean haveVideo, int duration, List<DocInfo> docInfos) {
        GenseeLog.d(TAG, "onInit() called with: result = [" + result + "], haveVideo = [" + haveVideo + "], duration = [" + duration + "], docInfos = [" + docInfos + "]");
        if (mOnVodPlayerBarListener != null) {
            mOnVodPlayerBarListener.onVodPlayInit(duration);
        }

        if (mOnVodInfoListener != null) {
            mOnVodInfoListener.onVodInitPlayer();
        }

        if (!isVideoStart()) {
            if (mOnVodVideoListener != null) {
                mOnVodVideoListener.onVodInitPlayer();
            }
        }

        setSpeedRate(mCurPlaySpeed);

        // Without saved state the status becomes VOD_PLAY and a pending seek above zero is
        // applied.
        if (!bSaveVodStatus) {
            if (nSeekToTime > 0) {
                mVodPlayer.seekTo(nSeekToTime);
            }
            vodPlayerStatus = VOD_PLAY;
        } else {
            // A saved VOD_PLAY or VOD_PAUSE seeks to the saved position when it is above zero, and
            // pause is issued again for VOD_PAUSE; any other saved status stops the player and
            // runs onPlayStop directly.
            if (nSaveVodPlayerStatus == VOD_PLAY) {
                if (nSavePrePosition > 0){
                    mVodPlayer.seekTo(nSavePrePosition);
                }
                vodPlayerStatus = VOD_PLAY;
            } else if (nSaveVodPlayerStatus == VOD_PAUSE) {
                if (nSavePrePosition > 0){
                    mVodPlayer.seekTo(nSavePrePosition);
                }
                mVodPlayer.pause();
            } else {
                mVodPlayer.stop();
                onPlayStop();
            }
            // Cleared so later restarts use nSeekToTime instead of the saved state.
            bSaveVodStatus = false;
        }

        if (onVodChapterListener != null && docInfos != null) {
            onVodChapterListener.onVodChapterData(docInfos);
        }

    }

    /**
     * Loop comes from the VodObject for the current id, false when none is found. Both positions
     * are cleared first, so a loop restarts from the beginning; otherwise the status is set to
     * VOD_STOP before release so stopPlay does not stop again.
     */
    @Override
    public void onPlayStop() {
        GenseeLog.d(TAG, "onPlayStop: ");
        VodObject vodObject = VodMr.getIns().getVodObjById(sCurrentVodId);
        boolean loop;
        if (vodObject != null) {
            loop = vodObject.isLoop();
        } else {
            loop = false;
        }
        GenseeLog.d(TAG, "onPlayStop: loop = " + loop);
        nSeekToTime = 0;
        prePosition = 0;
        if (loop) {
            replyPlayer();
        } else {
            if (mOnVodPlayerBarListener != null) {
                mOnVodPlayerBarListener.onVodPlayStop();
            }
            bOnPlaying = false;
            GenseeLog.d(TAG, "onPlayStop bOnPlaying = " + bOnPlaying);
            vodPlayerStatus = VOD_STOP;
            release();
        }

    }

    @Override
    public void onPlayPause() {
        GenseeLog.d(TAG, "onPlayPause: ");
        if (mOnVodPlayerBarListener != null) {
            mOnVodPlayerBarListener.onVodPlayPause();
        }
        // The state changes here, once the player confirms, not in pause.
        vodPlayerStatus = VOD_PAUSE;
    }

    @Override
    public void onPlayResume() {
        GenseeLog.d(TAG, "onPlayPause: ");
        if (mOnVodPlayerBarListener != null) {
            mOnVodPlayerBarListener.onVodPlayResume();
        }
        // A confirmed resume ends any automatic pause, so onResume will not resume a second time.
        vodPlayerStatus = VOD_PLAY;
        isAutoPlaying = false;
    }

    @Override
    public void onPosition(int position) {
        if (mOnVodPlayerBarListener != null) {
            mOnVodPlayerBarListener.onVodPlayPosition(position);
        }
    }

    @Override
    public void onCaching(boolean b) {

    }

    /**
     * The document id is passed to the chapter listener as its position argument.
     */
    @Override
    public void onPageSize(int docId, int pageSize, int position) {
        if (mOnVodDocListener != null) {
            mOnVodDocListener.onVodDocPageSize(docId, pageSize, position);
        }
        if (onVodChapterListener != null) {
            onVodChapterListener.onVodChapterPosition(docId);
        }
    }

    @Override
    public void onVideoSize(int nVideoWidth, int nVideoHeight, int angle) {

    }

    @Override
    public void onSeek(int position) {
        GenseeLog.d(TAG, "onSeek: position = " + position);
        if (mOnVodPlayerBarListener != null) {
            mOnVodPlayerBarListener.onVodPlayerSeek(position);
        }
        // Keeps the confirmed position for error recovery and saving.
        prePosition =  position;
    }

    @Override
    public void onVideoStart() {
        isVideoStart = true;
        if (mOnVodVideoListener != null) {
            mOnVodVideoListener.onVideoStart();
        }
    }

    @Override
    public void onLayoutSet(int v, int v1) {

    }

    @Override
    public void onVideoEnd() {

    }

    @Override
    public void onChat(List<ChatMsg> chatMsgList) {
        if (mOnVodChatListener != null) {
            mOnVodChatListener.onVodChatMsg(chatMsgList);
        }
    }

    @Override
    public void onBroadCastMsg(List<BroadCastMsg> list) {

    }

    /**
     * Seeks directly unless stopped; when stopped and not already starting, the target becomes
     * nSeekToTime and the recording restarts so onInit seeks there, and while already starting the
     * call is ignored.
     */
    public void selectVodChapter(int position) {
        if (mVodPlayer != null) {
            if (vodPlayerStatus != VOD_STOP) {
                mVodPlayer.seekTo(position);
            } else {
                if (!bOnPlaying) {
                    nSeekToTime = position;
                    replyPlayer();
                }
            }
        }
    }

    public interface OnVodChapterListener{
        void onVodChapterData(List<DocInfo> docInfos);

        void onVodChapterPosition(int position);
    }

    @Override
    public void onChatHistory(String vodId,
                              List<ChatMsg> chatMsgList, int pageId, boolean isEnd) {
    }

    @Override
    public void onChatCensor(String vodId, String marks) {

    }

    @Override
    public void onRecordInfo(long startTime, long endTime, long width) {

    }


    /**
     * Same chapter delivery as at the end of onInit.
     */
    @Override
    public void onDocInfo(List<DocInfo> docInfos) {
        if (onVodChapterListener != null && docInfos != null) {
            onVodChapterListener.onVodChapterData(docInfos);
        }
    }


    /**
     * Pauses only when the mirrored state is VOD_PLAY and marks the pause as automatic so onResume
     * can undo it; a paused or stopped player is left as it is.
     */
    public void onStop() {
        if (vodPlayerStatus == VOD_PLAY) {
            isAutoPlaying = true;
            mVodPlayer.pause();
        }
    }

    /**
     * Resumes only after an automatic pause from onStop; the flag is cleared later by
     * onPlayResume.
     */
    public void onResume() {
        if (isAutoPlaying) {
            mVodPlayer.resume();
        }
    }

    @Override
    public void onAudioLevel(int i) {

    }

    /**
     * Every error goes to the bar listener; for code 5 alone, with a known position above zero,
     * playback seeks back to prePosition.
     */
    @Override
    public void onError(int errCode) {
        GenseeLog.d(TAG, "onError() called with: errCode = [" + errCode + "]");
        if (mOnVodPlayerBarListener != null) {
            mOnVodPlayerBarListener.onVodPlayerError(errCode);
        }
        if (errCode == 5 && mVodPlayer != null && prePosition > 0) {
            GenseeLog.d(TAG, "onError prePosition = " + prePosition);
            mVodPlayer.seekTo(prePosition);
        }
    }

    /**
     * Bundle keys for the saved status, position and speed.
     */
    public  static final String VOD_SAVE_PLAY_STATUS = "VOD_SAVE_PLAYER_STATUS";
    public static final String VOD_SAVE_PLAY_POSITION = "VOD_SAVE_PLAY_POSITION";
    public static final String VOD_SAVE_PLAY_SPEED_RATE = "VOD_SAVE_PLAY_SPEED_RATE";

    /**
     * Saves the mirrored status, the last confirmed seek position and the numeric speed value.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(VOD_SAVE_PLAY_STATUS, vodPlayerStatus);
        outState.putInt(VOD_SAVE_PLAY_POSITION, prePosition);
        outState.putInt(VOD_SAVE_PLAY_SPEED_RATE, mCurPlaySpeed.getValue());
    }

    /**
     * Must run before the player's next onInit, which uses the saved values once; a null bundle
     * cancels any pending restore. The saved speed value is used as an index into
     * PlaySpeed.values().
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            bSaveVodStatus = true;
            nSaveVodPlayerStatus = savedInstanceState.getInt(VOD_SAVE_PLAY_STATUS);
            nSavePrePosition = savedInstanceState.getInt(VOD_SAVE_PLAY_POSITION);
            mCurPlaySpeed = PlaySpeed.values()[savedInstanceState.getInt(VOD_SAVE_PLAY_SPEED_RATE)];
        } else {
            bSaveVodStatus = false;
        }
    }
}
