package com.zxy.gensee.inter;

import android.app.Activity;

import com.gensee.routine.UserInfo;

/**
 * What a live room's callbacks need of the screen that plays it.
 */
public interface PlayerInter {

    Activity getContext();

    void setSelf(UserInfo self);
}
