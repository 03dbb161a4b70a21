/*
 * Stand-in for the Gensee SDK (not served by any registry): a document of a recording.
 */
package com.gensee.entity;

public class DocInfo {
    private int docId;
    private String docName;
    private int pageNum;
    private String type;
    private java.util.List<PageInfo> pages;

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

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public java.util.List<PageInfo> getPages() {
        return pages;
    }

    public void setPages(java.util.List<PageInfo> pages) {
        this.pages = pages;
    }
}
