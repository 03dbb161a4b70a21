/*
 * Drives the receiver-side document panel of a live session. It combines the document view, the
 * video-bar overlay, the small-window buttons, the drag-touch holder and the watermark, and
 * switches the panel between full-screen, normal and floating small-window layouts. A rostrum
 * event stream and the preference store decide whether a one-time page-turn guide is shown. A
 * participant on the rostrum turns pages by horizontal drag, and each turn is sent to the SDK
 * document module. The inherited fields nCurOpenFileId and nCurPageIndex link the callbacks:
 * onPageOpenComplete records the opened page, and onEndHDirection refuses to turn until that page
 * matches the current one. initComp must run first, because it creates the holders that nearly
 * every other method dereferences.
 */
package com.gensee.glivesdk.holder.doc;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.IVDClickListener;
import com.gensee.glivesdk.holder.small.SmallHolder;
import com.gensee.glivesdk.holder.small.SmallVideoViewTouchHolder;
import com.gensee.glivesdk.holder.vdbar.DocReceiverVdBarHolder;
import com.gensee.glivesdk.holder.vdbar.ReceiverVDBarHolder;
import com.gensee.glivesdk.holder.watermark.WaterMarkHolder;
import com.gensee.glivesdk.holder.watermark.WaterMarkType;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.glivesdk.view.CustomRelativeLayout;
import com.gensee.pdu.IGSDocView;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.GenseeLog;
import com.gensee.view.OnPageOpenListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * One object serves as the listener for the video bar, the small-window holder, the drag holder,
 * screen-size changes and page-open callbacks, so all of these events arrive in the methods below.
 */
public class ReceiverLiveDocHolder extends AbstractLiveDocHolder implements ReceiverVDBarHolder.OnVdBarListener,
        SmallHolder.OnSmallHolderListener, SmallVideoViewTouchHolder.OnSmallFullScreenSmallListener,
        CustomRelativeLayout.OnScreenSizeChangeListener, OnPageOpenListener {
    private WaterMarkHolder waterMarkHolder;
    private DocReceiverVdBarHolder mVdBarHolder;
    private SmallHolder mSmallHolder;
    private SmallVideoViewTouchHolder mSmallVideoViewTouchHolder;
    /**
     * Page-turn guide overlay; the rostrum event and showFirstDocGuide make it visible, and
     * resetDocFirstFlag or leaving the rostrum hides it.
     */
    private RelativeLayout rlFirstDocGuide;
    private LinearLayout linLoadNetDisconnected;

    private LinearLayout llDocLayoutRoot;
    /**
     * The three views from here to tvShowMultiVideo are handed together to the activity, which
     * rearranges them in showMultiVideoAtFullscreen.
     */
    private ViewGroup rlMultiVideoTmp;
    private ViewGroup rlReceiverDocContent;
    private TextView tvShowMultiVideo;
    /**
     * Optional callback, checked for null before use, that is told of every page jump reported by
     * onDocGotoPage.
     */
    private OnDocMidTabListener onDocMidTabListener;

    public void setOnDocMidTabListener(OnDocMidTabListener onDocMidTabListener) {
        this.onDocMidTabListener = onDocMidTabListener;
    }

    public ReceiverLiveDocHolder(View rootView, Object data) {
        super(rootView, data);
    }

    @Override
    protected void initData(Object data) {

    }

    @Override
    protected void initComp(Object data) {
        // The parent setup runs first; the inherited docViewGx is dereferenced further down, so it
        // must already be non-null at that point.
        super.initComp(data);

        waterMarkHolder = new WaterMarkHolder(findViewById(R.id.waterMarkTv), RTLive.getIns().getNickName());
        mVdBarHolder = new DocReceiverVdBarHolder(getRootView(), null);

        mVdBarHolder.setOnVdBarListener(this);
        mSmallHolder = new SmallHolder(rootView, null);
        mSmallHolder.setOnSmallHolderListener(this);
        mSmallVideoViewTouchHolder = new SmallVideoViewTouchHolder(rootView, data);
        // The full-screen view can be absent from the layout, so the drag listener is attached
        // only when it exists.
        if (mSmallHolder.getScreenFullView() != null) {
            mSmallHolder.getScreenFullView().setOnTouchListener(mSmallVideoViewTouchHolder);
        }
        mSmallVideoViewTouchHolder.setOnSmallFullScreenSmallListener(this);
        // The touch holder forwards small-view events to mSmallHolder, and its small-window
        // callbacks (isMove, onFullScreenSmallMoveTo) come back to this object.
        mSmallVideoViewTouchHolder.setOnSmallViewEventListener(mSmallHolder);
        ((LiveAcitivity) getContext()).addToSkinSwitchList(this);
        linLoadNetDisconnected = (LinearLayout) findViewById(R.id.linDocLoadNetDisconnected);
        llDocLayoutRoot = (LinearLayout) findViewById(R.id.llDocLayoutRoot);
        rlMultiVideoTmp = (ViewGroup) findViewById(R.id.rlMultiVideoTmp);
        rlReceiverDocContent = (ViewGroup) findViewById(R.id.rlReceiverDocContent);
        tvShowMultiVideo = (TextView) findViewById(R.id.tvShowMultiVideo);
        // The hide flag is cleared before the layout is switched and the videos are redrawn, so
        // displayVideos sees the flag already reset.
        tvShowMultiVideo.setOnClickListener((v) -> {
            VideosManager.getInstance().setHideMultiVideoAtFullScreen(false);
            showMultiVideoAtFullscreen(true);
            VideosManager.getInstance().displayVideos();
        });
        // Page-open results come back through onPageOpenComplete and onPageOpenFileFailure, which
        // set nCurOpenFileId.
        docViewGx.setOnPageOpenListener(this);
        rlFirstDocGuide = (RelativeLayout) findViewById(R.id.doc_receiver_guide_rel);
        docPageToast = new DocPageToast(findViewById(R.id.doc_page_toast_ly), null);

        // Rostrum changes are observed on the Android main thread because the handler shows a
        // toast and changes view visibility. The disposable goes to the shared manager and is not
        // stored here.
        Disposable selfRostrumDisposable = RxBus.getInstance().toObserverable(RxEvent.SelfOnRostrumEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(selfOnRostrumEvent -> {
                    if (selfOnRostrumEvent.isRostrum) {
                        GenseeToast.showToast(getContext(), R.string.gl_gs_on_rostrum_receive_doc_tip);
                        //上麦后显示翻页引导
                        showFirstDocGuide();
                    } else {
                        rlFirstDocGuide.setVisibility(View.GONE);
                    }
                });
        RxDisposableManager.getIns().addDisposable(selfRostrumDisposable);
    }

    /**
     * The layout change is done by the activity; outside LiveAcitivity the call does nothing.
     */
    public void showMultiVideoAtFullscreen(boolean atFullscreen) {
        if (getContext() instanceof LiveAcitivity) {
            ((LiveAcitivity) getContext()).showMultiVideoAtFullscreenInternal(llDocLayoutRoot,
                    rlReceiverDocContent, rlMultiVideoTmp, tvShowMultiVideo, atFullscreen);
        }
    }

    @Override
    public void showLinDocLoadNetDisconnected() {
        // The tip shows only when the activity reports no network and the UI mode has bit 1 set
        // and bit 2 clear. For example, mode 1 with no network makes it visible, while mode 3
        // keeps it hidden.
        int uiModel = ((LiveAcitivity) getContext()).getUIMode();
        boolean isPortrait = (((uiModel & 1) == 1) && ((uiModel & 2) != 2));
        boolean isShowNoNetTips = ((LiveAcitivity) getContext()).isNoNet();
        linLoadNetDisconnected.setVisibility(isShowNoNetTips && isPortrait ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();
        // Both the default placeholder and the document view are repainted with the same skin
        // colour.
        findViewById(R.id.relDef).setBackgroundResource(ResManager.getColorId("gl_doc_default_bg"));
        docViewGx.setBackgroundColor(getContext().getResources().getColor(ResManager.getColorId("gl_doc_default_bg")));
    }

    @Override
    public void onPageOpenFileFailure(int fileId) {
        // A failed open goes through the same completion path, with a fixed error code passed on
        // to the page toast.
        onPageOpenComplete(fileId, -1000000);
    }

    @Override
    public void onPageOpenComplete(int fileId, int errCode) {
        // The work is queued with post instead of running directly inside the callback.
        post(new Runnable() {
            @Override
            public void run() {
                // The file id is recorded even when no toast follows; onEndHDirection compares it
                // with the current page to decide whether turning is allowed.
                nCurOpenFileId = fileId;
                PduDoc currentDoc = RTLive.getIns().getRtSdk().getDocModule().getCurrentDoc();
                if (currentDoc != null) {
                    List<PduPage> pages = currentDoc.getPages();
                    // The bounds check handles nCurPageIndex being -1 after a close, or a page
                    // list that is now shorter.
                    final PduPage pduPage = nCurPageIndex >= 0 && nCurPageIndex < pages.size() ? pages.get(nCurPageIndex) : null;
                    // A page's hashCode serves as its file id. The toast is shown only when the
                    // opened file is the page this holder believes is current.
                    if (pduPage != null && (fileId == pduPage.hashCode())) {
                        docPageToast(nCurPageIndex, currentDoc.getPageCount(), errCode);
                    }
                }
            }
        });
    }

    @Override
    public void onContentSwitchClick() {
        // listener is the one passed to setVDLisener.
        listener.onFullContentSwitch(2);
    }

    @Override
    public void onSwitchToFullScreen() {
        listener.onSwitchToFull(2);
    }

    @Override
    public void onShowDanmu(boolean show) {
        ((LiveAcitivity) getContext()).showDanmaku(show);
    }

    @Override
    public void onShowInputDialog() {
        ((LiveAcitivity) getContext()).showInputDialog();
    }

    @Override
    public void onShowFloatTitle(int type) {
        listener.onFloatBtnShow(2, type);
    }

    @Override
    public void onRoomReconnect() {
        // Clearing the open file id blocks drag page turns until a page open completes again.
        docViewGx.resetDocPage();
        nCurOpenFileId = -1;
    }

    @Override
    public void onRoomJoinSuccess() {
        cancelDocSwitchButtons();
    }

    @Override
    public void onBarrageEnabel(boolean enable) {
        if (mVdBarHolder != null)
            mVdBarHolder.onBarrageEnabel(enable);
    }

    @Override
    public void onDashangEnable(boolean enable) {
        if (mVdBarHolder != null)
            mVdBarHolder.onDashangEnable(enable);
    }

    public void cancelDocSwitchButtons() {
        // The video bar's full-screen image is restored and the default tab is deselected.
        mVdBarHolder.showImageFullScreen(true);
        findViewById(R.id.tvDef).setSelected(false);
    }

    public void setImgOpenVideoStatus() {
        // This test requires bit 1 set and bit 8 clear. It differs from the mode tests in
        // showLinDocLoadNetDisconnected and isMove.
        int uiModel = ((LiveAcitivity) getContext()).getUIMode();
        boolean isPortrait = (((uiModel & 1) == 1) && ((uiModel &
                8) != 8));
        setImgOpenSmallVisible(isPortrait);
    }

    public void setImgOpenSmallVisible(boolean toSet) {
        // The open button is visible only when toSet is true and either self video is not the
        // active id or media (as or lod) is playing. For example, toSet true, self video active
        // and nothing playing gives hidden.
        boolean visibility = toSet && (!RTLive.getIns().isSelfVideoActiveId() || RTLive.getIns()
                .isAsPlaying() || RTLive.getIns().isLodPlaying());
        mSmallHolder.setImgOpenVisibility(visibility);
        // When the button appears, the float buttons are kept shown and then scheduled to dismiss,
        // so it fades like the rest of the overlay.
        if (visibility) {
            continueShowBtn();
            delayDismissFloatBtns();
        }
    }

    /**
     * The argument is ignored; visibility is recomputed from the UI mode.
     */
    public void activedSelf(boolean actived) {
        this.setImgOpenVideoStatus();
    }

    @Override
    public void onOpenSmall() {
        listener.onFullScreenVDClick(1, true);
    }

    @Override
    public void onCloseSamll() {
        listener.onFullScreenVDClick(2, false);
    }

    @Override
    public void onSwitchSmall() {
        listener.onFullContentSwitch(2);
    }

    /**
     * Does nothing when the drag holder does not exist.
     */
    public void initSmallPosition() {
        if (mSmallVideoViewTouchHolder != null)
            mSmallVideoViewTouchHolder.initPosition();
    }

    public int getPortraitLeft() {
        return mSmallVideoViewTouchHolder.getPortraitLeft();
    }

    public int getPortraitTop() {
        return mSmallVideoViewTouchHolder.getPortraitTop();
    }

    public void setPortraitLeftAndTop(int portraitLeft, int portraitTop) {
        mSmallVideoViewTouchHolder.setPortraitLeftAndTop(portraitLeft, portraitTop);
    }

    /**
     * 设置小窗口显示
     */
    public void onFullScreenSmallView(boolean bShow) {
        if (bShow) {//自由窗口显示
            show(true);
            positionSmallDocView();
            mSmallHolder.setRlScreenRightVisibility(true);
            docViewGx.showAdaptView();
            setImgOpenSmallVisible(false);
        } else {
            show(false);
            mSmallHolder.setRlScreenRightVisibility(false);
        }

        setMultiVideoShowBtn(!bShow);

        RTLive.getIns().updateWaterMarkType(bShow ? WaterMarkType.PHONE_SAMLL : WaterMarkType.PHONE_DEFAULT);
    }

    private void positionSmallDocView() {
        // The height is 9/16 of the width, using integer division. For example, a width of 300
        // gives 2700 / 16 = 168.
        int width = GenseeUtils.getWidth3to10Rate(getContext());
        int height = width * 9 / 16;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = width;
        params.height = height;
        // The margins come from the drag holder's stored portrait position, so the window reopens
        // where it was last dragged.
        params.topMargin = mSmallVideoViewTouchHolder.getPortraitTop();
        params.leftMargin = mSmallVideoViewTouchHolder.getPortraitLeft();
        layout(params);
    }

    @Override
    public void showFullScreen() {
        // The orientation is read from the resource configuration, not from the UI mode bits.
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Resources mResources = getContext().getResources();
        if (mResources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            showPortraitDocFullScreen();
        } else {
            showLandScapeDocFullScreen();
        }
        setImgOpenVideoStatus();
        // Repositioning happens after the portrait or landscape adaptation and the button update.
        processSmallAndEffectPosition();
        showMultiVideoAtFullscreen(true);
    }

    @Override
    protected void processSmallAndEffectPosition() {
        // The parent repositioning is skipped when bits 1 and 2 are both set.
        int uiModel = ((LiveAcitivity) getContext()).getUIMode();
        boolean isPortrait = (((uiModel & 1) == 1) && ((uiModel &
                2) == 2));
        if (!isPortrait) {
            super.processSmallAndEffectPosition();
        }
    }

    @Override
    public void showNormalScreen() {
        // Leaving full screen hides the right-side small-window controls and resets the watermark
        // to the default type.
        setImgOpenVideoStatus();
        mSmallHolder.setRlScreenRightVisibility(false);
        RTLive.getIns().updateWaterMarkType(WaterMarkType.PHONE_DEFAULT);
        showMultiVideoAtFullscreen(false);
    }

    @Override
    public void showPortraitDocNorScreen() {
        docViewGx.showAdaptViewWidthAlignTop();
    }

    @Override
    public void showPortraitDocFullScreen() {
        docViewGx.showAdaptViewWidthAlignTop();
        // This is the same condition used inside setImgOpenSmallVisible, so here it only repeats
        // that condition.
        boolean isVideo = !RTLive.getIns().isSelfVideoActiveId() || RTLive.getIns().isAsPlaying() || RTLive.getIns().isLodPlaying();
        setImgOpenSmallVisible(isVideo);
    }

    @Override
    public void showLandScapeDocFullScreen() {
        docViewGx.showAdaptViewHeightAlignLeft();
        boolean isVideo = !RTLive.getIns().isSelfVideoActiveId() || RTLive.getIns().isAsPlaying() || RTLive.getIns().isLodPlaying();
        setImgOpenSmallVisible(isVideo);
    }

    @Override
    public boolean onSingleClicked(IGSDocView iGSDocView) {
        // Tapping the document reveals both the video-bar buttons and the open-small buttons
        // before the parent handles the tap.
        mVdBarHolder.showFloatBtns();
        mSmallHolder.showOpenSmallFloatBtns();
        return super.onSingleClicked(iGSDocView);
    }

    public void setMultiVideoShowBtn(boolean isFullScreenShow) {
        // The button needs both full-screen display and someone on ask, as reported by
        // VideosManager.
        tvShowMultiVideo.setVisibility(isFullScreenShow && VideosManager.getInstance().isSomeoneOnAsk()
                ? View.VISIBLE : View.GONE);
    }

    @Override
    public void show(boolean bShow) {
        int uiModel = ((LiveAcitivity) getContext()).getUIMode();
        // When bits 1 and 8 are both set, the panel stays visible whatever the caller passed. For
        // example, mode 9 with show(false) keeps it visible.
        bShow = bShow || (((uiModel & 1) == 1) && ((uiModel & 8) == 8));
        docViewGx.setVisibility(bShow ? View.VISIBLE : View.GONE);
        super.show(bShow);
    }

    @Override
    public void onDocUploadStatus(String docName, int event, int progress) {
    }

    @Override
    public void onDocGotoPage(int docId, int pageIndex, int stepIndex) {
        // The parent handles the jump first; then the mid-tab listener is told and the default
        // placeholder is hidden through post.
        super.onDocGotoPage(docId, pageIndex, stepIndex);
        if (onDocMidTabListener != null) {
            onDocMidTabListener.onDocGotoPage();
        }
        post(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.relDef).setVisibility(View.GONE);
            }
        });
        // The guide is offered on every page jump while on the rostrum; showFirstDocGuide itself
        // limits it to the first time.
        if (VideosManager.getInstance().isSelfOnRostrum()) {
            showFirstDocGuide();
        }
        RTLive.getIns().docReceiverLabelEnable();
    }

    private void showFirstDocGuide() {
        // With no document open there is nothing to turn, so the guide is not shown.
        PduDoc currentDoc = RTLive.getIns().getRtSdk().getDocModule().getCurrentDoc();
        if (currentDoc == null) {
            GenseeLog.w(TAG, "showFirstDocGuide currentDoc == null,no need show~");
            return;
        }

        // The preference is read now, and only the visibility change is posted. Once
        // resetDocFirstFlag stores false, later calls hide the guide.
        boolean isFirst = GLiveSharePreferences.getIns().isReceiveDocFirstScroll();
        post(new Runnable() {
            @Override
            public void run() {
                //仅在首次时显示翻页引导
                rlFirstDocGuide.setVisibility(isFirst ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onPageChanged(int docId, int pageIndex, int stepIndex, int pageTotal) {
    }

    @Override
    public void onDocPublish(int docId, boolean published, boolean bTurn, boolean self) {
    }

    @Override
    public void onDocClosed(int docId) {
        // Both indices go back to -1. A later onPageOpenComplete then fails its bounds check, and
        // drag turns stay blocked until a page reopens.
        super.onDocClosed(docId);
        RTLive.getIns().docReceiverLabelEnable();
        nCurPageIndex = -1;
        nCurOpenFileId = -1;
    }

    @Override
    public void dismisssFloatBtns() {
        // This method and the next few fan out to both holders so the two sets of float buttons
        // stay in step.
        mVdBarHolder.dismisssFloatBtns();
        mSmallHolder.dismisssOpenSmallFloatBtns();
    }

    @Override
    public void delayDismissFloatBtns() {
        mVdBarHolder.delayDismissFloatBtns();
        mSmallHolder.delayOpenSmallDismissFloatBtns();
    }

    @Override
    public void continueShowBtn() {
        mVdBarHolder.continueShowBtn();
        mSmallHolder.continueOpenSmallShowBtn();
    }

    @Override
    public void setVDLisener(IVDClickListener listener) {
        super.setVDLisener(listener);
        mVdBarHolder.setVDListener(listener);
    }

    @Override
    public void showDocFloatBtn(int btnType) {
        mVdBarHolder.showDocFloatBtn(btnType);
    }

    @Override
    public void dismissOwnBtn() {
        mVdBarHolder.dismissOwnBtn();
        mSmallHolder.dismissOpenSmallOwnBtn();
    }

    @Override
    public void setImageHandVisible(boolean visible) {
        mVdBarHolder.setImageHandVisible(visible);
    }

    @Override
    public void updateHand(String user, boolean hand) {
        mVdBarHolder.updateHand(user, hand);
    }

    @Override
    public void dismissVideoFloatButtons() {

        ((LiveAcitivity) getContext()).dismissVideoFloatButtons();
    }

    @Override
    public boolean isMove() {
        // Dragging is allowed only when bits 1 and 2 are both set.
        int uiModel = ((LiveAcitivity) getContext()).getUIMode();
        boolean isPortrait = (((uiModel & 1) == 1) && ((uiModel &
                2) == 2));
        return isPortrait;
    }

    @Override
    public void onFullScreenSmallMoveTo(int x, int y) {
        int uiModel = ((LiveAcitivity) getContext()).getUIMode();
        // The window moves only when bits 2 and 8 are both set. The new position is written into
        // rootView's existing params, which must be RelativeLayout.LayoutParams for the cast to
        // succeed.
        boolean isMove = (((uiModel & 2) == 2) && ((uiModel & 8) == 8));

        if (isMove) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;
            rootView.setLayoutParams(layoutParams);
        }

    }

    @Override
    public void setOrientation(final int orientation) {
        if (mSmallVideoViewTouchHolder != null) {
            // The orientation is applied to the drag holder 50 ms later instead of immediately.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSmallVideoViewTouchHolder.setOrientation(orientation);
                }
            }, 50);
        }

    }

    /**
     * Horizontal drags turn pages only for a rostrum participant. Current direction 2 with drag 2
     * steps forward, through animations first; current direction 1 with drag 2 steps back one
     * page. The method returns false in every case.
     */
    @Override
    public boolean onEndHDirection(IGSDocView iGSDocView, int curdirection, int dragDirection) {
        if (!VideosManager.getInstance().isSelfOnRostrum()) {
            return false;
        }
        PduDoc currentDoc = RTLive.getIns().getRtSdk().getDocModule().getCurrentDoc();
        if (currentDoc != null) {
            final List pageList = currentDoc.getPages();
            PduPage mPduPage = currentDoc.getCurPage();
            // The index is recomputed from the module's current page each time. indexOf returns -1
            // when the page is missing, so a forward turn then goes to page 0 and a backward turn
            // is rejected.
            nCurPageIndex = pageList.indexOf(mPduPage);
            if (mPduPage != null) {
                //当前页尚未打开完成时不翻页
                if (nCurOpenFileId != mPduPage.hashCode())
                    return false;
                if (curdirection == 2 && dragDirection == 2) {
                    docViewGx.nextAnimation(new OnTaskRet() {
                        @Override
                        public void onTaskRet(boolean ret, int animstep, String msg) {
                            // Runs when nextAnimation reports. A positive step means the page
                            // still has animation frames, so the step is sent instead of a page
                            // change.
                            int frameCount = mPduPage.getFrameCount();
                            GenseeLog.d(TAG, "turnPage nextAnimation animstep = " + animstep + " frameCount = " + frameCount);
                            if (animstep > 0) {
                                mPduPage.setAniStep(animstep);
                                RTLive.getIns().getRtSdk().getDocModule().gotoAnimation(mPduPage, animstep, true, null);
                            } else {
                                int newPageIndex = nCurPageIndex + 1;
                                // At the end of the list nothing happens. For example, with 10
                                // pages at index 9, index 10 fails the check.
                                if (newPageIndex >= 0 && newPageIndex < pageList.size()) {
                                    PduPage page = (PduPage) pageList.get(newPageIndex);
                                    nCurPageIndex = newPageIndex;
                                    page.setAniStep(0);
                                    // The page is handed to the view's handler as the message
                                    // object and then requested from the module; the backward
                                    // branch does the same in the opposite order.
                                    docViewGx.getHandler().sendMessage(docViewGx.getHandler().obtainMessage(138, page));
                                    RTLive.getIns().getRtSdk().getDocModule().gotoPage(page, true, null);
                                    // The guide reset is posted here, while the backward branch
                                    // calls it directly.
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            resetDocFirstFlag();
                                        }
                                    });
                                }
                            }
                        }
                    });
                } else if (curdirection == 1 && dragDirection == 2) {
                    int newPageIndex = nCurPageIndex - 1;
                    if (newPageIndex >= 0 && newPageIndex < pageList.size()) {
                        PduPage page = (PduPage) pageList.get(newPageIndex);
                        nCurPageIndex = newPageIndex;
                        RTLive.getIns().getRtSdk().getDocModule().gotoPage(page, true, null);
                        docViewGx.getHandler().sendMessage(docViewGx.getHandler().obtainMessage(138, page));
                        resetDocFirstFlag();
                    }
                }
            }
        }
        return false;
    }

    private void resetDocFirstFlag() {
        // The preference is cleared only if the guide was actually visible, so a page turn made
        // without the guide on screen does not use up the first-time flag.
        if (rlFirstDocGuide.getVisibility() == View.VISIBLE && GLiveSharePreferences.getIns().isReceiveDocFirstScroll()) {
            //首次翻页后清除引导页
            GLiveSharePreferences.getIns().putReceiveDocFirstScroll(false);
            rlFirstDocGuide.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // The drag holder restores its own position from the same bundle that onSaveInstence
        // fills.
        if (mSmallVideoViewTouchHolder != null) {
            mSmallVideoViewTouchHolder.layoutRestore(state);
        }
    }

    @Override
    public void onSaveInstence(Bundle savedInstanceState) {
        super.onSaveInstence(savedInstanceState);
        // The drag holder saves its position into the same bundle.
        mSmallVideoViewTouchHolder.onSaveInstence(savedInstanceState);

    }

    @Override
    public void onScreenSizeChange() {
        // The work is posted. When bits 2 and 8 are both set, the drag holder recomputes for the
        // new size first, and the small window is then placed again from its updated portrait
        // coordinates.
        post(new Runnable() {
            @Override
            public void run() {
                int uiModel = ((LiveAcitivity) getContext()).getUIMode();
                boolean isMove = (((uiModel & 2) == 2) && ((uiModel & 8) == 8));
                if (isMove) {
                    mSmallVideoViewTouchHolder.onScreenSizeChange();
                    positionSmallDocView();
                }
            }
        });
    }

    /**
     * Implemented by whoever calls setOnDocMidTabListener; it receives only the fact of a page
     * jump, with no arguments.
     */
    public interface OnDocMidTabListener {
        void onDocGotoPage();
    }
}
