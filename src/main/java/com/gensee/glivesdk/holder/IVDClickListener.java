/*
 * Callback contract for video and document views. Its constants name the content type and its
 * placement: top or bottom in the normal layout, or full screen.
 */
package com.gensee.glivesdk.holder;

public interface IVDClickListener {

    public final static int TYPE_VIDEO = 1;
    public final static int TYPE_DOC = 2;

    public final static int LOC_NOR_TOP = 1;
    public final static int LOC_NOR_BOTTOM = 2;
    public final static int LOC_FULL = 3;

    void onFullScreenVDClick(int lastSId, boolean lastSizeIsSmall);

    void onSwitchToFull(int sId);

    void onFloatBtnShow(int lastsId, int lastSizeIsSmall);

    boolean isTop(int sId);

    void onFullContentSwitch(int sId);

    int getUIMode();
}
