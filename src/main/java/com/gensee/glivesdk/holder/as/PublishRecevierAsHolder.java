/*
 * Drives a share status panel with a playing bar that has a stop link and a stopping view that
 * counts down 3-2-1. Tapping stop hides the panel and opens a dialog. Cancel restores the playing
 * bar and calls continueReceiverAs. End shows the stopping view, starts the countdown and calls
 * beginEndReceiverAs. The countdown runs on a Handler using the count field and plays sounds
 * loaded into a SoundPool at construction. At zero it hides everything, calls finishEndReceiverAs,
 * rebuilds the pool and ends the share through the SDK. onRoomReconnect cancels a pending
 * countdown and hides the panel.
 */
package com.gensee.glivesdk.holder.as;

import android.content.DialogInterface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;

import java.util.HashMap;

public class PublishRecevierAsHolder extends BaseHolder {

    private LinearLayout lyAsPlaying;
    private TextView tvAsStop;

    private LinearLayout lyAsStopping;
    private TextView tvAsStoppingDown;

    private Animation anim_2;
    private OnPublishReceiverAsListener onPublishReceiverAsListener;

    public PublishRecevierAsHolder(View rootview, Object data) {
        super(rootview, data);

        // soundID is created first because initSoundPlay fills it. A failure during setup is
        // caught, so construction still completes.
        try {
            soundID = new HashMap<>();
            initSoundPlay();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public interface OnPublishReceiverAsListener{
        /**
         * Called from the dialog's cancel button.
         */
        void continueReceiverAs();
        /**
         * Called when End is chosen, just as the countdown starts.
         */
        void beginEndReceiverAs();
        /**
         * Called when the countdown reaches zero, before the share is ended.
         */
        void finishEndReceiverAs();
    }

    public void setOnPublishReceiverAsListener(OnPublishReceiverAsListener onPublishReceiverAsListener) {
        this.onPublishReceiverAsListener = onPublishReceiverAsListener;
    }

    @Override
    protected void initData(Object data) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.publish_as_playing_stop_tv){
            // The whole panel is hidden while the dialog is up. Each dialog button then decides
            // which part comes back.
            rootView.setVisibility(View.GONE);
            lyAsPlaying.setVisibility(View.GONE);
            lyAsStopping.setVisibility(View.GONE);
            showDialogByAS(getString(R.string.gl_as_other_stop));
        }
    }

    @Override
    protected void initComp(Object data) {
        lyAsPlaying = (LinearLayout) findViewById(R.id.publish_as_playing_ly);
        tvAsStop = (TextView) findViewById(R.id.publish_as_playing_stop_tv);
        tvAsStop.setOnClickListener(this);

        lyAsStopping = (LinearLayout) findViewById(R.id.publish_as_stopping_ly);
        tvAsStoppingDown = (TextView) findViewById(R.id.publish_as_stopping_down_tv);
    }

    /**
     * 设置为不可点击
     */
    public void unEnabelClick() {
        lyAsPlaying.setClickable(false);
        lyAsStopping.setClickable(false);
    }

    public void showDialogByAS(String message) {
        ((BaseLiveActivity)getContext()).showErrMsg("", message, getString(R.string.gl_cancel), getContext().getResources().getColor(R.color.gl_dialog_btn_text2), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                rootView.setVisibility(View.VISIBLE);
                lyAsPlaying.setVisibility(View.VISIBLE);
                lyAsStopping.setVisibility(View.GONE);
                dialogInterface.dismiss();
                if(onPublishReceiverAsListener!=null){
                    onPublishReceiverAsListener.continueReceiverAs();
                }
            }
        }, getString(R.string.gl_end), getContext().getResources()
                .getColor(R.color.gl_dialog_btn_text1), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

                rootView.setVisibility(View.VISIBLE);
                lyAsPlaying.setVisibility(View.GONE);
                lyAsStopping.setVisibility(View.VISIBLE);
                // Loaded once and reused by every tick's call to small().
                if (anim_2 == null) {
                    anim_2 = AnimationUtils.loadAnimation(PublishRecevierAsHolder.this.getContext(), R.anim.gl_gs_anim_counter_down);
                }
                startCountDownAnim();
                if(onPublishReceiverAsListener!=null){
                    onPublishReceiverAsListener.beginEndReceiverAs();
                }
            }
        }, null);
    }

    /**
     * The next number to show. It is reset to 3 when a countdown finishes and on reconnect, so
     * every run starts at 3.
     */
    private int count = 3;

    private void startCountDownAnim() {
        soundPlay(1);
        // Sound 1 plays right away and the first tick follows after 300 ms.
        handler.sendEmptyMessageDelayed(0, 300L);
    }

    /**
     * 声音播放，1 为开始计时，2、3 为倒计时
     */
    private SoundPool mSoundPool = null;
    private HashMap<Integer, Integer> soundID = null;

    private void soundPlay(int leng) {
        // leng must be one of the keys 1 to 3 loaded in initSoundPlay.
        mSoundPool.play(soundID.get(leng), 1, 1, 0, 0, 1);
    }

    /**
     * 播放初始化
     * @throws Exception
     */
    private void initSoundPlay() throws  Exception{
        // From Lollipop a builder with the music stream and up to 3 streams is used. Older
        // versions use the constructor with the system stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder mSoundPoolBuilder = new SoundPool.Builder();
            mSoundPoolBuilder.setMaxStreams(3);
            AudioAttributes.Builder mAudioAttributesBuilder = new AudioAttributes.Builder();
            mAudioAttributesBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            mSoundPoolBuilder.setAudioAttributes(mAudioAttributesBuilder.build());
            mSoundPool = mSoundPoolBuilder.build();
        } else {
            mSoundPool = new SoundPool(3, AudioManager.STREAM_SYSTEM, 5);
        }
        soundID.put(1, mSoundPool.load(getContext(), R.raw.as_one, 1));//提示开始记数
        soundID.put(2, mSoundPool.load(getContext(), R.raw.as_two, 1));
        soundID.put(3, mSoundPool.load(getContext(), R.raw.as_three, 1));
    }

    private void small() {
        anim_2.reset();
        anim_2.setFillAfter(true);
        tvAsStoppingDown.startAnimation(anim_2);
    }

    /**
     * Trace from startCountDownAnim: sound 1 at 0 ms. At 300 ms it shows "3" with no sound and
     * count becomes 2. At 1300 it shows "2" with sound 2. At 2300 it shows "1" with sound 3 and
     * count becomes 0. At 3300 the else branch resets and ends the share. Each tick reschedules
     * itself and restarts the shrink animation.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (count >= 1) {
                tvAsStoppingDown.setVisibility(View.VISIBLE);
                tvAsStoppingDown.setText(count+"");
                handler.sendEmptyMessageDelayed(0, 1000L);
                small();
                if (count == 2) {
                    soundPlay(2);
                } else if (count == 1) {
                    soundPlay(3);
                }
                count--;
            } else {
                count = 3;
                tvAsStoppingDown.setVisibility(View.GONE);
                lyAsPlaying.setVisibility(View.GONE);
                lyAsStopping.setVisibility(View.GONE);
                rootView.setVisibility(View.GONE);
                if(onPublishReceiverAsListener!=null){
                    onPublishReceiverAsListener.finishEndReceiverAs();
                }
                // The pool is released after each countdown finishes and built again, so a later
                // countdown from the same holder still has its sounds.
                mSoundPool.release();
                try {
                    initSoundPlay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The share ends only after the panel is hidden, the listener is told and the pool
                // is rebuilt.
                RTLive.getIns().getRtSdk().asEnd();
            }
        }
    };




    /**
     * 房间重连处理隐藏共享
     */
    public void onRoomReconnect() {
        // Removing the pending tick stops the countdown, so the share is not ended from the
        // handler.
        handler.removeMessages(0);
        count = 3;
        tvAsStoppingDown.setVisibility(View.GONE);
        lyAsPlaying.setVisibility(View.GONE);
        lyAsStopping.setVisibility(View.GONE);
        rootView.setVisibility(View.GONE);
    }
}
