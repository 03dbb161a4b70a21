/*
 * Stand-in for the Gensee SDK (not served by any registry): a document with its pages and current
 * page; equal by id.
 */
package com.gensee.pdu;

import java.util.ArrayList;
import java.util.List;

public class PduDoc {
    private int docId;
    private String docName;
    private int docType;
    private final List<PduPage> pages = new ArrayList<>();
    private int currentPageIndex;

    public int getDocId() {
        return docId;
    }

    public void setDocId(int docId) {
        this.docId = docId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public int getDocType() {
        return docType;
    }

    public void setDocType(int docType) {
        this.docType = docType;
    }

    public List<PduPage> getPages() {
        return pages;
    }

    public int getPageCount() {
        return pages.size();
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public void setCurrentPageIndex(int currentPageIndex) {
        this.currentPageIndex = currentPageIndex;
    }

    public PduPage getCurPage() {
        return currentPageIndex >= 0 && currentPageIndex < pages.size() ? pages.get(currentPageIndex) : null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PduDoc && ((PduDoc) o).docId == docId;
    }

    @Override
    public int hashCode() {
        return docId;
    }
}
