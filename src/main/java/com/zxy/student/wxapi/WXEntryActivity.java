/*
 * Uses EntryActivity's WeChat response handling unchanged under its own class name.
 */
package com.zxy.student.wxapi;

public class WXEntryActivity extends EntryActivity {

}
