/*
 * Stand-in for the Gensee SDK (not served by any registry): the document events of a room.
 */
package com.gensee.callback;

import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;

public interface IDocCallBack {
    void onDocJoinConfirm(boolean confirmed);

    void onDocOpened(PduDoc doc);

    void onDocClosed(int docId);

    void onDocPageSize(int docId, int pageSize);

    void onDocPageReady(int docId, PduPage page, byte[] data);

    void onDocGotoPage(int docId, int pageId, int step);

    void onDocGotoAnimation(int docId, int pageId, int step);

    void onDocReceiveAnno(int docId, int pageId, AbsAnno anno);

    void onDocRemoveAnno(int docId, int pageId, long annoId);

    void onDocSavedOnServer(int docId, boolean success, boolean isDrawFile);

    void onDocRename(int docId, String docName);

    void onDocPublish(int docId, boolean published, boolean haveOther, boolean changed);

    void onDocUploadStatus(String docName, int status, int progress);

    void onPageChanged(int docId, int pageIndex, int pageCount, int step);
}
