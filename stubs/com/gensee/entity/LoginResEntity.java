/*
 * Stand-in for the Gensee SDK (not served by any registry): what a login answers; the local room
 * fills it from the join parameters.
 */
package com.gensee.entity;

public class LoginResEntity implements java.io.Serializable {
    private String clientApi;
    private String webcastId;
    private String subject;
    private String nickName;
    private long userId;

    public String getClientApi() {
        return clientApi;
    }

    public void setClientApi(String clientApi) {
        this.clientApi = clientApi;
    }

    public String getWebcastId() {
        return webcastId;
    }

    public void setWebcastId(String webcastId) {
        this.webcastId = webcastId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
