/*
 * Forwards calls from the Cordova page to a GenseeController that is set after construction. Each
 * method reads positional CordovaArgs and does nothing while no controller is set. Most argument
 * errors are reported through callbackContext.error. optionDoc instead falls back to true, and
 * leaveLive and getCollect read no arguments. The constructor only sets the MIUI status bar to
 * dark mode on white.
 */
package com.zxy.studentapp.business.main.controller;

import android.app.Activity;
import android.util.Log;

import com.alritec.commonlib.utils.PhoneUtils;
import com.zxy.studentapp.business.live.controller.GenseeController;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.json.JSONException;

/**
 * @Description: 主页面的业务控制器
 */
public class MainController {

    /**
     * Null until setGenseeController runs; every forwarding method checks it first.
     */
    public GenseeController mGenseeController;


    public MainController(Activity mContext) {

        //针对miui状态栏
        PhoneUtils.setMiuiStatusBarDarkMode(mContext, true, "#ffffff");
    }


    /***************************************************

     Gensee 直播相关业务

     *****************************************************/

    public void setGenseeController(GenseeController genseeController) {
        // Replaces any earlier controller; later calls go to the new one.
        mGenseeController = genseeController;
    }


    /**
     * Argument positions are passed out of order: index 11 goes third and index 2 goes seventh,
     * and indexes 6 and 9 are not read. A missing required argument aborts the request and the
     * callback is answered with an error.
     */
    public void initPlayer(CordovaArgs args, CallbackContext callbackContext) {
        // Returns without answering the callback, so the page gets neither success nor error.
        if (mGenseeController == null) return;

        try {
            // getString throws when an index is missing. optString and optBoolean fall back to ""
            // and false, so a call without indexes 10 and 11 still goes ahead.
            mGenseeController.startRequest(args.getString(0), args.getString(1),
                    args.optString(11), args.getString(3), args.getString(4), args.getString(5), args.getString(2),
                    args.getString(7), args.getString(8), args.optBoolean(10), callbackContext);
        } catch (JSONException e) {
            e.printStackTrace();
            // The JSONException message is sent back as the error result.
            callbackContext.error(e.getMessage());
        }
    }

    public void leaveLive(CallbackContext callbackContext) {
        // With no controller the callback is never answered.
        if (mGenseeController != null) {
            mGenseeController.leaveCast(callbackContext);
        }
    }

    //发送消息
    public void chatLive(CordovaArgs chatArgsArray, CallbackContext mCallbackContext) {
        if (mGenseeController != null) {
            try {
                // Index 0 and index 1 are both required strings; a missing one is reported as an
                // error.
                mGenseeController.chatLive(chatArgsArray.getString(0), chatArgsArray.getString(1), mCallbackContext);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("JSONExecption", e.getMessage());
                mCallbackContext.error(e.getMessage());
            }
        }
    }

    //隐藏、显示问答
    public void qaOptionLive(CordovaArgs chatArgsArray, CallbackContext mCallbackContext) {
        if (mGenseeController != null) {
            try {
                // Only index 0 is read.
                mGenseeController.qaAddLive(chatArgsArray.getString(0), mCallbackContext);
            } catch (JSONException e) {
                e.printStackTrace();
                mCallbackContext.error(e.getMessage());
            }
        }
    }

    //收藏、取消收藏
    public void getCollect(boolean isLiveCollect) {
        // Takes a plain boolean, so no argument parsing or error path applies.
        if (mGenseeController != null)
            mGenseeController.getCollect(isLiveCollect);
    }

    //control doc
    public void optionDoc(CordovaArgs args, CallbackContext callbackContext) {
        if (mGenseeController != null) {
            try {
                mGenseeController.optionDoc(args.getBoolean(0), callbackContext);
            } catch (JSONException e) {
                // A missing or non-boolean index 0 is treated as true, and no error reaches the
                // page.
                mGenseeController.optionDoc(true, callbackContext);
                e.printStackTrace();
            }
        }
    }

    //toast
    public void toast(CordovaArgs args, CallbackContext callbackContext) {
        if (mGenseeController != null) {
            try {
                // Index 0 holds the text handed to the controller's toast.
                mGenseeController.toast(args.getString(0), callbackContext);
            } catch (JSONException e) {
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
        }
    }

    public void vod(CordovaArgs args, CallbackContext callbackContext) {
        if (mGenseeController != null) {
            try {
                // Reads indexes 1 and 2; index 0 is not used.
                mGenseeController.vod(args.getString(1), args.getString(2), callbackContext);
            } catch (JSONException e) {
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
        }
    }
}
