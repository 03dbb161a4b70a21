/*
 * Stand-in for the Gensee SDK (not served by any registry): the room description the room sends.
 */
package com.gensee.entity;

public class LiveInfo {
    private String description;
    private String scheduleInfo;
    private String speakerInfo;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getScheduleInfo() {
        return scheduleInfo;
    }

    public void setScheduleInfo(String scheduleInfo) {
        this.scheduleInfo = scheduleInfo;
    }

    public String getSpeakerInfo() {
        return speakerInfo;
    }

    public void setSpeakerInfo(String speakerInfo) {
        this.speakerInfo = speakerInfo;
    }
}
