/*
 * Holds one chapter entry of a recorded session as plain settable fields: the document's id, name
 * and type, a page number and title, and the page's time stamp. Ordering uses only pageTimeStamp,
 * so sorting a list of chapters arranges them by time.
 */
package com.gensee.glivesdk.holder.doc;

/**
 * One chapter row of a recorded session: a document page with its time stamp. Chapters sort by
 * time stamp.
 */
public class ChapterInfo implements Comparable<ChapterInfo> {
    private int docId;
    private String docName;
    private int docPageNum;
    private String docType;
    private int pageTimeStamp;
    private String pageTitle;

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

    public int getDocPageNum() {
        return docPageNum;
    }

    public void setDocPageNum(int docPageNum) {
        this.docPageNum = docPageNum;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public int getPageTimeStamp() {
        return pageTimeStamp;
    }

    public void setPageTimeStamp(int pageTimeStamp) {
        this.pageTimeStamp = pageTimeStamp;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    @Override
    public int compareTo(ChapterInfo other) {
        // Compares by pageTimeStamp alone, ascending: 5 against 9 gives -1 and 9 against 9 gives
        // 0. Unlike subtracting the stamps, these comparisons cannot overflow when the stamps are
        // far apart.
        return pageTimeStamp < other.pageTimeStamp ? -1 : (pageTimeStamp == other.pageTimeStamp ? 0 : 1);
    }
}
