/*
 * Runs the document view for a receiver in a pad-layout live room. It changes the document area
 * between normal, full-screen and a small draggable floating window, and keeps the watermark,
 * label and float-button helpers in step with each mode. Page opens report back through
 * onPageOpenComplete, which records the opened file id. Horizontal swipes from a user on the
 * rostrum turn pages, but only once that recorded id matches the current page. The page index and
 * the open-file id are shared state: doc close and reconnect reset them to -1, which blocks page
 * turns until the next open.
 */
package com.gensee.glivesdk.holder.pad;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.IPadVDClickListener;
import com.gensee.glivesdk.holder.doc.AbstractLiveDocHolder;
import com.gensee.glivesdk.holder.doc.DocPageToast;
import com.gensee.glivesdk.holder.watermark.WaterMarkHolder;
import com.gensee.glivesdk.holder.watermark.WaterMarkType;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.pdu.IGSDocView;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.GenseeLog;
import com.gensee.view.OnPageOpenListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class PadReceiverLiveDocHolder extends AbstractLiveDocHolder
    implements PadDocReceiverVdBarHolder.OnPadReceiverDocVdBarListener
    , PadVideoViewTouchHolder.OnPadFullScreenSmallListener
    , OnPageOpenListener {
    /**
     * Float-button bar for the document area; most bar-related callbacks in this class are
     * forwarded to it.
     */
    private PadDocReceiverVdBarHolder mVdBarHolder;
    private View mRightMargin;
    /**
     * Shows or hides the document label over docViewGx; the small floating window forces it
     * hidden.
     */
    private PadDocLabelHolder mPadDocLabelHolder;
    /**
     * First-swipe guide overlay, shown until the user turns a page once while it is visible.
     */
    private View rlFirstDocGuide;
    private OnDocMidTabListener onDocMidTabListener;
    /**
     * Drag handler for the small floating window; it also reports that window's stored position
     * back to onFullScreenSmallView.
     */
    private PadVideoViewTouchHolder mVideoViewTouchHolder;

    @Override
    protected void initData(Object object) {

    }

    public void setOnDocMidTabListener(OnDocMidTabListener onDocMidTabListener) {
        this.onDocMidTabListener = onDocMidTabListener;
    }

    public PadReceiverLiveDocHolder(View rootView, Object object) {
        super(rootView, object);
    }

    private WaterMarkHolder waterMarkHolder;
    @Override
    protected void initComp(Object object) {
        // Every helper below looks up its views in the layout inflated by the super call, so this
        // call must come first.
        super.initComp(object);
        waterMarkHolder = new WaterMarkHolder(findViewById(R.id.waterMarkTv),RTLive.getIns().getNickName());
        docViewGx.setBackgroundColor(getContext().getResources().getColor(R.color.gl_pad_doc_bg_default));
        mVdBarHolder = new PadDocReceiverVdBarHolder(getRootView(), null);
        mVdBarHolder.setOnVdBarListener(this);
        ivFullScreenSmallClose = (ImageView) findViewById(R.id.iv_fullscreen_small);
        ivFullScreenSmallClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScreenSmallClose();
            }
        });
        mFullScreenSmall = findViewById(R.id.doc_full_screen_small_rl);
        mVideoViewTouchHolder = new PadVideoViewTouchHolder(rootView, object);
        mVideoViewTouchHolder.setOnPadFullScreenSmallListener(this);
        mFullScreenSmall.setOnTouchListener(mVideoViewTouchHolder);

        mRightMargin = findViewById(R.id.rel_doc_right_margin);
        mPadDocLabelHolder = new PadDocLabelHolder(findViewById(R.id.doc_label_rl), docViewGx);
        docViewGx.setOnPageOpenListener(this);
        rlFirstDocGuide = findViewById(R.id.pad_doc_receiver_guide_rel);

        docPageToast = new DocPageToast(findViewById(R.id.doc_page_toast_ly), null);
        // Runs on the main thread each time the local user is put on the rostrum. It shows a tip
        // and may show the swipe guide. The subscription is handed to the shared disposable
        // manager, which owns its disposal.
        Disposable disposable = RxBus.getInstance().toObserverable(RxEvent.SelfOnRostrumEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(selfOnRostrumEvent -> {
            GenseeToast.showToast(getContext(), R.string.gl_gs_on_rostrum_receive_doc_tip);
            showFirstDocGuide();
        });
        RxDisposableManager.getIns().addDisposable(disposable);
    }

    /**
     * Shows the guide only while a document is open and the stored first-scroll flag is still set.
     * The flag is read on the calling thread, and the visibility change is posted to the view's
     * queue.
     */
    private void showFirstDocGuide() {
        if (RTLive.getIns().getRtSdk().getDocModule().getCurrentDoc() == null){
            GenseeLog.w(TAG,"showFirstDocGuide currentDoc == null,no need show~");
            return;
        }

        final boolean isFirst = GLiveSharePreferences.getIns().isReceiveDocFirstScroll();
        post(new Runnable() {
            @Override
            public void run() {
                rlFirstDocGuide.setVisibility(isFirst ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Sends a failed open through the same page-toast path as a success, passing a fixed reserved
     * value in place of the normal one.
     */
    @Override
    public void onPageOpenFileFailure(int fileId) {
        onPageOpenComplete(fileId, -1000000);
    }

    @Override
    public void onPageOpenComplete(final int fileId, final int reserved) {
        // Runs on the view's queue. The page toast appears only when the opened file id equals the
        // hashCode of the page at nCurPageIndex. After a doc close the index is -1, so no page is
        // found and no toast is shown.
        post(new Runnable() {
            @Override
            public void run() {
                // Recorded even when no toast follows, because onEndHDirection compares this id
                // with the current page's hashCode before it allows a turn.
                nCurOpenFileId = fileId;
                PduDoc currentDoc = RTLive.getIns().getRtSdk().getDocModule().getCurrentDoc();
                if (currentDoc == null) return;
                List<PduPage> pageList = currentDoc.getPages();
                PduPage mPduPage = null;
                if (nCurPageIndex >= 0 && nCurPageIndex < pageList.size()) {
                    mPduPage = pageList.get(nCurPageIndex);
                }
                if (mPduPage != null) {
                    if (fileId != mPduPage.hashCode()) return;
                    docPageToast(nCurPageIndex, currentDoc.getPageCount(), reserved);
                }
            }
        });
    }

    @Override
    public void onContentSwitchClick() {
        listener.onFullContentSwitch(2);
    }

    @Override
    public void onSwitchToFullScreen() {
        listener.onSwitchToFull(2);
    }

    @Override
    public void onShowDanmu(boolean isShow) {
        // Assumes the host context is a PadReceiverActivity; any other context throws
        // ClassCastException here and in the other casts below.
        PadReceiverActivity padReceiverActivity = (PadReceiverActivity) getContext();
        padReceiverActivity.showDanmaku(isShow);
    }

    @Override
    public void onShowInputDialog() {
        PadReceiverActivity padReceiverActivity = (PadReceiverActivity) getContext();
        padReceiverActivity.showInputDialog();
    }

    @Override
    public void onShowFloatTitle(int titleType) {
        listener.onFloatBtnShow(2, titleType);
    }

    @Override
    public void onRoomJoinSuccess() {
        cancelDocSwitchButtons();
    }

    @Override
    public void onBarrageEnabel(boolean enabel) {
        if (mVdBarHolder != null) {
            mVdBarHolder.onBarrageEnabel(enabel);
        }
    }

    /**
     * Puts the bar's full-screen image back and clears the selection on the tvDef view.
     */
    public void cancelDocSwitchButtons() {
        mVdBarHolder.showImageFullScreen(true);
        findViewById(R.id.tvDef).setSelected(false);
    }

    @Override
    public void showFullScreen() {
        // Clears the margins and both layout rules so the root fills its parent, unlike
        // showNormalScreen, which keeps the view to the left of relRight.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.topMargin = 0;
        layoutParams.rightMargin = 0;
        layoutParams.leftMargin = 0;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
        rootView.setLayoutParams(layoutParams);

        Configuration configuration = getContext().getResources().getConfiguration();
        // In portrait the page fits the view width and aligns to the top; in landscape it fits the
        // height and aligns to the left.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            showPortraitDocFullScreen();
        } else {
            showLandScapeDocFullScreen();
        }
        setImgOpenVideoStatus();
        // The small window is hidden before the label state is applied, because onDocLabelEnable
        // hides the label whenever that window is visible.
        mFullScreenSmall.setVisibility(View.GONE);
        mRightMargin.setVisibility(View.GONE);
        onDocLabelEnable(RTLive.getIns().isDocLabelEnable());
    }

    private void setImgOpenVideoStatus() {
        PadReceiverActivity padReceiverActivity = (PadReceiverActivity) getContext();
        int uiMode = padReceiverActivity.getUIMode();
        // Shows the open-video image only when bit 1 of uiMode is set and bit 8 is clear. For
        // example, uiMode 1 shows it, and uiMode 9 hides it.
        boolean show = (uiMode & 1) == 1
            && (uiMode & 8) != 8;
        mVdBarHolder.setImgOpenVideoVisibility(show);
    }

    @Override
    public void showPortraitDocNorScreen() {
        docViewGx.showAdaptViewWidthAlignTop();
    }

    @Override
    public void showPortraitDocFullScreen() {
        docViewGx.showAdaptViewWidthAlignTop();
    }

    @Override
    public void showLandScapeDocFullScreen() {
        docViewGx.showAdaptViewHeightAlignLeft();
    }

    @Override
    public boolean onSingleClicked(IGSDocView docView) {
        // Brings up the float buttons, then lets the base class handle the click and give the
        // result.
        mVdBarHolder.showFloatBtns();
        return super.onSingleClicked(docView);
    }

    @Override
    public void show(boolean isShow) {
        PadReceiverActivity padReceiverActivity = (PadReceiverActivity) getContext();
        int uiMode = padReceiverActivity.getUIMode();
        boolean show;
        // Keeps the document visible when either the caller asks for it or uiMode has both bits 1
        // and 8 set. For example, show(false) with uiMode 9 still leaves it visible.
        if (isShow || ((uiMode & 1) == 1 && (uiMode & 8) == 8)) {
            show = true;
        } else {
            show = false;
        }
        docViewGx.setVisibility(show ? View.VISIBLE : View.GONE);

        super.show(show);
    }

    @Override
    public void onDocGotoPage(int docId, int pageIndex, int page) {
        super.onDocGotoPage(docId, pageIndex, page);
        if (onDocMidTabListener != null) {
            onDocMidTabListener.onDocGotoPage();
        }

        // The relDef view is hidden on the view's queue, because this callback may arrive off the
        // main thread.
        post(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.relDef).setVisibility(View.GONE);
            }
        });
        RTLive.getIns().docReceiverLabelEnable();
        // Calls showFirstDocGuide, which runs only while a document is open and the stored
        // first-scroll flag is still set.
        if (VideosManager.getInstance().isSelfOnRostrum()){
            showFirstDocGuide();
        }
    }

    @Override
    public void onDocClosed(int docId) {
        super.onDocClosed(docId);
        RTLive.getIns().docReceiverLabelEnable();
        // Both values reset to -1, so page turns and page toasts stay blocked until the next page
        // open completes.
        nCurPageIndex = -1;
        nCurOpenFileId = -1;
    }

    @Override
    public void onDocPublish(int docId, boolean needPassword, boolean isPubish, boolean isOver) {
    }

    @Override
    public void onDocUploadStatus(String fileName, int process, int status) {
    }

    @Override
    public void onPageChanged(int docId, int pageIndex, int pageCount, int step) {
    }

    @Override
    public void dismisssFloatBtns() {
        mVdBarHolder.dismisssFloatBtns();
    }

    @Override
    public void delayDismissFloatBtns() {
        mVdBarHolder.delayDismissFloatBtns();
    }

    @Override
    public void continueShowBtn() {
        mVdBarHolder.continueShowBtn();
    }

    @Override
    public void showDocFloatBtn(int video_doc) {
        mVdBarHolder.showDocFloatBtn(video_doc);
    }

    @Override
    public void dismissOwnBtn() {
        mVdBarHolder.dismissOwnBtn();
    }

    @Override
    public void setImageHandVisible(boolean visiable) {
        mVdBarHolder.setImageHandVisible(visiable);
    }

    @Override
    public void updateHand(final String userId, final boolean committed) {
        mVdBarHolder.updateHand(userId, committed);
    }

    @Override
    public void dismissVideoFloatButtons() {
        PadReceiverActivity padReceiverActivity = (PadReceiverActivity) getContext();
        padReceiverActivity.dismissVideoFloatButtons();
    }

    @Override
    public void onDashangEnable(boolean enable) {
    }

    @Override
    public void layout(RelativeLayout.LayoutParams layoutParams) {
        super.layout(layoutParams);
    }

    @Override
    public void showNormalScreen() {
        // Uses the real window size from the default display.
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int w = outMetrics.widthPixels;
        int h = outMetrics.heightPixels;
        int maxLength = Math.max(w, h);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.topMargin = 0;
        layoutParams.rightMargin = 0;
        layoutParams.leftMargin = 0;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        // Unlike full screen, the root sits to the left of the relRight view, and the right margin
        // view is shown.
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.relRight);
        layout(layoutParams);
        setImgOpenVideoStatus();
        mFullScreenSmall.setVisibility(View.GONE);
        mRightMargin.setVisibility(View.VISIBLE);

        showPortraitDocNorScreen();
        onDocLabelEnable(RTLive.getIns().isDocLabelEnable());
        RTLive.getIns().updateWaterMarkType(WaterMarkType.PAD_DEFAULT);
    }

    @Override
    public void onOpenVideoClick(View view) {
        // Forwards only when the listener implements IPadVDClickListener; with any other listener
        // the click does nothing.
        if (listener instanceof IPadVDClickListener) {
            ((IPadVDClickListener) listener).onFullScreenVDClick(1, true);
        }
    }

    public void initSmallPosition() {
        if (mVideoViewTouchHolder != null) {
            mVideoViewTouchHolder.initPosition();
        }
    }

    /**
     * Opening moves relRight below the root in child order, forces the document visible, and sizes
     * the root as a small window. Closing hides the document and the small frame. Either way the
     * watermark type is updated to match.
     */
    public void onFullScreenSmallView(boolean open) {
        if (open) {
            if (rootView.getParent() != null) {
                processSmallPosition();
            }
            show(true);
            DisplayMetrics outMetrics = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            int w = outMetrics.widthPixels;
            int h = outMetrics.heightPixels;
            int maxLength = w >= h ? w : h;
            // The width is 20% of the longer screen side and the height is 3/4 of that. For
            // example, 1920x1200 gives a maxLength of 1920, so 384 by 288 pixels.
            int width = (int) (maxLength * 0.2);
            int height = width * 3 / 4;
            //设置高宽
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            // The top and left margins come from the touch holder's stored portrait position, so
            // the window reopens where it was last placed.
            layoutParams.topMargin = mVideoViewTouchHolder.getPortraitTop();
            layoutParams.leftMargin = mVideoViewTouchHolder.getPortraitLeft();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);//取消addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
            layout(layoutParams);
            mFullScreenSmall.setVisibility(View.VISIBLE);
            mRightMargin.setVisibility(View.GONE);
            docViewGx.showAdaptView();
            // The label is hidden in the small window no matter what the room label setting is.
            mPadDocLabelHolder.show(false);

        } else {
            show(false);
            mFullScreenSmall.setVisibility(View.GONE);

        }
        RTLive.getIns().updateWaterMarkType(open ? WaterMarkType.PAD_SMALL : WaterMarkType.PAD_DEFAULT);
    }

    @Override
    public void setOrientation(final int orientation) {
        if (mVideoViewTouchHolder != null) {
            // The orientation reaches the touch holder 50 ms later on the view's queue. Nothing is
            // sent if initComp has not built the holder yet.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mVideoViewTouchHolder.setOrientation(orientation);
                }
            }, 50L);

        }
    }

    /**
     * Close button on the small floating window; its click asks the listener to leave small mode.
     */
    private ImageView ivFullScreenSmallClose;
    /**
     * Frame around the small floating window. Its visibility marks small mode for
     * onDocLabelEnable, and it receives touches for dragging.
     */
    private View mFullScreenSmall;

    private void fullScreenSmallClose() {
        if (listener instanceof IPadVDClickListener) {
            ((IPadVDClickListener) listener).onFullScreenVDClick(2, false);
        }
    }

    public void setImgOpenVideoVisible(boolean visible) {
        mVdBarHolder.setImgOpenVideoVisible(visible);
    }

    @Override
    public void onFullScreenSmallMoveTo(int leftMargin, int topMargin) {
        PadReceiverActivity padReceiverActivity = (PadReceiverActivity) getContext();
        int uiMode = padReceiverActivity.getUIMode();
        // Moves the window only when uiMode has both bits 2 and 8 set. Otherwise the drag position
        // is ignored and the layout does not change.
        boolean show = (uiMode & 2) == 2
            && (uiMode & 8) == 8;
        if (show) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams.leftMargin = leftMargin;
            layoutParams.topMargin = topMargin;
            layoutParams.rightMargin = 0;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
            rootView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean isMove() {
        PadReceiverActivity padReceiverActivity = (PadReceiverActivity) getContext();
        int uiMode = padReceiverActivity.getUIMode();
        // Dragging is allowed only when uiMode has both bits 1 and 2 set. For example, 3 allows
        // it, while 1 or 2 does not.
        return (uiMode & 1) == 1
            && (uiMode & 2) == 2;
    }

    public void onDocLabelEnable(boolean enable) {
        // In small mode, enabling labels still hides them. Every other case goes to the label
        // holder.
        if (mFullScreenSmall.getVisibility() == View.VISIBLE && enable) {
            mPadDocLabelHolder.show(false);
        } else {
            mPadDocLabelHolder.onDocLabelEnable(enable);
        }

    }

    @Override
    public void onRoomReconnect() {
        super.onRoomReconnect();
        // After a reconnect the page view is reset, labels are turned off, and the open-file id is
        // cleared. This blocks page turns until a new page open completes.
        docViewGx.resetDocPage();
        mPadDocLabelHolder.onDocLabelEnable(false);
        nCurOpenFileId = -1;
    }

    @Override
    public boolean onEndHDirection(IGSDocView docView, int direction, int type) {
        // Only a user on the rostrum may turn pages
        if (VideosManager.getInstance().isSelfOnRostrum()){
        } else {
            return false;
        }
        PduDoc mPduDoc = RTLive.getIns().getRtSdk().getDocModule().getCurrentDoc();
        if (mPduDoc == null) return false;
        final List<PduPage> pageList = mPduDoc.getPages();
        final PduPage mPduPage = mPduDoc.getCurPage();
        // The index is rebuilt from the document's current page, so turns start from the page the
        // module reports, not from a stale local value.
        nCurPageIndex = pageList.indexOf(mPduPage);
        if (mPduPage != null) {
            // The page is turned only after onPageOpenComplete has reported this page's file;
            // until then the swipe is ignored.
            if (nCurOpenFileId != mPduPage.hashCode()) return false;
            // Direction 2 with type 2 goes forward. The animation result decides whether the next
            // animation step plays or the next page opens.
            if (direction == 2 && type == 2) {// 下一页
                docViewGx.nextAnimation(new OnTaskRet() {
                    @Override
                    public void onTaskRet(boolean isOk, int i, String s) {
                        GenseeLog.d(TAG, "turnPage nextAnimation animstep = " + i + " frameCount = " + mPduPage.getFrameCount());
                        // A positive step i means the page still has animation steps. The step is
                        // stored and sent to the module, and the page index stays the same.
                        if (i > 0) {
                            mPduPage.setAniStep(i);
                            RTLive.getIns().getRtSdk().getDocModule().gotoAnimation(mPduPage, i, true, null);
                            return;
                        }
                        int index = nCurPageIndex;
                        index++;
                        // Past the last page the index is out of range, so nothing happens. For
                        // example, with 5 pages and index 4, index 5 is rejected.
                        if (index >= 0 && index < pageList.size()) {
                            PduPage nextPage = pageList.get(index);
                            nCurPageIndex = index;
                            // The next page always opens at animation step 0.
                            nextPage.setAniStep(0);//无论返回多少，只需要置0就行了
                            // Hands the new page to the doc view's handler under message code 138,
                            // then asks the doc module to go to it.
                            docViewGx.getHandler().sendMessage(docViewGx.getHandler().obtainMessage(138, (Object) nextPage));
                            RTLive.getIns().getRtSdk().getDocModule().gotoPage(nextPage, true, null);
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    resetDocFirstFlag();
                                }
                            });
                        }
                    }
                });
            } else if (direction == 1 && type == 2) {// 上一页

                int index = nCurPageIndex;
                index--;
                if (index >= 0 && index < pageList.size()) {
                    PduPage pduPage = pageList.get(index);
                    nCurPageIndex = index;
                    RTLive.getIns().getRtSdk().getDocModule().gotoPage(pduPage, true, null);
                    docViewGx.getHandler().sendMessage(docViewGx.getHandler().obtainMessage(138, (Object) pduPage));
                    resetDocFirstFlag();
                } else {
                    return Boolean.FALSE;//左极限
                }
                return Boolean.FALSE;
            }
        }
        // Every path returns false, whether the page was turned or not.
        return false;
    }

    /**
     * Clears the stored first-scroll flag and hides the guide, but only while the guide is
     * visible. Turning pages with the guide hidden leaves the flag set.
     */
    private void resetDocFirstFlag(){
        if (rlFirstDocGuide.getVisibility() == View.VISIBLE && GLiveSharePreferences.getIns().isReceiveDocFirstScroll()){
            GLiveSharePreferences.getIns().putReceiveDocFirstScroll(false);
            rlFirstDocGuide.setVisibility(View.GONE);
        }
    }

    /**
     * Reorders the parent's children so the root is drawn after relRight. For example, if the root
     * is at index 1 and relRight at 3, relRight moves to 1 and the root shifts to 2. If the root
     * is already after relRight, nothing changes.
     */
    protected void processSmallPosition() {
        if (rootView.getParent() != null) {
            RelativeLayout parent = (RelativeLayout) rootView.getParent();
            View rightContent = parent.findViewById(R.id.relRight);
            int rightIndex = parent.indexOfChild(rightContent);
            int rootIndex = parent.indexOfChild(rootView);
            if (rootIndex <= rightIndex) {
                parent.removeView(rightContent);
                parent.addView(rightContent, rootIndex);
            }
        }
    }

    /**
     * Lets the owner know each time the document goes to a page.
     */
    public interface OnDocMidTabListener {
        void onDocGotoPage();
    }
}
