/*
 * Lays out the small-class video tiles in a vertical strip, driven by the lists that
 * VideoGroupManager pushes to update(). Each list is laid out on the main thread by
 * updateVideosLayout, which drops tiles of departed users, places each tile through
 * updateVideoByIndex and sets the strip height. Collapsed (HIDE: first tile plus a "more" bar) or
 * expanded (EXPAND: all tiles plus a "hide" bar) is stored as the tag of videoMoreView. Clicking
 * either bar flips that tag and asks the manager to publish again. The current user's tile
 * receives the local preview holder's view, and every laid-out tile gets a medal overlay refreshed
 * on enable events and MedalImpl count reports. The medal listener and MedalImpl are used during
 * layout, so both must be set before data arrives.
 */
package com.gensee.glivesdk.holder.smallclass;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.medalpraise.medal.MedalCount;
import com.gensee.glivesdk.holder.medalpraise.medal.MedalImpl;
import com.gensee.glivesdk.holder.medalpraise.medal.OnRtMedalSendListener;
import com.gensee.glivesdk.holder.pad.PadReceiverLocalVideoHolder;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.smallclass.OnSmallClassMultiListener;
import com.gensee.glivesdk.smallclass.VideoGroup;
import com.gensee.glivesdk.smallclass.VideoGroupManager;
import com.gensee.glivesdk.smallclass.VideoViewGroup;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SmallClassVideosHolder extends BaseHolder implements Observer, OnMedalsAskListener {


    /**
     * Values of videoMoreView's tag: EXPAND lays out every tile, HIDE only the first.
     */
    public static final String EXPAND = "expand";
    public static final String HIDE = "hide";

    /**
     * The last non-empty list laid out, reused when medal events redraw tiles.
     */
    private List<VideoGroup> videoGroups = new ArrayList<>();

    private View videoMoreView;
    private View videoHideView;

    private PadReceiverLocalVideoHolder localVideoHolder;
    private OnSmallClassMultiListener onSmallClassMultiListener;


    private static final String TAG = "SmallClassVideosHolder";


    private int videoMoreHeight;
    private int videoHideHeight;
    private int videoMoreMargin;
    /**
     * Size saved by show(false) and restored by show(true); both start at 0.
     */
    private int saveWidth;
    private int saveHeight;

    private OnRtMedalSendListener onRtMedalSendListener;

    private MedalImpl medalImpl;

    public void setMedalImpl(MedalImpl medalImpl) {
        this.medalImpl = medalImpl;
        // Registers this holder so that MedalImpl reports count changes through
        // onNotifyMedalCount.
        medalImpl.setOnMedalsAskListener(this);
    }

    public void setOnRtMedalSendListener(OnRtMedalSendListener onRtMedalSendListener) {
        this.onRtMedalSendListener = onRtMedalSendListener;
    }

    public void setOnSmallClassMultiListener(OnSmallClassMultiListener onSmallClassMultiListener) {
        this.onSmallClassMultiListener = onSmallClassMultiListener;
    }

    public SmallClassVideosHolder(View rootView, Object obj) {
        super(rootView, obj);
    }

    @Override
    protected void initComp(Object obj) {
        // The optional constructor argument is the local preview holder that moves into the user's
        // own tile.
        if (obj != null && obj instanceof PadReceiverLocalVideoHolder) {
            localVideoHolder = (PadReceiverLocalVideoHolder) obj;
        }
        // From here on, update() runs for every list the manager publishes.
        VideoGroupManager.getInstance().registerObserver(this);

        videoMoreView = LayoutInflater.from(getContext()).inflate(R.layout.gl_smallclass_multi_more_layout, null);
        videoMoreView.setOnClickListener(view -> {
            // The more bar removes itself, and the list it asks for is then laid out with all
            // tiles.
            videoMoreView.setTag(EXPAND);
            ((FrameLayout) rootView).removeView(videoMoreView);
            VideoGroupManager.getInstance().notifyData();
        });
        videoMoreView.setTag(HIDE);

        videoHideView = LayoutInflater.from(getContext()).inflate(R.layout.gl_smallclass_multi_hide_layout, null);
        View videoHidelyView = videoHideView.findViewById(R.id.hidely);
        videoHidelyView.setOnClickListener(view -> {
            // The state lives on videoMoreView's tag even though this click comes from the hide
            // bar.
            videoMoreView.setTag(HIDE);
            ((FrameLayout) rootView).removeView(videoHideView);
            VideoGroupManager.getInstance().notifyData();
        });


        videoMoreHeight = getContext().getResources().getDimensionPixelSize(R.dimen.gl_smallclass_multi_more);

        videoHideHeight = getContext().getResources().getDimensionPixelSize(R.dimen.gl_smallclass_multi_hide);

        videoMoreMargin = getContext().getResources().getDimensionPixelSize(R.dimen.gl_smallclass_multi_more_margint);


        // Medal-enable changes are observed on the main thread and reapplied to every current
        // tile; the subscription is handed to RxDisposableManager for disposal.
        Disposable observer5 = RxBus.getInstance().toObserverable(RxEvent.OnMedalEnable.class).observeOn(AndroidSchedulers.mainThread()).subscribe(onMedalEnable -> {
            processMedalsEnable();
        });
        RxDisposableManager.getIns().addDisposable(observer5);


    }

    @Override
    public void show(boolean isShow) {
        // Hiding shrinks the view to 1x1 instead of changing visibility, saving the size so
        // show(true) restores it. An already shrunk view keeps its earlier saved size.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        if (!isShow) {
            if (layoutParams.width != 1) {
                saveWidth = layoutParams.width;
                saveHeight = layoutParams.height;
            }
            layoutParams.width = 1;
            layoutParams.height = 1;
        } else {
            // Without an earlier show(false), the saved fields are still 0, which gives a 0x0
            // view.
            layoutParams.width = saveWidth;
            layoutParams.height = saveHeight;
        }
        rootView.setLayoutParams(layoutParams);
    }

    @Override
    protected void initData(Object obj) {

    }

    @Override
    public void onClick(View v) {

    }

    private boolean isVideosViewExpand(String tag) {
        return EXPAND.equals(tag);
    }

    private boolean isVideosViewHide(String tag) {
        return HIDE.equals(tag);
    }


    /**
     * Clears each tile's local container, resets to collapsed, lets the strip wrap its content and
     * removes every child, including the more and hide bars.
     */
    private void processEmpty() {
        for (VideoGroup v : videoGroups) {
            v.getVideoViewGroup().getRlLocal().removeAllViews();
        }
        videoGroups.clear();
        videoMoreView.setTag(HIDE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rootView.setLayoutParams(layoutParams);
        ((FrameLayout) rootView).removeAllViews();
    }

    /**
     * 更新子布局
     */
    private void updateVideosLayout(List<VideoGroup> dataList) {
        // A single entry with user id -1 and no view group stands for an empty class and is
        // handled like an empty list.
        if (dataList.size() == 1 && dataList.get(0).getUserId() == -1 && dataList.get(0).getVideoViewGroup() == null) {
            processEmpty();
            return;
        }
        if (dataList.size() <= 0) {
            processEmpty();
            return;
        }

        videoGroups.clear();
        videoGroups.addAll(dataList);


        // Each tile is one fifth of the manager's total height; for example, 1000 gives 200-pixel
        // tiles.
        int itemHeight = VideoGroupManager.getInstance().getTotalHeight() / 5;

        String videoViewStatus = (String) videoMoreView.getTag();
        int childCount = dataList.size();
        FrameLayout rootFrameLayout = (FrameLayout) rootView;


        // Removes tiles of users no longer listed before the remaining tiles are repositioned.
        processDeleteView(dataList, rootFrameLayout);


        // In the collapsed state only the first tile is laid out.
        if (isVideosViewHide(videoViewStatus) && childCount > 1) {
            childCount = 1;
        }

        int index = 0;

        while (index < childCount) {
            updateVideoByIndex(dataList.get(index), index);
            index++;
        }

        // The height so far is one tile per laid-out user; for example, 3 expanded users at 200
        // give 600.
        int totalHeight = index * itemHeight;

        if (isVideosViewHide(videoViewStatus) && dataList.size() > 1) {
            if (videoMoreView.getParent() == null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoMoreHeight);
                // The more bar sits one tile down plus a margin, just under the single visible
                // tile.
                layoutParams.topMargin = itemHeight + videoMoreMargin;
                layoutParams.bottomMargin = videoMoreMargin;
                rootFrameLayout.addView(videoMoreView, layoutParams);
            }
            // Example: a 200 tile, a 40 bar and a 10 margin give a strip of 200 + 40 + 10 + 10 =
            // 260.
            totalHeight += videoMoreHeight + videoMoreMargin + videoMoreMargin;
        } else if (isVideosViewExpand(videoViewStatus)) {
            if (dataList.size() == 1) {
                // With one user there is nothing to collapse, so the state falls back to HIDE and
                // the strip keeps one tile's height.
                videoMoreView.setTag(HIDE);
                ((FrameLayout) rootView).removeView(videoHideView);
            } else {
                // An expanded strip is fixed at four tile heights whatever the user count; for
                // example, 800 for 200-pixel tiles.
                totalHeight = 4 * itemHeight;
                // Removing and re-adding puts the hide bar after the tiles in child order, so it
                // draws over them at the strip's bottom edge.
                rootFrameLayout.removeView(videoHideView);
                if (videoHideView.getParent() == null) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoHideHeight);
                    layoutParams.topMargin = totalHeight - videoHideHeight;
                    rootFrameLayout.addView(videoHideView, layoutParams);
                }
            }
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        layoutParams.height = totalHeight;
        rootView.setLayoutParams(layoutParams);

        // When fewer users were laid out than listed (collapsed), tiles past the shown ones are
        // removed. For example, 3 users collapsed keep only the first user's tile, and the more
        // bar survives because its tag is a String.
        if (dataList.size() > index) {
            List<VideoGroup> deleteVideos = new ArrayList<>();
            for (int i = 0; i < index; i++) {
                deleteVideos.add(dataList.get(i));
            }
            if (deleteVideos.size() > 0) {
                processDeleteView(deleteVideos, rootFrameLayout);
            }
        }
    }

    private void processDeleteView(List<VideoGroup> dataList, FrameLayout rootFrameLayout) {
        int count = rootFrameLayout.getChildCount();
        List<View> deleteViews = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View childView = rootFrameLayout.getChildAt(i);
            // Only children tagged with a Long user id count as tiles; the bars carry String tags
            // or none and are kept.
            if (childView.getTag() != null && childView.getTag() instanceof Long) {
                long userId = (long) childView.getTag();
                boolean isExist = false;
                for (VideoGroup v : dataList) {
                    if (v.getUserId() == userId) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    deleteViews.add(childView);
                }
            }
        }
        for (View deleteView : deleteViews) {
            rootFrameLayout.removeView(deleteView);
        }
    }

    private void updateVideoByIndex(VideoGroup videoGroup, int index) {
        // A tile without live video draws its default content.
        if (!videoGroup.isShowVideo()) {
            videoGroup.getVideoViewGroup().renderDefault();
        }
        // The decode mode is reread from preferences on every layout, so a changed setting takes
        // effect at the next update.
        videoGroup.setHardDecode(GLiveSharePreferences.getIns().getBoolean("glive.pub.video.decode.type"));

        int itemHeight = VideoGroupManager.getInstance().getTotalHeight() / 5;
        // The width keeps a 16:9 ratio, truncated: a height of 200 gives a width of 355.
        int itemWidth = (int) (itemHeight * ((double) 16 / 9));
        // Tiles stack from the top; for example, index 2 with 200-pixel tiles starts at 400.
        int topMargin = index * itemHeight;
        View childView = videoGroup.getVideoViewGroup().getView();

        if (childView != null) {
            // An attached tile is moved and resized; a new one gets a fresh size.
            if (childView.getParent() != null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) childView.getLayoutParams();
                layoutParams.width = itemWidth;
                layoutParams.height = itemHeight;
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = topMargin;
                childView.setLayoutParams(layoutParams);
            } else {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = topMargin;
                // The user's own tile goes in at child index 0, so the other children draw over
                // it.
                if (isSelf(videoGroup)) {
                    ((FrameLayout) rootView).addView(childView, 0, layoutParams);
                } else {
                    ((FrameLayout) rootView).addView(childView, layoutParams);
                }
            }
        } else {
            GenseeLog.w(TAG, "updateVideoByIndex childView is null");
        }

        // Only the current user's tile hosts the local preview.
        if (onSmallClassMultiListener != null && onSmallClassMultiListener.getSelf() != null && videoGroup.getUserId() == onSmallClassMultiListener.getSelf().getId()) {
            processSelfAsk(videoGroup.getVideoViewGroup(), index, onSmallClassMultiListener.getSelf());
        }

        // Name and count are refreshed before visibility is applied, so the overlay ends in the
        // current enable state.
        processUserMedals(videoGroup);

        processMedalEnable(videoGroup);

    }

    private boolean isSelf(VideoGroup videoGroup) {
        return onSmallClassMultiListener != null && onSmallClassMultiListener.getSelf() != null && videoGroup.getUserId() == onSmallClassMultiListener.getSelf().getId();
    }

    private void processSelfAsk(VideoViewGroup videoViewGroup, int index, UserInfo self) {
        if (localVideoHolder != null) {
            RelativeLayout localLayout = videoViewGroup.getRlLocal();
            // The preview's current parent is compared with this tile's container so the preview
            // is not added twice.
            ViewGroup localContentView = (ViewGroup) localVideoHolder.getRootView().getParent();
            RelativeLayout.LayoutParams localParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The preview surface and its top overlay are reset to fill the tile on each layout.
            localVideoHolder.getlocalTextureVideoView().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            localVideoHolder.getTmpTop().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            if (localContentView != localLayout) {
                if (localContentView != null) {
                    // Detaches the preview from its old container and lets the preview holder
                    // clean up before it moves into this tile.
                    localContentView.removeView(localVideoHolder.getRootView());
                    localVideoHolder.removeView();
                }
                localLayout.addView(localVideoHolder.getRootView(), localParams);
            } else {
                // Already in place, so only its size is reset to fill the container.
                localVideoHolder.getRootView().setLayoutParams(layoutParams);
            }

        }
    }


    @Override
    public void update(Observable observable, Object o) {
        // The manager may notify from any thread; when off the main thread, the layout is posted.
        if (GenseeUtils.isMainThread()) {
            updateVideosLayout((List<VideoGroup>) o);
        } else {
            post(() -> updateVideosLayout((List<VideoGroup>) o));
        }
    }


    private void processMedalsEnable() {
        // Only tiles of the last laid-out list are touched.
        for (VideoGroup videoGroup : videoGroups) {
            processMedalEnable(videoGroup);
        }
    }

    private void processMedalEnable(VideoGroup videoGroup) {
        // The count and tip show only when medals are enabled and the site reports training.
        boolean isShow = onRtMedalSendListener.onRtGetMedalEnable() && onRtMedalSendListener.isSiteTraining();
        VideoViewGroup videoViewGroup = videoGroup.getVideoViewGroup();
        MedalAskCountHolder mMedalAskHolder = videoViewGroup.getMedalAskHolder();
        if (mMedalAskHolder == null) {
            // The overlay holder is created once per tile from its medalRl view and cached on the
            // view group.
            mMedalAskHolder = new MedalAskCountHolder(videoViewGroup.getView().findViewById(R.id.medalRl), null);
            videoViewGroup.setMedalAskHolder(mMedalAskHolder);
        }
        mMedalAskHolder.medalVisible(isShow);

    }

    private void processUserMedals(VideoGroup videoGroup) {
        VideoViewGroup videoViewGroup = videoGroup.getVideoViewGroup();
        MedalAskCountHolder mMedalAskHolder = videoViewGroup.getMedalAskHolder();
        if (mMedalAskHolder == null) {
            mMedalAskHolder = new MedalAskCountHolder(videoViewGroup.getView().findViewById(R.id.medalRl), null);
            videoViewGroup.setMedalAskHolder(mMedalAskHolder);
        }
        boolean isShow = onRtMedalSendListener.onRtGetMedalEnable() && onRtMedalSendListener.isSiteTraining();
        String userInfoName = "";
        if (onRtMedalSendListener != null) {
            UserInfo userInfo = onRtMedalSendListener.onRTGetUserInfoById(videoGroup.getUserId());
            if (userInfo != null) {
                userInfoName = userInfo.getName();
            }
        }
        if (isShow) {
            MedalCount medalCount = medalImpl.getMedalCountByUserId(videoGroup.getUserId());
            // A positive user id means MedalImpl already holds a count; its name is replaced by
            // the current user name when that name is known and differs.
            if (medalCount.getUserid() > 0) {
                if (!"".equals(userInfoName) && !userInfoName.equals(medalCount.getName())) {
                    medalCount.setName(userInfoName);
                }
                mMedalAskHolder.showMedalMsg(medalCount);
            } else {
                // Unknown count: show 0 now and ask the listener for the real value.
                mMedalAskHolder.showMedalMsg(new MedalCount(userInfoName, 0, videoGroup.getUserId()));
                onRtMedalSendListener.onRTGetMedalInfo(videoGroup.getUserId());
            }
        } else if (!"".equals(userInfoName)) {
            // With medals off, a known name is still shown, while processMedalEnable keeps the
            // count hidden.
            mMedalAskHolder.showMedalMsg(new MedalCount(userInfoName, 0, videoGroup.getUserId()));
        }

    }

    @Override
    public void onNotifyMedalCount(MedalCount medalCount) {
        // Queued through post and matched by user id, so only that user's tile is redrawn, and
        // users not in the strip are ignored.
        post(() -> {
            for (VideoGroup videoGroup : videoGroups) {
                if (videoGroup.getUserId() == medalCount.getUserid()) {
                    processUserMedals(videoGroup);
                }
            }
        });
    }

    public void onResume() {
        // Asks the manager to publish its list again so the strip is rebuilt on return.
        VideoGroupManager.getInstance().notifyData();
    }

}
