/*
 * Stand-in for the Gensee SDK (not served by any registry): one document page; a page opened from
 * an image keeps its bytes.
 */
package com.gensee.pdu;

public class PduPage {
    private int docId;
    private int pageId;
    private String title;
    private int width;
    private int height;
    private int frameCount;
    private int aniStep;
    private byte[] data;

    public PduPage() {
    }

    public PduPage(int docId, int pageId, String title, int width, int height, byte[] data) {
        this.docId = docId;
        this.pageId = pageId;
        this.title = title;
        this.width = width;
        this.height = height;
        this.data = data;
    }

    public int getDocId() {
        return docId;
    }

    public int getPageId() {
        return pageId;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public byte[] getData() {
        return data;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public int getAniStep() {
        return aniStep;
    }

    public void setAniStep(int aniStep) {
        this.aniStep = aniStep;
    }
}
