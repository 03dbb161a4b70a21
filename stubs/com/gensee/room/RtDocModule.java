/*
 * Stand-in for the Gensee SDK (not served by any registry): the local room's documents: documents
 * opened by the user (an image as one page, another file as one page under its name), their current
 * page, and the document view that shows it.
 */
package com.gensee.room;

import com.gensee.callback.IDocCallBack;
import com.gensee.doc.IDocModule;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

class RtDocModule implements IDocModule {
    static final int DOC_TYPE_IMAGE = 5;
    static final int DOC_TYPE_FILE = 2;

    private final RtSdk sdk;
    private final List<PduDoc> docs = new ArrayList<>();
    private PduDoc currentDoc;
    private int nextDocId = 1;
    private int photoCount;
    private GSDocViewGx docView;

    RtDocModule(RtSdk sdk) {
        this.sdk = sdk;
    }

    void setDocView(GSDocViewGx docView) {
        this.docView = docView;
    }

    synchronized void clear() {
        docs.clear();
        currentDoc = null;
        photoCount = 0;
    }

    @Override
    public synchronized List<PduDoc> getDocs() {
        return new ArrayList<>(docs);
    }

    @Override
    public synchronized PduDoc getCurrentDoc() {
        return currentDoc;
    }

    @Override
    public void synCurrentDoc() {
        final PduDoc doc = getCurrentDoc();
        if (doc != null) {
            announce(doc);
        }
    }

    @Override
    public synchronized int getPhotoCount() {
        return photoCount;
    }

    @Override
    public void openDoc(String docName, byte[] data, int width, int height) {
        synchronized (this) {
            photoCount++;
        }
        announce(add(docName, DOC_TYPE_IMAGE, data, width, height));
    }

    @Override
    public void docRemoteOpen(final String path, final String docName, final OnTaskRet ret) {
        byte[] data = null;
        File file = path == null ? null : new File(path);
        if (file != null && file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                data = new byte[(int) file.length()];
                int off = 0;
                int n;
                while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                    off += n;
                }
            } catch (IOException e) {
                data = null;
            }
        }
        if (data == null) {
            answer(ret, false, 0, "docRemoteOpen");
            return;
        }
        boolean image = android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length) != null;
        PduDoc doc = add(docName, image ? DOC_TYPE_IMAGE : DOC_TYPE_FILE, image ? data : null, 0, 0);
        answer(ret, true, doc.getDocId(), "docRemoteOpen");
        announce(doc);
    }

    private synchronized PduDoc add(String name, int type, byte[] data, int width, int height) {
        PduDoc doc = new PduDoc();
        doc.setDocId(nextDocId++);
        doc.setDocName(name);
        doc.setDocType(type);
        doc.getPages().add(new PduPage(doc.getDocId(), 1, name, width, height, data));
        docs.add(doc);
        currentDoc = doc;
        return doc;
    }

    private void announce(final PduDoc doc) {
        sdk.post(() -> {
            PduPage page = doc.getCurPage();
            if (docView != null && page != null) {
                docView.showPage(page);
            }
            IDocCallBack cb = sdk.getDocCallback();
            if (cb != null) {
                cb.onDocOpened(doc);
                if (page != null) {
                    cb.onDocGotoPage(doc.getDocId(), page.getPageId(), page.getAniStep());
                }
            }
        });
    }

    @Override
    public void docClose(final int docId, boolean save, OnTaskRet ret) {
        boolean found = false;
        synchronized (this) {
            for (int i = 0; i < docs.size(); i++) {
                if (docs.get(i).getDocId() == docId) {
                    docs.remove(i);
                    found = true;
                    break;
                }
            }
            if (currentDoc != null && currentDoc.getDocId() == docId) {
                currentDoc = docs.isEmpty() ? null : docs.get(docs.size() - 1);
            }
        }
        if (found) {
            sdk.post(() -> {
                if (docView != null && getCurrentDoc() == null) {
                    docView.closeDoc();
                }
                IDocCallBack cb = sdk.getDocCallback();
                if (cb != null) {
                    cb.onDocClosed(docId);
                }
            });
        }
        answer(ret, found, docId, "docClose");
    }

    @Override
    public void gotoPage(final PduPage page, boolean sync, OnTaskRet ret) {
        PduDoc doc = find(page);
        if (doc == null) {
            answer(ret, false, 0, "gotoPage");
            return;
        }
        synchronized (this) {
            doc.setCurrentPageIndex(doc.getPages().indexOf(page));
            currentDoc = doc;
        }
        final int docId = doc.getDocId();
        sdk.post(() -> {
            IDocCallBack cb = sdk.getDocCallback();
            if (cb != null) {
                cb.onDocGotoPage(docId, page.getPageId(), page.getAniStep());
            }
        });
        answer(ret, true, page.getPageId(), "gotoPage");
    }

    @Override
    public void gotoAnimation(final PduPage page, final int step, boolean sync, OnTaskRet ret) {
        PduDoc doc = find(page);
        if (doc == null) {
            answer(ret, false, 0, "gotoAnimation");
            return;
        }
        page.setAniStep(step);
        final int docId = doc.getDocId();
        sdk.post(() -> {
            IDocCallBack cb = sdk.getDocCallback();
            if (cb != null) {
                cb.onDocGotoAnimation(docId, page.getPageId(), step);
            }
        });
        answer(ret, true, step, "gotoAnimation");
    }

    private synchronized PduDoc find(PduPage page) {
        if (page == null) {
            return null;
        }
        for (PduDoc doc : docs) {
            if (doc.getPages().contains(page)) {
                return doc;
            }
        }
        return null;
    }

    private void answer(final OnTaskRet ret, final boolean ok, final int code, final String name) {
        if (ret != null) {
            sdk.post(() -> ret.onTaskRet(ok, code, name));
        }
    }
}
