/*
 * Stand-in for the Gensee SDK (not served by any registry): a room user: id, name, role bits (see
 * RoleType), client type and status bits.
 */
package com.gensee.routine;

import com.gensee.common.RoleType;

public class UserInfo {
    public static final int CLIENT_PC = 1;
    public static final int CLIENT_MAC = 2;
    public static final int CLIENT_ANDROID_PHONE = 3;
    public static final int CLIENT_ANDROID_PAD = 4;
    public static final int CLIENT_IPHONE = 5;
    public static final int CLIENT_IPAD = 6;
    public static final int CLIENT_WEB = 7;

    public static final int STATUS_AUDIO_OPEN = 1;
    public static final int STATUS_VIDEO_OPEN = 2;
    public static final int STATUS_CHAT_MUTE = 4;
    public static final int STATUS_HANDUP = 8;
    public static final int STATUS_AUDIO_DEVICE = 16;
    public static final int STATUS_VIDEO_DEVICE = 32;
    public static final int STATUS_WEB_AUDIO = 64;

    private long id;
    private String name;
    private int role;
    private int clientType;
    private int status;

    public UserInfo() {
    }

    public UserInfo(long id, String name, int role, int clientType) {
        this.id = id;
        this.name = name;
        this.role = role;
        this.clientType = clientType;
    }

    public long getId() {
        return id;
    }

    /** The same id as getId(). */
    public long getUserId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusBit(int bit, boolean on) {
        status = on ? (status | bit) : (status & ~bit);
    }

    private boolean has(int bit) {
        return (status & bit) == bit;
    }

    public boolean IsHost() {
        return RoleType.isHost(role);
    }

    public boolean isHost() {
        return IsHost();
    }

    public boolean IsPresentor() {
        return (role & RoleType.ROLE_PRESENTOR) == RoleType.ROLE_PRESENTOR;
    }

    public boolean isPresenter() {
        return IsPresentor();
    }

    public boolean IsPanelist() {
        return RoleType.isPanelist(role);
    }

    public boolean isAssistant() {
        return (role & RoleType.ROLE_ASSISTANT) == RoleType.ROLE_ASSISTANT;
    }

    public boolean isAttendee() {
        return RoleType.isAttendee(role);
    }

    public boolean IsAudioOpen() {
        return has(STATUS_AUDIO_OPEN);
    }

    public boolean IsVideoOpen() {
        return has(STATUS_VIDEO_OPEN);
    }

    public boolean IsChatMute() {
        return has(STATUS_CHAT_MUTE);
    }

    public boolean IsWebAudio() {
        return has(STATUS_WEB_AUDIO);
    }

    public boolean hasAudioDevice() {
        return has(STATUS_AUDIO_DEVICE);
    }

    public boolean hasVideoDevice() {
        return has(STATUS_VIDEO_DEVICE);
    }

    public boolean IsAttendeeWeb() {
        return isAttendee() && clientType == CLIENT_WEB;
    }

    public boolean IsPcClient() {
        return clientType == CLIENT_PC;
    }

    public boolean IsMacClient() {
        return clientType == CLIENT_MAC;
    }

    public boolean IsAndroidPhoneClient() {
        return clientType == CLIENT_ANDROID_PHONE;
    }

    public boolean IsAndroidPadClient() {
        return clientType == CLIENT_ANDROID_PAD;
    }

    public boolean IsIPhoneClient() {
        return clientType == CLIENT_IPHONE;
    }

    public boolean IsIPadClient() {
        return clientType == CLIENT_IPAD;
    }

    @Override
    public String toString() {
        return "UserInfo{id=" + id + ", name=" + name + ", role=" + role + "}";
    }
}
