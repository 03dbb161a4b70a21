/*
 * Stand-in for the Gensee SDK (not served by any registry): the video events of a room.
 */
package com.gensee.callback;

import com.gensee.routine.UserInfo;

public interface IVideoCallBack {
    void onVideoJoinConfirm(boolean confirmed);

    void onVideoJoin(UserInfo user);

    void onVideoLeave(long userId);

    void onVideoActived(UserInfo user, boolean actived);

    void onVideoCameraOpened();

    void onVideoCameraClosed();

    void onVideoDataRender(long userId, int width, int height, int dataType, float ratio, byte[] data);
}
