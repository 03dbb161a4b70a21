/*
 * Receives WeChat SDK results for the Cordova Wechat plugin and forwards them to the plugin's
 * pending callback. On creation and on each new intent, the intent goes to the plugin's IWXAPI
 * with this activity as handler, which leads to onReq or onResp. When the plugin has no API or no
 * pending callback, the app's launcher activity is started instead. onResp maps the error code to
 * success or a fixed error message, and auth turns login responses into JSON.
 */
package com.zxy.student.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

import xu.li.cordova.wechat.Wechat;

public class EntryActivity extends Activity implements IWXAPIEventHandler{


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    try {
      if(Wechat.instance.getWxAPI() == null) {
        this.startMainActivity();
      } else {
        Wechat.instance.getWxAPI().handleIntent(this.getIntent(), this);
      }
    } catch (Exception e) {
      // The exception is caught here, and the error is reported only when both the plugin instance
      // and its pending callback exist.
      e.printStackTrace();
      if(Wechat.instance != null && Wechat.instance.getCurrentCallbackContext() != null) {
        Wechat.instance.getCurrentCallbackContext().error("未知错误");
      }
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent keeps getIntent current for this new delivery before it is passed to handleIntent.
    setIntent(intent);
    try {
      if(Wechat.instance.getWxAPI() == null) {
        this.startMainActivity();
      } else {
        Wechat.instance.getWxAPI().handleIntent(intent, this);
      }
    } catch (Exception e) {
      e.printStackTrace();
      if(Wechat.instance != null && Wechat.instance.getCurrentCallbackContext() != null) {
        Wechat.instance.getCurrentCallbackContext().error("未知错误");
      }
    }
  }

  @Override
  public void onResp(BaseResp resp) {
    Log.d("Cordova.Plugin.Wechat", resp.toString());
    // Without a pending callback, the response is not reported, the launcher activity is started,
    // and this activity is not finished here.
    if(Wechat.instance.getCurrentCallbackContext() == null) {
      this.startMainActivity();
    } else {
      switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
          // A successful login response goes to auth for JSON output; any other successful
          // response calls success with no data.
          if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            this.auth(resp);
            break;
          } else {
            Wechat.instance.getCurrentCallbackContext().success();
          }
          break;
        case BaseResp.ErrCode.ERR_COMM:
          Wechat.instance.getCurrentCallbackContext().error("普通错误");
          break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
          Wechat.instance.getCurrentCallbackContext().error("用户点击取消并返回");
          break;
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
          Wechat.instance.getCurrentCallbackContext().error("授权失败");
          break;
        case BaseResp.ErrCode.ERR_SENT_FAILED:
          Wechat.instance.getCurrentCallbackContext().error("发送失败");
          break;
        case BaseResp.ErrCode.ERR_UNSUPPORT:
          Wechat.instance.getCurrentCallbackContext().error("微信不支持");
          break;
        default:
          Wechat.instance.getCurrentCallbackContext().error("未知错误");
          break;
      }
      // Every response that has a pending callback finishes the activity after reporting.
      this.finish();
    }
  }

  @Override
  public void onReq(BaseReq req) {
    this.finish();
  }

  protected void startMainActivity() {
    Intent intent = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
    // NEW_TASK is needed because the activity is started through the application context, not
    // through an activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setPackage(this.getApplicationContext().getPackageName());
    this.getApplicationContext().startActivity(intent);
  }

  protected void auth(BaseResp resp) {
    SendAuth.Resp authResp = (SendAuth.Resp)resp;
    Log.d("Cordova.Plugin.Wechat", authResp.toString());

    JSONObject json = new JSONObject();
    try {
      json.put("code", authResp.code);
      json.put("state", authResp.state);
      json.put("country", authResp.country);
      json.put("lang", authResp.lang);
    } catch (JSONException e) {
      // A failed put is only logged; success below still sends whatever fields were added.
      Log.e("Cordova.Plugin.Wechat", e.getMessage());
    }
    Wechat.instance.getCurrentCallbackContext().success(json);
  }
}
