/*
 * Shows the local camera preview as a small floating window on a pad layout, sized from the screen
 * size and anchored to the parent's bottom-left corner by two margins. initComp finds the views
 * and applies landscape sizing. setOrientation and onVideoOpen resize the preview, background,
 * placeholder and border together, then reset the margins through initDefaultPosition and
 * setPosition. onTouch drags the window by changing those same margins, and it turns short taps
 * into close-camera or close-mic actions by hit-testing child views. removeView detaches the
 * window and sets bRemoveFlag, which blocks resizing until restoreView re-adds the window above
 * the vote layout.
 */
package com.gensee.glivesdk.holder.pad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.permission.PermissionUtils;
import com.gensee.glivesdk.permission.PermissionsHelper;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.utils.GenseeLog;
import com.gensee.view.ILocalVideoView;
import com.gensee.view.LocalVideoViewEx;

import java.util.Calendar;

/**
 * Also receives camera permission callbacks from the preview view and touch events from its own
 * root view.
 */
public class PadReceiverLocalVideoHolder extends BaseHolder implements ILocalVideoView.OnCameraPermissionListener,View.OnTouchListener {

    private ImageView ivBg;
    private ImageView ivClose;
    private LocalVideoViewEx localTextureVideoView;

    private RelativeLayout rlTmpTop;
    // 画面宽度，高度，画面距离底部，左边的距离
    private RelativeLayout.LayoutParams portraitLayoutParams;
    /**
     * Each is created on the first call of its matching sizing method and reused afterwards, so
     * the size is fixed by the display metrics at that first call.
     */
    private RelativeLayout.LayoutParams landScapeLayoutParams;
    /**
     * Left and bottom margins of the window inside the parent, used in both orientations; they
     * stay at -1 until initDefaultPosition sets them, and dragging changes them after that.
     */
    private int portraitLeft  = -1;
    private int portraitBottom = -1;

    /**
     * Raw screen coordinates of the previous touch event, so each move adds only the distance
     * since the last event.
     */
    private int lastLeft = 0;
    private int lastTop = 0;

    /**
     * Time and raw position of ACTION_DOWN, compared on release to decide whether the gesture was
     * a tap.
     */
    private long nDownTimeStamp;
    private int nDownx;
    private int nDowny;

    /**
     * A gesture counts as a tap when it moves at most 10 pixels on each axis and ends within 300
     * ms.
     */
    private static int SINGLE_CLICK_DISTANCE = 10;
    private static int SINGLE_CLICK_TIME_INTERVER = 300;

    private RelativeLayout rlBorder;
    private PadMicHolder mPadMicHolder;
    /**
     * Set by removeView and cleared by restoreView; while it is true, setOrientation and
     * onVideoOpen leave the layout untouched.
     */
    private boolean bRemoveFlag = false;
    /**
     * Parent layout passed as constructor data; the drag clamps use its size, and removeView and
     * restoreView detach and re-add the root view in it.
     */
    private RelativeLayout parentRootView;

    public PadReceiverLocalVideoHolder(View convertView, Object data) {
        super(convertView, data);
        parentRootView = (RelativeLayout)data;
    }

    /**
     * Background image and border are always shown or hidden together.
     */
    private void showBorder(boolean bShow)
    {
        ivBg.setVisibility(bShow ? View.VISIBLE : View.GONE);
        rlBorder.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public int onCameraPermissionCheck(Context context, String permission) {
        // Always returns 0 and does no check of its own.
        return 0;
    }

    @Override
    public void onCameraPermission() {
        // If the camera permission was already requested once, an error dialog is shown on a
        // posted runnable instead of asking again; otherwise the helper requests the permission
        // and opens the preview.
        if (PermissionUtils.isCameraPermissionRequested()){
            post(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) getActivity()).showCancelErrMsg(getString(R.string.gl_package_no_camera_perssmion), getString(R.string.gl_i_known));
                }
            });
        } else{
            PermissionsHelper.requestCameraPermissionAndOpen((BaseActivity) getActivity(), localTextureVideoView);
        }
    }

    @Override
    public void onClick(View v) {
        // Turns the camera off in RTLive and hides the whole window; onTouch also calls this,
        // because the root view consumes the touches.
        if (v.getId() == R.id.receiverLocalVideoCloseIv) {
            RTLive.getIns().videoCloseCamera();
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initComp(Object data) {
        localTextureVideoView = (LocalVideoViewEx) findViewById(R.id.receiverlocalvideoview);
        localTextureVideoView.setOnCameraPermissionListener(this);
        ivBg = (ImageView) findViewById(R.id.receiverlocalvideoviewIv);
        ivClose = (ImageView) findViewById(R.id.receiverLocalVideoCloseIv);
        rlTmpTop = (RelativeLayout) findViewById(R.id.tmpTop);
        rlBorder = (RelativeLayout) findViewById(R.id.border_rl);
        // Runs after rlBorder is assigned; it only touches rlBorder when the camera is open, not
        // in initial host join, and not removed.
        setOrientation(Configuration.ORIENTATION_LANDSCAPE);
        // The root view handles every touch itself, both for dragging and for tap detection.
        rootView.setOnTouchListener(this);
        // The mic indicator lives inside this window; onTouch hit-tests its root view to call
        // closeMic.
        mPadMicHolder = new PadMicHolder(rootView.findViewById(R.id.receiverLocalVideo_mic_rel),false);
    }

    public void setLocalTextureVideoView(){
        RTLive.getIns().setLocalTextureVideoView(localTextureVideoView);
    }

    public void setOrientation(int orientation){
        // The capture rotation is updated on every call, even when the layout step below is
        // skipped.
        localTextureVideoView.setOrientation(GenseeUtils.getVideoCaptureOrientation(orientation));
        GenseeLog.d("RTLive test video setOrientation isVideoOpen" + RTLive.getIns().isVideoCameraOpen());
        // Resizing is skipped while the camera is closed, during the initial host join, or after
        // removeView; when it runs, the position also goes back to the default corner.
        if (RTLive.getIns().isVideoCameraOpen() && !RTLive.getIns().isInitHostJoin() && !bRemoveFlag){
            if (orientation == Configuration.ORIENTATION_PORTRAIT){
                setPotraitLayoutParams();
            }
            else{
                setLandScapeParams();
            }
            initDefaultPosition();
        }
    }

    private void setPotraitLayoutParams(){
        // Worked example with heightPixels 1200: width 240, height (int)(240/(16/9)) = 135, and
        // margin (320-135)/2 = 92. The top and bottom margins become -92 and the view is centred
        // in its container.
        if(portraitLayoutParams == null){
            portraitLayoutParams = new RelativeLayout.LayoutParams(localTextureVideoView.getLayoutParams());
            int nDefaultWidth = getContext().getResources().getDisplayMetrics().heightPixels;
            nDefaultWidth = (int) (nDefaultWidth*0.2);
            portraitLayoutParams.width = nDefaultWidth;
            int nDefaultHeight = nDefaultWidth*4/3;
            double floatratio = (16.0/9.0);
            nDefaultHeight = (int) (nDefaultWidth/floatratio);
            int nmarginTop= (nDefaultWidth*4/3-nDefaultHeight)/2;
            portraitLayoutParams.height = nDefaultHeight;
            portraitLayoutParams.topMargin = -nmarginTop;portraitLayoutParams.bottomMargin = -nmarginTop;
            portraitLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,1);
        }
        localTextureVideoView.setLayoutParams(portraitLayoutParams);

        // Recomputes the 16:9 height from the cached width so the background is the preview plus
        // nDis on each dimension; a width of 240 gives 240+nDis by 135+nDis.
        int nDefaultHeight = (int) (portraitLayoutParams.width/(16.0/9.0));
        int nDis = getContext().getResources().getDimensionPixelSize(R.dimen.gl_pad_receiver_localvideo_bianjie);
        RelativeLayout.LayoutParams ivBgParams = (RelativeLayout.LayoutParams) ivBg.getLayoutParams();
        ivBgParams.width = portraitLayoutParams.width+nDis;ivBgParams.height = nDefaultHeight +nDis;
        ivBg.setLayoutParams(ivBgParams);

        // The placeholder takes the same size as the background.
        RelativeLayout.LayoutParams tmpTopParam = new RelativeLayout.LayoutParams(ivBgParams.width,ivBgParams.height);
        rlTmpTop.setLayoutParams(tmpTopParam);

        RelativeLayout.LayoutParams borderParams = (RelativeLayout.LayoutParams) rlBorder.getLayoutParams();
        // The border is the preview height divided by 2.3, so a height of 135 gives 58.
        borderParams.height = (int) (portraitLayoutParams.height/2.3);
        rlBorder.setLayoutParams(borderParams);
    }

    private void setLandScapeParams(){
        // Same sizing as portrait but based on the display width: a width of 1920 gives 384 by
        // 216, with top and bottom margins of -148.
        if(landScapeLayoutParams == null){
            landScapeLayoutParams = new RelativeLayout.LayoutParams(localTextureVideoView.getLayoutParams());
            int nDefaultWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            nDefaultWidth = (int) (nDefaultWidth*0.2);
            landScapeLayoutParams.width = nDefaultWidth;
            int nDefaultHeight = nDefaultWidth*4/3;
            double floatratio = (16.0/9.0);
            nDefaultHeight = (int) (nDefaultWidth/floatratio);
            int nmarginTop= (nDefaultWidth*4/3-nDefaultHeight)/2;
            landScapeLayoutParams.height = nDefaultHeight;
            landScapeLayoutParams.topMargin = -nmarginTop;landScapeLayoutParams.bottomMargin = -nmarginTop;
            landScapeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,1);
        }
        localTextureVideoView.setLayoutParams(landScapeLayoutParams);


        int nDefaultHeight = (int) (landScapeLayoutParams.width/(16.0/9.0));
        int nDis = getContext().getResources().getDimensionPixelSize(R.dimen.gl_pad_receiver_localvideo_bianjie);
        RelativeLayout.LayoutParams ivBgParams = (RelativeLayout.LayoutParams) ivBg.getLayoutParams();
        ivBgParams.width = landScapeLayoutParams.width+nDis;ivBgParams.height = nDefaultHeight +nDis;
        ivBg.setLayoutParams(ivBgParams);

        RelativeLayout.LayoutParams tmpTopParam = new RelativeLayout.LayoutParams(ivBgParams.width,ivBgParams.height);
        rlTmpTop.setLayoutParams(tmpTopParam);

        RelativeLayout.LayoutParams borderParams = (RelativeLayout.LayoutParams) rlBorder.getLayoutParams();
        // Same 2.3 divisor as portrait: a height of 216 gives a border of 93.
        borderParams.height = (int) (landScapeLayoutParams.height/2.3);
        rlBorder.setLayoutParams(borderParams);

    }

    public void initDefaultPosition(){
        // Both margins come from the same dimension resource, which discards any position set by
        // dragging.
        portraitLeft = getContext().getResources().getDimensionPixelSize(R.dimen.gl_pad_receiver_localvideo_margin);
        portraitBottom = getContext().getResources().getDimensionPixelSize(R.dimen.gl_pad_receiver_localvideo_margin);
        setPosition();
    }

    public void onVideoOpen() {
        // The work runs later on a posted runnable, so a removeView that happens before it runs
        // cancels both the resize and the show.
        post(new Runnable() {
            @Override
            public void run() {
                if(bRemoveFlag){
                    return;
                }
                // Portrait sizing is chosen only when the activity's requested orientation equals
                // Configuration.ORIENTATION_PORTRAIT; any other value gets landscape sizing.
                int nOrientation = ((Activity)getContext()).getRequestedOrientation();
                if (nOrientation == Configuration.ORIENTATION_PORTRAIT){
                    setPotraitLayoutParams();
                }
                else{
                    setLandScapeParams();
                }
                initDefaultPosition();
                show(true);
            }
        });
    }

    @Override
    public void show(boolean bShow) {
        // Hiding does not change visibility: if the root view is attached, it shrinks to 1 by 1
        // pixel, and setPosition later restores WRAP_CONTENT.
        if(!bShow){
            if(rootView.getParent() !=null){
                RelativeLayout.LayoutParams relayout = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
                relayout.width = 1;
                relayout.height = 1;
                rootView.setLayoutParams(relayout);
            }
        }
        else{
            super.show(bShow);
        }
    }

    private void setPosition(){
        // Resets the size to WRAP_CONTENT and anchors the view to the parent's left and bottom
        // edges, so the two margins alone place the window.
        RelativeLayout.LayoutParams initParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        initParams.leftMargin = portraitLeft;
        initParams.bottomMargin = portraitBottom;
        initParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        initParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        initParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
        initParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        rootView.setLayoutParams(initParams);
    }

    @Override
    protected void initData(Object data) {
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
    {
        // Masking drops the pointer index so that only the kind of action is compared.
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // The down point is stored both as the drag origin and as the tap origin.
                lastLeft = (int)event.getRawX();
                lastTop = (int)event.getRawY();
                nDownx = lastLeft;
                nDowny = lastTop;
                nDownTimeStamp = Calendar.getInstance().getTimeInMillis();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int nUpx = (int)event.getRawX();
                int nUpy = (int)event.getRawY();
                long nUpTime = Calendar.getInstance().getTimeInMillis();
                // Example: a down at (100, 200) and an up at (106, 195) after 250 ms counts as a
                // tap, while 11 pixels or 301 ms does not. ACTION_CANCEL is judged the same way as
                // ACTION_UP.
                if ((Math.abs(nUpx - nDownx) <= SINGLE_CLICK_DISTANCE) &&
                        (Math.abs(nUpy - nDowny) <= SINGLE_CLICK_DISTANCE) &&
                        (nUpTime - nDownTimeStamp <= SINGLE_CLICK_TIME_INTERVER))
                {
                    // 该处单击本地视频区域
                    // 判断是否点击了关闭按钮
                    int[] pos = new int[2];
                    // Hit-tests the down point, not the up point, against the close icon's
                    // rectangle on screen, edges included.
                    ivClose.getLocationOnScreen(pos);
                    if (nDownx >= pos[0] && nDownx <= pos[0] + ivClose.getWidth() &&
                            nDowny >= pos[1] && nDowny <= pos[1] + ivClose.getHeight())
                    {
                        onClick(ivClose);
                    }
                    // This check is independent of the close icon, so a tap inside both rectangles
                    // triggers both actions.
                    if(mPadMicHolder != null)
                    {
                        int[] posMic = new int[2];
                        mPadMicHolder.getRootView().getLocationOnScreen(posMic);
                        if (nDownx >= posMic[0] && nDownx <= posMic[0] + mPadMicHolder.getRootView().getWidth() &&
                                nDowny >= posMic[1] && nDowny <= posMic[1] + mPadMicHolder.getRootView().getHeight())
                        {
                            mPadMicHolder.closeMic();
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int x = (int)event.getRawX();
                int y = (int)event.getRawY();
                // Deltas are measured from the previous event; moving from x 100 to x 130 raises
                // the left margin by 30.
                int dx = x - lastLeft;
                int dy = y - lastTop;
                portraitLeft += dx;
                // Clamps the left margin to the range [0, parent width - own width]. When the view
                // is wider than the parent, the second clamp wins and the margin can become
                // negative.
                if (portraitLeft < 0)
                    portraitLeft = 0;

                if( (portraitLeft + rootView.getWidth()) > parentRootView.getWidth())
                {
                    portraitLeft = parentRootView.getWidth() - rootView.getWidth();
                }
                // Raw Y grows downward, so moving down lowers bottomMargin. It is clamped to [0,
                // parent height - own height].
                portraitBottom -= dy;
                if (portraitBottom <= 0)
                    portraitBottom = 0;
                if((portraitBottom + rootView.getHeight()) >= parentRootView.getHeight())
                {
                    portraitBottom = parentRootView.getHeight() - rootView.getHeight();
                }
                // Stores this point so the next move adds only the new motion.
                lastLeft = x;
                lastTop = y;
                setPosition();
                break;
            }
            default:
                break;
        }
        // Returns true for every action so the root view receives the whole gesture.
        return true;
    }

    }

    public void removeView(){
        // The flag is set last; it stops later orientation changes and video-open callbacks from
        // resizing the detached view.
        showBorder(false);
        rootView.setOnTouchListener(null);
        parentRootView.removeView(rootView);
        bRemoveFlag = true;
    }

    public void restoreView(){
        // Does nothing unless removeView ran before.
        if(bRemoveFlag){
            showBorder(true);
            rootView.setOnTouchListener(this);
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // Uses the same orientation test as onVideoOpen but keeps the current margins instead
            // of resetting to the default corner.
            int nOrientation = ((Activity)getContext()).getRequestedOrientation();
            if (nOrientation == Configuration.ORIENTATION_PORTRAIT){
                setPotraitLayoutParams();
            }
            else{
                setLandScapeParams();
            }
            mLayoutParams.bottomMargin = portraitBottom;
            mLayoutParams.leftMargin = portraitLeft;
            mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
            mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            // Inserts the window just after the vote layout so it is drawn above it; if that child
            // is absent, indexOfChild returns -1 and the window is appended at the end.
            View topLy = parentRootView.findViewById(R.id.vote_ly);
            int indext = parentRootView.indexOfChild(topLy);
            // addView throws if the view still has a parent, so any current parent removes it
            // first.
            if(rootView.getParent() != null){
                ((ViewGroup)rootView.getParent()).removeView(rootView);
            }

            if(indext>=0){
                parentRootView.addView(rootView, indext+1,mLayoutParams);
            }
            else {
                parentRootView.addView(rootView,mLayoutParams);
            }
            bRemoveFlag = false;
        }
    }

    public LocalVideoViewEx getlocalTextureVideoView(){
        return localTextureVideoView;
    }


    public RelativeLayout getTmpTop(){
        return rlTmpTop;
    }
    public void doCameraSwitch(){
        if (localTextureVideoView != null){
            localTextureVideoView.doCameraSwitch();
        }
    }

    public void showLocalVideoScreen(boolean bShow){
        // Hides only the preview surface; the background, close icon and mic keep their
        // visibility.
        localTextureVideoView.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }

    public void setMicVisible(boolean bVisible){
        // Both this and onLevel forward to the mic holder created in initComp.
        mPadMicHolder.setMicVisible(bVisible);
    }

    public void onLevel(int nLevel){
        mPadMicHolder.onLevel(nLevel);
    }
}
