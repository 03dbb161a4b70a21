/*
 * Shows the video of up to four users who hold a seat, as a strip of tiles inside a LinearLayout,
 * and keeps those tiles in step with RxBus events. Seat-change events add or remove tiles keyed by
 * user id, and each tile view carries its VideoSignalBean as its tag so that later events, clicks
 * and decoded frames can find it. VideosManager pushes frames through onVideoDataRender, while the
 * user's own tile hosts the local preview owned by the activity's ReceiverLocalVideoHolder. Tile
 * sizes and margins live in static fields computed from the screen. In full screen,
 * showMultiVideoAtFullscreen moves the whole strip between rootView and a host layout that the
 * caller supplies.
 */
package com.gensee.glivesdk.holder.smallclass.videodoc;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.entity.UserOperateBean;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.ReceiverLocalVideoHolder;
import com.gensee.glivesdk.holder.medalpraise.MedalPraiseCountHolder;
import com.gensee.glivesdk.holder.users.UsersHolder;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.GsGridDialog;
import com.gensee.media.IVideoIndication;
import com.gensee.routine.UserInfo;
import com.gensee.user.UserManager;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSAudoDecodeViewEx;
import com.gensee.view.GSGPUVideoView;
import com.gensee.view.beauty.IGSLocalVideoView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Holder for the tile strip. It registers itself with VideosManager as the frame listener, so
 * decoded frames arrive through onVideoDataRender, and it serves as the click listener for the two
 * hide buttons.
 */
public class MultiVideosHolder extends BaseHolder implements VideosManager.VideoDataListener {
    /**
     * Tile aspect ratio of 16:9, used to turn one side of a tile into the other; a tile 267 px
     * wide, for example, gets a height of (int)(267 / 1.777…) = 150 px.
     */
    private static final float MULTI_VIDEO_RATE = 16 * 1.0f / 9;

    private LinearLayout container;
    /**
     * Static because initVideoParam is static and needs it. It is set once in initComp, so
     * initVideoParam computes with 0 if it is called first.
     */
    private static int videoMargin;
    private static int videoOutMargin;
    private View ivPortraitHide;
    private View ivLandscapeHide;

    private UsersHolder usersHolder;
    /**
     * Last tile height computed by initVideoParam. In portrait full screen it also becomes the
     * bottom margin of the praise count view, which lifts that view above the strip.
     */
    private static int videoHeight;
    private static int videoWidth;
    private ViewGroup containerLayout;

    private String TAG = getClass().getSimpleName();

    public MultiVideosHolder(View view, Object obj) {
        super(view, obj);
    }

    /**
     * Returns the value from the most recent initVideoParam call, or 0 if none has run yet.
     */
    public int getVideoHeight() {
        return videoHeight;
    }

    public void setUsersHolder(UsersHolder usersHolder) {
        this.usersHolder = usersHolder;
    }

    @Override
    protected void initData(Object obj) {

    }

    @Override
    protected void initComp(Object obj) {
        // Margins of 1 dp go between neighbouring tiles and 2 dp along the outer edges of the
        // strip. Both must be set before updateShowMode runs at the end of this method, because
        // its size calculation uses them.
        videoMargin = GenseeUtils.dp2px(getContext(), 1);
        videoOutMargin = GenseeUtils.dp2px(getContext(), 2);

        // Wires this holder into the shared VideosManager: seat changes for the local user go to
        // MyOnSelfRostrumAskListener, and decoded frames go to onVideoDataRender.
        VideosManager.getInstance().setOnSelfRostrumAskListenr(new MyOnSelfRostrumAskListener());
        VideosManager.getInstance().setLiveMode(1);
        VideosManager.getInstance().setVideoDataListener(this);
        // Inflated with no parent because it is attached by hand: first to rootView at the end of
        // this method, and later moved between rootView and the full-screen host.
        containerLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.gl_multi_video_container_layout, null);
        container = (LinearLayout) containerLayout.findViewById(R.id.container);
        ivPortraitHide = containerLayout.findViewById(R.id.ivPortraitHide);
        ivLandscapeHide = containerLayout.findViewById(R.id.ivLandscapeHide);

        ivPortraitHide.setOnClickListener(this);
        ivLandscapeHide.setOnClickListener(this);

        // A newValue of 0 means the seat is now empty, and a positive oldValue is the user who
        // held it before. Tiles are only touched through the delayed removeVideoSignal and
        // addVideoSignal calls.
        Disposable disposable = RxBus.getInstance()
                .toObserverable(RxEvent.OnAskDataEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxEvent.OnAskDataEvent>() {
                    @Override
                    public void accept(@NonNull RxEvent.OnAskDataEvent askDataEvent) throws Exception {
                        GenseeLog.i(TAG, "OnAskDataEvent askData:" + askDataEvent);
                        // Removal and addition are both posted 300 ms later, so they run on the
                        // main thread in the order their events arrived.
                        synchronized (MultiVideosHolder.this) {
                        if (askDataEvent.newValue == 0) {
                            // 下台
                            postDelayed(() -> removeVideoSignal(askDataEvent.oldValue), 300);
                        } else {
                            if (askDataEvent.oldValue > 0) {
                                postDelayed(() -> removeVideoSignal(askDataEvent.oldValue), 300);
                            }
                            // When a seat changes from one user to another, the old tile is
                            // removed and the new one added 300 ms later, after any earlier
                            // pending change.
                            postDelayed(() -> addVideoSignal(askDataEvent.newValue), 300);
                        }
                    }}
                });
        // Every subscription made here is handed to the shared RxDisposableManager so it can be
        // disposed together with the others; the holder keeps no reference of its own.
        RxDisposableManager.getIns().addDisposable(disposable);

        Disposable disposable1 = RxBus.getInstance()
                .toObserverable(RxEvent.OnUserUpdateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxEvent.OnUserUpdateEvent>() {
                               @Override
                               public void accept(@NonNull RxEvent.OnUserUpdateEvent userInfoEvent) throws Exception {
                                   // Matches the updated user against each tile by user id.
                                   // Because addVideoSignal refuses duplicates, at most one tile
                                   // can match.
                                   final int childCount = container.getChildCount();
                                   for (int i = 0; i < childCount; i++) {
                                       View view = container.getChildAt(i);
                                       VideoSignalBean videoSignalBean = (VideoSignalBean) view.getTag();
                                       long multiVideoUserId = videoSignalBean.userId;
                                       if (userInfoEvent.userInfo!=null) {
                                           long userId = userInfoEvent.userInfo.getUserId();
                                           if (userId == multiVideoUserId) {
                                               // A user who is no longer in the RTLive roster has
                                               // left, so the tile keeps its place but shows the
                                               // leave text, the placeholder image and no audio
                                               // bar. The return ends the whole handler, which is
                                               // harmless because no other tile can belong to this
                                               // user.
                                               if (RTLive.getIns().getUserById(userId) == null) {
                                                   videoSignalBean.tvSignalName.setText(getContext().getResources()
                                                           .getString(R.string.gl_multi_video_user_leave));
                                                   videoSignalBean.ivMultiDefault.setVisibility(View.VISIBLE);
                                                   videoSignalBean.progressBar.setVisibility(View.GONE);
                                                   return;
                                               }

                                               // This handler only ever shows the placeholder. It
                                               // is hidden again when a frame arrives
                                               // (getRenderVideoView) or, for the local user, by
                                               // the camera-open event.
                                               if (!userInfoEvent.userInfo.IsVideoOpen()&&videoSignalBean.ivMultiDefault.getVisibility()!=View.VISIBLE) {
                                                   GenseeLog.i(TAG,"qqqq ivMultiDefault.setVisibility");
                                                   videoSignalBean.ivMultiDefault.setVisibility(View.VISIBLE);
                                               }
                                               // The audio level bar is hidden when the microphone
                                               // closes and shown again by the next
                                               // OnAudioLevelEvent for this user.
                                               if (!userInfoEvent.userInfo.IsAudioOpen()&&videoSignalBean.progressBar.getVisibility()!=View.GONE) {
                                                   videoSignalBean.progressBar.setVisibility(View.GONE);
                                               }
                                               // The name is written only when it differs, so
                                               // repeated updates with the same name leave the
                                               // TextView alone.
                                               if (!TextUtils.equals(userInfoEvent.userInfo.getName(),videoSignalBean.tvSignalName.getText())){
                                                   videoSignalBean.tvSignalName.setText(userInfoEvent.userInfo.getName());
                                               }
                                           }
                                       }
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                GenseeLog.i(TAG, throwable.getMessage());
                            }
                        });
        RxDisposableManager.getIns().addDisposable(disposable1);


        // Each audio level event makes the matching tile's bar visible and sets its progress
        // directly to the reported level.
        Disposable disposable2 = RxBus.getInstance()
                .toObserverable(RxEvent.OnAudioLevelEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxEvent.OnAudioLevelEvent>() {
                               @Override
                               public void accept(@NonNull RxEvent.OnAudioLevelEvent audioLevelEvent) throws Exception {
                                   final int childCount = container.getChildCount();
                                   for (int i = 0; i < childCount; i++) {
                                       View view = container.getChildAt(i);
                                       VideoSignalBean videoSignalBean = (VideoSignalBean) view.getTag();
                                       if (audioLevelEvent.userId == videoSignalBean.userId) {
                                           if (videoSignalBean.progressBar.getVisibility() != View.VISIBLE) {
                                               videoSignalBean.progressBar.setVisibility(View.VISIBLE);
                                           }
                                           videoSignalBean.progressBar.setProgress(audioLevelEvent.level);
                                       }
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                GenseeLog.i(TAG, throwable.getMessage());
                            }
                        });
        RxDisposableManager.getIns().addDisposable(disposable2);

        // The camera-open event is delayed by 150 ms before it reaches the main thread. It then
        // hides the placeholder on the local user's tile and stretches the local preview to fill
        // the tile again.
        Disposable disposable3 = RxBus.getInstance()
                .toObserverable(RxEvent.OnSelfCameraOpenEvent.class)
                .delay(150, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxEvent.OnSelfCameraOpenEvent>() {
                               @Override
                               public void accept(@NonNull RxEvent.OnSelfCameraOpenEvent audioLevelEvent) throws Exception {
                                   final int childCount = container.getChildCount();
                                   for (int i = 0; i < childCount; i++) {
                                       View view = container.getChildAt(i);
                                       VideoSignalBean videoSignalBean = (VideoSignalBean) view.getTag();
                                       if (RTLive.getIns().getSelf()!=null&& RTLive.getIns().getSelf().getId() ==videoSignalBean.userId) {
                                           if (videoSignalBean.ivMultiDefault.getVisibility() != View.GONE) {
                                               videoSignalBean.ivMultiDefault.setVisibility(View.GONE);
                                               resetLocalVideoHolderParam();
                                           }
                                       }
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                GenseeLog.i(TAG, throwable.getMessage());
                            }
                        });
        RxDisposableManager.getIns().addDisposable(disposable3);

        // After a room reconnect every tile is dropped at once; seat events received afterwards
        // rebuild them through addVideoSignal.
        Disposable disposable4 = RxBus.getInstance()
                .toObserverable(RxEvent.OnRoomReconnectEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxEvent.OnRoomReconnectEvent>() {
                               @Override
                               public void accept(@NonNull RxEvent.OnRoomReconnectEvent audioLevelEvent) throws Exception {
                                   removeVideoSignalAll();
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                GenseeLog.i(TAG, throwable.getMessage());
                            }
                        });
        RxDisposableManager.getIns().addDisposable(disposable4);

        // Forwards decoder changes so that remote tiles switch between the hardware and software
        // decode views.
        Disposable disposable5 = RxBus.getInstance()
                .toObserverable(RxEvent.OnSettingHardDecoder.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxEvent.OnSettingHardDecoder>() {
                               @Override
                               public void accept(@NonNull RxEvent.OnSettingHardDecoder onSettingHardDecoder) throws Exception {
                                   onSettingHardDecoder(onSettingHardDecoder.isHardDecoder);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                GenseeLog.i(TAG, throwable.getMessage());
                            }
                        });
        RxDisposableManager.getIns().addDisposable(disposable5);

        ((ViewGroup) rootView).addView(containerLayout);
        // Applies the orientation and tile sizes right after the strip is attached, so it is laid
        // out correctly before the first tile is added.
        updateShowMode();
    }


    /**
     * For each remote tile, clears the decode view being switched to with renderDefault, shows it
     * and hides the other one. It then reapplies the render settings and the click listener to
     * whatever getVideoView returns. The local user's tile is skipped because it shows the local
     * preview instead of a decode view.
     */
    private void onSettingHardDecoder(boolean isHardDecoder) {
        GenseeLog.i(TAG, "onSettingHardDecoder isHardDecoder=" + isHardDecoder);
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            if (view.getTag()==null) {
                continue;
            }
            VideoSignalBean videoSignalBean = (VideoSignalBean) view.getTag();
            if (!RTLive.getIns().isSelfUserId(videoSignalBean.userId)) {
                if (isHardDecoder) {
                    videoSignalBean.hardDecodeView.renderDefault();
                    videoSignalBean.hardDecodeView.setVisibility(View.VISIBLE);
                    videoSignalBean.softDecodeView.setVisibility(View.GONE);
                } else {
                    videoSignalBean.softDecodeView.renderDefault();
                    videoSignalBean.softDecodeView.setVisibility(View.VISIBLE);
                    videoSignalBean.hardDecodeView.setVisibility(View.GONE);
                }

                initVideoSet((View) videoSignalBean.getVideoView());
                ((View) videoSignalBean.getVideoView()).setOnClickListener(new MyVideoClickListener(videoSignalBean.userId));
            }
        }
    }

    @Override
    public void show(boolean isShow) {
        // Surfaces are shown or hidden first, and then VideosManager is told to start or stop
        // delivering video for them.
        super.show(isShow);
        showMultiSurfaceView(isShow);

        if (isShow) {
            VideosManager.getInstance().displayVideos();
        }else{
            VideosManager.getInstance().unDisplayVideos();
        }
    }

    /**
     * The local user's tile toggles its preview container, and its placeholder follows the camera
     * state rather than isShow. Remote tiles toggle their decode view. RTLive must already have a
     * self user here.
     */
    private void showMultiSurfaceView(boolean isShow) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            VideoSignalBean videoSignalBean = (VideoSignalBean) view.getTag();
            long userId = videoSignalBean.userId;
            long selfUserId = RTLive.getIns().getSelf().getUserId();
            if (userId == selfUserId) {
                videoSignalBean.rlLocalVideoView.setVisibility(isShow ? View.VISIBLE : View.GONE);
                videoSignalBean.ivMultiDefault.setVisibility(RTLive.getIns().getSelf().IsVideoOpen() ? View.GONE : View.VISIBLE);
            } else {
                ((View) videoSignalBean.getVideoView()).setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 根据屏幕尺寸计算单个视频的宽高
     */
    public static Pair<Integer, Integer> initVideoParam(Context context) {
        // The context must be a LiveAcitivity, because it is cast to Activity and to
        // LiveAcitivity. Four tiles and three gaps share one side of the screen. In portrait with
        // width 1080 and videoMargin 3, the width is (1080 - 9) / 4 = 267 and the height is 150.
        // In full-screen landscape with height 1080, the height is 267 and the width is (int)(267
        // × 16 / 9) = 474.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int windowWidth = metrics.widthPixels;
        int windowHeight = metrics.heightPixels;
        if (((LiveAcitivity) context).isFullScreen() && GenseeUtils.isLandscape(context)) {
            videoHeight = (windowHeight - 3 * videoMargin) / 4;
            videoWidth = (int) (videoHeight * MULTI_VIDEO_RATE);
        } else {
            videoWidth = (windowWidth - 3 * videoMargin) / 4;
            videoHeight = (int) (videoWidth / MULTI_VIDEO_RATE);
        }
        return Pair.create(videoWidth, videoHeight);
    }

    /**
     * Does nothing outside a LiveAcitivity. It recomputes the tile size, then lays the strip out
     * as a vertical column on the side in full-screen landscape and as a horizontal row in every
     * other case, and finally resizes and re-margins every existing tile.
     */
    public synchronized void updateShowMode() {
        GenseeLog.i(TAG, "updateShowMode");
        if (getContext() instanceof LiveAcitivity) {
            ViewGroup.LayoutParams containLayoutParams = containerLayout.getLayoutParams();
            ViewGroup.LayoutParams containerParams = container.getLayoutParams();
            initVideoParam(getContext());

            int leftMargin = 0;
            int topMargin = 0;
            int bottomMargin = 0;
            int rightMargin = 0;
            // Column mode: tiles are separated by videoMargin above each one and padded by
            // videoOutMargin on the left and right. Row mode: tiles are separated by videoMargin
            // on the left and padded by videoOutMargin above and below.
            if (((LiveAcitivity) getContext()).isFullScreen() && GenseeUtils.isLandscape(getContext())) {
                containLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                containLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                container.setOrientation(LinearLayout.VERTICAL);
                containerParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                containerParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                leftMargin = videoOutMargin;
                topMargin = videoMargin;
                rightMargin = videoOutMargin;
                bottomMargin = 0;
            } else {
                container.setOrientation(LinearLayout.HORIZONTAL);
                containLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                containLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                containerParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                containerParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                leftMargin = videoMargin;
                topMargin = videoOutMargin;
                rightMargin = 0;
                bottomMargin = videoOutMargin;
            }
            containerLayout.setLayoutParams(containLayoutParams);
            container.setLayoutParams(containerParams);

            if (container.getChildCount() > 0) {
                for (int i = 0; i < container.getChildCount(); i++) {
                    ViewGroup viewGroup = (ViewGroup) container.getChildAt(i);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewGroup.getLayoutParams();
                    layoutParams.width = videoWidth;
                    layoutParams.height = videoHeight;

                    // The first tile gets no margins so the strip starts flush with its edge; only
                    // the tiles after it carry the gap.
                    if (i > 0) {
                        layoutParams.leftMargin = leftMargin;
                        layoutParams.topMargin = topMargin;
                        layoutParams.bottomMargin = bottomMargin;
                        layoutParams.rightMargin = rightMargin;
                    } else {
                        layoutParams.setMargins(0, 0, 0, 0);
                    }
                    viewGroup.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Removes every tile whose tag matches the user id. Once the strip is empty, the user's hide
     * flag is cleared and the activity is asked to drop the full-screen strip, so the next first
     * tile can show it again.
     */
    private synchronized void removeVideoSignal(long value) {
        GenseeLog.i(TAG, "qqqq removeVideoSignal value=" + value);
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            if (view.getTag()!=null) {
                VideoSignalBean videoSignalBean = (VideoSignalBean) view.getTag();
                if (videoSignalBean.userId == value) {
                    container.removeView(view);
                }
            }
        }
        // 说明没有View了
        if (container.getChildCount() == 0) {
            VideosManager.getInstance().setHideMultiVideoAtFullScreen(false);
            ((LiveAcitivity) getContext()).showMultiVideoAtFullscreen(false);
        }
    }

    /**
     * 移除所有多流视图
     */
    private synchronized void removeVideoSignalAll() {
        // Only the tiles are removed; the hide flag and the full-screen layout are left as they
        // are.
        GenseeLog.i(TAG, "qqqq removeVideoSignalAll");
        container.removeAllViews();
    }

    /**
     * At most four tiles are kept: once four exist, any fifth user is ignored. A user who already
     * has a tile is also ignored. A new tile always goes at the end, so its index equals the
     * current child count.
     */
    private synchronized void addVideoSignal(long value) {
        int childCount = container.getChildCount();
        if (childCount > 3) {
            GenseeLog.i(TAG, "already have four videos, return ");
            return;
        }
        for (int i = 0; i < childCount; i++) {
            View view = container.getChildAt(i);
            if (view.getTag()!=null) {
                VideoSignalBean videoSignalBean = (VideoSignalBean) view.getTag();
                if (videoSignalBean.userId == value) {
                    GenseeLog.i(TAG, "already have view, return ");
                    return;
                }
            }
        }
        addVideoView(value, childCount);
        // 说明新增前已经没有View了
        if (childCount == 0 && ((LiveAcitivity) getContext()).isFullScreen()) {
            VideosManager.getInstance().setHideMultiVideoAtFullScreen(false);
            ((LiveAcitivity) getContext()).showMultiVideoAtFullscreen(true);
        }
    }

    /**
     * Builds one tile for the user. The name falls back to the leave text when UserManager has
     * none. The decode view, the local preview container and the placeholder all share one click
     * listener, so a tap anywhere on the tile opens the same menu.
     */
    private synchronized void addVideoView(long value, int index) {
        VideoSignalBean videoSignalBean = new VideoSignalBean(getContext(), value);
        String name = UserManager.getIns().getUserNameByUserId(value);
        if (TextUtils.isEmpty(name)) {
            name = getContext().getResources().getString(R.string.gl_multi_video_user_leave);
        }
        videoSignalBean.tvSignalName.setText(name);

        View surface = (View) videoSignalBean.getVideoView();
        initVideoSet(surface);

        RelativeLayout rlLocalVideoView = videoSignalBean.rlLocalVideoView;
        MyVideoClickListener myVideoClickListener = new MyVideoClickListener(value);
        surface.setOnClickListener(myVideoClickListener);
        videoSignalBean.rlLocalVideoView.setOnClickListener(myVideoClickListener);
        videoSignalBean.ivMultiDefault.setOnClickListener(myVideoClickListener);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(videoWidth, videoHeight);
        // These margins follow the same rule as updateShowMode but check only landscape, not full
        // screen; the next updateShowMode call overwrites them.
        if (index != 0) {
            if (GenseeUtils.isLandscape(getContext())) {
                layoutParams.topMargin = videoMargin;
                layoutParams.bottomMargin = 0;
                layoutParams.leftMargin = videoOutMargin;
                layoutParams.rightMargin = videoOutMargin;
            } else {
                layoutParams.topMargin = videoOutMargin;
                layoutParams.bottomMargin = videoOutMargin;
                layoutParams.leftMargin = videoMargin;
                layoutParams.rightMargin = 0;
            }
        }
        container.addView(videoSignalBean.rootView, layoutParams);

        // The local user's tile shows the local preview instead of a decode view. If the user hid
        // the strip in full screen, the floating preview is put back and hidden instead of being
        // moved into the tile.
        if (RTLive.getIns().isSelfUserId(value)) {
            if (getContext() instanceof LiveAcitivity) {
                if (VideosManager.getInstance().isHideMultiVideoAtFullScreen()) {
                    // 显示并移除滑动显示的小视频
                    ReceiverLocalVideoHolder videoHolder = ((LiveAcitivity) getContext()).getReceiverLocalVideoHolder();
                    videoHolder.restoreView();
                    videoHolder.show(false);
                } else {
                    addLocalVideoView(rlLocalVideoView);
                }
            }
            rlLocalVideoView.setVisibility(View.VISIBLE);
            surface.setVisibility(View.GONE);
            videoSignalBean.ivMultiDefault.setVisibility(View.GONE);
        } else {
            rlLocalVideoView.setVisibility(View.GONE);
            surface.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any view that is not a GSGPUVideoView is cast to GSAudoDecodeViewEx, so another view type
     * would throw ClassCastException. The GPU view is also put on top in Z order so that it draws
     * above the window, and both kinds crop to fill the tile.
     */
    private void initVideoSet(View view){
        if (view instanceof GSGPUVideoView) {
            GSGPUVideoView videoView = (GSGPUVideoView) view;
            videoView.setSurfaceType(0);
            videoView.setRenderMode(IVideoIndication.RenderMode.RM_FILL_CENTER_CROP);
            videoView.setZOrderOnTop(true);
            videoView.setZOrderMediaOverlay(true);
        } else {
            GSAudoDecodeViewEx videoView = (GSAudoDecodeViewEx) view;
            videoView.setRenderMode(IVideoIndication.RenderMode.RM_FILL_CENTER_CROP);
        }
        view.setVisibility(View.VISIBLE);
    }


    /**
     * Opens the operation menu for one user. initHostJoin is read once, when the listener is
     * built, so a later change takes effect only for listeners created afterwards, for example by
     * onSettingHardDecoder.
     */
    private class MyVideoClickListener implements View.OnClickListener {
        private long userId;
        private boolean initHostJoin;

        public MyVideoClickListener(long userId) {
            this.userId = userId;
            initHostJoin = RTLive.getIns().isInitHostJoin();
        }

        @Override
        public void onClick(View v) {
            // Without host rights, a tap opens the menu only on the local user's own tile; taps on
            // other tiles are ignored.
            if (!initHostJoin) {
                if (RTLive.getIns().getSelf() != null && RTLive.getIns().getSelf().getId() != userId) {
                    return;
                }
            }

            // If the user is no longer known, the title falls back to the leave text and the menu
            // holds only the step-down entry.
            UserInfo userInfo = UserManager.getIns().getUserByUserId(userId);
            List<UserOperateBean> data = new ArrayList<>();
            String title = getContext().getResources().getString(R.string.gl_multi_video_user_leave);

            if (userInfo != null) {
                title = userInfo.getName();

                // The medal entry is offered only to the host. usersHolder must have been set
                // through setUsersHolder before a host taps a tile.
                if (initHostJoin && usersHolder.getMedalImgVisibility(userInfo)) {
                    data.add(new UserOperateBean(R.string.gl_operate_send_medal_text
                            , R.drawable.ic_operate_medal
                            , false
                            , v1 -> usersHolder.sendMedalToUser(userInfo)));
                }

                // 音频
                boolean audioOpen = userInfo.IsAudioOpen();
                data.add(new UserOperateBean(audioOpen ? R.string.gl_operate_mic_close_text : R.string.gl_operate_mic_open_text
                        , R.drawable.gl_selector_operate_mic
                        , audioOpen
                        , v1 -> {
                    if (audioOpen) {
                        RTLive.getIns().getRtSdk().closeUserAudio(userId, null);
                    } else {
                        RTLive.getIns().getRtSdk().openUserAudio(userId, null);
                    }
                }));
                // 视频
                boolean videoOpen = userInfo.IsVideoOpen();
                data.add(new UserOperateBean(videoOpen ? R.string.gl_operate_camera_close_text : R.string.gl_operate_camera_open_text
                        , R.drawable.gl_selector_operate_camera
                        , videoOpen
                        , v1 -> {
                    if (videoOpen) {
                        RTLive.getIns().getRtSdk().roomCloseUserVideo(userId, null);
                    } else {
                        RTLive.getIns().getRtSdk().roomOpenUserVideo(userId, null);
                    }
                }));

                // 指针
                if (initHostJoin) {
                    // The room data value under this key counts as on when it is non-null and
                    // non-zero. The entry writes 0 or 1 to flip it.
                    Long value = VideosManager.getInstance().getRoomDataByKey("asker.anno");
                    boolean pduOpen = value != null && value != 0;
                    data.add(new UserOperateBean(pduOpen ? R.string.gl_operate_pdu_close_text : R.string.gl_operate_pdu_open_text
                            , R.drawable.gl_selector_operate_pdu
                            , pduOpen
                            , v1 -> RTLive.getIns().updateRoomData("asker.anno", pduOpen ? 0L : 1L)));
                }
            }

            // 下台
            data.add(new UserOperateBean(R.string.gl_operate_asker_down_text
                    , R.drawable.ic_operate_asker_down
                    , false
                    , v1 -> VideosManager.getInstance().goDownAsker(userId)));

            // The dialog lists the entries in the order they were added: medal, microphone,
            // camera, pointer, then step-down.
            GsGridDialog.show(getContext(), title, data);
        }
    }

    @Override
    public void onVideoDataRender(long userId, int width, int height, final byte[] buff) {
        synchronized(this) {
        IVideoIndication surfaceView = getRenderVideoView(userId);
        if (surfaceView != null) {
            surfaceView.onReceiveFrame(buff, width, height);
        }
    }}

    /**
     * Finds the tile of the user with a linear scan. The first frame hides the placeholder by
     * posting to the main thread, and until that post runs, later frames may post the same change
     * again. Returns null when no tile matches.
     */
    private IVideoIndication getRenderVideoView(long userId) {
        IVideoIndication surfaceView = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            if (view.getTag()!=null) {
                VideoSignalBean videoSignalBean = (VideoSignalBean) view.getTag();
                if (videoSignalBean.userId == userId) {
                    if (videoSignalBean.ivMultiDefault.getVisibility() != View.GONE) {
                        post(() -> videoSignalBean.ivMultiDefault.setVisibility(View.GONE));
                    }
                    surfaceView = videoSignalBean.getVideoView();
                    break;
                }
            }
        }
        return surfaceView;
    }

    @Override
    public void onClick(View v) {
        // Hiding the strip stops video delivery and records the user's choice in VideosManager, so
        // that addVideoSignal and showMultiVideoAtFullscreen do not bring the strip back by
        // themselves. Every tile is reset to its placeholder.
        if (v.getId() == R.id.ivPortraitHide || v.getId() == R.id.ivLandscapeHide) {
            // 屏蔽多流
            VideosManager.getInstance().unDisplayVideos();
            //全屏状态下隐藏了多流将所有videoView都切换回默认状态
            VideosManager.getInstance().setHideMultiVideoAtFullScreen(true);
            ((LiveAcitivity) getContext()).showMultiVideoAtFullscreen(false);

            for (int i = 0; i < container.getChildCount(); i++) {
                View view = container.getChildAt(i);
                VideoSignalBean videoSignalBean = (VideoSignalBean) view.getTag();
                videoSignalBean.ivMultiDefault.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 全屏时显示或隐藏多流
     *
     * @param boolShow true是显示，false是隐藏
     */
    public synchronized void showMultiVideoAtFullscreen(LinearLayout llFirst, View llVideo, ViewGroup rlMultiVideoTmp, TextView tvShowMultiVideosFullscreen, boolean boolShow) {
        updateShowMode();
        if (boolShow && isNeedShowMultiVideo() && !VideosManager.getInstance().isHideMultiVideoAtFullScreen()) {
            System.err.println("qqqq show");
            rlMultiVideoTmp.setVisibility(View.VISIBLE);
            tvShowMultiVideosFullscreen.setVisibility(View.GONE);
            show(true);

            RelativeLayout.LayoutParams rlParam = (RelativeLayout.LayoutParams) countHolder.getRootView().getLayoutParams();
            llFirst.setOrientation(GenseeUtils.isLandscape(getContext()) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llVideo.getLayoutParams();
            layoutParams.weight = 1;
            if (GenseeUtils.isLandscape(getContext())) {
                layoutParams.width = 0;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                ivPortraitHide.setVisibility(View.GONE);
                ivLandscapeHide.setVisibility(View.VISIBLE);
                rlParam.bottomMargin = 0;
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = 0;
                ivPortraitHide.setVisibility(View.VISIBLE);
                ivLandscapeHide.setVisibility(View.GONE);
                rlParam.bottomMargin = videoHeight;
            }
            countHolder.getRootView().setLayoutParams(rlParam);
            llVideo.setLayoutParams(layoutParams);

            // An Android view can have only one parent, so containerLayout is detached from its
            // current parent before it is added to the full-screen host.
            ViewGroup parent = (ViewGroup) containerLayout.getParent();
            if (parent != rlMultiVideoTmp) {
                if (parent != null) {
                    parent.removeView(containerLayout);
                }
                System.err.println("qqqq rlMultiVideoTmp.addView");
                rlMultiVideoTmp.addView(containerLayout);
            }

            // The local preview may have been moved away while the strip was hidden, so it is
            // placed back into the local user's tile.
            for (int i = 0; i < container.getChildCount(); i++) {
                View view = container.getChildAt(i);
                VideoSignalBean videoSignalBean = (VideoSignalBean) view.getTag();
                if (RTLive.getIns().isSelfUserId(videoSignalBean.userId)) {
                    addLocalVideoView(videoSignalBean.rlLocalVideoView);
                    break;
                }
            }
        } else {
            RelativeLayout.LayoutParams rlParam = (RelativeLayout.LayoutParams) countHolder.getRootView().getLayoutParams();
            rlParam.bottomMargin = 0;
            countHolder.getRootView().setLayoutParams(rlParam);
            ivPortraitHide.setVisibility(View.GONE);
            ivLandscapeHide.setVisibility(View.GONE);
            // When bit 1 of the UI mode is set, the strip is hidden and replaced by a button with
            // an orientation-specific icon, shown only if there are tiles to bring back. Otherwise
            // the strip returns to rootView.
            if ((((LiveAcitivity) getContext()).getUIMode() & 1) == 1) {
                show(false);
                int multiVideosShowResId;
                if (GenseeUtils.isLandscape(getContext())) {
                    multiVideosShowResId = R.drawable.ic_landscape_multi_videos_show;
                } else {
                    multiVideosShowResId = R.drawable.ic_portrait_multi_videos_show;
                }

                if (isNeedShowMultiVideo()) {
                    tvShowMultiVideosFullscreen.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(multiVideosShowResId), null, null, null);
                    tvShowMultiVideosFullscreen.setVisibility(View.VISIBLE);
                }
            } else {

                tvShowMultiVideosFullscreen.setVisibility(View.GONE);
                ViewGroup parent = (ViewGroup) containerLayout.getParent();
                if (parent != rootView) {
                    if (parent != null) {
                        parent.removeView(containerLayout);
                    }

                    ((ViewGroup) rootView).addView(containerLayout);
                }
            }

            // Empties the full-screen host. In the UI-mode branch this also detaches
            // containerLayout, which the show branch adds back later.
            rlMultiVideoTmp.removeAllViews();

            // In full screen, the local preview leaves the local user's tile and is restored to
            // its floating holder, where it stays hidden.
            for (int i = 0; i < container.getChildCount(); i++) {
                View view = container.getChildAt(i);
                VideoSignalBean videoSignalBean = (VideoSignalBean) view.getTag();
                if (RTLive.getIns().isSelfUserId(videoSignalBean.userId)
                        && ((LiveAcitivity) getContext()).isFullScreen()) {
                    ReceiverLocalVideoHolder videoHolder = ((LiveAcitivity) getContext()).getReceiverLocalVideoHolder();
                    videoHolder.restoreView();
                    videoHolder.show(false);

                    break;
                }
            }
        }
    }

    /**
     * The strip is worth showing only while it holds at least one tile.
     */
    private boolean isNeedShowMultiVideo() {
        if (container.getChildCount() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Lifecycle hooks for the owner to call: they only stop or restart video delivery through
     * VideosManager and do not touch the tiles.
     */
    public void onStop() {
        VideosManager.getInstance().unDisplayVideos();
    }

    public void onResume() {
        VideosManager.getInstance().displayVideos();
    }

    /**
     * Reacts to status changes for the local user, posted to the main thread. A move from 2 to 1
     * or from 2 to 0 pulls the local preview out. A move from 1 to 0 restores it, repositions it
     * if the camera is open and hides it during site training. Other transitions do nothing.
     */
    private class MyOnSelfRostrumAskListener implements VideosManager.OnSelfRostrumAskListenr {

        @Override
        public void onRostrumAsk(int oldStatus, int newStatus) {
            post(new Runnable() {
                @Override
                public void run() {
                    ReceiverLocalVideoHolder videoHolder = ((LiveAcitivity) getContext()).getReceiverLocalVideoHolder();
                    if (videoHolder == null) {
                        return;
                    }
                    if ((oldStatus == 0 && newStatus == 2) || (oldStatus == 1 && newStatus == 2)) {
                    } else if ((oldStatus == 0 && newStatus == 1)) {

                    } else if (oldStatus == 2 && newStatus == 1) {
                        removeLocalVideoView();
                    } else if ((oldStatus == 1 && newStatus == 0)) {
                        videoHolder.restoreView();

                        if (RTLive.getIns().isVideoCameraOpen()) {
                            ((LiveAcitivity) getContext()).getReceiverLiveVideoHolder().initReceiverLocalPosition();
                        }
                        if (RTLive.getIns().isSiteTraining()) {
                            videoHolder.show(false);
                        }

                    } else if (oldStatus == 2 && newStatus == 0) {
                        removeLocalVideoView();
                    }
                }
            });
        }

        @Override
        public BaseActivity onGetActivity() {
            // The holder's activity must be a BaseActivity, or this cast throws.
            return (BaseActivity) getActivity();
        }

        @Override
        public IGSLocalVideoView onGetLocalVideoView() {
            // Hands VideosManager the local preview view owned by the activity's
            // ReceiverLocalVideoHolder.
            ReceiverLocalVideoHolder videoHolder = ((LiveAcitivity) getContext()).getReceiverLocalVideoHolder();
            return videoHolder.getlocalTextureVideoView();
        }
    }

    /**
     * Makes the local texture view fill its parent. It is used when the preview is moved into a
     * tile and when the camera reopens.
     */
    private void resetLocalVideoHolderParam() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ReceiverLocalVideoHolder receiverLocalVideoHolder = ((LiveAcitivity) getContext()).getReceiverLocalVideoHolder();
        receiverLocalVideoHolder.setLocalTextureVideoViewParams(layoutParams);
    }

    /**
     * 将本地视频放入多流中自己的位置
     */
    private void addLocalVideoView(RelativeLayout rlLocalVideoView) {
        resetLocalVideoHolderParam();

        // 本地视频
        ReceiverLocalVideoHolder videoHolder = ((LiveAcitivity) getContext()).getReceiverLocalVideoHolder();
        videoHolder.getlocalTextureVideoView().setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ViewGroup parent = (ViewGroup) videoHolder.getRootView().getParent();
        RelativeLayout.LayoutParams rlPrams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (parent != rlLocalVideoView) {
            if (null != parent) {
                parent.removeView(videoHolder.getRootView());
                videoHolder.removeView();
            }
            rlLocalVideoView.addView(videoHolder.getRootView(), rlPrams);
        } else {
            videoHolder.getRootView().setLayoutParams(rlPrams);
        }
        resetLocalVideoHolderParam();
    }

    /**
     * Puts the local preview back into its own holder and hides it; does nothing outside a
     * LiveAcitivity.
     */
    private synchronized void removeLocalVideoView() {
        GenseeLog.i(TAG, "removeLocalVideoView");
        if (!(getContext() instanceof LiveAcitivity)) {
            return;
        }
        ReceiverLocalVideoHolder videoHolder = ((LiveAcitivity) getContext()).getReceiverLocalVideoHolder();
        videoHolder.restoreView();
        videoHolder.show(false);
    }

    /**
     * Praise count view whose bottom margin showMultiVideoAtFullscreen adjusts; it must be set
     * before that method runs.
     */
    private MedalPraiseCountHolder countHolder;

    public void setPraiseHolder(MedalPraiseCountHolder countHolder) {
        this.countHolder = countHolder;
    }
}
