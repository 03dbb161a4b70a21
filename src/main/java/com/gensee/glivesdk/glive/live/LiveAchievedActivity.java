/*
 * Shows an end-of-live summary screen with the presenter's name, room title, attendee count and a
 * duration string handed in by the starting intent, and lets the user share a screenshot of it. A
 * share button captures the window, saves it to the share image path and hands that path to the
 * application's GSShareCallback. Any earlier image at that path is deleted when the screen opens,
 * before each capture, and on close when the screen was not opened from the live list. The share
 * views appear only while GSRoomManager.isShowShare is set.
 */
package com.gensee.glivesdk.glive.live;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.GSShareCallback;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.utils.GenseeLog;

import java.io.File;

public class LiveAchievedActivity extends BaseActivity implements
		View.OnClickListener {

	private View ly_share_images;
	private View ly_share;
	private View rlSharTip;
	private View ly_achieve_lower_part;
	private TextView tv_user_name;
	private TextView tv_room_title;
	private TextView tv_attended_users;
	private TextView tv_duration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gl_activity_live_achieved_layout);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_room_title = (TextView) findViewById(R.id.tv_room_title);
		tv_attended_users = (TextView) findViewById(R.id.tv_attended_users);
		tv_duration = (TextView) findViewById(R.id.tv_duration);

		findViewById(R.id.iv_archive_share_wx).setOnClickListener(this);
		findViewById(R.id.iv_archive_share_sina).setOnClickListener(this);
		findViewById(R.id.iv_archive_share_friend).setOnClickListener(this);
		findViewById(R.id.iv_archive_share_qq).setOnClickListener(this);
		findViewById(R.id.tv_archive_close).setOnClickListener(this);

		ly_achieve_lower_part = findViewById(R.id.ly_achieve_lower_part);
		rlSharTip = findViewById(R.id.share_tip_ly);
		ly_share = findViewById(R.id.ly_share);
		ly_share_images = findViewById(R.id.ly_share_images);

		initData();
	}

	/**
	 * The duration is shown exactly as passed in the "live_started_time" extra, and the user name
	 * is filled in only when RTLive has a self user.
	 */
	private void initData() {
		ly_share.setVisibility(GSRoomManager.isShowShare ? View.VISIBLE
				: View.GONE);
		ly_share_images.setVisibility(GSRoomManager.isShowShare ? View.VISIBLE
				: View.GONE);
		rlSharTip.setVisibility(GSRoomManager.isShowShare ? View.VISIBLE
				: View.GONE);

		String duration = getIntent().getStringExtra("live_started_time");

		if (RTLive.getIns().getSelf() != null) {
			tv_user_name.setText(GenseeUtils.formatUserNameLength(RTLive.getIns().getSelf().getName()));
		}
		tv_room_title.setText(GenseeUtils.formatTitleLength(RTLive.getIns().getRoomTitle()));
		tv_attended_users.setText(RTLive.getIns().getAttendees());
		tv_duration.setText(duration);
		// Removes an image left by an earlier session so a stale screenshot is never shared.
		clearScreenShot();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {

		// Each share branch passes getScreenShot's result, which is null when saving failed. With
		// no share callback registered, the click is only logged and no screenshot is taken.
		int viewId = v.getId();

		GSShareCallback shareCallback = GLiveApplication.getShareCallback();

		if (viewId == R.id.iv_archive_share_wx) {
			GenseeLog.i(TAG, "iv_archive_share_wx onclick");
			if (shareCallback != null)
				shareCallback.onShareWXImage(this, getScreenShot());

		} else if (viewId == R.id.iv_archive_share_sina) {
			GenseeLog.i(TAG, "iv_archive_share_sina onclick");
			if (shareCallback != null)
				shareCallback.onShareSinaWeiboImage(this, new Handler(),
						getScreenShot());

		} else if (viewId == R.id.iv_archive_share_friend) {
			GenseeLog.i(TAG, "iv_archive_share_friend onclick");
			if (shareCallback != null)
				shareCallback.onShareWXFriendImage(this, getScreenShot());

		} else if (viewId == R.id.iv_archive_share_qq) {
			GenseeLog.i(TAG, "iv_archive_share_qq onclick");
			if (shareCallback != null)
				shareCallback.onShareQQImage(this, getScreenShot());

		} else if (viewId == R.id.tv_archive_close) {
			GenseeLog.i(TAG, "tv_archive_close onclick");
			// Coming from the live list, the screen just closes: the live callback's onExit is not
			// called and the saved image is kept.
			if (GSRoomManager.isFromLiveList) {
				finish();
			} else {
				if (GLiveApplication.getLiveCallback() != null)
					GLiveApplication.getLiveCallback().onExit(this);
				clearScreenShot();
				finish();
			}
		}
	}

	private void clearScreenShot() {
		String imgPath = GenseeUtils.getShareImgPath(this);
		// A null or empty path means there is no share location, so there is nothing to delete.
		if (imgPath == null || "".equals(imgPath))
			return;
		File file = new File(imgPath);
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	// 截屏
	public Bitmap takeScreenshot(Activity activity) {
		// View是你需要截图的View
		View view = activity.getWindow().getDecorView();
		view.buildDrawingCache();

		// 获取状态栏高度
		Rect frame = new Rect();
		view.getWindowVisibleDisplayFrame(frame);
		// The visible frame's top edge is used as the status bar height, so the crop starts just
		// below it.
		int statusBarHeight = frame.top;

		// 获取屏幕长和高
		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		view.setDrawingCacheEnabled(true);
		int max = 640;
		// Scales the capture to 640 pixels wide: a 1080 by 1920 display with a 72-pixel status bar
		// gives scale 640/1080 ≈ 0.593, so the 1080 by 1848 crop becomes about 640 by 1095.
		float scale = (float) max / width;

		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap b = Bitmap.createBitmap(view.getDrawingCache(), 0,
				statusBarHeight, width, height - statusBarHeight, matrix, true);
		// Releases the drawing cache once the scaled crop has been made.
		view.destroyDrawingCache();
		return b;
	}

	/**
	 * The old file is deleted first. The lower button area is hidden and the share tip shown so
	 * the capture holds the tip without the buttons. The lower area is shown again only when
	 * saving succeeds; otherwise null is returned.
	 */
	private String getScreenShot() {
		String path = GenseeUtils.getShareImgPath(this);

		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}

		ly_achieve_lower_part.setVisibility(View.GONE);
		rlSharTip.setVisibility(View.VISIBLE);
		Bitmap originBit = takeScreenshot(this);
		boolean b = GenseeUtils.saveToSDCard(originBit, path);
		if (b) {
			ly_achieve_lower_part.setVisibility(View.VISIBLE);
			return path;
		}
		return null;
	}

}
