/*
 * A video player view built on an IjkMediaPlayer that attaches itself to the hosting Activity's
 * content when it is constructed, sized from the screen width. The first setVideoPath call builds
 * a SurfaceView and an inflated control overlay, and the player is created only once the surface
 * reports a change; later calls reload the new path directly. While playing, a Timer posts a task
 * to the UI thread every 200 ms that updates the seek bar, the time labels and the
 * ProgressListener. stateMachine turns state codes into player and overlay transitions. An
 * optional JSON list of sources builds a picker overlay that switches the path and resumes from
 * the saved position.
 */
package com.zxy.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alritec.commonlib.watermask.IWaterMask;
import com.alritec.commonlib.watermask.WaterMask;
import com.zxy.videolib.R;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频播放器
 */

public class VideoPlayerIJK extends FrameLayout {

    /**
     * State codes read by stateMachine. All seven values, including PAUSE_STATE and PLAY_STATE
     * below, must stay distinct because they are switch labels.
     */
    protected static final int PREPARE_STATE         = 4;    // 加载中
    protected static final int COMPLETE_STATE        = 5;    // 播放完成
    protected static final int START_STATE           = 6;    // 开始播放
    protected static final int SIZE_CHAGE_STATE      = 3;    // 视频大小改变
    public static final int RELEASE_STATE            = 7;    // 播放器已关闭


    /**
     * 暂停播放状态
     */
    public static final int PAUSE_STATE              = 1;

    /**
     * 开始播放状态
     */
    public static final int PLAY_STATE               = 2;


    /**
     * 居中显示时的顶部边距(dp)
     */
    public static final int VIDEO_CENTER_MARGIN = 200;

    public static final int VIDEO_HEIGHT = 220;
    public static final int VIDEO_LARGE_HEIGHT = 250;
    /**
     * Top margin in dp for the portrait normal layout. initVideoView converts it to pixels with
     * the screen density.
     */
    public static final int VIDEO_TOP_MARGIN = 40;

    /**
     * 视频播放器
     */
    private IMediaPlayer mMediaPlayer       = null;

    private String TAG = VideoPlayerIJK.class.getSimpleName();          // 调试tag

    private Context mContext;
    private SurfaceView surfaceView;
    private ProgressBar loadingBar;

    private RelativeLayout controllerWrapper;
    private ImageView fullscreen;
    private SeekBar seekBar;
    private TextView curText;
    private TextView totalText;
    private ImageView playBtn;
    private ImageView thumbView;
    private TextView ratioBtn;
    private LinearLayout topLayou;
    private ImageView maskView;
    private TextView maskTextView;

    /**
     * The timer and its task are replaced together by startTimer and cleared together by
     * cancelTimer, so both are null while no progress polling runs.
     */
    private Timer mTimer = null;

    private TimerTask mProgressAndTextTask = null;

    /**
     * normalLayoutParams and centerLayoutParams share a height of three fifths of the screen width
     * and differ only in top margin. landLayoutParams fills the parent for landscape.
     */
    private FrameLayout.LayoutParams landLayoutParams;
    private FrameLayout.LayoutParams normalLayoutParams;
    private FrameLayout.LayoutParams centerLayoutParams;

    /**
     * Filled once in initVideoView from the Activity's default display. Only widthPixels is read.
     */
    private DisplayMetrics displayMetrics = new DisplayMetrics();

    private ProgressListener progressListener = null;

    /**
     * onProgressCallback receives seconds, because the timer divides both millisecond values by
     * 1000. onPlaying fires on each 200 ms tick while the player reports playing, and fullScreen
     * fires when the fullscreen button is tapped.
     */
    public interface ProgressListener {
        void onProgressCallback(long total, long current);
        void onPrepare();
        void onStart();
        void onPause();
        void onPlay();
        void onComplete();
        void fullScreen();
        void onPlaying();
    }

    /**
     * Set only by release(). It stops surfaceChanged from building a new player for a surface that
     * comes back after the player was released.
     */
    private boolean isReleased = false;                                 // 播放器已释放

    /**
     * An empty string means no video has been set yet. setVideoPath uses this to decide whether
     * the surface and controls still need to be built.
     */
    private String mPath = "";                                          // 视频路径

    /**
     * The same listener object is registered on every player that createPlayer makes.
     */
    private VideoPlayerListener listener = new VideoPlayerListener(this);

    /**
     * isCenter chooses between centerLayoutParams and normalLayoutParams in portrait. isCourse is
     * set only by setLayout(false) and is required by fullScreen before the source button is
     * shown.
     */
    private boolean isCenter = false;

    private boolean isCourse = false;

    /**
     * The position of each entry in this list equals the id of its TextView in ratioView. The
     * click handler relies on that to map a view back to its data.
     */
    private List<VideoRatioData> ratioDatas;
    private RelativeLayout ratioView;

    /**
     * The pending runnable that hides the controller. It is kept so optionBtn and pauseState can
     * cancel it.
     */
    private Runnable timeRun = null;

    /**
     * Screen density, used to convert dp to pixels (px = dp * scale).
     */
    private float scale;

    /**
     * Index of the selected source entry. It is reset to 0 each time ratioView is rebuilt.
     */
    private int lastIndex = 0;

    /**
     * Position in milliseconds to resume from. It is set when the source is switched or through
     * setLastPos, read 500 ms after START_STATE, and cleared by release.
     */
    private long lastPos;

    public VideoPlayerIJK(@NonNull Context context) {
        super(context);
        initVideoView(context);
    }

    public VideoPlayerIJK(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    public VideoPlayerIJK(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }

    /**
     * The context is cast to Activity here, so a non-Activity context throws ClassCastException.
     * The height uses integer arithmetic: a width of 1080 px gives 1080 / 5 * 3 = 648 px.
     */
    private void initVideoView(Context context) {
        mContext = context;
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        scale = context.getResources().getDisplayMetrics().density;
        normalLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                displayMetrics.widthPixels / 5 * 3);
        // Adding 0.5f before the int cast rounds to the nearest pixel. For example, 40 dp at
        // density 3.0 gives (int) 120.5 = 120 px.
        normalLayoutParams.topMargin = (int) (VIDEO_TOP_MARGIN * scale + 0.5f);
        centerLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                displayMetrics.widthPixels / 5 * 3);
        centerLayoutParams.topMargin = (int) (VIDEO_CENTER_MARGIN * scale + 0.5f);
        landLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        // After the id is set, the view adds itself to the Activity's content over the existing
        // layout, so constructing it is enough to put it on screen.
        setId(R.id.video_ijk);
        ((Activity)mContext).addContentView(this, normalLayoutParams);
    }

    /**
     * 设置布局
     * @param position
     */
    public void setLayout(boolean position) {
        // setLayout(true) selects the centred, non-course mode, and setLayout(false) selects the
        // normal, course mode. The params are applied only in portrait; in landscape they are left
        // to onConfigurationChanged.
        isCenter = position;
        isCourse = !position;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isCenter) {
                setLayoutParams(centerLayoutParams);
            } else setLayoutParams(normalLayoutParams);
        }
        // Shows the surface again, because clearScreen hides it when the player is released.
        if (surfaceView != null)
            surfaceView.setVisibility(View.VISIBLE);

    }

    /**
     * 设置播放路径
     * @param path
     */
    public void setVideoPath(String path, String jsonStr, String courseJson, String examJson) {
        // On the first call the views are only built, and the player is created later in
        // surfaceChanged once the surface exists. Later calls replace the player directly through
        // startPlay.
        if (TextUtils.equals("", mPath)) {
            mPath = path;
            createSurfaceView();
            createControllerView();
        } else startPlay(path);
        if (!TextUtils.isEmpty(jsonStr)) {
            // Gson parses the string into a list of VideoRatioData. The null check covers JSON
            // that parses to null.
            ratioDatas = new Gson().fromJson(jsonStr, new TypeToken<List<VideoRatioData>>(){}.getType());
            if (ratioDatas != null) {
                for (VideoRatioData data : ratioDatas) {

                }
                // The picker overlay is rebuilt each time a non-null list arrives, which replaces
                // the previous one.
                createRatioView();
            }
        }

        // The watermark callbacks update views, so each one hops to the UI thread with
        // runOnUiThread. The image and text marks are exclusive, because each callback hides the
        // other view.
        WaterMask.getInsatance().disPlayOrNot(new IWaterMask() {
            @Override
            public void imgCallBack(final Bitmap bmp, final float alpha) {
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bmp != null) {
                            maskView.setVisibility(View.VISIBLE);
                            maskView.setImageBitmap(bmp);
                            // Alpha arrives on a 0 to 100 scale and the view expects 0 to 1, so a
                            // value of 60 becomes 0.6.
                            maskView.setAlpha(alpha / 100);
                        } else
                            maskView.setVisibility(View.INVISIBLE);
                        maskTextView.setVisibility(View.INVISIBLE);
                    }
                });
            }

            @Override
            public void textCallBack(final String text, final float alpha) {
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(text)) {
                            maskTextView.setVisibility(View.VISIBLE);
                            maskTextView.setText(text);
                            maskTextView.setAlpha(alpha / 100);
                        } else
                            maskTextView.setVisibility(View.INVISIBLE);
                        maskView.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
    }

    /**
     * Changes the path and loads a new player at once without waiting for a surface change.
     * isReleased is left as it is.
     */
    private void startPlay(String path) {
        mPath = path;
        load();
    }

    private void createRatioView() {
        // Removes the old overlay first so repeated setVideoPath calls don't stack overlays.
        if (ratioView != null)
            removeView(ratioView);
        lastIndex = 0;
        ratioView = new RelativeLayout(mContext);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(ratioView, param);
        // A semi-transparent black ARGB background behind the choices.
        ratioView.setBackgroundColor(0x99000000);
        LinearLayout layout = new LinearLayout(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.setLayoutParams(params);
        layout.setId(R.id.ratio_id);
        layout.setOrientation(LinearLayout.VERTICAL);
        ratioView.addView(layout);
        // The button label starts with the first entry, which matches lastIndex being reset to 0
        // above.
        if (ratioDatas.size() > 0) {
            VideoRatioData ratioData = ratioDatas.get(0);
            ratioBtn.setText(ratioData.getName());
        }
        for (int i = 0; i < ratioDatas.size(); i++) {
            TextView textView = new TextView(mContext);
            textView.setText(ratioDatas.get(i).getName());
            // Sets the id to the list index, so ids run from 0 to size minus 1 inside ratioView,
            // where findViewById resolves them.
            textView.setId(i);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // Each choice is 80 by 40 dp with a 10 dp gap below it.
            params1.width = (int)(80 * scale);
            params1.height = (int)(40 * scale);
            params1.bottomMargin = (int)(10 * scale);
            textView.setLayoutParams(params1);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);
            layout.addView(textView);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the highlight on the previously selected choice, highlights the
                    // tapped one, then closes the overlay.
                    TextView view = (TextView)ratioView.findViewById(lastIndex);
                    view.setTextColor(Color.WHITE);
                    view.setBackground(null);
                    TextView view1 = (TextView)ratioView.findViewById(v.getId());
                    view1.setTextColor(mContext.getResources().getColor(R.color.video_main_color));
                    view1.setBackground(mContext.getResources().getDrawable(R.drawable.ratio_bg_shape));
                    ratioView.setVisibility(GONE);
                    // Tapping the current choice only closes the overlay. A different choice saves
                    // the current position first, so START_STATE can seek back to it on the new
                    // source.
                    if (v.getId() != lastIndex) {
                        lastPos = getCurrentPosition();
                        startPlay(ratioDatas.get(v.getId()).getPath());
                    }
                    lastIndex = v.getId();
                    ratioBtn.setText(ratioDatas.get(v.getId()).getName());
                }
            });
        }

        // This local caption is separate from the curText field, which is the time label. It sits
        // at the bottom centre of the overlay.
        TextView curText = new TextView(mContext);
        curText.setText(mContext.getResources().getString(R.string.choose_ratio));
        curText.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams curParams1 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        curParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        curParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        curParams1.bottomMargin = (int)(10 * scale);

        ratioView.addView(curText, curParams1);
        // The listener makes the overlay clickable, so taps on its background are consumed and
        // don't reach the player's touch and click handlers. Only picking a choice closes the
        // overlay.
        ratioView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ratioView.setVisibility(GONE);
    }

    /**
     * Cancels any running timer first, so only one polling task ever runs. The TimerTask runs on
     * the timer's thread and posts to this view so the widgets are changed on the UI thread.
     */
    private void startTimer() {
        cancelTimer();
        mTimer = new Timer();
        mProgressAndTextTask = new TimerTask() {
            @Override
            public void run() {
                VideoPlayerIJK.this.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 获取视频总时长和当前播放时长
                            // 单位毫秒
                            // 回调视频播放进度
                            if (progressListener != null) {
                                progressListener.onProgressCallback(getDuration() / 1000, getCurrentPosition() / 1000);
                                if (isPlaying())
                                    progressListener.onPlaying();
                            }
                            // 设置进度条
                            float total = (float) getDuration();
                            float cur = (float) getCurrentPosition();
                            int curBar = (int)((cur / total) * 100f);
                            // 当进度条在93%到100%的时候，设置进度条100%完成
                            if (curBar > 93 && curBar < 100) curBar = 100;
                            seekBar.setProgress(curBar);
                            // 设置文本
                            curText.setText(timerTranser(cur));
                            totalText.setText(timerTranser(total));
                        } catch (Exception e) {
                            // Any failure in the update resets the bar and both labels to zero
                            // instead of leaving stale values.
                            seekBar.setProgress(0);
                            curText.setText("00:00");
                            totalText.setText("00:00");
                        }
                    }
                });
            }
        };
        // The first run happens immediately, then the task repeats every 200 ms until cancelTimer.
        mTimer.schedule(mProgressAndTextTask, 0, 200);
    }

    /**
     * Does nothing when no timer is running, so it can precede every startTimer.
     */
    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mProgressAndTextTask != null) {
            mProgressAndTextTask.cancel();
            mProgressAndTextTask = null;
        }
    }

    private void createSurfaceView() {
        surfaceView = new SurfaceView(mContext);
        // The surface callback, not this method, creates the player once the surface is usable.
        surfaceView.getHolder().addCallback(new LmnSurfaceCallback());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        surfaceView.setLayoutParams(params);
        addView(surfaceView);
    }

    private void createControllerView() {
        // The controls are added after the surface, so they draw above the video.
        controllerWrapper = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.video_layout_normal, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        controllerWrapper.setLayoutParams(params);
        thumbView = (ImageView) controllerWrapper.findViewById(R.id.thumb);
        curText = (TextView) controllerWrapper.findViewById(R.id.current);
        totalText = (TextView) controllerWrapper.findViewById(R.id.total);
        playBtn = (ImageView) controllerWrapper.findViewById(R.id.start);
        fullscreen = (ImageView) controllerWrapper.findViewById(R.id.fullscreen);
        seekBar = (SeekBar) controllerWrapper.findViewById(R.id.progress);
        loadingBar = (ProgressBar) controllerWrapper.findViewById(R.id.loading);
        topLayou = (LinearLayout) controllerWrapper.findViewById(R.id.layout_top);
        ratioBtn = (TextView)controllerWrapper.findViewById(R.id.ratio_btn);
        maskView = (ImageView) controllerWrapper.findViewById(R.id.mask_img);
        maskTextView = (TextView) controllerWrapper.findViewById(R.id.mask_text);
        playBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles based on the player's live state rather than a stored flag.
                if (isPlaying()) stateMachine(VideoPlayerIJK.PAUSE_STATE);
                else stateMachine(VideoPlayerIJK.PLAY_STATE);
            }
        });

        fullscreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressListener != null)
                    progressListener.fullScreen();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts the bar's 0 to 100 progress into milliseconds. For example, 50 with a
                // 120000 ms duration seeks to 60000.
                seekTo((long) ((seekBar.getProgress() / 100f) * getDuration()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
            }
        });

        addView(controllerWrapper);

        // Returning false lets the event continue to the click listener. Any touch shows the
        // controller and restarts its 6 second hide countdown.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                optionBtn(v);
                return false;
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                optionBtn(v);
            }
        });

        ratioBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ratioView != null)
                    ratioView.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * The reverse of setLayout's flag: true selects the normal params and false the centred ones.
     * They are applied in any orientation, and isCourse is not changed.
     */
    public void videoDisplay(boolean position) {
        isCenter = !position;
        if (position) setLayoutParams(normalLayoutParams);
        else setLayoutParams(centerLayoutParams);
    }

    /**
     * surfaceChanged runs after the surface is created and whenever it changes. It builds the
     * first player only if none exists and release() has not run.
     */
    private class LmnSurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int arg1, int arg2, int arg3) {
            if (mMediaPlayer == null && !isReleased) {
                load();
            } else if (mMediaPlayer != null) {
                // 播放器还在，需要把显示设置回去
                mMediaPlayer.setDisplay(surfaceView.getHolder());
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }

    /**
     * 加载视频播放器
     */
    private void load() {
        // createPlayer disposes of any previous player. An IOException from setDataSource is only
        // printed, and the steps after it still run.
        createPlayer();
        try {
            mMediaPlayer.setDataSource(mPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mMediaPlayer.setDisplay(surfaceView.getHolder());
        // prepareAsync returns at once, so start() and the progress timer run before preparation
        // completes.
        mMediaPlayer.prepareAsync();
        startTimer();
        start();
    }

    /**
     * 创建播放器
     */
    private void createPlayer() {

        // The old player is stopped, detached from the surface and released before a new one is
        // made, so switching sources never keeps two players.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.setDisplay(null);
            mMediaPlayer.release();
        }
        IjkMediaPlayer mediaPlayer = new IjkMediaPlayer();
        // These options are set before load calls setDataSource and prepareAsync.
        IjkMediaPlayer.native_setLogLevel(3);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 5L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1L);
        mMediaPlayer = mediaPlayer;
        if (listener != null) {
            mMediaPlayer.setOnPreparedListener(listener);
            mMediaPlayer.setOnInfoListener(listener);
            mMediaPlayer.setOnSeekCompleteListener(listener);
            mMediaPlayer.setOnBufferingUpdateListener(listener);
            mMediaPlayer.setOnErrorListener(listener);
            mMediaPlayer.setOnCompletionListener(listener);
            mMediaPlayer.setOnVideoSizeChangedListener(listener);
            mMediaPlayer.setOnTimedTextListener(listener);
        }
    }

    /**
     * 开始播放
     */
    protected void start() {
        if (mMediaPlayer != null)
            mMediaPlayer.start();
    }

    /**
     * 停止播放并释放播放器
     */
    public void release() {
        // Does nothing if no player exists. Otherwise it marks the view released, forgets the
        // resume position and stops progress polling.
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            isReleased = true;
            lastPos = 0;
            cancelTimer();
        }
    }

    /**
     * 暂停播放
     */
    protected void pause() {
        if (mMediaPlayer != null)
            mMediaPlayer.pause();
    }

    /**
     * 停止播放器
     */
    protected void stop() {
        if (mMediaPlayer != null)
            mMediaPlayer.stop();
    }

    /**
     * 重置播放器
     */
    protected void reset() {
        if (mMediaPlayer != null)
            mMediaPlayer.reset();
    }

    /**
     * These getters return false or 0 when no player exists, which the timer and stateMachine rely
     * on between release and reload.
     */
    protected boolean isPlaying() {
        if (mMediaPlayer != null)
            return mMediaPlayer.isPlaying();
        return false;
    }

    /**
     * 获取当前视频总时长
     *
     * @return
     */
    public long getDuration() {
        if (mMediaPlayer != null)
            return mMediaPlayer.getDuration();
        return 0;
    }

    /**
     * 获取当前视频播放时长
     *
     * @return
     */
    public long getCurrentPosition() {
        if (mMediaPlayer != null)
            return mMediaPlayer.getCurrentPosition();
        return 0;
    }

    /**
     * 状态机，设置播放状态的状态机
     *
     * @param state
     */
    public void stateMachine(int state) {
        switch (state) {
            case PAUSE_STATE:
                pauseState();
                break;
            case PLAY_STATE:
                playState();
                break;
            case COMPLETE_STATE:
                // This checks the share of the duration still left. With a duration of 100000 and
                // a position of 90000, 10% remains, which is above 5, so playback resumes from the
                // current position. At 97000 only 3% remains, so the completion path runs. A zero
                // duration gives NaN, which compares false and also reaches the completion path.
                boolean flagPlayer = ((double)(getDuration() - getCurrentPosition()) / getDuration()) * 100 > 5;
                if (flagPlayer) {
                    seekTo(getCurrentPosition());
                    playState();
                    return;
                }
                pauseState();
                if (progressListener != null) {
                    // The label is set to the full duration. The timer is cancelled first so a
                    // later tick doesn't overwrite it. This block runs only when a listener is
                    // set.
                    float current = getDuration();
                    cancelTimer();
                    curText.setText(timerTranser(current));
                    progressListener.onComplete();
                }
                break;
            case START_STATE:
                playState();
                // After 500 ms the saved position is restored, but if less than 3 seconds would
                // remain it restarts from 0. For example, a duration of 600000 with lastPos 598500
                // leaves 1500 ms, so it seeks to 0.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (lastPos > 0) {
                            if ((getDuration() - lastPos) < 3000)
                                seekTo(0);
                            else
                                seekTo(lastPos);
                        }
                        if (progressListener != null)
                            progressListener.onStart();
                    }
                }, 500);
                break;
            case RELEASE_STATE:
                release();
                // thumbView is null until the controls are built, so only the player release
                // happens in that case.
                if (thumbView == null)
                    return;
                thumbView.setVisibility(VISIBLE);
                clearScreen();
                break;
            case PREPARE_STATE:
                prepareState();
                break;
        }
    }

    /**
     * 是否显示wifi提示
     * @param flag
     */
    public void wifiTip(boolean flag) {
        // true pauses and hides the whole player, and false only shows it again without resuming.
        if (flag) {
            pauseState();
            setVisibility(View.GONE);
        } else setVisibility(View.VISIBLE);
    }

    /**
     * The loading look shows the thumbnail and spinner and hides the bottom bar and play button.
     * preparedState below is its exact inverse.
     */
    protected void prepareState() {
        thumbView.setVisibility(VISIBLE);
        loadingBar.setVisibility(VISIBLE);
        controllerWrapper.findViewById(R.id.layout_bottom).setVisibility(INVISIBLE);
        playBtn.setVisibility(INVISIBLE);
        if (progressListener != null)
            progressListener.onPrepare();
    }

    protected void preparedState() {
        thumbView.setVisibility(INVISIBLE);
        loadingBar.setVisibility(INVISIBLE);
        controllerWrapper.findViewById(R.id.layout_bottom).setVisibility(VISIBLE);
        playBtn.setVisibility(VISIBLE);
    }

    /**
     * Besides starting playback it restarts progress polling and shows the controller with a 6
     * second auto-hide.
     */
    protected void playState() {
        preparedState();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.video_pause_normal);
        playBtn.setImageBitmap(bitmap);
        startTimer();
        start();
        optionBtn(VideoPlayerIJK.this);
        if (progressListener != null)
            progressListener.onPlay();
    }

    protected void pauseState() {
        preparedState();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.video_play_normal);
        playBtn.setImageBitmap(bitmap);
        pause();
        controllerWrapper.setVisibility(VISIBLE);
        // Cancelling the pending hide keeps the controller visible for as long as playback is
        // paused.
        if (timeRun != null)
            removeCallbacks(timeRun);
        if (progressListener != null)
            progressListener.onPause();
    }

    /**
     * 跳到指定播放时间
     */
    public void seekTo(long msec) {
        if (mMediaPlayer != null)
            mMediaPlayer.seekTo(msec);
    }

    /**
     * 时间格式转换，将毫秒数转换为hh:mm:ss
     * @param ms
     * @return
     */
    private String timerTranser(float ms) {
        // Seconds are split into hours, minutes and seconds, each padded to two digits. For
        // example, 3725000 ms gives 3725 s, which is 1 h, 2 min and 5 s, or "01:02:05". Hours
        // above 99 print every digit.
        int ss = (int) (ms / 1000);
        int hh = ss / 3600;
        int mm = (ss % 3600) / 60;
        ss = (ss % 3600) % 60;
        StringBuilder timeString = new StringBuilder();
        if(hh < 10)
            timeString.append("0" + hh + ":");
        else
            timeString.append(hh + ":");

        if(mm < 10)
            timeString.append("0" + mm + ":");
        else
            timeString.append(mm + ":");

        if(ss < 10)
            timeString.append("0" + ss);
        else
            timeString.append(ss);
        return timeString.toString();
    }

    /**
     * 显示控制栏，6秒后自动隐藏
     * @param v
     */
    private void optionBtn(View v) {
        controllerWrapper.setVisibility(VISIBLE);
        // Removes the previous hide before posting a new one, so each call restarts the full 6
        // second countdown.
        if (timeRun != null)
            v.removeCallbacks(timeRun);
        timeRun = new Runnable() {
            @Override
            public void run() {
                controllerWrapper.setVisibility(INVISIBLE);
            }
        };
        v.postDelayed(timeRun, 6000);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape fills the parent and may show the source button. Portrait restores centred or
        // normal params according to isCenter and hides the source picker.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLayoutParams(landLayoutParams);
            fullscreen.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.video_enlarge_exit));
            fullScreen((Activity)mContext);
        } else {
            if (isCenter)
                setLayoutParams(centerLayoutParams);
            else setLayoutParams(normalLayoutParams);
            fullscreen.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.video_enlarge));
            smallScreen((Activity)mContext);
        }
    }

    protected void fullScreen(Activity activity) {
        if (ratioBtn == null)
            return;
        // The source button appears only when the controls exist, the path starts with "http" and
        // the view is in course mode.
        if (!mPath.startsWith("http"))
            return;
        if (!isCourse)
            return;
        ratioBtn.setVisibility(VISIBLE);
    }

    protected void smallScreen(Activity activity) {
        if (ratioBtn != null)
            ratioBtn.setVisibility(GONE);
        if (ratioView != null)
            ratioView.setVisibility(GONE);
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * 清空并隐藏画面
     */
    private void clearScreen() {
        if (surfaceView == null)
            return;
        // lockCanvas returns null when the surface isn't valid. In that case the clear is skipped,
        // but the surface is still hidden.
        Canvas canvas = surfaceView.getHolder().lockCanvas(null);
        if (canvas!=null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            surfaceView.getHolder().unlockCanvasAndPost(canvas);
        }
        surfaceView.setVisibility(GONE);
    }

    /**
     * Milliseconds to seek to 500 ms after the next START_STATE.
     */
    public void setLastPos(long lastPos) {
        this.lastPos = lastPos;
    }
}
