/*
 * Runs the document panel of a live page. It wires two sets of floating controls: a bottom bar
 * used outside full-screen mode and a right column used in full-screen mode. It tracks the current
 * PduDoc and page index, and forwards page turns and document switches to the doc module of
 * RTLive's SDK, with a loading indicator running until the matching page reports opened. Swipe
 * handling, the selector callbacks and the SDK callbacks all share mCurDoc, nCurPageIndex and
 * nCurOpenFileId, and SDK callbacks post their UI work to the view's queue. The setters for the
 * doc selector, page selector and label holder must run before callbacks that use those holders
 * without null checks, such as onRoomJoinSuccess, onStop and showFullScreen.
 */
package com.gensee.glivesdk.holder.doc;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.CountBarHolder;
import com.gensee.glivesdk.util.AnimationUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.glivesdk.view.Danmaku;
import com.gensee.pdu.IGSDocView;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.GenseeLog;
import com.gensee.view.OnPageOpenListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 在直播页面展示讲师控制的文档
 */
public class PublishLiveDocHolder extends AbstractLiveDocHolder implements OnPageOpenListener,
        DocSelectHolder.OnSwitchDocListener,
        PageSelectHolder.OnPageSwitchListener,
        Danmaku.OnShowDanmakuListener,
        VideoDocLabelHolder.OnDocLabelExitListener {
    /**
     * Started on every page request made here and stopped in onPageOpenComplete only when the
     * opened file matches the current page.
     */
    private DocLoadingViewHolder docLoadingViewHolder;
    /**
     * Bottom control bar, used while the UI mode lacks the full-screen bit.
     */
    private RelativeLayout relPublishDocBottomItems;
    /**
     * Right-side control column, used while the UI mode has the full-screen bit.
     */
    private LinearLayout lyPublishDocRightItems;

    private ImageView ivPublishDocBottomSelect, ivPublishPageBottomSelect, ivPublishDocBottomMax;
    private RelativeLayout rlFirstDocGuide;
    private LinearLayout linLoadNetDisconnected;
    private ImageView ivPublishDocRightSelect, ivPublishPageRightSelect, ivPublishDocRightMax, ivPublishDocRightDanmaku;
    private ImageView ivPublishDocLabel, ivPublishDocRightLabel;

    private DocSelectHolder mDocSelectHolder;
    private PageSelectHolder mPageSelectHolder;
    /**
     * Decides whether onResult hands a saved file name to the doc selector at once or parks it in
     * tmpSaveFileName until confirmation.
     */
    private AtomicBoolean bDocJoinConfirm = new AtomicBoolean(false);
    /**
     * Holds at most one pending file name; a second onResult before confirmation overwrites the
     * first.
     */
    private String tmpSaveFileName;
    private CountBarHolder mCountBarHolder;
    /**
     * Created lazily and then reused, so removeCallbacks can cancel a pending auto-hide posted
     * earlier.
     */
    private Runnable disPublishFloatBtnRun;
    private VideoDocLabelHolder videoDocLabelHolder;
    /**
     * Document whose page list nCurPageIndex indexes; null until a goto-page event or doc switch,
     * and cleared when that document closes.
     */
    private PduDoc mCurDoc = null;


    /**
     * Registers this as exit listener. The holder is later dereferenced without null checks in
     * showFullScreen, continueShowBtn and docPageLabelVisible, so it must be set first.
     */
    public void setVideoDocLabelHolder(VideoDocLabelHolder videoDocLabelHolder) {
        this.videoDocLabelHolder = videoDocLabelHolder;
        this.videoDocLabelHolder.setOnDocLabelExitListener(this);
    }

    /**
     * Each bottom button and its right-column twin map to the same action, so both layouts behave
     * alike.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.doc_publish_doc_select_bottom_iv
                || id == R.id.doc_publish_doc_select_right_iv) {
            selectPublishDoc();
        } else if (id == R.id.doc_publish_page_select_bottom_iv
                || id == R.id.doc_publish_page_select_right_iv) {
            selectPublishPage();
        } else if (id == R.id.doc_publish_max_bottom_iv
                || id == R.id.doc_publish_max_right_iv) {
            selectPublishMax();
        } else if (id == R.id.doc_publish_danmaku_right_iv) {
            // Reads the old selected state before flipping it, so the activity is told the new
            // state.
            boolean isSelect = ivPublishDocRightDanmaku.isSelected();
            ivPublishDocRightDanmaku.setSelected(!isSelect);
            ((LiveAcitivity) getContext()).showDanmaku(!isSelect);
        } else if (id == R.id.doc_publish_label_bottom_iv || id == R.id.doc_publish_label_right_iv) {
            // Both label buttons hide while labelling runs; onDocLabelExit shows them again.
            docLabel();
            ivPublishDocLabel.setVisibility(View.GONE);
            ivPublishDocRightLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until setDocSelectHolder has been called.
     */
    private void selectPublishDoc() {
        if (mDocSelectHolder != null) {
            mDocSelectHolder.show(true);
            mDocSelectHolder.notifyData();
        }
    }

    /**
     * Does nothing until setPageSelectHolder has been called.
     */
    private void selectPublishPage() {
        if (mPageSelectHolder != null) {
            mPageSelectHolder.show(true);
            mPageSelectHolder.notifyData();
        }
    }

    private void selectPublishMax() {
        onSwitchToFullScreen();
    }

    @Override
    public void showFullScreen() {
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        layoutDocPublishFullScreen();
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            showPortraitDocFullScreen();
        } else {
            showLandScapeDocFullScreen();
        }
        // The count bar stays hidden while document labelling is in progress.
        if (videoDocLabelHolder.isDocLabelStart()){
            mCountBarHolder.showCountRel(false);
        }else {
            mCountBarHolder.showCountRel(true);
        }
        // Runs last so the effect overlay is re-stacked after the layout change.
        processSmallAndEffectPosition();
    }

    @Override
    public void showNormalScreen() {

    }

    @Override
    public void showPortraitDocNorScreen() {
        // Portrait normal mode also hides the count bar, unlike portrait full screen.
        docViewGx.showAdaptViewWidthAlignTop();
        mCountBarHolder.showCountRel(false);
    }

    @Override
    public void showPortraitDocFullScreen() {
        docViewGx.showAdaptViewWidthAlignTop();
    }

    @Override
    public void showLandScapeDocFullScreen() {
        docViewGx.showAdaptViewHeightAlignLeft();
    }

    private void layoutDocPublishFullScreen() {
        // Only hides the bottom bar; the right column appears later through showPublishFloat.
        relPublishDocBottomItems.setVisibility(View.GONE);
    }

    private void layoutDocPublishNorScreen() {
        // Only hides the right column; the bottom bar appears later through showPublishFloat.
        lyPublishDocRightItems.setVisibility(View.GONE);
    }

    public PublishLiveDocHolder(View rootView, Object obj) {
        super(rootView, obj);
    }

    @Override
    protected void initComp(Object obj) {
        // The count bar holder is built on the same root view before the superclass setup runs.
        mCountBarHolder = new CountBarHolder(getRootView(), null);
        super.initComp(obj);

        // -1 means no current page; range checks elsewhere treat it as such, and onDocGotoPage
        // adopts the SDK's page while it is negative.
        nCurPageIndex = -1;
        rlFirstDocGuide = (RelativeLayout) findViewById(R.id.doc_publish_guide_rel);
        relPublishDocBottomItems = (RelativeLayout) findViewById(R.id.doc_publish_item_bottom_rl);
        lyPublishDocRightItems = (LinearLayout) findViewById(R.id.doc_publish_item_right_ly);

        ivPublishDocBottomSelect = (ImageView) findViewById(R.id.doc_publish_doc_select_bottom_iv);
        ivPublishDocBottomSelect.setOnClickListener(this);
        ivPublishPageBottomSelect = (ImageView) findViewById(R.id.doc_publish_page_select_bottom_iv);
        ivPublishPageBottomSelect.setOnClickListener(this);
        ivPublishDocBottomMax = (ImageView) findViewById(R.id.doc_publish_max_bottom_iv);
        ivPublishDocBottomMax.setOnClickListener(this);

        ivPublishDocRightSelect = (ImageView) findViewById(R.id.doc_publish_doc_select_right_iv);
        ivPublishDocRightSelect.setOnClickListener(this);
        ivPublishPageRightSelect = (ImageView) findViewById(R.id.doc_publish_page_select_right_iv);
        ivPublishPageRightSelect.setOnClickListener(this);
        ivPublishDocRightDanmaku = (ImageView) findViewById(R.id.doc_publish_danmaku_right_iv);
        ivPublishDocRightDanmaku.setOnClickListener(this);
        ivPublishDocRightMax = (ImageView) findViewById(R.id.doc_publish_max_right_iv);
        ivPublishDocRightMax.setOnClickListener(this);
        ivPublishDocLabel = (ImageView) findViewById(R.id.doc_publish_label_bottom_iv);
        ivPublishDocLabel.setOnClickListener(this);
        ivPublishDocRightLabel = (ImageView) findViewById(R.id.doc_publish_label_right_iv);
        ivPublishDocRightLabel.setOnClickListener(this);

        docLoadingViewHolder = new DocLoadingViewHolder(findViewById(R.id.doc_loading_ly), null);

        // Page-open results reach onPageOpenComplete and onPageOpenFileFailure through this
        // registration.
        docViewGx.setOnPageOpenListener(this);
        ((BaseLiveActivity) getContext()).addDanmakuShowListener(this);
        ((LiveAcitivity) getContext()).addToSkinSwitchList(this);
        linLoadNetDisconnected = (LinearLayout) findViewById(R.id.linDocLoadNetDisconnected);
        docPageToast = new DocPageToast(findViewById(R.id.doc_page_toast_ly), null);
    }

    @Override
    protected void initData(Object obj) {

    }

    @Override
    public void showLinDocLoadNetDisconnected() {
        // Example: mode 1 with no network shows the notice; mode 3 hides it because bit 2 is also
        // set; mode 0 hides it.
        int mode = ((LiveAcitivity) getContext()).getUIMode();
        boolean isFullNoti = false;
        // shown only when the full-screen flag is set and the small-screen flag is not
        if ((mode & 1) == 1 && !((mode & 2) == 2)) {
            isFullNoti = true;
        }
        boolean bDisconnected = ((LiveAcitivity) getContext()).isNoNet();
        linLoadNetDisconnected.setVisibility((bDisconnected && isFullNoti) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();
        // The placeholder and the doc view both take the skin's default document background
        // colour.
        findViewById(R.id.relDef).setBackgroundResource(ResManager.getColorId("gl_doc_default_bg"));
        docViewGx.setBackgroundColor(getContext().getResources().getColor(ResManager.getColorId("gl_doc_default_bg")));
    }

    public void setPageSelectHolder(PageSelectHolder pageSelectHolder) {
        this.mPageSelectHolder = pageSelectHolder;
        this.mPageSelectHolder.setOnPageSwitchListener(this);
    }

    public void setDocSelectHolder(DocSelectHolder docSelectHolder) {
        this.mDocSelectHolder = docSelectHolder;
        this.mDocSelectHolder.setOnSwitchDocListener(this);
    }

    public void loadingStart() {
        docLoadingViewHolder.loadingStart();
    }

    public void loadingStop() {
        docLoadingViewHolder.loadingStop();
    }

    @Override
    public void onRoomJoinSuccess() {
        // Needs the doc selector set already, since it is dereferenced here without a check.
        mDocSelectHolder.onRoomJoin();
        showDocSwitchButtons();
    }

    @Override
    public void onBarrageEnabel(boolean isEnable) {
        // The danmaku toggle exists only in the right column, so only that button follows the
        // barrage setting.
        ivPublishDocRightDanmaku.setVisibility(isEnable ? View.VISIBLE : View.GONE);
    }

    public void showDocSwitchButtons() {
        // The runnable must exist before postDelayed is called with it.
        initPublishDismissRunnable();
        showPublishFloat();
        postDelayed(disPublishFloatBtnRun, 3000);
        // Page pickers appear only when the SDK's current document has more than one page.
        docPageItemVisible();
        findViewById(R.id.tvDef).setSelected(true);
    }

    /**
     * Builds the auto-hide runnable once; later calls keep the same instance.
     */
    private void initPublishDismissRunnable() {
        if (disPublishFloatBtnRun == null) {
            disPublishFloatBtnRun = new Runnable() {
                @Override
                public void run() {
                    dismisssPublishFloatBtns();
                }
            };
        }
    }

    /**
     * Removing then reposting restarts the 3000 ms countdown instead of stacking a second hide.
     */
    private void delayDismissPublishFloatBtns() {
        initPublishDismissRunnable();
        removeCallbacks(disPublishFloatBtnRun);
        postDelayed(disPublishFloatBtnRun, 3000);
    }

    /**
     * Tests only bit 1 of the UI mode, so mode 3 counts as full screen here even though
     * showLinDocLoadNetDisconnected excludes it.
     */
    private boolean isFullScreen() {
        int mode = ((LiveAcitivity) getContext()).getUIMode();
        return (mode & 1) == 1;
    }

    /**
     * Acts only on the bar for the current mode, and only when that bar isn't already GONE, so a
     * hidden bar is not animated again.
     */
    private void dismisssPublishFloatBtns() {
        if (isFullScreen()) {
            if (lyPublishDocRightItems.getVisibility() != View.GONE) {
                AnimationUtils.enterLeft2Right(lyPublishDocRightItems);
                onShowFloatTitle(View.GONE);
            }
        } else {
            if (relPublishDocBottomItems.getVisibility() != View.GONE) {
                AnimationUtils.fromUpToBottom(relPublishDocBottomItems);
                onShowFloatTitle(View.GONE);
            }
        }
    }

    /**
     * Toggle used by single taps: the pending hide is cancelled first, then a visible bar for the
     * current mode is hidden now, or a hidden one is shown with a fresh 3000 ms hide.
     */
    protected void showPublishFloatBtns() {
        initPublishDismissRunnable();
        removeCallbacks(disPublishFloatBtnRun);
        if ((!isFullScreen() && relPublishDocBottomItems.getVisibility() == View.VISIBLE)
                || (isFullScreen() && lyPublishDocRightItems.getVisibility() == View.VISIBLE)
        ) {
            dismisssPublishFloatBtns();
        } else {
            showPublishFloat();
            postDelayed(disPublishFloatBtnRun, 3000);
        }
    }

    /**
     * The entry animation plays only when the bar changes to VISIBLE, so repeated calls don't
     * replay it, while the listener is told of the visible title every time.
     */
    private void showPublishFloat() {
        if (isFullScreen()) {
            if (lyPublishDocRightItems.getVisibility() != View.VISIBLE) {
                lyPublishDocRightItems.setVisibility(View.VISIBLE);
                AnimationUtils.enterRight2Left(lyPublishDocRightItems);
            }
            onShowFloatTitle(View.VISIBLE);
        } else {
            if (relPublishDocBottomItems.getVisibility() != View.VISIBLE) {
                relPublishDocBottomItems.setVisibility(View.VISIBLE);
                AnimationUtils.fromBottomToUp(relPublishDocBottomItems);
            }
            onShowFloatTitle(View.VISIBLE);
        }
    }

    @Override
    public boolean onEndHDirection(IGSDocView view, int direction, int state) {
        if (mCurDoc != null) {
            final List<PduPage> pageList = mCurDoc.getPages();
            PduPage curPage = null;
            if (nCurPageIndex >= 0 && nCurPageIndex < pageList.size()) {
                curPage = pageList.get(nCurPageIndex);
            }
            final PduPage page = curPage;
            if (page != null) {
                // Pages are matched to opened files by hashCode; until onPageOpenComplete records
                // this page's file id, swipes are ignored.
                if (nCurOpenFileId != page.hashCode()) {
                    return false;
                }
                if (direction == 2 && state == 2) {
                    docViewGx.nextAnimation(new OnTaskRet() {
                        @Override
                        public void onTaskRet(boolean b, int animstep, String s) {
                            GenseeLog.d(TAG, "turnPage nextAnimation animstep = " + animstep + " frameCount = " + page.getFrameCount());
                            if (animstep > 0) {
                                // A positive step is stored on the page and pushed to the SDK, so
                                // the page stays put.
                                page.setAniStep(animstep);
                                RTLive.getIns().getRtSdk() .getDocModule()
                                        .gotoAnimation(page, animstep, true, null);
                            } else {
                                int tmpStartPageIndex = nCurPageIndex + 1;
                                if (tmpStartPageIndex >= 0 && tmpStartPageIndex < pageList.size()) {
                                    final PduPage tmpCurPage = pageList.get(tmpStartPageIndex);
                                    nCurPageIndex = tmpStartPageIndex;
                                    // The next page starts from animation step 0.
                                    tmpCurPage.setAniStep(0);
                                    // The same message 138 carrying the page goes to the doc
                                    // view's handler after every page request in this class.
                                    docViewGx.getHandler().sendMessage(docViewGx.getHandler().obtainMessage(138, tmpCurPage));
                                    RTLive.getIns().getRtSdk() .getDocModule() .gotoPage(tmpCurPage, true, null);
                                    // The loading view and the first-scroll guide are updated
                                    // through post here, while the backward branch updates them
                                    // directly.
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingStart();
                                            resetDocFirstFlag();
                                        }
                                    });
                                }
                            }
                        }
                    });
                } else if (direction == 1 && state == 2) {
                    // Going back leaves the earlier page's stored animation step as it is.
                    int tmpCurPageIndex = nCurPageIndex - 1;
                    if (tmpCurPageIndex >= 0 && tmpCurPageIndex < pageList.size()) {
                        PduPage tmpCurPage = pageList.get(tmpCurPageIndex);
                        nCurPageIndex = tmpCurPageIndex;
                        RTLive.getIns().getRtSdk() .getDocModule() .gotoPage(tmpCurPage, true, null);
                        docViewGx.getHandler().sendMessage(docViewGx.getHandler().obtainMessage(138, tmpCurPage));
                        loadingStart();
                        resetDocFirstFlag();
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onPageOpenFileFailure(final int fileId) {
        // Failure reuses the completion path with status -1000000, so loading still stops and
        // docPageToast receives that status.
        onPageOpenComplete(fileId, -1000000);
    }

    @Override
    public void onPageOpenComplete(final int fileId, final int status) {
        // Always records the opened file id, but stops loading and shows the page toast only when
        // the file is the current page; a late result for an older page leaves the loading view
        // running.
        this.post(new Runnable() {
            @Override
            public void run() {
                nCurOpenFileId = fileId;
                if (mCurDoc != null) {
                    List<PduPage> pageList = mCurDoc.getPages();
                    PduPage tmpCurPage = null;
                    if (nCurPageIndex >= 0 && nCurPageIndex < pageList.size()) {
                        tmpCurPage = pageList.get(nCurPageIndex);
                    }
                    if (tmpCurPage != null && fileId == tmpCurPage.hashCode()) {
                        loadingStop();
                        docPageToast(nCurPageIndex, mCurDoc.getPageCount(), status);
                    }
                }
            }
        });
    }

    @Override
    public boolean onSingleClicked(IGSDocView igsDocView) {
        // A tap toggles this holder's buttons; outside full screen the count bar is hidden, inside
        // it the count bar shows its own float buttons.
        showPublishFloatBtns();
        if (!isFullScreen()) {
            mCountBarHolder.showCountRel(false);
        } else {
            mCountBarHolder.showFloatBtns();
        }
        return super.onSingleClicked(igsDocView);
    }

    public void show(boolean show) {
        // The doc view is made visible whatever the argument, before the superclass handles show.
        docViewGx.setVisibility(View.VISIBLE);
        super.show(show);
    }

    /**
     * These three forward to the shared listener with the constant 2 as the first argument.
     */
    protected void onContentSwitchClick() {
        listener.onFullContentSwitch(2);
    }

    protected void onShowFloatTitle(int visible) {
        listener.onFloatBtnShow(2, visible);
    }

    public void onSwitchToFullScreen() {
        listener.onSwitchToFull(2);
    }

    @Override
    public void onDocJoinConfirm(boolean bConfirm) {
        bDocJoinConfirm.set(bConfirm);
        if (bConfirm) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tmpSaveFileName != null && mDocSelectHolder != null) {
                        GenseeLog.d("DocHolder onResult onDocJoinConfirm  bDocJoinConfirm = " + bDocJoinConfirm.get());
                        mDocSelectHolder.show(true);
                        mDocSelectHolder.onResult(tmpSaveFileName);
                        tmpSaveFileName = null;
                    }
                }
            }, 2000);
        }
    }

    public void onResult(String saveFileName) {
        // The name is dropped when no doc selector is set, and parked when confirmation hasn't
        // arrived.
        if (mDocSelectHolder != null) {
            if (bDocJoinConfirm.get()) {
                GenseeLog.d("DocHolder onResult bDocJoinConfirm = " + bDocJoinConfirm.get());
                mDocSelectHolder.onResult(saveFileName);
            } else {
                tmpSaveFileName = saveFileName;
            }
        }
    }

    @Override
    public void onDocPublish(int docId, boolean bGrant, boolean bHavePublishedDoc, boolean isChange) {
    }

    @Override
    public void onDocOpened(final PduDoc pduDoc) {
        if (mDocSelectHolder != null) {
            // The selector's update is posted to the view's queue.
            post(new Runnable() {
                @Override
                public void run() {
                    mDocSelectHolder.onDocOpened(pduDoc);
                }
            });
        }
    }

    @Override
    public void onDocClosed(final int docId) {
        // State is cleared only when the closed document is the current one, then buttons are
        // refreshed from the SDK's current document.
        super.onDocClosed(docId);
        post(new Runnable() {
            @Override
            public void run() {
                if (mCurDoc != null && docId == mCurDoc.getDocId()) {
                    mCurDoc = null;
                    nCurPageIndex = -1;
                    nCurOpenFileId = -1;
                }
                docPageItemVisible();
                docPageLabelVisible();
                if (mDocSelectHolder != null) {
                    mDocSelectHolder.onDocClose(docId);
                }
            }
        });
    }

    @Override
    public void onDocGotoPage(final int docId, final int pageIndex, final int fileId) {
        // Hides the relDef placeholder. While no page is tracked, it adopts the SDK's current
        // document and page index and starts loading; later calls keep the tracked page.
        super.onDocGotoPage(docId, pageIndex, fileId);
        post(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.relDef).setVisibility(View.GONE);
                if (nCurPageIndex < 0) {
                    PduDoc pduDoc = RTLive.getIns().getRtSdk() .getDocModule() .getCurrentDoc();
                    if (pduDoc != null) {
                        nCurPageIndex = pduDoc.getCurrentPageIndex();
                        mCurDoc = pduDoc;
                        loadingStart();
                    }
                }

                docPageItemVisible();
                // The swipe guide shows only when the page picker is visible and the first-scroll
                // preference is still false.
                if(ivPublishPageBottomSelect.getVisibility() == View.VISIBLE
                 && !GLiveSharePreferences.getIns().getFirstDocScroll()
                ){
                    rlFirstDocGuide.setVisibility(View.VISIBLE);
                }else{
                    rlFirstDocGuide.setVisibility(View.GONE);
                }
                docPageLabelVisible();
            }
        });
    }

    @Override
    public void onPageChanged(int docId, int pageIndex, int pageNum, int fileId) {

    }

    @Override
    public void onDocPageReady(int pageNo, PduPage pduPage, byte[] pageImageData) {
        // Each ready page is passed to the doc selector by number, with true as the second
        // argument.
        super.onDocPageReady(pageNo, pduPage, pageImageData);
        if (mDocSelectHolder != null) {
            mDocSelectHolder.onPageReady(pageNo, true);
        }
    }

    /**
     * Reads the SDK's current document, not mCurDoc; null or a single page returns false.
     */
    private boolean isPages() {
        PduDoc pduDoc = RTLive.getIns().getRtSdk() .getDocModule() .getCurrentDoc();
        return pduDoc != null && pduDoc.getPageCount() > 1;
    }

    private void docPageItemVisible() {
        ivPublishPageBottomSelect.setVisibility(isPages() ? View.VISIBLE : View.GONE);
        ivPublishPageRightSelect.setVisibility(isPages() ? View.VISIBLE : View.GONE);
    }

    /**
     * Label buttons show only while a document is open and the label view isn't open; with no
     * document, labelling is also turned off.
     */
    private void docPageLabelVisible() {
        boolean isDocOpen = RTLive.getIns().getRtSdk() .getDocModule() .getCurrentDoc() != null;
        ivPublishDocLabel.setVisibility(isDocOpen && !videoDocLabelHolder.isDocLabelOpen() ? View.VISIBLE : View.GONE);
        ivPublishDocRightLabel.setVisibility(isDocOpen && !videoDocLabelHolder.isDocLabelOpen() ? View.VISIBLE : View.GONE);
        if (!isDocOpen) {
            videoDocLabelHolder.onPublishDocLabelEnable(false);
        }
    }

    @Override
    public void onDocUploadStatus(String path, int nStatus, int percent) {
        GenseeLog.i(TAG, "onDocUploadStatus() called with: name = [" + path + "], nStatus = [" + nStatus + "], percent = [" + percent + "]");
    }

    @Override
    public void onSwitchDoc(PduDoc pduDoc) {
        if (!pduDoc.equals(mCurDoc)) {//切换文档
            PduPage locPage = pduDoc.getCurPage();
            if (locPage == null) {
                List<PduPage> arrPage = pduDoc.getPages();
                if (arrPage != null && arrPage.size() > 0) {
                    locPage = arrPage.get(0);
                }
            }
            if (locPage != null) {
                mCurDoc = pduDoc;
                nCurPageIndex = mCurDoc.getPages().indexOf(locPage);
                RTLive.getIns().getRtSdk() .getDocModule() .gotoPage(locPage, true, null);
                docViewGx.getHandler().sendMessage(docViewGx.getHandler().obtainMessage(138, locPage));
                loadingStart();
            }
        }
    }

    @Override
    public void onSwitchPage(int pageIndex) {
        if (mCurDoc != null
                && pageIndex != nCurPageIndex) { //切换页面
            PduPage locPage = null;
            List<PduPage> arrPage = mCurDoc.getPages();
            if (pageIndex >= 0 && pageIndex < arrPage.size()) {
                locPage = arrPage.get(pageIndex);
            }
            if (locPage != null) {
                if (pageIndex > nCurPageIndex) {
                    locPage.setAniStep(0);
                }
                RTLive.getIns().getRtSdk() .getDocModule() .gotoPage(locPage, true, null);
                docViewGx.getHandler().sendMessage(docViewGx.getHandler().obtainMessage(138, locPage));
                loadingStart();
            }
            nCurPageIndex = pageIndex;
        }
    }

    private void resetDocFirstFlag() {
        // The guide is dismissed and the preference set on the first page turn while it is shown,
        // so it never reappears.
        if (rlFirstDocGuide.getVisibility() == View.VISIBLE
                && !GLiveSharePreferences.getIns().getFirstDocScroll()) {
            GLiveSharePreferences.getIns().putFirstDocScroll(true);
            rlFirstDocGuide.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (mDocSelectHolder != null && mDocSelectHolder.isShow()) {
            if (mDocSelectHolder.idDocSelectOtherShow()) {
                mDocSelectHolder.docSelectOtherVisible(false);
            } else {
                mDocSelectHolder.show(false);
            }
            return false;
        } else if (mPageSelectHolder != null && mPageSelectHolder.isShow()) {
            mPageSelectHolder.show(false);
            return false;
        }
        return true;
    }

    @Override
    public void onRoomReconnect() {
        // Forgetting the open file id makes onEndHDirection ignore swipes until a page reports
        // opened again.
        docViewGx.resetDocPage();
        mDocSelectHolder.onRoomReconnect();
        nCurOpenFileId = -1;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Requires the doc selector to be set, since it is used without a check; the same holds
        // for onResume, onSaveInstence and onRestoreInstanceState.
        mDocSelectHolder.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        mDocSelectHolder.onResume();
    }

    public void release() {
        mCountBarHolder.release();
        // Clearing confirmation makes later onResult calls park file names again.
        bDocJoinConfirm.set(false);
        super.release();
    }

    @Override
    public void showDocFloatBtn(int type) {
        // Only type 2 has an effect: it hides the right column.
        if (type == 2) {
            layoutDocPublishNorScreen();
        }
    }

    @Override
    public void dismisssFloatBtns() {
        dismisssPublishFloatBtns();

        if (!isFullScreen()) {
            mCountBarHolder.showCountRel(false);
        } else {
            mCountBarHolder.dismisssFloatBtns();
        }
    }

    @Override
    public void delayDismissFloatBtns() {
        delayDismissPublishFloatBtns();

        if (!isFullScreen()) {
            mCountBarHolder.showCountRel(false);
        } else {
            mCountBarHolder.delayDismissFloatBtns();
        }
    }

    @Override
    public void continueShowBtn() {
        // Does nothing while labelling runs. Otherwise the pending hide is cancelled and not
        // reposted, so the buttons stay until something else schedules a hide.
        if (videoDocLabelHolder.isDocLabelStart()){
            return;
        }
        initPublishDismissRunnable();
        removeCallbacks(disPublishFloatBtnRun);
        showPublishFloat();

        if (!isFullScreen()) {
            mCountBarHolder.showCountRel(false);
        } else {
            mCountBarHolder.continueShowBtn();
        }
    }

    @Override
    public void dismissOwnBtn() {
        // Hides the current mode's bar at once, without animation, and cancels the pending
        // auto-hide.
        removeCallbacks(disPublishFloatBtnRun);
        if (isFullScreen()) {
            lyPublishDocRightItems.setVisibility(View.GONE);
        } else {
            relPublishDocBottomItems.setVisibility(View.GONE);
        }

        if (!isFullScreen()) {
            mCountBarHolder.showCountRel(false);
        } else {
            mCountBarHolder.dismissOwnBtn();
        }
    }

    @Override
    public void showDanmaku(boolean isShow) {
        // Mirrors the state onto the button without notifying the activity, unlike the click path.
        ivPublishDocRightDanmaku.setSelected(isShow);
    }

    @Override
    public void dismissVideoFloatButtons() {
        ((LiveAcitivity) getContext()).dismissVideoFloatButtons();
    }

    private void docLabel() {
        // Does nothing when no label holder is set.
        if (videoDocLabelHolder != null) {
            videoDocLabelHolder.onPublishDocLabelEnable(true);
        }
    }

    @Override
    public void onDocLabelExit() {
        ivPublishDocRightLabel.setVisibility(View.VISIBLE);
        ivPublishDocLabel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDocLabelStart() {
        // The count bar's own buttons are dismissed here as well, whatever the mode.
        dismissOwnBtn();
        mCountBarHolder.dismissOwnBtn();
    }

    public void onSaveInstence(Bundle outState) {
        super.onSaveInstence(outState);
        mDocSelectHolder.onSaveInstence(outState);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mDocSelectHolder.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void processSmallAndEffectPosition() {
        if (rootView.getParent() != null) {
            RelativeLayout parent = (RelativeLayout) rootView.getParent();
            int docPos = parent.indexOfChild(rootView);
            View effectView = parent.findViewById(R.id.tip_effect_rl);
            int efPos = parent.indexOfChild(effectView);
            if (efPos != (docPos + 1)) {
                parent.removeView(effectView);
                parent.addView(effectView, parent.indexOfChild(rootView) + 1);
            }
        }
    }

    @Override
    public void onDashangEnable(boolean enable) {

    }
}
