/*
 * Drives a video-on-demand play bar: the pause, full-screen and speed buttons, a seek bar, and
 * elapsed and total time labels. Player events arrive through the OnVodPlayerBarListener
 * callbacks, each wrapped in a Runnable handed to post before it touches widgets. User seeks come
 * from the seek bar or from swipe gestures relayed through onVodSeekTouchBegin, Rate and End. Both
 * set isTouch so player position updates cannot move the bar mid-drag, then call seekTo. Pause and
 * speed clicks do nothing until onVodPlayInit sets bInitPlayer, which also fixes the duration and
 * whether times show an hours field.
 */
package com.gensee.glivesdk.holder.video.vod;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gensee.glivesdk.core.VodPlayerImp;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glive.vod.VodActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.IVDClickListener;
import com.gensee.glivesdk.util.AnimationUtils;
import com.gensee.glivesdk.view.popwindow.VodSpeedPopMore;
import com.gensee.media.PlaySpeed;

public class VodVideoPlayBarHolder extends BaseHolder implements
        SeekBar.OnSeekBarChangeListener, VodPlayerImp.OnVodPlayerBarListener, VodSpeedPopMore.OnMoreItemClick {

    private ImageView ivPause;
    private SeekBar mSeekBarPlayViedo;
    private TextView tvPlayerAllTime;
    private TextView tvPlayerHaveTime;
    private ImageView ivFullScreen;
    private ImageView ivSullScreenTmp;
    private ImageView ivSpeedRateSelect;

    private VodPlayerImp mVodPlayerImp;

    /**
     * True while a drag from either the seek bar or a swipe is in progress; onVodPlayPosition
     * drops player updates while it is set, so the thumb is not pulled back under the finger.
     */
    private boolean isTouch = false;
    /**
     * Separates seek-bar drags from swipe drags; only seek-bar drags report direction from
     * onProgressChanged, because the swipe holder sets its own arrow.
     */
    private boolean isSeekBarTouch = false;

    private IVDClickListener listener;
    /**
     * Speed index 0, 1 or 2, mapped to SPEED_NORMAL, SPEED_150 and SPEED_200; it is passed to the
     * popup to mark the current item.
     */
    private int nCurSelectSpeedRate = 0;

    /**
     * Progress when a drag began; it is the base for swipe offsets and the reference for the
     * forward or backward direction.
     */
    private int nBeginSeekTouchProgress = 0;

    private OnVodVideoPlayBarListener mOnVodVideoPlayBarListener;
    private OnVodVideoPlayTouchListener mOnVodVideoPlayTouchListener;

    /**
     * Set only in onVodPlayInit; until then pause and speed clicks return early and releasing the
     * seek bar does not seek.
     */
    private boolean bInitPlayer = false;
    /**
     * Set when the duration is at least 3,600,000 ms, one hour, so getTime adds an hours field.
     */
    private boolean bThreeSelection = false;  //默认两位，02:30


    /**
     * Cleared by onVodPlayBarShow(false) so the speed popup cannot be opened while the bar is
     * hidden.
     */
    private boolean bPlayBarClick = true;


    /**
     * The player object must be a VodPlayerImp, or the cast throws; registering as its bar
     * listener routes every player callback below to this holder.
     */
    public VodVideoPlayBarHolder(View rootView, Object mVodPlayer) {
        super(rootView, mVodPlayer);
        mVodPlayerImp = (VodPlayerImp) mVodPlayer;
        mVodPlayerImp.setOnVodPlayerBarListener(this);
    }

    public void setOnVodVideoPlayBarListener(
            OnVodVideoPlayBarListener listener) {
        mOnVodVideoPlayBarListener = listener;
    }

    public void setOnVodVideoPlayTouchListener(
            OnVodVideoPlayTouchListener listener) {
        mOnVodVideoPlayTouchListener = listener;
    }

    public void setVDListener(IVDClickListener listener) {
        this.listener = listener;
    }

    public void onResume() {

    }

    @Override
    protected void initData(Object obj) {
    }

    @Override
    protected void initComp(Object obj) {
        ivPause = (ImageView) findViewById(R.id.pause_play_iv);
        ivPause.setOnClickListener(this);

        mSeekBarPlayViedo = (SeekBar) findViewById(R.id.player_seekbar_sk);
        mSeekBarPlayViedo.setOnSeekBarChangeListener(this);

        tvPlayerAllTime = (TextView) findViewById(R.id.player_all_time_tv);
        tvPlayerHaveTime = (TextView) findViewById(R.id.player_have_time_tv);

        ivFullScreen = (ImageView) findViewById(R.id.full_screen_play_iv);
        ivFullScreen.setOnClickListener(this);

        ivSpeedRateSelect = (ImageView) findViewById(R.id.speed_rate_iv);
        ivSpeedRateSelect.setOnClickListener(this);

        ivSullScreenTmp = (ImageView) findViewById(R.id.full_screen_tmp_iv);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only pause() is called here; the icon's selected state changes later, in the
        // onVodPlayPause and onVodPlayResume callbacks.
        if (id == R.id.pause_play_iv) {
            if (!bInitPlayer) return;
            mVodPlayerImp.pause();
        } else if (id == R.id.full_screen_play_iv) {
            // Full-screen switching is not gated by bInitPlayer, so it works before playback is
            // ready.
            if (listener != null) {
                listener.onSwitchToFull(1);
            }
        } else if (id == R.id.speed_rate_iv) {
            if (!bInitPlayer) return;
            if (!bPlayBarClick) return;
            speedRate();
        }

    }

    private VodSpeedPopMore mPopMore;

    /**
     * mPopMore stays null until the first speedRate call, hence the null check.
     */
    public void dismissSpeedPopMore() {
        if (mPopMore != null && mPopMore.isShowing()) {
            mPopMore.dismiss();
        }
    }

    /**
     * A new popup is built on every open and anchored to the speed button with the current index
     * marked; the bar listener keeps the buttons visible while it is open and resumes delayed
     * hiding once it is dismissed.
     */
    private void speedRate() {
        mPopMore = new VodSpeedPopMore(getContext(), this);
        mPopMore.showWindow(rootView, ivSpeedRateSelect, nCurSelectSpeedRate);
        mPopMore.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mOnVodVideoPlayBarListener != null) {
                    mOnVodVideoPlayBarListener.onDelayDismissShowBtns();
                }
            }
        });
        if (mOnVodVideoPlayBarListener != null) {
            mOnVodVideoPlayBarListener.onContinueShowBtns();
        }
    }

    @Override
    public void onVodSpeedSelect(int nCurSelectSpeedRate) {
        // Reselecting the current speed does nothing; only indexes 0, 1 and 2 change the icon and
        // the player speed, but any other value is still stored.
        if (nCurSelectSpeedRate == this.nCurSelectSpeedRate) return;

        if (nCurSelectSpeedRate == 0) {
            ivSpeedRateSelect
                    .setBackgroundResource(R.drawable.play_bar_speed_rate_10);
            mVodPlayerImp.setSpeedRate(PlaySpeed.SPEED_NORMAL);
        } else if (nCurSelectSpeedRate == 1) {
            ivSpeedRateSelect
                    .setBackgroundResource(R.drawable.play_bar_speed_rate_15);
            mVodPlayerImp.setSpeedRate(PlaySpeed.SPEED_150);
        } else if (nCurSelectSpeedRate == 2) {
            ivSpeedRateSelect
                    .setBackgroundResource(R.drawable.play_bar_speed_rate_20);
            mVodPlayerImp.setSpeedRate(PlaySpeed.SPEED_200);
        }

        this.nCurSelectSpeedRate = nCurSelectSpeedRate;
    }

    /**
     * Start of a swipe seek: records the base progress and sets isTouch so incoming positions are
     * ignored until the seek completes.
     */
    public void onVodSeekTouchBegin() {
        nBeginSeekTouchProgress = mSeekBarPlayViedo.getProgress();
        isTouch = true;
    }

    /**
     * Clearing isTouch first lets later position updates through again; the seek goes to wherever
     * the swipe left the bar.
     */
    public void onVodSeekTouchEnd() {
        isTouch = false;
        mVodPlayerImp.seekTo(mSeekBarPlayViedo.getProgress());
    }

    /**
     * rate is the signed swipe offset as a fraction of the view width; e.g. max 600000, base
     * 120000, rate 0.25 gives 120000 + 150000 = 270000, and SeekBar clamps results to 0..max.
     */
    public void onVodSeekTouchRate(double rate) {
        mSeekBarPlayViedo.setProgress(nBeginSeekTouchProgress + (int) (rate
                * mSeekBarPlayViedo.getMax()));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Only drags refresh the time label here; player-driven changes call onTime themselves.
        if (isTouch) {
            onTime(progress);
            // The direction is true when the thumb is ahead of where the drag started.
            if (isSeekBarTouch && mOnVodVideoPlayTouchListener != null) {
                mOnVodVideoPlayTouchListener
                        .onStartTrackingDirection(progress > nBeginSeekTouchProgress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The same base and touch flags as a swipe, so onProgressChanged treats both drags alike.
        nBeginSeekTouchProgress = seekBar.getProgress();
        isTouch = true;
        isSeekBarTouch = true;

        // 拖动进度条, 界面不消失
        if (mOnVodVideoPlayBarListener != null) {
            mOnVodVideoPlayBarListener.onContinueShowBtns();
        }

        if (mOnVodVideoPlayTouchListener != null) {
            mOnVodVideoPlayTouchListener.onStartTrackingTouch();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isTouch = false;
        isSeekBarTouch = false;
        // Release seeks only once the player is initialised; the bar listener then resumes delayed
        // hiding and the swipe pop-up is hidden.
        if (bInitPlayer) {
            mVodPlayerImp.seekTo(seekBar.getProgress());
        }

        if (mOnVodVideoPlayBarListener != null) {
            mOnVodVideoPlayBarListener.onDelayDismissShowBtns();
        }

        if (mOnVodVideoPlayTouchListener != null) {
            mOnVodVideoPlayTouchListener.onStopTrackingTouch();
        }
    }

    @Override
    public void onVodPlayInit(final int duration) {
        post(new Runnable() {

            @Override
            public void run() {
                // Duration is in milliseconds; e.g. 3,600,000 gives true and "01:00:00", while
                // 3,599,999 gives false and two fields.
                bThreeSelection = (duration >= 36000 * 100);

                ivPause.setSelected(false);
                // The seek bar's max is the duration in ms, so progress and positions share one
                // unit.
                mSeekBarPlayViedo.setMax(duration);
                int nDuration = duration / 1000;
                tvPlayerAllTime.setText(getTime(nDuration));

                // The Runnable sets the pause icon to unselected both before and after the labels
                // are updated.
                ivPause.setSelected(false);
                bInitPlayer = true;
            }
        });
    }

    @Override
    public void onVodPlayStop() {
        post(new Runnable() {

            @Override
            public void run() {
                ivPause.setSelected(true);
                // On stop the display jumps to the end, showing the full duration as elapsed.
                onTime(mSeekBarPlayViedo.getMax());
                mSeekBarPlayViedo.setProgress(mSeekBarPlayViedo.getMax());
            }
        });
    }

    @Override
    public void onVodPlayPause() {
        post(new Runnable() {

            @Override
            public void run() {
                ivPause.setSelected(true);
            }
        });
    }

    @Override
    public void onVodPlayResume() {
        post(new Runnable() {

            @Override
            public void run() {
                ivPause.setSelected(false);
            }
        });
    }

    @Override
    public void onVodPlayPosition(final int position) {
        post(new Runnable() {

            @Override
            public void run() {
                // While dragging, the player's position would fight the finger, so updates are
                // skipped.
                if (isTouch) {
                    return;
                }

                // The displayed position is reported back to the player before the bar moves.
                mVodPlayerImp.setPrePosition(position);
                mSeekBarPlayViedo.setProgress(position);
                onTime(position);
                isTouch = false;
            }
        });
    }

    @Override
    public void onVodPlayerSpeedRate(final PlaySpeed mPlaySpeed) {
        post(new Runnable() {
            @Override
            public void run() {
                // Syncs the index and icon to the player's actual speed; a speed other than the
                // three known ones leaves index 0 and the normal icon.
                int index = 0;
                ivSpeedRateSelect
                        .setBackgroundResource(R.drawable.play_bar_speed_rate_10);
                if (mPlaySpeed == PlaySpeed.SPEED_NORMAL) {
                    ivSpeedRateSelect
                            .setBackgroundResource(R.drawable.play_bar_speed_rate_10);
                } else if (mPlaySpeed == PlaySpeed.SPEED_150) {
                    index = 1;
                    ivSpeedRateSelect
                            .setBackgroundResource(R.drawable.play_bar_speed_rate_15);
                } else if (mPlaySpeed == PlaySpeed.SPEED_200) {
                    index = 2;
                    ivSpeedRateSelect
                            .setBackgroundResource(R.drawable.play_bar_speed_rate_20);
                }

                nCurSelectSpeedRate = index;
            }
        });
    }

    @Override
    public void onVodPlayerSeek(final int position) {
        // Once a seek lands the bar shows the new position, and clearing isTouch re-enables
        // position updates.
        post(new Runnable() {
            @Override
            public void run() {
                mSeekBarPlayViedo.setProgress(position);
                onTime(position);
                isTouch = false;
            }
        });
    }

    /**
     * The error code is handled after the post, and only codes with a case in msgOnError show
     * anything.
     */
    @Override
    public void onVodPlayerError(final int errCode) {
        post(new Runnable() {
            @Override
            public void run() {
                msgOnError(errCode);
            }
        });
    }

    /**
     * Progress in ms is truncated to whole seconds, e.g. 2,599 gives 2 and "00:02"; both label
     * texts go to the touch listener so the swipe pop-up mirrors the bar.
     */
    private void onTime(int progress) {
        int time = progress / 1000;

        tvPlayerHaveTime.setText(getTime(time));
        if (mOnVodVideoPlayTouchListener != null) {
            mOnVodVideoPlayTouchListener.onVodVideoPlayTime(
                    tvPlayerHaveTime.getText().toString(), tvPlayerAllTime
                            .getText().toString());
        }
    }

    /**
     * E.g. 3725 s gives "01:02:05" with hours, or "02:05" without, because % 3600 drops the hours;
     * two fields are used only when the duration is under an hour, so positions never reach that
     * case.
     */
    private String getTime(int time) {
        if (bThreeSelection) {
            return String.format("%02d", time / 3600) + ":"
                    + String.format("%02d", time % 3600 / 60) + ":"
                    + String.format("%02d", time % 3600 % 60);
        } else {
            return String.format("%02d", time % 3600 / 60) + ":"
                    + String.format("%02d", time % 3600 % 60);
        }
    }

    /**
     * Codes 1 to 4 show a short toast; 7 and 12 show a dialog whose button dismisses it and exits
     * VodActivity, which the context must be; other codes are ignored.
     */
    private void msgOnError(int err) {
        switch (err) {
            case 1:
                Toast.makeText(getContext(), R.string.gl_vod_play_failure,
                        Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(getContext(), R.string.gl_vod_pause_failure,
                        Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(getContext(), R.string.gl_vod_resume_failure,
                        Toast.LENGTH_SHORT).show();
                break;
            case 4:
                Toast.makeText(getContext(), R.string.gl_vod_stop_failure,
                        Toast.LENGTH_SHORT).show();
                break;
            case 12:
                ((BaseActivity) getContext()).showErrMsg("", getString(R.string.gl_vod_err_lisence),
                        getString(R.string.gl_i_known), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ((VodActivity) getContext()).exit();
                            }
                        });
                break;
            case 7:
                ((BaseActivity) getContext()).showErrMsg("", getString(R.string.gl_vod_play_init_failure),
                        getString(R.string.gl_i_known), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ((VodActivity) getContext()).exit();
                            }
                        });
                break;
        }
    }

    /**
     * The real full-screen button and its placeholder image swap, so exactly one of the two is
     * visible.
     */
    public void setIvFullScreenVisibility(boolean visibility) {
        ivFullScreen.setVisibility(visibility ? View.VISIBLE : View.GONE);
        ivSullScreenTmp.setVisibility(visibility ? View.GONE : View.VISIBLE);
    }

    public void setIvFullScreenSelected(boolean selected) {
        ivFullScreen.setSelected(selected);
    }

    /**
     * Showing sets the view visible before animating it up; hiding only clears bPlayBarClick and
     * runs the downward animation.
     */
    public void onVodPlayBarShow(boolean show) {
        if (show) {
            bPlayBarClick = true;
            rootView.setVisibility(View.VISIBLE);
            AnimationUtils.fromBottomToUp(rootView);
        } else {
            bPlayBarClick = false;
            AnimationUtils.fromUpToBottom(rootView);
        }
    }

    /**
     * Lets the owner keep the buttons on screen during interaction and restart their delayed
     * hiding afterwards.
     */
    public interface OnVodVideoPlayBarListener {

        void onContinueShowBtns();

        void onDelayDismissShowBtns();

    }

    /**
     * Receives drag start and stop, drag direction, and formatted elapsed and total times for a
     * seek pop-up.
     */
    public interface OnVodVideoPlayTouchListener {

        void onStartTrackingTouch();

        void onStopTrackingTouch();

        void onStartTrackingDirection(boolean direction);

        void onVodVideoPlayTime(String have, String all);
    }

}
