/*
 * Collects the app's shared constants in one place: four int request codes, string names used as
 * keys or action names, and small int codes for live-room status and live question-and-answer
 * events. Nothing is computed here. Each value matters only when it is compared for equality with
 * what other code sends or receives, so changing a string or number changes every match that
 * depends on it.
 */
package com.zxy.studentapp.common.constants;

/**
 * Description:状态Label的接口
 */

public class StatusConstants {

    /**
     * The four request codes are distinct (0x1110, 0x0090, 0x1111, 0x1112), so a result handler
     * that compares the returned code can tell the requests apart. A new code must differ from all
     * four.
     */
    public static final int SCAN_REQUEST_CODE = 0x1110;
    public static final int SPECIAL_REQUEST_CODE = 0x0090;
    public static final int DOC_REQUEST_CODE = 0x1111;
    public static final int PDF_REQUEST_CODE = 0x1112;

    public static final String WEB_URL = "webUrl";
    /**
     * Holds the same string as WEB_URL, so the two constants are equal and any comparison or
     * lookup treats them as one key.
     */
    public static final String WEB_DISPLAY_URL = "webUrl";
    public static final String WEB_DISPLAY_TITLE = "webTitle";
    public static final String SCAN_CODE = "scanner";
    public static final String REQUEST_PERMISSION = "permission";
    public static final String DOWNLOAD_SIZE = "downloadSize";
    public static final String LIFE_CYCLE = "lifeCycle";
    public static final String STATUS_BAR_TEXT = "statusbartext";//状态栏文字颜色
    public static final String FULL_SCREEN = "fullScreen";
    public static final String ORIENTATION = "orientation";
    public static final String NET_INFO = "netinfo";
    public static final String GET_NETWORK_STATE = "getNetWorkState";
    public static final String TRANS_COLOR = "transColor";
    public static final String ENABLE_PREVENT = "enablePrevent";
    public static final String VIDEO_DISPLAY = "videoDisplay";
    public static final String VERSION_DOWNLOAD = "versionDownload";
    public static final String DOC_TURN_TO = "docTurnTo";
    public static final String PDF_TURN_TO = "pdfTurnTo";
    public static final String SET_WATER_MASK = "setWaterMask";
    public static final String SET_BACK_END_URL = "setBackendUrl";// 设置后端地址
    public static final String SPECAIL_URL = "special_url";// 特殊链接
    public static final String INPUT_STATE = "inputState";// 输入法状态

    public static final String SET_LANGUAGE = "setLanguage";
    public static final String SET_TOKEN = "setToken";
    public static final String SET_CONFIG = "setConfig";
    public static final String LIVE_START_ACTION = "startLive";//开始直播
    public static final String LIVE_LEAVE_ACTION = "leaveLive";//离开直播
    public static final String LIVE_CHAT_ACTION = "chatLive";//聊天直播
    public static final String LIVE_QA_ACTION = "qaLive";//问答直播
    public static final String LIVE_GET_COLLECT = "getCollect";//获取直播文件
    public static final String LIVE_HIDE_DOC = "hideDoc";//隐藏使用文档
    public static final String LIVE_MOBILE_PUBLISH = "mobilePublish";//允许流量发布直播

    public static final String SD_SIZE = "sdSize";
    public static final String SD_USEFUL_SIZE = "sdUsefulSize";
    public static final String SD_USED_SIZE = "sdUsedSize";

    /* 实时直播间状态 */
    public static final int LIVE_NOT_PUBLISH = 0;//未发布
    /**
     * Together with LIVE_NOT_PUBLISH, these status codes run from 0 to 4 without gaps, one value
     * per room state.
     */
    public static final int LIVE_NOT_START = 1;//未开始
    public static final int LIVE_DOING = 2;//直播中
    public static final int LIVE_FINISH = 3;//已结束
    public static final int LIVE_CANCEL = 4;//已取消

    public static final String LIVE_TOAST = "toast";//提示框

    public static final String LIVE_RICH_MSG = "richMsg";//直播Rich Msg
    public static final String LIVE_CHAT_MSG = "chatMsg";//直播Chat Msg
    public static final String LIVE_QA_INFO = "qaInfo";//直播问答信息

    public static final String LIVE_VOD = "vod";//Vod点播文件

    /* 点播文件 */
    public static final String LIVE_JS_CODE = "code";//Js返回的code码
    public static final String LIVE_JS_DATA = "data";//Js返回的点播文件数据

    public static final String LIVE_TAG = "GenseeController";//直播TAG

    /**
     * The question-and-answer codes 0 to 3 reuse the numbers of the room status codes, so an int
     * alone cannot tell which group it belongs to; only the place where it is compared decides.
     */
    public static final int LIVE_QA_NEW_Q = 0;//直播提问
    public static final int LIVE_QA_NEW_A = 1;//直播回答
    public static final int LIVE_QA_NEW_P = 2;//直播正在提问

    public static final int LIVE_QA_NEW_NP = 3;//直播无权限

    public static final String LIVE_QA_STATE = "qaState";//直播问答状态
    public static final String LIVE_USER_INFO = "userInfo";//直播用户信息


}
