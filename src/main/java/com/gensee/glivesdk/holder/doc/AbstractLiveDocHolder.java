/*
 * Adds live-session document callbacks to the base document holder, mostly as empty defaults for
 * subclasses to override. onDocGotoPage records which document is on screen and shows the
 * watermark. onDocClosed compares against that id and, only for the displayed document, reveals
 * the default placeholder view and hides the watermark through RxBus events. docPageToast decides
 * whether a page number like 3/5 is shown. processSmallAndEffectPosition reorders this view, the
 * video layout and the effect layout inside their shared RelativeLayout parent.
 */
package com.gensee.glivesdk.holder.doc;

import android.view.View;
import android.widget.RelativeLayout;

import com.gensee.callback.IDocCallBack;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.watermark.WaterMarkVisibleEvent;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;

public abstract class AbstractLiveDocHolder extends AbstractDocHolder implements
        IDocCallBack {
    /**
     * Passed in place of a document id to mark a page that failed to open, which hides the page
     * toast.
     */
    protected final static int PAGE_OPEN_FAILURE = -1000000;

    protected DocPageToast docPageToast;

    protected int nCurPageIndex = -1;
    protected int nCurOpenFileId = -1;
    /**
     * Set by onDocGotoPage and read by onDocClosed; it stays 0 until the first page jump.
     */
    protected int curDocId = 0;

    public AbstractLiveDocHolder(View view, Object data) {
        super(view, data);
    }

    public void setOrientation(int state){

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDocJoinConfirm(boolean bRet) {
    }

    @Override
    public void onDocOpened(PduDoc doc) {
    }

    @Override
    public void onDocPageSize(int docId, int pageSize) {
    }

    @Override
    public void onDocPageReady(int docId, PduPage page, byte[] response) {

    }

    @Override
    public void onDocSavedOnServer(int docId, boolean succ, boolean isDrawFile) {
    }

    @Override
    public void onDocRemoveAnno(int docId, int nPageIndex, long lInstanceId) {

    }

    @Override
    public void onDocGotoAnimation(int docId, int pageIndex, int numIndex) {
    }
    
    @Override
    public void onDocReceiveAnno(int id, int indexOfPage, AbsAnno obj) {
    }

    @Override
    public void onDocRename(int docId, String docName) {
    }

    protected void docPageToast(int pageIndex, int docPageCount, int docId) {
        // Converts the zero-based page index to one-based before it is compared with the page
        // count.
        pageIndex += 1;
        // Single-page documents and out-of-range indexes hide the toast; for example index 2 of 5
        // becomes 3, passes this check, and shows 3/5 if the user is on the rostrum.
        if (docPageCount <= 1 || pageIndex > docPageCount) {
            docPageToast.show(false);
            return;
        }

        if (docId == PAGE_OPEN_FAILURE) {
            docPageToast.show(false);
            return;
        }

        // Only a user on the rostrum sees the page number; for everyone else the toast is hidden.
        if (VideosManager.getInstance().isSelfOnRostrum()) {
            String docPage = pageIndex + "/" + docPageCount;
            docPageToast.setDocPageToast(docPage);
        } else {
            docPageToast.show(false);
        }
    }

    public abstract void onBarrageEnabel(boolean isEnable);

    public abstract void onDashangEnable(boolean isEnable);

    public void onRoomReconnect() {
    }

    public void onResume() {

    }

    /**
     * 用户收到文档关闭推送消息 注：主要用户判断是否关闭当前展示的文档
     *
     * @param docId 当前关闭的文档id
     */
    public void onDocClosed(int docId) {
        if (curDocId == docId) {
            // The visibility change is posted as a runnable rather than applied directly, while
            // the watermark event is sent at once.
            post(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.relDef).setVisibility(View.VISIBLE);
                }
            });
            RxBus.getInstance().post(new WaterMarkVisibleEvent(false));
        }
    }

    /**
     * 用户收到文档跳转推送消息 注：主要用于记录当前展示的文档，用于后面判断是否关闭文档是否需要显示缺省图
     *
     * @param docId     当前跳转的文档id
     * @param docIndex  当前跳到的文档页码
     * @param pageCount 当前跳到的文档总页数
     */
    public void onDocGotoPage(int docId, int docIndex, int pageCount) {

        curDocId = docId;
        RxBus.getInstance().post(new WaterMarkVisibleEvent(true));
    }

    public abstract void onRoomJoinSuccess();

    public void onStop() {

    }

    protected void processSmallAndEffectPosition() {
        // Nothing is reordered while the view is detached.
        if (null == rootView.getParent()) {
            return;
        }
        final RelativeLayout rlRelativeLayout = (RelativeLayout) rootView.getParent();
        int videoLayoutIndex = rlRelativeLayout
                .indexOfChild(rlRelativeLayout.findViewById(R.id.videoLayout));
        int iSmallLayoutIndex = rlRelativeLayout.indexOfChild(rootView);
        View effectRl = rlRelativeLayout.findViewById(R.id.tip_effect_rl);
        int effectRlInex = rlRelativeLayout.indexOfChild(effectRl);
        // Keeps this view before the video layout in child order, and the effect layout right
        // after this view; for example, with the video layout at index 1 and this view at 2, this
        // view moves to index 1 and the effect layout to index 2.
        if (videoLayoutIndex <= iSmallLayoutIndex) {
            rlRelativeLayout.removeView(rootView);
            rlRelativeLayout.addView(rootView, videoLayoutIndex);
            rlRelativeLayout.removeView(effectRl);
            rlRelativeLayout.addView(effectRl,
                    rlRelativeLayout.indexOfChild(rootView) + 1);
        } else if (effectRlInex <= iSmallLayoutIndex || effectRlInex >= videoLayoutIndex) {
            rlRelativeLayout.removeView(effectRl);
            rlRelativeLayout.addView(effectRl,
                    rlRelativeLayout.indexOfChild(rootView) + 1);
        }
    }

    public void updateHand(String name, boolean isHandup) {

    }

    public void setImageHandVisible(boolean isHandVisible) {

    }

    public void showLinDocLoadNetDisconnected() {

    }
}
