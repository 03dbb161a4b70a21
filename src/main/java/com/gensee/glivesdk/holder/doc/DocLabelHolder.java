/*
 * Wires undo and redo annotation buttons to the GSDocViewGx given to initComp, and registers the
 * holder as that view's erase-user and undo/redo listener. The view's callbacks drive the enabled
 * state of the two buttons, and a switch of document or page disables both. The button fields are
 * not assigned here and are used without null checks, so a subclass must set them before
 * resetStatus or any callback runs.
 */
package com.gensee.glivesdk.holder.doc;

import android.view.View;
import android.widget.ImageView;

import com.gensee.doc.OnAnnoEraseUserIdListener;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.pdu.OnReAndUndoListener;
import com.gensee.view.GSDocViewGx;

public class DocLabelHolder extends BaseHolder implements
        OnAnnoEraseUserIdListener, OnReAndUndoListener {

    protected ImageView penNextStepIv;
    protected ImageView penPreStepIv;
    protected GSDocViewGx mGsDocViewGx;

    public DocLabelHolder(View view, Object data) {
        super(view, data);
    }

    @Override
    protected void initData(Object htData) {

    }

    protected void initComp(Object obj) {
        mGsDocViewGx = (GSDocViewGx) obj;

        mGsDocViewGx.setOnAnnoEraseUserIdListener(this);
        mGsDocViewGx.setOnReAndUndoListener(this);
    }

    protected void penPreStep() {
        mGsDocViewGx.undoStep();
    }

    protected void penNextStep() {
        mGsDocViewGx.redoStep();
    }

    protected void resetStatus() {
        mGsDocViewGx.resetStatus();
        penNextStepIv.setEnabled(false);
        penPreStepIv.setEnabled(false);
    }

    @Override
    public long getAnnoEraseUserId() {
        // Returns the local user's id when a self user exists, otherwise 0.
        if (RTLive.getIns().getSelf() != null) {
            return RTLive.getIns().getSelf().getId();
        }
        return 0;
    }

    @Override
    public void onNextStepEnable(boolean enable) {
        penNextStepIv.setEnabled(enable);
    }

    @Override
    public void onPreStepEnable(boolean enable) {
        penPreStepIv.setEnabled(enable);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onSwitchDocOrPage() {
        penNextStepIv.setEnabled(false);
        penPreStepIv.setEnabled(false);
    }

}
