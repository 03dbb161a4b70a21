/*
 * Holds one lecturer's ids, name and type as public fields with no accessors.
 */
package com.zxy.studentapp.business.live.bean;

/**
 * 讲师对象
 */

public class Lecturer {
    public String id;
    public String lecturerId;
    public String lecturerName;//讲师名称
    public int lecturerType;
}
