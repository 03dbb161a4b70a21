/*
 * Lets a subclass react only to the closing of the document it is currently showing. Every other
 * callback is left empty, and onDocGotoPage records the id of the document the page belongs to.
 * onDocClosed forwards to the abstract no-argument hook only when the closed id matches that
 * recorded id.
 */
package com.gensee.glivesdk.app;

import com.gensee.callback.IDocCallBack;
import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;

/**
 * <p/>
 * 转发一下，用于判断当前doc的关闭事件
 */
public abstract class AbsDocCallback implements IDocCallBack {

    /**
     * Stays 0 until the first page change, so a close that arrives before any page change is
     * ignored.
     */
    private int curDocId = 0;

    @Override
    public void onDocOpened(PduDoc pduDoc) {

    }

    @Override
    public void onDocGotoPage(int docId, int pageId, int type) {
        curDocId = docId;
    }

    @Override
    public void onDocGotoAnimation(int docId, int pageId, int type) {
    }

    @Override
    public void onDocClosed(int docId) {
        // Closes of other documents are dropped, so the hook fires only for the document last
        // navigated to.
        if (curDocId != 0 && curDocId == docId) {
            onDocClosed();
        }
    }

    @Override
    public void onDocPageReady(int i, PduPage pduPage, byte[] bytes) {

    }

    @Override
    public void onDocReceiveAnno(int i, int i1, AbsAnno absAnno) {

    }

    @Override
    public void onDocRemoveAnno(int i, int i1, long l) {

    }

    @Override
    public void onDocJoinConfirm(boolean b) {

    }

    @Override
    public void onDocSavedOnServer(int i, boolean b, boolean b1) {

    }

    protected abstract void onDocClosed();
}
