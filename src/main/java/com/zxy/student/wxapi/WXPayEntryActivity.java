/*
 * Runs the shared WeChat intent handling, then always finishes right after creation.
 */
package com.zxy.student.wxapi;

import android.os.Bundle;

public class WXPayEntryActivity extends EntryActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.finish();
  }
}
