/*
 * Event types carried on RxBus, grouped as nested classes so subscribers can select one kind by
 * its class. Most are value holders set once in the constructor; classes with no fields act as
 * bare signals whose arrival is the whole message. RxNotify builds several of them and posts them
 * to the bus.
 */
package com.gensee.glivesdk.rx;

import com.gensee.routine.UserInfo;

public class RxEvent {

    /**
     * Pairs a level value with the id of the user it belongs to.
     */
    public static class OnAudioLevelEvent {
        public int level;
        public long userId;

        public OnAudioLevelEvent(int level, long userId) {
            this.level = level;
            this.userId = userId;
        }
    }

    /**
     * Wraps a UserInfo; the reference is stored as given.
     */
    public static class OnUserUpdateEvent {
        public UserInfo userInfo;

        public OnUserUpdateEvent(UserInfo userInfo) {
            this.userInfo = userInfo;
        }
    }

    /**
     * Carries no data; subscribers react to the event's type alone, as with the other empty
     * classes here.
     */
    public static class OnSelfCameraOpenEvent {

    }

    public static class OnRoomReconnectEvent {

    }

    /**
     * Holds both the previous and the new value so a subscriber can compare them; toString prints
     * both for logging.
     */
    public static class OnAskDataEvent {
        public long oldValue;
        public long newValue;

        public OnAskDataEvent(long oldValue, long newValue) {
            this.oldValue = oldValue;
            this.newValue = newValue;
        }

        @Override
        public String toString() {
            return "OnAskDataEvent{" +
                    "oldValue=" + oldValue +
                    ", newValue=" + newValue +
                    '}';
        }
    }

    public static class OnRostrumEvent {

    }

    public static class OnMedalEnable {

    }

    public static class OnGoneMedalCountEvent {

    }

    public static class OnShowMedalCountEvent {

    }

    /**
     * Posted with a total count that subscribers read through getnTotal.
     */
    public static class OnPraiseTotalEvent {
        private int nTotal;

        public OnPraiseTotalEvent(int nTotal) {
            this.nTotal = nTotal;
        }

        public int getnTotal() {
            return nTotal;
        }
    }

    /**
     * Built by RxNotify.onNotifyPraiseEnable with its two flags unchanged; both are read-only
     * after construction.
     */
    public static class OnPraiseEnableEvent {

        private boolean isSiteEnable;

        private boolean isTeacherOrAssistantOnRoster;

        public boolean isSiteEnable() {
            return isSiteEnable;
        }

        public boolean isTeacherOrAssistantOnRoster() {
            return isTeacherOrAssistantOnRoster;
        }

        public OnPraiseEnableEvent(boolean isSiteEnable, boolean isTeacherOrAssistantOnRoster) {
            this.isSiteEnable = isSiteEnable;
            this.isTeacherOrAssistantOnRoster = isTeacherOrAssistantOnRoster;
        }
    }

    /**
     * 点赞消息通知
     */
    public static class OnPraiseNotify {

        /**
         * Sender and receiver are each kept as an id and a name; all five values are fixed at
         * construction.
         */
        private long receiverId;
        private String receiverName;
        private long sendId;
        private String sendName;
        private String msg;

        public OnPraiseNotify(long receiverId, String receiverName, long sendId, String sendName, String msg) {
            this.receiverId = receiverId;
            this.receiverName = receiverName;
            this.sendId = sendId;
            this.sendName = sendName;
            this.msg = msg;
        }


        public String getMsg() {
            return msg;
        }

        public long getReceiverId() {
            return receiverId;
        }

        public String getReceiverName() {
            return receiverName;
        }

        public long getSendId() {
            return sendId;
        }

        public String getSendName() {
            return sendName;
        }
    }


    /**
     * 勋章消息通知
     */
    public static class OnMedalNotify {

        /**
         * A name and the receiver id, both fixed at construction.
         */
        private String name;
        private long receiverId;

        public String getName() {
            return name;
        }

        public long getReceiverId() {
            return receiverId;
        }

        public OnMedalNotify(String name, long receiverId) {
            this.name = name;
            this.receiverId = receiverId;
        }
    }

    /**
     * The only event here with a setter, so a subscriber can change the flag after it is posted;
     * the default false is replaced by the constructor argument.
     */
    public static class OnUserAttenderPushEvent {

        private boolean isUserAttenderPushStatus = false;

        public OnUserAttenderPushEvent(boolean isUserAttenderPushStatus) {
            this.isUserAttenderPushStatus = isUserAttenderPushStatus;
        }

        public boolean isUserAttenderPushStatus() {
            return isUserAttenderPushStatus;
        }

        public void setUserAttenderPushStatus(boolean userAttenderPushStatus) {
            isUserAttenderPushStatus = userAttenderPushStatus;
        }
    }

    public static class OnUserNotifyEvent {

    }

    public static class OnQaNotifyEvent {
        /**
         * Count passed in by RxNotify.onNotifyQAList.
         */
        public int qaSize;

        public OnQaNotifyEvent(int qaSize) {
            this.qaSize = qaSize;
        }
    }

    public static class SelfOnRostrumEvent {
        public boolean isRostrum;

        public SelfOnRostrumEvent(boolean isRostrum) {
            this.isRostrum = isRostrum;
        }
    }

    public static class OnSettingHardDecoder {

        /**
         * Public flag set once by the constructor and read directly by subscribers.
         */
        public boolean isHardDecoder;

        public OnSettingHardDecoder(boolean isHardDecoder) {
            this.isHardDecoder = isHardDecoder;
        }
    }

    public static class RollCallClickEvent {

    }

    public static class RoomRollCallAckEvent {

        /**
         * Id of the user the event refers to, read directly as a public field.
         */
        public long userId;

        public RoomRollCallAckEvent(long userId) {
            this.userId = userId;
        }
    }

}
