package com.zxy.studentapp.business.live.controller;

/**
 * 直播间接口
 */

public interface IGenseeController {
}
