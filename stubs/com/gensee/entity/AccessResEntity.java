/*
 * Stand-in for the Gensee SDK (not served by any registry): what the access check answers.
 */
package com.gensee.entity;

public class AccessResEntity implements java.io.Serializable {
    private String subject;
    private String loginTag;
    private String watchword;
    private String webcastId;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getLoginTag() {
        return loginTag;
    }

    public void setLoginTag(String loginTag) {
        this.loginTag = loginTag;
    }

    public String getWatchword() {
        return watchword;
    }

    public void setWatchword(String watchword) {
        this.watchword = watchword;
    }

    public String getWebcastId() {
        return webcastId;
    }

    public void setWebcastId(String webcastId) {
        this.webcastId = webcastId;
    }
}
