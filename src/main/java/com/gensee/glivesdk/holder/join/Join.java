/*
 * Parses scanned join links into a service type, domain and number, and drives a join through
 * RtComp, reporting each outcome to listeners. For webcast links with fetchNumber set, it posts to
 * the scanned host and reports the returned code later from the HTTP callback. Training links,
 * unfetched webcast links and unrecognised text are reported at once through OnScanParseListener.
 * initWithGensee stores the JoinParams and starts RtComp, whose access, login, init and error
 * results are routed to OnJoinListerner. login reads the stored JoinParams, so initWithGensee must
 * run first; it saves a share address and opens the live room. showErrMsg turns error codes into
 * either an ErrorActivity screen or a dialog.
 */
package com.gensee.glivesdk.holder.join;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.gensee.common.ServiceType;
import com.gensee.entity.AccessResEntity;
import com.gensee.entity.InitParam;
import com.gensee.entity.LoginResEntity;
import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.entity.JoinParams;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glive.ErrorActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.net.AbsHttpAction;
import com.gensee.net.RtComp;
import com.gensee.net.StringRes;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.StringUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用：进行join操作
 */
public class Join implements RtComp.Callback {
    private static final String TAG = "Join";
    public static final String WEBCAST_TYPE = "webcast";
    public static final String TRAINING_TYPE = "training";
    /**
     * Receives join outcomes; every call on it is null-checked, so leaving it unset just drops the
     * events.
     */
    private OnJoinListerner onJoinListerner;
    /**
     * Receives parse results; also null-checked at each use.
     */
    private OnScanParseListener iScanParse;
    /**
     * Set by initWithGensee and read later by the RtComp overrides and by login; null until then.
     */
    private JoinParams joinParams;

    /**
     * Number is empty when the text did not match, the lookup failed or the server did not report
     * success.
     */
    public interface OnScanParseListener {
        /**
         * @param type webcast or training
         * @param number or liveId
         */
        void scanParse(String type, String domain, String number);
    }

    public void setOnScanParseListener(OnScanParseListener iScanParse) {
        this.iScanParse = iScanParse;
    }

    public void setOnJoinListener(OnJoinListerner onJoinListerner) {
        this.onJoinListerner = onJoinListerner;
    }

    /**
     * @param msg 扫描才结果信息
     */
    public void parseScanMessage(String msg) {
        // Defaults to fetching the real code over HTTP for webcast links.
        parseScanMessage(msg, true);
    }

    /**
     * @param msg         扫描才结果信息
     * @param fetchNumber true 获取真实链接
     */
    public void parseScanMessage(String msg, boolean fetchNumber) {

        GenseeLog.d(TAG, "parseScanMessage msg = " + msg);
        //webcast场景扫码：/webcast/site/entry/join-34873496
        //训练场景扫码：/training/site/r/72719209
        if (msg.contains("/webcast/site/entry/") || msg.contains("/training/site/r/") || msg.contains("/training/site/s/")) {

            // nLength marks where the parsed part ends: the whole message, or the text before '?'
            // when a query is present.
            int nLength = msg.length();
            int scheleLenth = 7;
            Uri lUri = Uri.parse(msg);
            String lScheme = lUri.getScheme();
            if (null != lScheme && 0 < lScheme.length()) {
                scheleLenth = lScheme.length() + 3;

            }
            int nParamsIndex = msg.indexOf('?');

            if (nParamsIndex >= 0) {
                nLength = nParamsIndex;
            }

            // A message with nothing after the scheme is dropped here without calling any
            // listener.
            if (nLength <= scheleLenth) {
                GenseeLog.d("parseScanMessage invalid nParamsIndex = " + nLength
                        + " proLen = " + scheleLenth);
                return;
            }
            //域名/webcast/site/entry/join-34873496
            String lShortTmp = msg.substring(scheleLenth, nLength);

            //domain
            String lDomain = lShortTmp.substring(0, lShortTmp.indexOf("/"));

            // The host is the text up to the first '/' after the scheme; any port is removed, so
            // 'host:8080' becomes 'host'.
            String[] lDomainVec = lDomain.split(":");
            if (null != lDomainVec && 0 < lDomainVec.length) {
                lDomain = lDomainVec[0];
            }

            // Webcast is tested first, so a message holding both webcast and training paths takes
            // this branch.
            if (msg.contains("/webcast/site/entry/")) {
                //后去confid
                lShortTmp = lShortTmp.substring(lShortTmp.lastIndexOf("/") + 1);
                //join-34873496
                int webIndex = lShortTmp.indexOf("-");
                // Keeps the text after the first '-' of the last segment, so 'join-34873496' gives
                // '34873496'; with no '-', indexOf returns -1 and the whole segment is kept.
                String number = lShortTmp.substring(webIndex + 1, lShortTmp.length());
                // With fetchNumber the segment is sent as a config id and swapped for the real
                // code; the listener is then called from the response, not now.
                if (fetchNumber) {
                    Map<String, String> params = new HashMap<String, String>();

                    // These three pairs make up the POST body built by getRequestData.
                    params.put("type", "1");
                    params.put("configId", number == null ? "" : number.trim());

                    String[] confVec = lDomain.split(":");
                    String confid = lDomain;
                    if (null != confVec && 0 < confVec.length) {
                        confid = confVec[0];
                    }
                    params.put("domain", confid);
                    // The request always uses plain http to the scanned host, whatever scheme the
                    // link had.
                    String url = "http://" + lDomain + "/webcast/site/interact!webcast";

                    // Holds the host, which the callback passes as the domain argument of
                    // scanParse.
                    final String finalNumber = lDomain;
                    // Anonymous subclass whose post method just calls doPostRequest with the URL,
                    // body and callback.
                    new AbsHttpAction(null) {
                        public void post(String url, String params, StringRes stringRes) {
                            doPostRequest(url, params, stringRes);
                        }
                    }.post(url, getRequestData(params), new StringRes() {
                        @Override
                        public void onRes(String s) {
                            String retNumber = "";
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // getString and getJSONObject throw if 'result' or 'webcast' is
                                // absent, which lands in the catch; a code is read only for
                                // 'SUCCESS' or 'success', otherwise an empty number is reported.
                                String result = jsonObject.getString("result");
                                JSONObject webcastjson = jsonObject.getJSONObject("webcast");
                                if ("SUCCESS".equals(result) || "success".equals(result)) {
                                    retNumber = webcastjson.optString("code");
                                }
                                if (null != iScanParse) {
                                    iScanParse.scanParse(WEBCAST_TYPE, finalNumber, retNumber);
                                }
                            } catch (JSONException e) {
                                // The listener is still called; retNumber is empty here, since it
                                // is set only after every throwing call has passed.
                                e.printStackTrace();
                                GenseeLog.w(TAG, "JSONException e=" + e);
                                if (null != iScanParse) {
                                    iScanParse.scanParse(WEBCAST_TYPE, finalNumber, retNumber);
                                }
                            }
                        }

                        @Override
                        public void onConnectError(int i, String s) {
                            // A network failure reports the host with an empty number, matching
                            // the other failure paths.
                            if (null != iScanParse) {
                                iScanParse.scanParse(WEBCAST_TYPE, finalNumber, "");
                            }
                        }
                    });
                } else {
                    // Without fetching, the number after '-' is reported right away.
                    if (null != iScanParse) {
                        iScanParse.scanParse(WEBCAST_TYPE, lDomain, number);
                    }
                }
            } else if (msg.contains("/training/site/r/") || msg.contains("/training/site/s/")) {
                //后去confid
                lShortTmp = lShortTmp.substring(lShortTmp.lastIndexOf("/") + 1);
                // Training links use the whole last segment, so '/training/site/r/72719209' gives
                // '72719209'.
                if (null != iScanParse) {
                    iScanParse.scanParse(TRAINING_TYPE, lDomain, lShortTmp == null ? "" : lShortTmp.trim());
                }
            }
        } else {
            // Unrecognised text still gets a callback, with webcast type and empty domain and
            // number.
            if (null != iScanParse) {
                iScanParse.scanParse(WEBCAST_TYPE, "", "");
            }
        }
    }

    /**
     * Builds 'key=value&key=value' with URL-encoded values, null values becoming empty, then
     * removes the trailing '&'. Returns null for a null or empty map; pair order follows HashMap
     * iteration, so it is not fixed.
     */
    private String getRequestData(Map<String, String> params) {
        String ret = null;
        if (null != params && 0 < params.size()) {
            StringBuffer sb = new StringBuffer();
            for (Map.Entry<String, String> param : params.entrySet()) {
                sb.append(param.getKey()).append("=");
                sb.append(URLEncoder.encode(checkString(param.getValue())));
                sb.append("&");
            }
            sb.deleteCharAt(sb.length() - 1);
            ret = sb.toString();
        }
        return ret;
    }

    private String checkString(String param) {
        if (param == null) {
            return "";
        }
        return param;
    }

    /**
     * 使用gensee进行join
     */
    public void initWithGensee(JoinParams params, Activity activity) {
        // Stored before RtComp starts, since its overrides and later login calls read it.
        this.joinParams = params;
        // This object is RtComp's Callback, so onInited and onErr below receive its init result
        // and errors.
        RtComp rtComp = new RtComp(activity, this) {
            @Override
            protected boolean onAccessResult(AccessResEntity accessResEntity) {
                // A null access result is left to RtComp's default handling.
                if (accessResEntity == null) {
                    return super.onAccessResult(accessResEntity);
                }

                String subject = accessResEntity.getSubject();
                // The subject is saved to preferences before any prompt is chosen.
                GLiveSharePreferences.getIns().putSubject(subject);
                // Precedence: loginTag '1' asks for login and passes whether a watchword is also
                // needed; else watchword '1' asks for the watchword; else a nickname is requested.
                if ("1".equals(accessResEntity.getLoginTag())) {
                    if (onJoinListerner != null) {
                        onJoinListerner.needLogin(subject, joinParams.getNumber(), joinParams.getAppServiceType(), joinParams.getDomain(), accessResEntity.getWebcastId(), "1".equals(accessResEntity.getWatchword()));
                    }
                } else if ("1".equals(accessResEntity.getWatchword())) {
                    if (onJoinListerner != null) {
                        onJoinListerner.needWatchWord(subject, joinParams.getNumber(), joinParams.getAppServiceType(), joinParams.getDomain(), accessResEntity.getWebcastId());
                    }
                } else if ("1".equals(accessResEntity.getWatchword())) {
                    return super.onAccessResult(accessResEntity);
                } else {
                    if (onJoinListerner != null) {
                        onJoinListerner.needNickName(subject, joinParams.getNumber(), joinParams.getAppServiceType(), joinParams.getDomain(), accessResEntity.getWebcastId());
                    }
                }
                // Every case handled here returns true without calling super.
                return true;
            }

            @Override
            protected void onLoginEnd(LoginResEntity loginResEntity) {
                // A login result with a non-empty client API goes to the listener's join with a
                // null subject; anything else gets RtComp's default handling.
                if (loginResEntity != null && !StringUtil.isEmpty(loginResEntity.getClientApi())) {
                    if (onJoinListerner != null) {
                        onJoinListerner.join(null, loginResEntity);
                    }
                } else {
                    super.onLoginEnd(loginResEntity);

                }
            }
        };

        // JoinParams are copied into InitParam; joinType 0 joins by number, any other value by
        // liveId.
        InitParam param = new InitParam();
        param.setDomain(params.getDomain());
        if (params.getJoinType() == 0) {
            param.setNumber(params.getNumber());
        } else {
            param.setLiveId(params.getLiveId());
        }
        param.setNickName(params.getName());
        param.setJoinPwd(params.getPwd());
        param.setLoginAccount(params.getLoginAccount());
        param.setLoginPwd(params.getLoginPwd());
        // appServiceType 0 selects webcast, any other value training.
        param.setServiceType(params.getAppServiceType() == 0 ? ServiceType.WEBCAST : ServiceType.TRAINING);
        // pubMode 0 joins as attendee only and blanks the join password unless a watchword is
        // needed; other modes join as host only and keep the password.
        if (params.getPubMode() == 0) {
            rtComp.setbAttendeeOnly(true);
            rtComp.setHostJoinOnly(false);
            if (!params.isNeedWatchWord()) {
                param.setJoinPwd("");
            }
        } else {
            rtComp.setbAttendeeOnly(false);
            rtComp.setHostJoinOnly(true);
        }
        // Starts init; results come back through the overrides above and the Callback methods
        // below.
        rtComp.initWithGensee(param);
    }

    /**
     * Init success calls join with the subject and a null login entity, the reverse of the
     * onLoginEnd path.
     */
    @Override
    public void onInited(String subject) {
        if (onJoinListerner != null) {
            onJoinListerner.join(subject, null);
        }
    }

    /**
     * RtComp error codes go to the listener unchanged; showErrMsg can then display them.
     */
    @Override
    public void onErr(int errCode) {
        if (onJoinListerner != null) {
            onJoinListerner.onError(errCode);
        }
    }

    /**
     * join gets either a subject from init or a login entity from login, the other being null; the
     * need* methods ask the caller to gather input and join again.
     */
    public interface OnJoinListerner {
        void join(String subject, LoginResEntity joinItem);

        void needLogin(String subject, String number, int appServiceType, String domain, String webcastId, boolean isNeedWatchPwd);

        void onError(int errCode);

        void needWatchWord(String subject, String number, int appServiceType, String domain, String webcastId);

        void needNickName(String subject, String number, int appServiceType, String domain, String webcastId);
    }

    /**
     * 登录：保存分享地址，并进入直播间
     */
    public void login(Activity activity, String subject, LoginResEntity accessResEntity) {
        // Defaults canStart to true, so the room is opened.
        login(activity, subject, accessResEntity, true);
    }

    /**
     * Webcast takes its id from the subject or the login entity, training takes the number; other
     * service types leave shareAddr empty, so nothing is saved.
     */
    public void login(Activity activity, String subject, LoginResEntity accessResEntity, boolean canStart) {
        String shareAddr = "";
        if (joinParams.getAppServiceType() == 0) {
            String webcastId = "";
            if (subject != null && subject.indexOf("ConfID=") >= 0) {
                // The webcast id is read from the subject text, between "ConfID=" and the next
                // newline (char 10) or the end.
                String confTmp = subject.substring(subject.indexOf("ConfID=") + "ConfID=".length());
                int end = confTmp.indexOf((char) 10);
                webcastId = end >= 0 ? confTmp.substring(0, end) : confTmp;
            } else if (accessResEntity != null) {
                webcastId = accessResEntity.getWebcastId();
            }
            // Produces the same path shape parseScanMessage recognises, so a shared link can be
            // scanned back in.
            shareAddr = String.format("http://%s/webcast/site/entry/join-%s", joinParams.getDomain(), webcastId);
        } else if (joinParams.getAppServiceType() == 1) {
            shareAddr = String.format("http://%s/training/site/s/%s", joinParams.getDomain(), joinParams.getNumber());
        }
        if (!"".equals(shareAddr)) {
            GLiveSharePreferences.getIns().putShareAddr(shareAddr);
        }
        // With canStart false only the share address is stored; the room is not opened and the
        // join params are not saved.
        if (canStart) {
            GSRoomManager.jumpToLiveRoom(activity, "APP_DESKTOP_START", joinParams.getPubMode(), subject, accessResEntity, joinParams, true);
            saveLoginParams();
        }
    }

    private void saveLoginParams() {
        GLiveSharePreferences.getIns().putJoinParams(joinParams);
    }

    public void showErrMsg(Activity activity, int errCode) {
        // Code -108 replaces this screen with ErrorActivity; other codes show a dialog, which
        // requires the activity to be a BaseActivity.
        if (errCode == -108) {
            startErrActivity(activity, activity.getString(R.string.gl_join_webcast_err_third_auth));
        } else {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.showCancelErrMsg(GLiveApplication.getErrStr(errCode), activity.getResources().getString(R.string.gl_i_known));
        }
    }

    /**
     * Finishes the calling activity after starting ErrorActivity, so it leaves the back stack.
     */
    private void startErrActivity(Activity activity, String errMag) {
        Intent i = new Intent(activity, ErrorActivity.class);
        i.putExtra("glive.err.act.intent.msg", errMag);
        activity.startActivity(i);
        activity.finish();
    }

    /**
     * Like the two-argument form, but code 5 also opens ErrorActivity with an empty message, and
     * the dialog button runs onClickListener.
     */
    public void showErrMsg(Activity activity, int errCode, DialogInterface.OnClickListener onClickListener) {
        if (errCode == 5) {
            startErrActivity(activity, "");
        } else if (errCode == -108) {
            startErrActivity(activity, activity.getString(R.string.gl_join_webcast_err_third_auth));
        } else {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.showErrMsg("", GLiveApplication.getErrStr(errCode), activity.getResources().getString(R.string.gl_i_known), onClickListener);
        }
    }
}
