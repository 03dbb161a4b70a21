package xu.li.cordova.wechat;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Locale;
import java.util.UUID;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;

/**
 * Stand-in for the Cordova WeChat plugin (xu.li.cordova.wechat, not served; the WeChat client is
 * an outside app). Plain: it answers as an installed client would. Its API object is the served
 * WeChat SDK's (app id from the "wechatappid" preference). A share keeps the caller's context as
 * the current one, and the client's answer (success) comes back through the SDK's message channel
 * to the app's WXEntryActivity, which hands it to that context. A sign-in answers with a new
 * authorization code and the request's state.
 */
public class Wechat extends CordovaPlugin {
    public static Wechat instance;
    private static final String WX_TOKEN_KEY = "wx_token_key";
    private static final String WX_TOKEN = "com.tencent.mm.openapi.token";
    private static final String ENTRY_CLASS = "com.zxy.student.wxapi.WXEntryActivity";

    private IWXAPI wxAPI;
    private String appId;
    private CallbackContext currentCallbackContext;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        instance = this;
        appId = preferences.getString("wechatappid", "");
        wxAPI = WXAPIFactory.createWXAPI(cordova.getActivity(), appId, false);
    }

    public IWXAPI getWxAPI() {
        return wxAPI;
    }

    public CallbackContext getCurrentCallbackContext() {
        return currentCallbackContext;
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        if ("isWXAppInstalled".equals(action)) {
            callbackContext.success();
            return true;
        }
        if ("share".equals(action)) {
            if (args.optJSONObject(0) == null) {
                callbackContext.error("参数格式错误");
                return true;
            }
            currentCallbackContext = callbackContext;
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            answer(resp);
            return true;
        }
        if ("sendAuthRequest".equals(action)) {
            currentCallbackContext = callbackContext;
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.code = UUID.randomUUID().toString().replace("-", "");
            resp.state = args.optString(1);
            resp.lang = Locale.getDefault().getLanguage();
            resp.country = Locale.getDefault().getCountry();
            answer(resp);
            return true;
        }
        return false;
    }

    /** The client's answer: the response sent to the app's WeChat entry screen. */
    private void answer(BaseResp resp) {
        Activity activity = cordova.getActivity();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(WX_TOKEN_KEY, WX_TOKEN);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = ENTRY_CLASS;
        args.content = "weixin://sendresp?appid=" + appId;
        args.bundle = bundle;
        MMessageActV2.send(activity, args);
    }
}
