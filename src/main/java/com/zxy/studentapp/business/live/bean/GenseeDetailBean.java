/*
 * Holds the details of one live session as private fields, each with a plain getter and setter. No
 * method computes, checks or converts anything, so each getter returns exactly what its setter
 * last stored. Until a setter runs, object fields read null and number fields read 0. Scores,
 * credit, course hour and related ids are kept as strings, so any parsing is left to whoever reads
 * them. The lists and the score object are stored by reference, so changes made through a getter's
 * result show up in this bean.
 */
package com.zxy.studentapp.business.live.bean;

import java.util.ArrayList;

/**
 * 会议详情实体类
 */

public class GenseeDetailBean {

    /**
     * Like isRecord and playTerminal, this is an int with no default and no range check, so a bean
     * that was never given a value reads 0.
     */
    private int isObtain;

    /**
     * Kept as an int rather than a boolean, so callers compare it against numbers; the allowed
     * values are not fixed by this class.
     */
    private int isRecord;//是否可以回看

    private int playTerminal;

    /**
     * Two identifiers are stored, id and webCastId, and the getter comments call both the live id;
     * nothing here keeps them in agreement, so setting one leaves the other unchanged.
     */
    private String id;

    /**
     * Held alongside the separate string fields totalScore, avgScore and scoreMemberCount; the
     * bean never syncs this object with those strings.
     */
    private CourseScore courseScore;

    private String webCastId;

    private String type;

    private String subject;

    /**
     * cover and coverPath are two independent strings, and neither getter falls back to the other
     * when its own value is null.
     */
    private String cover;

    private String coverPath;

    /**
     * startTime and endTime default to 0 and are stored as given, with no check that endTime is
     * not before startTime.
     */
    private long startTime;

    private long endTime;

    /**
     * The meaning of each status value is not defined in this class; any int is accepted.
     */
    private int status;

    /**
     * courseHour and credit are strings, so a value such as "1.5" is kept as text and never parsed
     * here.
     */
    private String courseHour;

    private String credit;

    /**
     * The four tokens are independent fields; setting one never touches the others.
     */
    private String clientAttendeeToken;

    private String attendeeToken;

    private String panelistToken;

    private String organizerToken;

    /**
     * The full and short attendee URLs are stored separately, so updating one does not refresh the
     * other.
     */
    private String attendeeJoinUrl;

    private String panelistJoinUrl;

    private String attendeeShortJoinUrl;

    /**
     * All three lists stay null until their setter runs; callers that iterate them must allow for
     * null.
     */
    private ArrayList<Business> businesses;

    private ArrayList<BusinessTopic> businessTopics;

    private ArrayList<Lecturer> lecturers;

    private String planNumber;

    private String genseeDesc;//直播详情

    private String lecturerDesc;//讲师介绍

    /**
     * A single String, not a list, so splitting it into separate ids is left to the caller.
     */
    private String relatedGensee;//相关直播ID的集合

    /**
     * Scores are held as text; a value that is null or not numeric is stored as is, since the bean
     * does no parsing.
     */
    private String totalScore;//总评分

    private String avgScore;//平均分

    /**
     * Stored as a String rather than an int, so a count of 12 reads back as "12".
     */
    private String scoreMemberCount;

    /**
     * 获取直播的身份标识，用于权限相关
     *
     * @return
     */
    public String getOrganizerToken() {
        // Returns the stored value as it stands, which is null if setOrganizerToken was never
        // called.
        return organizerToken;
    }

    public void setOrganizerToken(String organizerToken) {
        this.organizerToken = organizerToken;
    }

    public int getPlayTerminal() {
        return playTerminal;
    }

    public void setPlayTerminal(int playTerminal) {
        this.playTerminal = playTerminal;
    }

    public int getIsObtain() {
        return isObtain;
    }

    public void setIsObtain(int isObtain) {
        this.isObtain = isObtain;
    }

    public int getIsRecord() {
        return isRecord;
    }

    public void setIsRecord(int isRecord) {
        this.isRecord = isRecord;
    }

    /**
     * 获取观看直播页面地址
     *
     * @return 观看直播地址
     */
    public String getAttendeeJoinUrl() {
        return attendeeJoinUrl;
    }

    /**
     * 设置观看直播页面地址
     *
     * @param attendeeJoinUrl 观看直播地址
     */
    public void setAttendeeJoinUrl(String attendeeJoinUrl) {
        this.attendeeJoinUrl = attendeeJoinUrl;
    }

    /**
     * 获取观看短网址
     *
     * @return 观看短网址
     */
    public String getAttendeeShortJoinUrl() {
        return attendeeShortJoinUrl;
    }

    /**
     * 设置观看短网址
     *
     * @param attendeeShortJoinUrl 观看短网址
     */
    public void setAttendeeShortJoinUrl(String attendeeShortJoinUrl) {
        this.attendeeShortJoinUrl = attendeeShortJoinUrl;
    }

    /**
     * 获取观看直播身份标识
     *
     * @return 观看直播身份标识
     */
    public String getAttendeeToken() {
        return attendeeToken;
    }

    /**
     * 设置观看直播身份标识
     *
     * @param attendeeToken
     */
    public void setAttendeeToken(String attendeeToken) {
        this.attendeeToken = attendeeToken;
    }

    /**
     * 平均分
     *
     * @return
     */

    public String getAvgScore() {
        return avgScore;
    }

    /**
     * 设置平均分
     *
     * @param avgScore
     */

    public void setAvgScore(String avgScore) {
        this.avgScore = avgScore;
    }

    /**
     * 获取客观端观看的身份标识，用于权限相关
     *
     * @return
     */
    public String getClientAttendeeToken() {
        return clientAttendeeToken;
    }

    public void setClientAttendeeToken(String clientAttendeeToken) {
        this.clientAttendeeToken = clientAttendeeToken;
    }

    /**
     * 图片url
     *
     * @return 图片url
     */
    public String getCover() {
        return cover;
    }

    /**
     * 设置图片url
     *
     * @param cover 图片url
     */
    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * 直播时间结束,当前时间戳
     *
     * @return 直播结束时间
     */
    public long getEndTime() {
        // Returns the raw long given to setEndTime, or 0 if it was never set.
        return endTime;
    }

    /**
     * 设置直播结束时间
     *
     * @param endTime 直播结束时间
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * 直播详情
     *
     * @return 直播详情
     */
    public String getGenseeDesc() {
        return genseeDesc;
    }

    /**
     * 设置直播详情描述
     *
     * @param genseeDesc 直播详情
     */
    public void setGenseeDesc(String genseeDesc) {
        this.genseeDesc = genseeDesc;
    }

    /**
     * 直播id
     *
     * @return 直播id
     */
    public String getId() {
        return id;
    }

    /**
     * 设置直播id
     *
     * @param id 直播id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 获取讲师介绍描述
     *
     * @return 讲师介绍描述
     */
    public String getLecturerDesc() {
        return lecturerDesc;
    }

    /**
     * 设置讲师介绍描述
     *
     * @param lecturerDesc 讲师介绍
     */
    public void setLecturerDesc(String lecturerDesc) {
        this.lecturerDesc = lecturerDesc;
    }

    /**
     * 获取讲师（组织者）观看直播页面地址
     *
     * @return 讲师（组织者）观看直播页面地址
     */
    public String getPanelistJoinUrl() {
        return panelistJoinUrl;
    }

    /**
     * 设置讲师（组织者）观看直播页面地址
     *
     * @param panelistJoinUrl 讲师（组织者）观看直播页面地址
     */
    public void setPanelistJoinUrl(String panelistJoinUrl) {
        this.panelistJoinUrl = panelistJoinUrl;
    }

    /**
     * 获取讲师身份标识
     *
     * @return 讲师身份标识
     */
    public String getPanelistToken() {
        return panelistToken;
    }

    /**
     * 设置讲师身份标识
     *
     * @param panelistToken 讲师身份标识
     */
    public void setPanelistToken(String panelistToken) {
        this.panelistToken = panelistToken;
    }

    /**
     * 计划标识编号
     *
     * @return 计划标识编号
     */
    public String getPlanNumber() {
        return planNumber;
    }

    /**
     * 设置计划标识编号
     *
     * @param planNumber 计划标识编号
     */
    public void setPlanNumber(String planNumber) {
        this.planNumber = planNumber;
    }

    /**
     * 获取相关直播的id集合
     *
     * @return 直播的id的集合
     */
    public String getRelatedGensee() {
        return relatedGensee;
    }

    /**
     * 设置相关直播的id集合
     *
     * @param relatedGensee 直播的id的集合
     */
    public void setRelatedGensee(String relatedGensee) {
        this.relatedGensee = relatedGensee;
    }

    /**
     * 打分的人数
     *
     * @return
     */

    public String getScoreMemberCount() {
        return scoreMemberCount;
    }

    /**
     * 设置打分人数
     *
     * @param scoreMemberCount
     */

    public void setScoreMemberCount(String scoreMemberCount) {
        this.scoreMemberCount = scoreMemberCount;
    }

    /**
     * 直播开始时间,当前时间戳
     *
     * @return 直播开始时间戳
     */
    public long getStartTime() {
        // Returns the raw long given to setStartTime, or 0 if it was never set.
        return startTime;
    }

    /**
     * 设置直播开始时间戳
     *
     * @param startTime 直播开始时间戳
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * 直播状态
     *
     * @return 直播状态
     */
    public int getStatus() {
        // Returns 0 for a bean whose status was never set.
        return status;
    }

    /**
     * 设置直播状态
     *
     * @param status 直播状态
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 会议主题
     * @return  会议主题
     */
    public String getSubject() {
        return subject;
    }

    /**
     * 设置会议主题
     * @param subject
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * 总分
     *
     * @return
     */

    public String getTotalScore() {
        return totalScore;
    }

    /**
     * 设置总分
     *
     * @param totalScore
     */
    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    /**
     * 获取会议类型
     *
     * @return 会议类型
     */
    public String getType() {
        return type;
    }

    /**
     * 设置会议类型
     *
     * @param type 会议类型
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 获取直播id
     *
     * @return 直播id
     */
    public String getWebCastId() {
        return webCastId;
    }

    /**
     * 设置直播id
     *
     * @param webCastId 直播id
     */
    public void setWebCastId(String webCastId) {
        this.webCastId = webCastId;
    }

    /**
     * 获取评分对象
     *
     * @return 评分对象
     */
    public CourseScore getCourseScore() {
        // May be null, even when the string score fields hold values.
        return courseScore;
    }

    /**
     * 设置评分对象
     *
     * @param courseScore 评分对象
     */
    public void setCourseScore(CourseScore courseScore) {
        this.courseScore = courseScore;
    }

    public ArrayList<Business> getBusinesses() {
        // Returns the stored list itself, not a copy, so adding to it changes this bean's list.
        return businesses;
    }

    public void setBusinesses(ArrayList<Business> businesses) {
        // Keeps the caller's list reference; later changes the caller makes to that list show up
        // here.
        this.businesses = businesses;
    }

    public ArrayList<BusinessTopic> getBusinessTopics() {
        // Same as getBusinesses: the stored list, or null if never set.
        return businessTopics;
    }

    public void setBusinessTopics(ArrayList<BusinessTopic> businessTopics) {
        this.businessTopics = businessTopics;
    }

    public ArrayList<Lecturer> getLecturers() {
        // The stored lecturer list, or null if never set; its entries are read through Lecturer's
        // public fields.
        return lecturers;
    }

    public void setLecturers(ArrayList<Lecturer> lecturers) {
        this.lecturers = lecturers;
    }

    /**
     * 获取直播封面
     *
     * @return
     */
    public String getCoverPath() {
        return coverPath;
    }

    /**
     * 设置直播封面
     *
     * @param coverPath
     */

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getCourseHour() {
        return courseHour;
    }

    public void setCourseHour(String courseHour) {
        this.courseHour = courseHour;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }
}
