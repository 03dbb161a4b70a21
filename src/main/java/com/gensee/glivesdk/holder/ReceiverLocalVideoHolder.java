/*
 * Manages a draggable floating preview of the local camera inside a parent RelativeLayout. The
 * window's place is held in portraitLeft/portraitTop and pushed into the root view's margins by
 * setPosition, while the inner LocalVideoViewEx is sized taller than the 16:9 window and centred
 * with negative margins so only a middle strip shows. Touches on the root drag the window, and a
 * quick tap either toggles a border holding close and switch-camera icons, which hides itself
 * after three seconds, or hits one of those icons. removeView detaches the window and sets
 * bRemoveFlag, which blocks repositioning and relayout until restoreView puts it back.
 */
package com.gensee.glivesdk.holder;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.permission.PermissionUtils;
import com.gensee.glivesdk.permission.PermissionsHelper;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.CustomRelativeLayout;
import com.gensee.utils.GenseeLog;
import com.gensee.view.ILocalVideoView;
import com.gensee.view.LocalVideoViewEx;

import java.util.Calendar;

/**
 * Serves as the camera-permission callback for the preview, its own touch listener and a
 * screen-size listener; the parent layout arrives as the constructor's second argument.
 */
public class ReceiverLocalVideoHolder extends BaseHolder implements ILocalVideoView.OnCameraPermissionListener, View.OnTouchListener, CustomRelativeLayout.OnScreenSizeChangeListener {
    private LocalVideoViewEx localTextureVideoView;
    private RelativeLayout.LayoutParams landScapeLayoutParams;// 横屏样式大小
    private RelativeLayout.LayoutParams portraitLayoutParams;

    // ---------触摸时间相关的控件

    private GestureDetector detector;
    private RelativeLayout parentRootView;

    private ImageView ivClose;
    private ImageView ivSwitchCamera;

    /**
     * Left and top margins of the window in the parent, used in both orientations despite the
     * name; -1 until a layout pass, a margin update or a drag sets them.
     */
    private int portraitLeft = -1;
    private int portraitTop = -1;

    private GSListener gsListener;
    private RelativeLayout rlBorder;
    /**
     * Hides the border; it is posted by delayDismissRunnable and removed whenever the border is
     * hidden directly.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            showBorder(false);
        }
    };

    // 最近点击的位置
    private int lastLeft = 0;
    /**
     * Raw screen coordinates of the last touch point; each ACTION_MOVE adds the difference from
     * them to the window position and then stores the new point.
     */
    private int lastTop = 0;
    // 是否删除视频录像窗口

    private boolean bRemoveFlag = false;

    public ReceiverLocalVideoHolder(View root, Object obj) {
        super(root, obj);
        // The second argument must be the RelativeLayout hosting the window; it bounds dragging
        // and is where removeView and restoreView detach and reattach it.
        parentRootView = (RelativeLayout) obj;
    }

    @Override
    protected void initData(Object data) {

    }

    private void delayDismissRunnable() {
        // Cancelling the pending hide first means each call restarts the 3000 ms countdown instead
        // of queuing a second hide.
        removeCallbacks(dismissRunnable);
        postDelayed(dismissRunnable, 3000);
    }

    /**
     * Space kept free at the parent's bottom and left edges; dragging keeps the window out of it.
     */
    private int nBottomMargin = 0;
    private int nLeftMargin = 0;

    public void setBottomAndLeftMargin(int _nBottomMargin, int _nLeftMargin) {
        nBottomMargin = _nBottomMargin;
        nLeftMargin = _nLeftMargin;
        // Positions are corrected only while the camera is open and isInitHostJoin is false. The
        // bottom clamp lifts the window above the margin: parent bottom 1000, height 180 and
        // margin 100 allow a top of at most 720; the top is not clamped at zero here.
        if (RTLive.getIns().isVideoCameraOpen() && !RTLive.getIns().isInitHostJoin()) {
            if (portraitLeft < nLeftMargin)
                portraitLeft = nLeftMargin;
            if (portraitTop + rootView.getHeight() > parentRootView.getBottom() - nBottomMargin)
                portraitTop = parentRootView.getBottom() - rootView.getHeight() - nBottomMargin;

            setPosition();
        }
    }

    private void showBorder(boolean bShow) {
        // onTouch reads this visibility to decide whether a tap may hit the close or switch icons.
        rlBorder.setVisibility(bShow ? View.VISIBLE : View.GONE);
        if (bShow)
            delayDismissRunnable();
        else
            removeCallbacks(dismissRunnable);
    }

    @Override
    public int onCameraPermissionCheck(Context context, String permission) {
        return 0;
    }

    @Override
    public void onCameraPermission() {
        // Once the permission has been requested before, it asks no more and posts an error dialog
        // to the UI thread; otherwise it passes the preview view to
        // PermissionsHelper.requestCameraPermissionAndOpen.
        if (PermissionUtils.isCameraPermissionRequested()) {
            post(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) getActivity()).showCancelErrMsg(getString(R.string.gl_package_no_camera_perssmion), getString(R.string.gl_i_known));
                }
            });
        } else {
            PermissionsHelper.requestCameraPermissionAndOpen((BaseActivity) getActivity(), localTextureVideoView);
        }
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        // Also reached from the hit test in onTouch. Closing the camera only hides the root; it
        // stays attached to the parent.
        if (vId == R.id.receiverLocalVideoCloseIv) {
            RTLive.getIns().videoCloseCamera();
            rootView.setVisibility(View.GONE);
        } else if (vId == R.id.receiverLocalVideoSwitchIv) {
            if (localTextureVideoView != null) {
                localTextureVideoView.doCameraSwitch();
            }
        }
    }

    @Override
    protected void initComp(Object objs) {
        // The cast requires the layout to hold a LocalVideoViewEx under this id; its video size is
        // set to 320x240 before the first orientation is applied.
        localTextureVideoView = (LocalVideoViewEx) findViewById(R.id.receiverlocalvideoview);
        localTextureVideoView.setOnCameraPermissionListener(this);
        localTextureVideoView.setVideoSize(320, 240);

        ivClose = (ImageView) findViewById(R.id.receiverLocalVideoCloseIv);
        ivSwitchCamera = (ImageView) findViewById(R.id.receiverLocalVideoSwitchIv);
        // Starts in portrait; setOrientation lays the window out only if the camera is already
        // open.
        setOrientation(Configuration.ORIENTATION_PORTRAIT);

        // The detector and its listener are made once, so a repeated initComp keeps the same ones.
        if (detector == null) {
            gsListener = new GSListener();
            detector = new GestureDetector(getContext(), gsListener);
        }

        rlBorder = (RelativeLayout) findViewById(R.id.border_rl);
        // Drag, tap and icon presses are all handled from this one listener on the root.
        rootView.setOnTouchListener(this);
    }

    public void setLocalTextureVideoView() {
        RTLive.getIns().setLocalTextureVideoView(localTextureVideoView);
    }

    public void setOrientation(int orientation) {
        // Maps the UI orientation to a capture orientation; this part runs even when the camera is
        // closed or the window removed.
        int cameraOrientation = GenseeUtils.getVideoCaptureOrientation(orientation);
        localTextureVideoView.setOrientation(cameraOrientation);

        GenseeLog.d("RTLive test video setOrientation isVideoOpen" + RTLive.getIns().isVideoCameraOpen());


        // Relayout happens only while the camera is open, isInitHostJoin is false and the window
        // is attached, and it resets any place the user dragged the window to.
        if (RTLive.getIns().isVideoCameraOpen() && !RTLive.getIns().isInitHostJoin()) {
            if (!bRemoveFlag) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setPotraitLayoutParams();
                } else {
                    setLandScapeParams();
                }

                initDefaultPosition();
            }
        }
    }

    /**
     * 设置localTextureVideo 布局参数
     *
     * @param para
     */
    public void setLocalTextureVideoViewParams(ViewGroup.LayoutParams para) {
        // Unlike the floating mode, the root here fills the parent with zero margins; a later
        // processLocalViewSize and setPosition would shrink and place it again.
        localTextureVideoView.setLayoutParams(para);
        RelativeLayout.LayoutParams popupLayoutParam = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        popupLayoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        popupLayoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
        popupLayoutParam.leftMargin = 0;
        popupLayoutParam.topMargin = 0;
        rootView.setLayoutParams(popupLayoutParam);
    }

    private void setPotraitLayoutParams() {
        // Copies the inner view's params, makes it 4:3 tall for the window width and pulls it up
        // and down by half the overflow so the middle 16:9 strip shows. Width 300 gives height
        // 400, strip 168 and margins of -116.
        portraitLayoutParams = new RelativeLayout.LayoutParams(localTextureVideoView.getLayoutParams());
        portraitLayoutParams.width = getVideoReactWidth();
        int height = 4 * portraitLayoutParams.width / 3;
        int circle = 9 * portraitLayoutParams.width / 16;
        int marginHeight = (height - circle) / 2;
        portraitLayoutParams.height = height;
        portraitLayoutParams.topMargin = -marginHeight;
        portraitLayoutParams.bottomMargin = -marginHeight;
        portraitLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        localTextureVideoView.setLayoutParams(portraitLayoutParams);
    }

    private void setLandScapeParams() {
        // Same crop in landscape with a 4:3 wide frame: width 320 gives height 240, strip 180 and
        // margins of -30.
        landScapeLayoutParams = new RelativeLayout.LayoutParams(localTextureVideoView.getLayoutParams());
        landScapeLayoutParams.width = getVideoReactWidth();
        int height = 3 * landScapeLayoutParams.width / 4;
        int circle = 9 * landScapeLayoutParams.width / 16;
        int marginHeight = (height - circle) / 2;
        landScapeLayoutParams.height = height;
        landScapeLayoutParams.topMargin = -marginHeight;
        landScapeLayoutParams.bottomMargin = -marginHeight;
        landScapeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        localTextureVideoView.setLayoutParams(landScapeLayoutParams);
    }

    // 根据当前视频大小，初始化默认视频的位置
    public void initDefaultPosition() {
        // Requires the context to be a LiveAcitivity, else the casts throw. Portrait with bit 0 of
        // the UI mode clear puts the window at the left edge at a top supplied by the activity;
        // any other case places it from the screen height.
        Activity activity = (Activity) getContext();
        int uiMode = ((LiveAcitivity) getContext()).getUIMode();
        if (activity.getRequestedOrientation() == Configuration.ORIENTATION_PORTRAIT && (uiMode & 1) != 1) {
            portraitLeft = 0;
            portraitTop = ((LiveAcitivity) getContext()).getReceiveLocalVideoTop();
        } else {
            // Left is the larger of the left margin and a dimension. Top leaves two window heights
            // plus two dimensions below: screen height 1920, width 320 (height 180) and dimensions
            // 40 and 20 give 1920-360-40-20=1500.
            int nShowLeft = getContext().getResources().getDimensionPixelSize(R.dimen.gl_fullscreen_small_show_left);
            portraitLeft = Math.max(nLeftMargin, nShowLeft);
            int nVideoIntenlHeigth = getVideoReactWidth() * 9 / 16;
            portraitTop = getContext().getResources().getDisplayMetrics().heightPixels - nVideoIntenlHeigth * 2 - getContext().getResources().getDimensionPixelSize(R.dimen.gl_fullscreen_small_show_bottom) - getContext().getResources().getDimensionPixelSize(R.dimen.gl_fullscreen_small_show_mid);
        }

        setPosition();
    }

    public void onVideoOpen() {
        // Posted, so it runs later on the UI thread and does nothing if the window was removed
        // meanwhile. The order is window size, inner crop, default position, then show with the
        // border, whose timer hides it after three seconds.
        post(new Runnable() {
            @Override
            public void run() {
                if (bRemoveFlag)
                    return;

                // Written as true on each video open.
                GLiveSharePreferences.getIns().putBoolean("is.beauty.open", true);

                processLocalViewSize();
                if (((Activity) getContext()).getRequestedOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                    setPotraitLayoutParams();
                } else {
                    setLandScapeParams();
                }
                initDefaultPosition();
                show(true);
                showBorder(true);
            }
        });
    }

    private void processLocalViewSize() {
        // Window height is 9/16 of the width, e.g. 320 gives 180.
        int nNeedWidth = getVideoReactWidth();
        int nNeedHeight = nNeedWidth * 9 / 16;
        RelativeLayout.LayoutParams popupLayoutParam = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        popupLayoutParam.width = nNeedWidth;
        popupLayoutParam.height = nNeedHeight;
        rootView.setLayoutParams(popupLayoutParam);
    }

    @Override
    public void show(boolean show) {
        // Hiding does not change visibility: while attached, the root and, if attached, the inner
        // view shrink to 1x1 pixel; a detached root is left as it is.
        if (!show) {
            if (rootView.getParent() != null) {
                if (localTextureVideoView != null && localTextureVideoView.getParent() != null) {
                    RelativeLayout.LayoutParams subitemParams = new RelativeLayout.LayoutParams(1, 1);
                    localTextureVideoView.setLayoutParams(subitemParams);
                }
                RelativeLayout.LayoutParams popupLayoutParam = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
                popupLayoutParam.width = 1;
                popupLayoutParam.height = 1;
                rootView.setLayoutParams(popupLayoutParam);
            }
        } else {
            super.show(show);
        }
    }

    // 根据位置，视频页面变换了，遥遥相呼应，同时更新位置
    private void setPosition() {
        // While removed the window is detached from the parent, so margins are left alone;
        // restoreView applies the stored position itself.
        if (bRemoveFlag)
            return;

        RelativeLayout.LayoutParams popupLayoutParam = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        popupLayoutParam.leftMargin = portraitLeft;
        popupLayoutParam.topMargin = portraitTop;
        rootView.setLayoutParams(popupLayoutParam);
    }

    private long nDownTimeStamp;
    private int nDownx;
    private int nDowny;
    /**
     * A tap moves at most 10 px on each axis and lasts at most 300 ms from down to up.
     */
    private static int SINGLE_CLICK_DISTANCE = 10;
    private static int SINGLE_CLICK_TIME_INTERVER = 300;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking drops the pointer index so secondary-pointer actions match their base codes;
        // ACTION_POINTER_DOWN is ignored.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // 获取起始位置
                lastLeft = (int) event.getRawX();
                // The down point is stored twice: lastLeft/lastTop follow the drag, while
                // nDownx/nDowny stay for the tap and hit tests.
                lastTop = (int) event.getRawY();
                nDownx = lastLeft;
                nDowny = lastTop;
                nDownTimeStamp = Calendar.getInstance().getTimeInMillis();
                break;

            case MotionEvent.ACTION_MOVE:
                // 获取移动的位置
                int dx = (int) event.getRawX();
                int dy = (int) event.getRawY();

                // 偏移量
                int left = dx - lastLeft;
                int top = dy - lastTop;

                // Each axis is clamped after its delta: left between nLeftMargin and parent right
                // minus window width, top between 0 and parent bottom minus height minus
                // nBottomMargin. Right 1080 and width 320 stop left at 760.
                portraitLeft += left;
                if (portraitLeft < nLeftMargin)
                    portraitLeft = nLeftMargin;
                if (portraitLeft + rootView.getWidth() > parentRootView.getRight())
                    portraitLeft = parentRootView.getRight() - rootView.getWidth();
                portraitTop += top;
                if (portraitTop < 0)
                    portraitTop = 0;
                if (portraitTop + rootView.getHeight() > parentRootView.getBottom() - nBottomMargin)
                    portraitTop = parentRootView.getBottom() - rootView.getHeight() - nBottomMargin;

                // 保存最新的坐标信息
                lastLeft = dx;
                lastTop = dy;

                setPosition();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap counts only while the border shows; the down point is tested against each
                // icon's screen bounds, close first, and the switch icon is tried only if close
                // missed.
                if (rlBorder.getVisibility() == View.VISIBLE) {
                    int ux = (int) event.getRawX();
                    int uy = (int) event.getRawY();
                    long curTimeStamp = Calendar.getInstance().getTimeInMillis();
                    if (Math.abs(ux - nDownx) <= SINGLE_CLICK_DISTANCE && Math.abs(uy - nDowny) <= SINGLE_CLICK_DISTANCE && curTimeStamp - nDownTimeStamp <= SINGLE_CLICK_TIME_INTERVER) {
                        int[] ids = new int[2];
                        ivClose.getLocationOnScreen(ids);
                        boolean bClose = false;
                        if (nDownx >= ids[0] && nDownx <= ids[0] + ivClose.getWidth() && nDowny >= ids[1] && nDowny <= ids[1] + ivClose.getHeight()) {
                            onClick(ivClose);
                            bClose = true;
                        }
                        if (!bClose) {
                            ivSwitchCamera.getLocationOnScreen(ids);
                            if (nDownx >= ids[0] && nDownx <= ids[0] + ivSwitchCamera.getWidth() && nDowny >= ids[1] && nDowny <= ids[1] + ivSwitchCamera.getHeight()) {
                                onClick(ivSwitchCamera);
                            }
                        }
                    }
                }
                break;
        }

        // Runs after the switch, so the border check above sees the state before onSingleTapUp
        // toggles it. Returning true keeps the gesture's later events coming here.
        detector.onTouchEvent(event);// detector为GestureDetector对象
        return true;
    }

    /**
     * 移除视频页面
     */
    public void removeView() {
        // Hiding the border also cancels its timer. bRemoveFlag then blocks setPosition,
        // onVideoOpen, setOrientation's relayout and onScreenSizeChange until restoreView.
        showBorder(false);
        rootView.setOnTouchListener(null);
        parentRootView.removeView(rootView);

        bRemoveFlag = true;
    }

    public void restoreView() {
        // Does nothing unless removeView ran; the window is rebuilt at the stored position with
        // the current width and a 9/16 height.
        if (bRemoveFlag) {
            showBorder(true);
            rootView.setOnTouchListener(this);

            RelativeLayout.LayoutParams popupLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            Activity activity = (Activity) getContext();
            if (activity.getRequestedOrientation() == Configuration.ORIENTATION_PORTRAIT)
                setPotraitLayoutParams();
            else
                setLandScapeParams();
            popupLayoutParam.topMargin = portraitTop;
            popupLayoutParam.leftMargin = portraitLeft;
            int nNeedWidth = getVideoReactWidth();
            int nNeedHeight = nNeedWidth * 9 / 16;
            popupLayoutParam.width = nNeedWidth;
            popupLayoutParam.height = nNeedHeight;
            // Inserting at the lottery layout's index puts the window just beneath it in drawing
            // order; without that layout it is added on top. It is first detached from any parent
            // other than parentRootView.
            View lotteryLayout = parentRootView.findViewById(R.id.lottery_ly);
            int childIndex = parentRootView.indexOfChild(lotteryLayout);
            if (rootView.getParent() != null && rootView.getParent() != parentRootView)
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            if (childIndex >= 0)
                parentRootView.addView(rootView, childIndex, popupLayoutParam);
            else
                parentRootView.addView(rootView, popupLayoutParam);

            bRemoveFlag = false;
        }
    }

    public LocalVideoViewEx getlocalTextureVideoView() {
        return localTextureVideoView;
    }

    public void doCameraSwitch() {
        if (localTextureVideoView != null)
            localTextureVideoView.doCameraSwitch();
    }

    public void showLocalVideoScreen(boolean bShow) {
        localTextureVideoView.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onScreenSizeChange() {
        // Posted, so bounds are read later on the UI thread. Runs only with the camera open,
        // isInitHostJoin false, the window attached, and landscape or bit 0 of the UI mode set.
        post(new Runnable() {
            @Override
            public void run() {
                if (RTLive.getIns().isVideoCameraOpen() && !RTLive.getIns().isInitHostJoin()) {
                    if (bRemoveFlag)
                        return;

                    Activity activity = (Activity) getContext();
                    int uiMode = ((LiveAcitivity) getContext()).getUIMode();
                    if (activity.getRequestedOrientation() != Configuration.ORIENTATION_PORTRAIT || (uiMode & 1) == 1) {
                        int nNeedWidth = getVideoReactWidth();
                        int nNeedHeight = nNeedWidth * 9 / 16;
                        // Only the right and bottom edges are clamped against the new 16:9 size:
                        // right 1080 and width 320 move a left of 900 back to 760.
                        if (portraitLeft + nNeedWidth > parentRootView.getRight())
                            portraitLeft = parentRootView.getRight() - nNeedWidth;
                        if (portraitTop + nNeedHeight > parentRootView.getBottom() - nBottomMargin)
                            portraitTop = parentRootView.getBottom() - nNeedHeight - nBottomMargin;

                        if (activity.getRequestedOrientation() == Configuration.ORIENTATION_PORTRAIT)
                            setPotraitLayoutParams();
                        else
                            setLandScapeParams();

                        // With multi-video hidden at fullscreen, the clamped position and inner
                        // crop are kept, but the window's size and margins are not applied.
                        if (VideosManager.getInstance().isHideMultiVideoAtFullScreen()) {
                            return;
                        }

                        processLocalViewSize();
                        setPosition();
                    }
                }
            }
        });
    }

    private int getVideoReactWidth() {
        // Every size in this holder derives from this width.
        return GenseeUtils.getWidth3to10Rate(getContext());
    }

    /**
     * Toggles the border on a tap; onTouch has already run its icon check for the same up event.
     */
    private class GSListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            showBorder(rlBorder.getVisibility() != View.VISIBLE);
            return false;
        }
    }
}
