/*
 * Stand-in for the Gensee SDK (not served by any registry): the parameters of a join (site, room
 * number or id, name, passwords).
 */
package com.gensee.entity;

public class InitParam implements java.io.Serializable {
    private String domain;
    private String number;
    private String liveId;
    private String loginAccount;
    private String loginPwd;
    private String nickName;
    private String joinPwd;
    private String k;
    private long userId;
    private com.gensee.common.ServiceType serviceType;
    private String vodPwd;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getJoinPwd() {
        return joinPwd;
    }

    public void setJoinPwd(String joinPwd) {
        this.joinPwd = joinPwd;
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

    public com.gensee.common.ServiceType getServiceType() {
        return serviceType;
    }

    public void setServiceType(com.gensee.common.ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public void setVodPwd(String vodPwd) {
        this.vodPwd = vodPwd;
    }
}
