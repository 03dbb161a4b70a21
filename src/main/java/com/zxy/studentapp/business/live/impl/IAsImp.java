/*
 * Only keeps the controller it is given and defines no methods that react to sharing.
 */
package com.zxy.studentapp.business.live.impl;

import com.zxy.studentapp.business.live.controller.GenseeController;

/**
 * 直播间屏幕共享相关逻辑类；共享的开始和结束由 RoomImpl 的 onAsBegin/onAsEnd 处理
 */
public class IAsImp {
    //直播间控制类
    private GenseeController mGenseeController;

    public IAsImp(GenseeController controller) {
        mGenseeController = controller;
    }
}
