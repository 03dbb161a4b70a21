/*
 * Drives the annotation toolbar laid over a document view in the live screen. A first bar holds
 * the pen, eraser, clear, undo/redo and exit buttons, a second bar holds stroke sizes and a color
 * bar, and a popup shows a color preview circle. Button clicks switch mGsDocViewGx between EDIT
 * and SIGHT control modes and set its draw mode, stroke width and paint color. The bars'
 * visibility follows the doc view's label callbacks and the room's enable and reconnect events.
 * Layout is rebuilt per orientation: landscape stacks the bars vertically on the left, while
 * portrait stacks them along the bottom and lifts the document. setDocViewLayout must run before
 * any layout method, because docLayoutView is only assigned there.
 */
package com.gensee.glivesdk.holder.doc;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gensee.doc.CtrlMode;
import com.gensee.doc.DrawMode;
import com.gensee.doc.LINE_SIZE;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.glivesdk.view.CircleView;
import com.gensee.glivesdk.view.ColorBar;
import com.gensee.pdu.DocViewImpl;
import com.gensee.utils.GenseeLog;

/**
 * desc: 视频文档批注控制层
 */
public class VideoDocLabelHolder extends DocLabelHolder implements ColorBar.ColorChangeListener, DocViewImpl.OnDocLabelListener {
    private static final String TAG = "VideoDocLabelHolder";

    /**
     * First toolbar row; its visibility is the marker other methods use for whether the annotation
     * toolbar is open.
     */
    private RelativeLayout docLabelFirst;
    private LinearLayout lyDocLabelFirst;
    /**
     * Second bar with stroke sizes and the color bar, shown only while the pen button is selected.
     */
    private RelativeLayout docLabelSecond;
    private LinearLayout lyDocLabelSecond;
    private LinearLayout lyDocLabelSecondLeft;
    private LinearLayout lyDocLabelSecondRight;
    /**
     * Popup holding the color preview circle, shown or hidden by colorChange according to its
     * isShow flag.
     */
    private RelativeLayout docLabelPop;
    private LinearLayout penExitLy;
    private ColorBar colorBar;
    private CircleView circleView;
    private LinearLayout lyDocLabelPopSecond;
    private LinearLayout lyDocLabelPopSecondRight;
    /**
     * Document container whose margins are shifted to leave room for the bars; it is null until
     * setDocViewLayout is called.
     */
    private RelativeLayout docLayoutView;
    /**
     * Small-window view found inside docLayoutView; it may be null, so every use checks it first.
     */
    private View rlopenSmall;

    private ImageView penSelectIv;
    private ImageView penSizeOneIv;
    private ImageView penSizeThreeIv;
    private ImageView penSizeSixIv;
    private ImageView penRubberIv;
    private ImageView penClearIv;
    private ImageView penExitIv;

    /**
     * Receives start and exit notifications; it may stay null, and each call site checks it.
     */
    private OnDocLabelExitListener onDocLabelExitListener;

    public VideoDocLabelHolder(View mRootView, Object obj) {
        super(mRootView, obj);
    }

    /**
     * The cast means any view other than a RelativeLayout throws ClassCastException here.
     */
    public void setDocViewLayout(View view) {
        this.docLayoutView = (RelativeLayout) view;
        rlopenSmall = docLayoutView.findViewById(R.id.rlopenSmall);
    }

    @Override
    protected void initData(Object obj) {

    }

    /**
     * Every view must be looked up before initPenStyle runs, because that method touches the size
     * icons, the rubber icon and colorBar. The context is later cast to LiveAcitivity, so this
     * holder only works inside that activity.
     */
    @Override
    protected void initComp(Object obj) {
        docLabelFirst = (RelativeLayout) findViewById(R.id.doc_label_first_rl);
        lyDocLabelFirst = (LinearLayout) findViewById(R.id.doc_label_first_ly);

        docLabelSecond = (RelativeLayout) findViewById(R.id.doc_label_second_rl);
        lyDocLabelSecond = (LinearLayout) docLabelSecond.findViewById(R.id.doc_videodoc_label_second);
        lyDocLabelSecondLeft = (LinearLayout) docLabelSecond.findViewById(R.id.doc_videodoc_label_second_left);
        lyDocLabelSecondRight = (LinearLayout) docLabelSecond.findViewById(R.id.doc_videodoc_label_second_right);
        colorBar = (ColorBar) docLabelSecond.findViewById(R.id.docColorBar);
        colorBar.setOnColorChangerListener(this);

        docLabelPop = (RelativeLayout) findViewById(R.id.doc_label_pop_rl);
        lyDocLabelPopSecond = (LinearLayout) docLabelPop.findViewById(R.id.doc_videodoc_label_second_pop);
        lyDocLabelPopSecondRight = (LinearLayout) docLabelPop.findViewById(R.id.doc_videodoc_label_second_pop_right);
        circleView = (CircleView) docLabelPop.findViewById(R.id.docCircleView);

        penSelectIv = (ImageView) findViewById(R.id.doc_videodoc_pen);
        penSelectIv.setOnClickListener(this);
        penSizeOneIv = (ImageView) findViewById(R.id.doc_videodoc_size_one_iv);
        penSizeOneIv.setOnClickListener(this);
        penSizeThreeIv = (ImageView) findViewById(R.id.doc_videodoc_size_three_iv);
        penSizeThreeIv.setOnClickListener(this);
        penSizeSixIv = (ImageView) findViewById(R.id.doc_videodoc_size_six_iv);
        penSizeSixIv.setOnClickListener(this);
        penRubberIv = (ImageView) findViewById(R.id.doc_videodoc_rubber);
        penRubberIv.setOnClickListener(this);
        penClearIv = (ImageView) findViewById(R.id.doc_videodoc_clear);
        penClearIv.setOnClickListener(this);
        penPreStepIv = (ImageView) findViewById(R.id.doc_videodoc_pre);
        penPreStepIv.setOnClickListener(this);
        penNextStepIv = (ImageView) findViewById(R.id.doc_videodoc_next);
        penNextStepIv.setOnClickListener(this);
        // Undo and redo start disabled; onRoomJoinSuccess later enables them from the doc view's
        // stack sizes.
        penPreStepIv.setEnabled(false);
        penNextStepIv.setEnabled(false);
        penExitIv = (ImageView) findViewById(R.id.doc_videodoc_exit);
        penExitIv.setOnClickListener(this);
        penExitLy = (LinearLayout) findViewById(R.id.doc_videodoc_exit_ly);

        // The parent's setup runs first, then the default pen state is applied to the doc view.
        super.initComp(obj);
        initPenStyle();
        ((LiveAcitivity) getContext()).addToSkinSwitchList(this);
    }

    /**
     * Resource ids are resolved by name through ResManager each time, so the drawables and colors
     * of the current skin replace the old ones after the parent's own skin work.
     */
    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();

        lyDocLabelFirst.setBackgroundColor(getContext().getResources().getColor(ResManager.getColorId("gl_doc_videodoc_label_first")));
        lyDocLabelSecond.setBackgroundColor(getContext().getResources().getColor(ResManager.getColorId("gl_doc_videodoc_label_second")));

        penSelectIv.setBackgroundDrawable(getContext().getResources().getDrawable(ResManager.getDrawableId("gl_selector_pen_video_doc_iv")));
        penRubberIv.setBackgroundDrawable(getContext().getResources().getDrawable(ResManager.getDrawableId("gl_selector_pen_video_doc_rubber_iv")));
        penClearIv.setBackgroundDrawable(getContext().getResources().getDrawable(ResManager.getDrawableId("gl_selector_pen_video_doc_clear_pressed_iv")));
        penPreStepIv.setBackgroundDrawable(getContext().getResources().getDrawable(ResManager.getDrawableId("gl_selector_pen_video_doc_pre_step__iv")));
        penNextStepIv.setBackgroundDrawable(getContext().getResources().getDrawable(ResManager.getDrawableId("gl_selector_pen_video_doc_next_step__iv")));
        penExitIv.setBackgroundDrawable(getContext().getResources().getDrawable(ResManager.getDrawableId("pen_video_doc_close")));

        penSizeOneIv.setBackgroundDrawable(getContext().getResources().getDrawable(ResManager.getDrawableId("gl_selector_pen_video_doc_size_one_iv")));
        penSizeThreeIv.setBackgroundDrawable(getContext().getResources().getDrawable(ResManager.getDrawableId("gl_selector_pen_video_doc_size_three_iv")));
        penSizeSixIv.setBackgroundDrawable(getContext().getResources().getDrawable(ResManager.getDrawableId("gl_selector_pen_video_doc_size_six_iv")));

    }

    @Override
    public void onClick(View view) {
        // One listener serves all buttons; the branch is chosen by view id.
        int id = view.getId();
        if (id == R.id.doc_videodoc_pen) {
            // The draw mode is set to PEN on every pen click, including the click that deselects
            // the pen. For that reason the rubber branch sets ERASE itself.
            mGsDocViewGx.setAnnoMakeType(DrawMode.PEN);
            penSelectIv.setSelected(!penSelectIv.isSelected());
            // Selecting the pen opens the second bar and enters EDIT mode. Deselecting it closes
            // the bar and returns to SIGHT, where strokes are not drawn.
            if (penSelectIv.isSelected()) {
                docLabelSecond.setVisibility(View.VISIBLE);
                mGsDocViewGx.setCtrlMode(CtrlMode.EDIT);
                if (onDocLabelExitListener != null) {
                    onDocLabelExitListener.onDocLabelStart();
                }
            } else {
                setDocLabelSecondVisibleGone();
                mGsDocViewGx.setCtrlMode(CtrlMode.SIGHT);
            }
            // Pen and rubber exclude each other, so a pen click always leaves the rubber
            // unselected.
            if (penRubberIv.isSelected()) {
                penRubberIv.setSelected(!penRubberIv.isSelected());
            }
        } else if (id == R.id.doc_videodoc_size_one_iv) {
            // The icons map to widths as one to L, three to M and six to H; selectPenStyleSize
            // then highlights only the tapped icon.
            mGsDocViewGx.setStrokeWidth(LINE_SIZE.L);
            selectPenStyleSize(view);
        } else if (id == R.id.doc_videodoc_size_three_iv) {
            mGsDocViewGx.setStrokeWidth(LINE_SIZE.M);
            selectPenStyleSize(view);
        } else if (id == R.id.doc_videodoc_size_six_iv) {
            mGsDocViewGx.setStrokeWidth(LINE_SIZE.H);
            selectPenStyleSize(view);
        } else if (id == R.id.doc_videodoc_rubber) {
            // The rubber toggles on its own: on means EDIT with ERASE, off means SIGHT.
            penRubberIv.setSelected(!penRubberIv.isSelected());
            if (penRubberIv.isSelected()) {
                mGsDocViewGx.setCtrlMode(CtrlMode.EDIT);
                mGsDocViewGx.setAnnoMakeType(DrawMode.ERASE);
            } else {
                mGsDocViewGx.setCtrlMode(CtrlMode.SIGHT);
            }
            // Turning the rubber on or off also closes the pen's second bar and deselects the pen,
            // keeping the two tools exclusive.
            if (penSelectIv.isSelected()) {
                setDocLabelSecondVisibleGone();
                penSelectIv.setSelected(false);
            }
        } else if (id == R.id.doc_videodoc_clear) {
            // Erases every annotation on the doc view, then lets resetStatus bring the toolbar
            // state back.
            mGsDocViewGx.eraseAll();
            resetStatus();
        } else if (id == R.id.doc_videodoc_pre) {
            penPreStep();
        } else if (id == R.id.doc_videodoc_next) {
            penNextStep();
        } else if (id == R.id.doc_videodoc_exit) {
            // Exit goes through the same path as a publish-side disable, which hides all bars,
            // deselects both tools and returns to SIGHT. Only then is the listener told.
            onPublishDocLabelEnable(false);
            if (onDocLabelExitListener != null) {
                onDocLabelExitListener.onDocLabelExit();
            }
        }
    }

    /**
     * Default pen state: the middle size is highlighted with width M, color black, SIGHT mode,
     * neither tool selected and the color bar reset. It leaves bar visibility alone, so callers
     * hide the bars themselves.
     */
    private void initPenStyle() {
        selectPenStyleSize(penSizeThreeIv);
        penSelectIv.setSelected(false);
        mGsDocViewGx.setPaintColor(getContext().getResources().getColor(R.color.gl_pen_black));
        mGsDocViewGx.setStrokeWidth(LINE_SIZE.M);
        mGsDocViewGx.setCtrlMode(CtrlMode.SIGHT);
        penRubberIv.setSelected(false);
        colorBar.resetValue();
    }

    /**
     * Compares ids, so exactly one icon ends up selected when one of the three is passed; any
     * other view deselects all three.
     */
    private void selectPenStyleSize(View view) {
        penSizeOneIv.setSelected(penSizeOneIv.getId() == view.getId());
        penSizeThreeIv.setSelected(penSizeThreeIv.getId() == view.getId());
        penSizeSixIv.setSelected(penSizeSixIv.getId() == view.getId());
    }

    /**
     * Called by ColorBar as the user picks a color. The circle is placed using cicleViewBottom,
     * and the popup follows isShow. The paint color is applied whether or not the popup is shown,
     * so the picked color still takes effect when the popup closes.
     */
    @Override
    public void colorChange(int currentColor, int cicleViewBottom, boolean isShow) {
        if (circleView != null) {
            circleView.setCurrentColorAndPosition(currentColor, cicleViewBottom, isShow);
        }
        docLabelPop.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mGsDocViewGx.setPaintColor(currentColor);
    }

    /**
     * onDocLabelStart fires when pen editing opens, from a pen click or a publish-side enable;
     * onDocLabelExit fires after the exit button.
     */
    public interface OnDocLabelExitListener {
        void onDocLabelExit();

        void onDocLabelStart();
    }

    public void setOnDocLabelExitListener(OnDocLabelExitListener onDocLabelExitListener) {
        this.onDocLabelExitListener = onDocLabelExitListener;
    }

    /**
     * Showing reapplies the layout for the activity's requested orientation. Any value other than
     * SCREEN_ORIENTATION_PORTRAIT, such as sensor or unspecified, is laid out as landscape.
     */
    public void showVideoDocLabel(boolean isShow) {
        if (isShow) {
            if (((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setOrientation(Configuration.ORIENTATION_PORTRAIT);
            } else {
                setOrientation(Configuration.ORIENTATION_LANDSCAPE);
            }
        } else {
            // Hiding clears both doc margins so the document fills the space the bars used, then
            // hides all bars.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) docLayoutView.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.bottomMargin = 0;
            docLayoutView.setLayoutParams(layoutParams);
            exitPenLabel();
        }
    }

    /**
     * The preview circle is hidden as well, since it belongs to color picking on the second bar.
     */
    public void setDocLabelSecondVisibleGone() {
        docLabelSecond.setVisibility(View.GONE);
        if (circleView != null) {
            circleView.setVisibilityGone();
        }
    }

    /**
     * 操作漂移处理
     *
     * @param orientation
     */
    public void setOrientation(int orientation) {
        //如果屏幕变化，colorbar的的位置要变化
        if (colorBar != null) {
            // The color bar and circle always get the new orientation, even when the rest of the
            // method returns early.
            colorBar.setOrientation(orientation);
        }
        if (circleView != null) {
            circleView.setOrientation(orientation);
        }

        // When annotation is disabled for the room, the bars keep their current layout parameters.
        if (!RTLive.getIns().isDocLabelEnable()) {
            GenseeLog.w(TAG, " setOrientation isDocLabelEnable is false, then return");
            return;
        }
        // A host-joined user with the first bar hidden gets no relayout, so the document keeps its
        // margins.
        if (RTLive.getIns().isInitHostJoin() && docLabelFirst.getVisibility() != View.VISIBLE) {
            return;
        }
        // The document is shifted right by the first bar's width so that the vertical bar,
        // anchored to the parent's left, does not cover it.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) docLayoutView.getLayoutParams();
            layoutParams.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_videodoc_label_size);
            layoutParams.bottomMargin = 0;
            docLayoutView.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams labelFirstParams = (RelativeLayout.LayoutParams) docLabelFirst.getLayoutParams();
            labelFirstParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            labelFirstParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // With RelativeLayout.addRule, an anchor of 0 clears the rule and a non-zero anchor
            // sets it. The bar therefore leaves the bottom edge and sticks to the left edge.
            labelFirstParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            labelFirstParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
            docLabelFirst.setLayoutParams(labelFirstParams);
            RelativeLayout.LayoutParams lyFirstParams = (RelativeLayout.LayoutParams) lyDocLabelFirst.getLayoutParams();
            lyFirstParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_videodoc_label_size);
            lyFirstParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lyDocLabelFirst.setLayoutParams(lyFirstParams);
            lyDocLabelFirst.setOrientation(LinearLayout.VERTICAL);

            RelativeLayout.LayoutParams labelSecondParams = (RelativeLayout.LayoutParams) docLabelSecond.getLayoutParams();
            labelSecondParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            labelSecondParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            labelSecondParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            labelSecondParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
            labelSecondParams.bottomMargin = 0;
            // The second bar sits just right of the first one, offset by the first bar's width.
            labelSecondParams.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_videodoc_label_size);
            docLabelSecond.setLayoutParams(labelSecondParams);
            RelativeLayout.LayoutParams lySecondParams = (RelativeLayout.LayoutParams) lyDocLabelSecond.getLayoutParams();
            lySecondParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_videodoc_label_second_size);
            lySecondParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lyDocLabelSecond.setLayoutParams(lySecondParams);

            // The color bar and the circle swap axes between orientations. Here the width takes
            // the dimension named for height, and the height fills the parent; portrait does the
            // reverse.
            LinearLayout.LayoutParams colorBarLayoutParams = (LinearLayout.LayoutParams) colorBar.getLayoutParams();
            colorBarLayoutParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_color_bar_view_height);
            colorBarLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            colorBar.setLayoutParams(colorBarLayoutParams);

            lyDocLabelSecond.setOrientation(LinearLayout.VERTICAL);
            lyDocLabelSecondLeft.setOrientation(LinearLayout.VERTICAL);
            lyDocLabelSecondLeft.setGravity(Gravity.CENTER_HORIZONTAL);
            lyDocLabelSecondRight.setOrientation(LinearLayout.VERTICAL);
            lyDocLabelSecondRight.setGravity(Gravity.CENTER_HORIZONTAL);

            RelativeLayout.LayoutParams labelPopParams = (RelativeLayout.LayoutParams) docLabelPop.getLayoutParams();
            labelPopParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            labelPopParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            labelPopParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            labelPopParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
            // The popup is offset by its own whole-size dimension rather than the first-bar size
            // used for the second bar.
            labelPopParams.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_videodoc_label_whole_size);
            labelPopParams.bottomMargin = 0;
            docLabelPop.setLayoutParams(labelPopParams);
            RelativeLayout.LayoutParams lyPopSecondParams = (RelativeLayout.LayoutParams) lyDocLabelPopSecond.getLayoutParams();
            lyPopSecondParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_color_bar_pop_height);
            lyPopSecondParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lyDocLabelPopSecond.setLayoutParams(lyPopSecondParams);
            LinearLayout.LayoutParams circleViewParams = (LinearLayout.LayoutParams) circleView.getLayoutParams();
            circleViewParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_color_bar_pop_height);
            circleViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            circleView.setLayoutParams(circleViewParams);
            lyDocLabelPopSecond.setOrientation(LinearLayout.VERTICAL);
            lyDocLabelPopSecondRight.setOrientation(LinearLayout.VERTICAL);
            //问答全屏后，小屏窗口的位置调整
            if (rlopenSmall != null) {
                // In landscape the small window only gets the base full-screen bottom margin,
                // while the portrait asker case adds 40dp to it.
                RelativeLayout.LayoutParams smallViewParams = (RelativeLayout.LayoutParams) rlopenSmall.getLayoutParams();
                smallViewParams.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.gl_fullscreen_small_bottom);
                rlopenSmall.setLayoutParams(smallViewParams);
            }
        } else {
            setPortraitLayoutParam();
        }
    }

    /**
     * Portrait layout: bars are anchored to the bottom, and the document is lifted by the first
     * bar's height. hideDocLabel is an extra lift applied to the bars when the user is an on-mic
     * asker.
     */
    private void setPortraitLayoutParam() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) docLayoutView.getLayoutParams();
        layoutParams.leftMargin = 0;
        // It stays 0 unless the asker full-screen case below sets it.
        int hideDocLabel = 0;
        if (VideosManager.getInstance().isSelfOnAsker() && getContext() instanceof LiveAcitivity) {
            //如果自己是问答并且上麦，需要处理窗口位置
            //全屏时只有视频当前全屏，才有此处
            int mediaMode = ((LiveAcitivity) getContext()).getUIMode();
            // bit 1 set and bit 2 not set
            boolean showDocFullScreen = ((mediaMode & 1) == 1 && (mediaMode & 2) != 2);
            // Example: mediaMode 1 gives true and enters this branch, while mediaMode 3 gives
            // false and leaves hideDocLabel at 0.
            if (showDocFullScreen) {
                // The bars are lifted above the multi-video strip: by a fixed 30dp when the strip
                // is hidden, or by its measured height otherwise.
                if (VideosManager.getInstance().isHideMultiVideoAtFullScreen()) {
                    hideDocLabel = GenseeUtils.dp2px(getContext(), 30);
                } else {
                    hideDocLabel = ((LiveAcitivity) getContext()).getMultiVideoHeight();
                }

                //问答全屏后，小屏窗口的位置调整，小屏不能遮挡住多人视频
                if (rlopenSmall != null) {
                    RelativeLayout.LayoutParams smallViewParams = (RelativeLayout.LayoutParams) rlopenSmall.getLayoutParams();
                    // The small window is raised 40dp above the base full-screen margin.
                    smallViewParams.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.gl_fullscreen_small_bottom) + GenseeUtils.dp2px(getContext(), 40);
                    rlopenSmall.setLayoutParams(smallViewParams);
                }
            }

        } else {
            // In the normal case the document ends above the first bar.
            layoutParams.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_videodoc_label_size);
        }
        docLayoutView.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams labelFirstParams = (RelativeLayout.LayoutParams) docLabelFirst.getLayoutParams();
        labelFirstParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        labelFirstParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        labelFirstParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        labelFirstParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        // The first bar is lifted by the extra offset, which is 0 outside the asker full-screen
        // case.
        labelFirstParams.bottomMargin = hideDocLabel;
        docLabelFirst.setLayoutParams(labelFirstParams);
        RelativeLayout.LayoutParams lyFirstParams = (RelativeLayout.LayoutParams) lyDocLabelFirst.getLayoutParams();
        lyFirstParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lyFirstParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_videodoc_label_size);
        lyDocLabelFirst.setLayoutParams(lyFirstParams);
        lyDocLabelFirst.setOrientation(LinearLayout.HORIZONTAL);

        RelativeLayout.LayoutParams labelSecondParams = (RelativeLayout.LayoutParams) docLabelSecond.getLayoutParams();
        labelSecondParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        labelSecondParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        labelSecondParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        labelSecondParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        labelSecondParams.leftMargin = 0;
        // The second bar stacks on the first one. Example: with hideDocLabel 0 and a bar size of S
        // pixels, its bottom margin is S.
        labelSecondParams.bottomMargin = hideDocLabel + getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_videodoc_label_size);
        docLabelSecond.setLayoutParams(labelSecondParams);
        RelativeLayout.LayoutParams lySecondParams = (RelativeLayout.LayoutParams) lyDocLabelSecond.getLayoutParams();
        lySecondParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lySecondParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_videodoc_label_second_size);
        lyDocLabelSecond.setLayoutParams(lySecondParams);

        LinearLayout.LayoutParams colorBarLayoutParams = (LinearLayout.LayoutParams) colorBar.getLayoutParams();
        colorBarLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        colorBarLayoutParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_color_bar_view_height);
        colorBar.setLayoutParams(colorBarLayoutParams);

        lyDocLabelSecond.setOrientation(LinearLayout.HORIZONTAL);
        lyDocLabelSecondLeft.setOrientation(LinearLayout.HORIZONTAL);
        lyDocLabelSecondLeft.setGravity(Gravity.CENTER_VERTICAL);
        lyDocLabelSecondRight.setOrientation(LinearLayout.HORIZONTAL);
        lyDocLabelSecondRight.setGravity(Gravity.CENTER_VERTICAL);

        RelativeLayout.LayoutParams labelPopParams = (RelativeLayout.LayoutParams) docLabelPop.getLayoutParams();
        labelPopParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        labelPopParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        labelPopParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        labelPopParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        labelPopParams.leftMargin = 0;
        labelPopParams.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_videodoc_label_whole_size);
        docLabelPop.setLayoutParams(labelPopParams);
        RelativeLayout.LayoutParams lyPopSecondParams = (RelativeLayout.LayoutParams) lyDocLabelPopSecond.getLayoutParams();
        lyPopSecondParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lyPopSecondParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_color_bar_pop_height);
        lyDocLabelPopSecond.setLayoutParams(lyPopSecondParams);
        LinearLayout.LayoutParams circleViewParams = (LinearLayout.LayoutParams) circleView.getLayoutParams();
        circleViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        circleViewParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_color_bar_pop_height);
        circleView.setLayoutParams(circleViewParams);
        lyDocLabelPopSecond.setOrientation(LinearLayout.HORIZONTAL);
        lyDocLabelPopSecondRight.setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Viewer-side enable. The first bar is only shown and laid out when it is hidden, so repeated
     * enables do nothing. Unlike the publish path, the pen is not selected.
     */
    public void onDocLabelEnable(boolean isDocLabelEnable) {
        if (isDocLabelEnable) {
            if (docLabelFirst.getVisibility() != View.VISIBLE) {
                docLabelFirst.setVisibility(View.VISIBLE);
                showVideoDocLabel(isDocLabelEnable);
            }
        } else {
            // Disabling also resets the pen to its defaults, so width, color and tool selection
            // are lost.
            showVideoDocLabel(isDocLabelEnable);
            exitPenLabel();
            initPenStyle();
        }
    }

    /**
     * Publish-side enable goes straight into drawing: both bars are shown, the pen is selected in
     * EDIT and PEN mode, the layout is applied and the listener is told. All of this happens only
     * if the first bar was hidden.
     */
    public void onPublishDocLabelEnable(boolean isDocLabelEnable) {
        if (isDocLabelEnable) {
            if (docLabelFirst.getVisibility() != View.VISIBLE) {
                docLabelFirst.setVisibility(View.VISIBLE);
                docLabelSecond.setVisibility(View.VISIBLE);
                penSelectIv.setSelected(true);
                mGsDocViewGx.setCtrlMode(CtrlMode.EDIT);
                penRubberIv.setSelected(false);
                mGsDocViewGx.setAnnoMakeType(DrawMode.PEN);
                showVideoDocLabel(isDocLabelEnable);
                if (onDocLabelExitListener != null) {
                    onDocLabelExitListener.onDocLabelStart();
                }
            }
        } else {
            // Disabling hides the bars and drops to SIGHT but keeps width and color, unlike
            // onDocLabelEnable.
            showVideoDocLabel(isDocLabelEnable);
            exitPenLabel();
            penSelectIv.setSelected(false);
            mGsDocViewGx.setCtrlMode(CtrlMode.SIGHT);
            penRubberIv.setSelected(false);
        }
    }

    /**
     * Hides the popup, the second bar with its circle, and the first bar. Tool selection and
     * control mode are left unchanged.
     */
    private void exitPenLabel() {
        docLabelPop.setVisibility(View.GONE);
        setDocLabelSecondVisibleGone();
        docLabelFirst.setVisibility(View.GONE);
    }

    public void hostJoin() {
        // The exit button container is made visible here; its visibility is otherwise whatever the
        // layout gives it.
        penExitLy.setVisibility(View.VISIBLE);
    }

    /**
     * @param uiMode
     */
    public void processShowDocLabel(int uiMode) {
        // bits 1 and 2 both set
        boolean showVideoFullScreen = ((uiMode & 1) == 1 && (uiMode & 2) == 2);
        // Example: uiMode 3 sets both bits, so the bars are hidden and nothing else runs. With
        // uiMode 1 or 2 the method goes on.
        if (showVideoFullScreen) {
            exitPenLabel();
            return;
        }
        // Host-joined users follow the bar's current visibility; viewers follow the room-wide
        // enable flag.
        if (RTLive.getIns().isInitHostJoin()) {
            processPublishShowDocLabel();
            return;
        }

        processWatchShowDocLabel();
    }

    /**
     * 观看状态下
     */
    private void processWatchShowDocLabel() {
        // The pen may still be selected from earlier, in which case the second bar is restored
        // together with the first.
        if (RTLive.getIns().isDocLabelEnable()) {
            //观看模式要展示画笔
            if (docLabelFirst.getVisibility() != View.VISIBLE) {
                docLabelFirst.setVisibility(View.VISIBLE);
                if (penSelectIv.isSelected()) {
                    docLabelSecond.setVisibility(View.VISIBLE);
                }
                showVideoDocLabel(true);
            }
        } else {
            //观看模式不需要展示画笔
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) docLayoutView.getLayoutParams();
            // The reset only happens while the document still carries a positive margin, which
            // avoids redundant layout passes.
            if (layoutParams.leftMargin > 0 || layoutParams.bottomMargin > 0) {
                showVideoDocLabel(false);
            }
        }
    }

    /**
     * The host path decides only by whether the first bar is visible, not by the room's enable
     * flag.
     */
    private void processPublishShowDocLabel() {
        if (docLabelFirst.getVisibility() != View.VISIBLE) {
            //没有画笔画框就不需要移动窗口
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) docLayoutView.getLayoutParams();
            if (layoutParams.leftMargin > 0 || layoutParams.bottomMargin > 0) {
                showVideoDocLabel(false);
            }
        } else {
            //有画笔有画框需要重新布局窗口位置
            showVideoDocLabel(true);
        }
    }

    @Override
    public void onDocLabelStart() {
        if (docLabelSecond.getVisibility() == View.VISIBLE) {
            setDocLabelSecondVisibleGone();
        }
    }

    @Override
    public void onDocLabelStop() {
        // When the stroke ends, the second bar comes back, but only while the pen is still
        // selected.
        if (penSelectIv.isSelected() && docLabelSecond.getVisibility() != View.VISIBLE) {
            docLabelSecond.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDocLabelSingleClick() {
        // A single tap toggles the second bar only in pen mode. A bar that is INVISIBLE rather
        // than GONE is left untouched.
        if (penSelectIv.isSelected()) {
            if (docLabelSecond.getVisibility() == View.VISIBLE) {
                setDocLabelSecondVisibleGone();
            } else if (docLabelSecond.getVisibility() == View.GONE) {
                docLabelSecond.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public long getAnnoEraseUserId() {
        // Returns the user's own id for a participant who did not join as host. It returns 0 when
        // joined as host or when there is no self user.
        return (RTLive.getIns().getSelf() != null && !RTLive.getIns().isInitHostJoin()) ? RTLive.getIns().getSelf().getId() : 0L;
    }

    public void onRoomReconnect() {
        // While reconnecting, undo, redo, clear and rubber are disabled; the pen and size buttons
        // stay usable.
        penPreStepIv.setEnabled(false);
        penNextStepIv.setEnabled(false);
        penClearIv.setEnabled(false);
        penRubberIv.setEnabled(false);
    }

    public void onRoomJoinSuccess() {
        penClearIv.setEnabled(true);
        penRubberIv.setEnabled(true);
        // Example: with an undo stack of 2 and a redo stack of 0, undo is enabled and redo
        // disabled.
        penPreStepIv.setEnabled(mGsDocViewGx.getUndoStackSize() > 0);
        penNextStepIv.setEnabled(mGsDocViewGx.getRedoStackSize() > 0);
    }

    public boolean isDocLabelStart() {
        // The pen's selection state is what counts as annotation having started.
        return penSelectIv.isSelected();
    }

    public boolean isDocLabelOpen() {
        // The toolbar counts as open whenever the first bar is visible, whatever the state of the
        // second bar.
        return docLabelFirst.getVisibility() == View.VISIBLE;
    }

    /**
     * 处理窗口缩放，回到1/4窗口时需要去除问答处理的leftmargin
     *
     * @param isFullscreen
     */
    public void onShowMultiVideoAtFullscreen(boolean isFullscreen) {
        //没有画框不需要处理
        if (docLabelFirst.getVisibility() != View.VISIBLE) {
            // With no bars shown, the document needs no adjustment.
            return;
        }
        // In portrait the bottom offsets depend on the multi-video strip and asker state, so
        // setPortraitLayoutParam is rerun; landscape is left as it is.
        if (!GenseeUtils.isLandscape(getContext())) {
            //横屏分方向已经单独处理过
            setPortraitLayoutParam();
        }
    }
}
