/*
 * Receiver bar for document content: it forwards float-title changes to the OnVdBarListener, maps
 * a numeric type to one of the parent's two button layouts, and keeps the bar hidden when the host
 * UI mode has bits 1, 2 and 8 all set.
 */
package com.gensee.glivesdk.holder.vdbar;

import android.view.View;

public class DocReceiverVdBarHolder extends ReceiverVDBarHolder {

    public DocReceiverVdBarHolder(View root, Object obj) {
        super(root, obj);
    }

    @Override
    protected void onSwitchToFullScreen() {
    }

    @Override
    protected void onContentSwitchClick() {

    }

    @Override
    protected void onShowFloatTitle(int isShow) {
        if (onVdBarListener != null) {
            onVdBarListener.onShowFloatTitle(isShow);
        }
    }

    /**
     * Type 1 gives the normal layout with the hand button allowed, 2 the normal layout without it,
     * and 3 the full-screen layout; any other value changes nothing.
     */
    public void showDocFloatBtn(int type) {
        switch (type) {
            case 1:
                showNorBtn(true, false);
                break;
            case 2:
                showNorBtn(false, false);
                break;
            case 3:
                showFullBtn();
                break;
            default:
                break;
        }

    }

    @Override
    protected void showFloat() {
        if (listener != null) {
            int uiMode = listener.getUIMode();
            boolean isHasLeft = ((uiMode & 1) == 1);
            boolean isHasTop = ((uiMode & 2) == 2);
            boolean isHasRight = (uiMode & 8) == 8;
            // Example: uiMode 11 has all three bits and returns early, while uiMode 3 lacks bit 8,
            // so the bar is shown.
            if (isHasLeft && isHasTop && isHasRight) {
                return;
            }
        }
        super.showFloat();
    }
}
