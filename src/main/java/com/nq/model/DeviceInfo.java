package com.nq.model;

/**
 * The user and device the server knows ("deviceInfo"), shown in the watermark.
 */
public class DeviceInfo {
    public String loginId = "";
    public String remoteIp = "";
    public String name = "";
    public String mobile = "";
    public String tenantId = "";
    public String shortUdid = "";
    public String udid = "";
    public String email = "";

    @Override
    public String toString() {
        return "DeviceInfo{loginId=" + loginId + ", name=" + name + ", email=" + email + ", mobile=" + mobile
                + ", tenantId=" + tenantId + "}";
    }
}
