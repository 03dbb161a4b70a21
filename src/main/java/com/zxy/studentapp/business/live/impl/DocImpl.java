/*
 * Turns the SDK's document events into showing or hiding the document area through
 * GenseeController. An opened document shows the area and a closed one hides it. Page size,
 * rename, publish, upload and page-change events are received but ignored.
 */
package com.zxy.studentapp.business.live.impl;

import com.gensee.glivesdk.app.AbsDocCallback;
import com.gensee.pdu.PduDoc;
import com.zxy.studentapp.business.live.controller.GenseeController;

/**
 * 直播间文档相关逻辑类：文档打开时显示文档区，当前文档关闭时隐藏
 */
public class DocImpl extends AbsDocCallback {
    //直播间控制类
    private GenseeController mGenseeController;

    public DocImpl(GenseeController controller) {
        mGenseeController = controller;
    }

    @Override
    public void onDocOpened(PduDoc pduDoc) {
        // The base class's own handling of the opened document runs before the area is shown.
        super.onDocOpened(pduDoc);
        mGenseeController.showDoc();
    }

    @Override
    public void onDocPageSize(int docId, int pageSize) {
    }

    @Override
    public void onDocRename(int docId, String docName) {
    }

    @Override
    public void onDocPublish(int docId, boolean published, boolean haveOther, boolean changed) {
    }

    @Override
    public void onDocUploadStatus(String docName, int status, int progress) {
    }

    @Override
    public void onPageChanged(int docId, int pageIndex, int pageCount, int step) {
    }

    @Override
    protected void onDocClosed() {
        mGenseeController.hideDoc();
    }
}
