/*
 * A serializable bag of join settings with three uses: convertToInitParam builds the SDK's join
 * parameters, toJSON writes every field under its own name, and toObject reads them back. Strings
 * missing from the JSON come back null, and numbers and flags default to 0 or false, except
 * pubMode, which must be present.
 */
package com.gensee.glivesdk.entity;

import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The parameters of a live-room join, handed from GSRoomManager to the room activity and saved in
 * GLiveSharePreferences as JSON.
 */
public class JoinParams implements Serializable {
    private String domain;
    private String name;
    private String number;
    private String liveId;
    private String loginAccount;
    private String loginPwd;
    private String pwd;
    private String k;
    private long userId;
    // 0 webcast, 1 training
    private int appServiceType;
    // 0 watch, 1 landscape pure video, 2 portrait pure video, 3 video with document
    private int pubMode;
    // 0 joins by number, any other value by live id
    private int joinType;
    private boolean showShare;
    private boolean needWatchWord;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getK() {
        return k;
    }

    public void setK(String k) {
        this.k = k;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getAppServiceType() {
        return appServiceType;
    }

    public void setAppServiceType(int appServiceType) {
        this.appServiceType = appServiceType;
    }

    public int getPubMode() {
        return pubMode;
    }

    public void setPubMode(int pubMode) {
        this.pubMode = pubMode;
    }

    public int getJoinType() {
        return joinType;
    }

    public void setJoinType(int joinType) {
        this.joinType = joinType;
    }

    public boolean isShowShare() {
        return showShare;
    }

    public void setShowShare(boolean showShare) {
        this.showShare = showShare;
    }

    public boolean isNeedWatchWord() {
        return needWatchWord;
    }

    /**
     * Builds the SDK's InitParam as Join.initWithGensee does. The number is given for join type 0
     * and the live id otherwise; a join by number without a number falls back to the live id.
     */
    public InitParam convertToInitParam() {
        InitParam param = new InitParam();
        param.setDomain(domain);
        // Example: joinType 0 with number "" sets the live id, and joinType 1 sets the live id
        // even when a number is present.
        if (joinType == 0 && number != null && !"".equals(number)) {
            param.setNumber(number);
        } else {
            param.setLiveId(liveId);
        }
        // These fields are passed through as they are, nulls included.
        param.setNickName(name);
        param.setJoinPwd(pwd);
        param.setLoginAccount(loginAccount);
        param.setLoginPwd(loginPwd);
        param.setK(k);
        param.setUserId(userId);
        // Any appServiceType other than 0 maps to TRAINING.
        param.setServiceType(appServiceType == 0 ? ServiceType.WEBCAST : ServiceType.TRAINING);
        return param;
    }

    public static JSONObject toJSON(JoinParams params) {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so null fields are left out of the
            // output.
            json.put("domain", params.domain);
            json.put("name", params.name);
            json.put("number", params.number);
            json.put("liveId", params.liveId);
            json.put("loginAccount", params.loginAccount);
            json.put("loginPwd", params.loginPwd);
            json.put("pwd", params.pwd);
            json.put("k", params.k);
            json.put("userId", params.userId);
            json.put("appServiceType", params.appServiceType);
            json.put("pubMode", params.pubMode);
            json.put("joinType", params.joinType);
            json.put("showShare", params.showShare);
            json.put("needWatchWord", params.needWatchWord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JoinParams toObject(JSONObject json) throws JSONException {
        JoinParams params = new JoinParams();
        // optString with a null fallback turns keys that toJSON left out back into null fields.
        params.domain = json.optString("domain", null);
        params.name = json.optString("name", null);
        params.number = json.optString("number", null);
        params.liveId = json.optString("liveId", null);
        params.loginAccount = json.optString("loginAccount", null);
        params.loginPwd = json.optString("loginPwd", null);
        params.pwd = json.optString("pwd", null);
        params.k = json.optString("k", null);
        // optLong and optInt give 0 for a missing key, and optBoolean gives false.
        params.userId = json.optLong("userId");
        params.appServiceType = json.optInt("appServiceType");
        // getInt throws JSONException when pubMode is missing or not a number, so JSON without it
        // fails to load, unlike every other key.
        params.pubMode = json.getInt("pubMode");
        params.joinType = json.optInt("joinType");
        params.showShare = json.optBoolean("showShare");
        params.needWatchWord = json.optBoolean("needWatchWord");
        return params;
    }

    @Override
    public String toString() {
        // Prints the same JSON that toJSON builds.
        return toJSON(this).toString();
    }
}
