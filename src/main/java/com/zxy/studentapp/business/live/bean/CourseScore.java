package com.zxy.studentapp.business.live.bean;

/**
 * Part of the course detail (GenseeDetailBean), read by Gson; the app reads none of its fields.
 */
public class CourseScore {
}
