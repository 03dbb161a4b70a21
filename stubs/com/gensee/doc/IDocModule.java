/*
 * Stand-in for the Gensee SDK (not served by any registry): the room's document module.
 */
package com.gensee.doc;

import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.taskret.OnTaskRet;

import java.util.List;

public interface IDocModule {
    List<PduDoc> getDocs();

    PduDoc getCurrentDoc();

    /** Announces the current document and page again. */
    void synCurrentDoc();

    int getPhotoCount();

    void openDoc(String docName, byte[] data, int width, int height);

    void docRemoteOpen(String path, String docName, OnTaskRet ret);

    void docClose(int docId, boolean save, OnTaskRet ret);

    void gotoPage(PduPage page, boolean sync, OnTaskRet ret);

    void gotoAnimation(PduPage page, int step, boolean sync, OnTaskRet ret);
}
