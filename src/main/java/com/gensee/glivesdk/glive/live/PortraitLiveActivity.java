/*
 * Portrait live broadcasting screen built on BaseLiveActivity. It installs red-envelope, Q&A and
 * upgrade callbacks on the RTLive singleton and hands the visible live UI to a PortraitLiveHolder.
 * SDK events reach MyHandler, which joinInitUI passes to RTLive.initResource, as numbered
 * messages. The handler forwards them to the holder (camera, mic, audio level, title, screen
 * sharing, reconnect, publish) or to the base class's join, leave and downgrade handling.
 * Lifecycle callbacks are also forwarded to the holder, so it must already exist when they run. A
 * normal exit sets nExitStatus to 0, so onDestroy runs exceptionExit only when the status is still
 * 1.
 */
package com.gensee.glivesdk.glive.live;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.PortraitLiveHolder;
import com.gensee.glivesdk.holder.UpgradeAppHoler;
import com.gensee.glivesdk.holder.as.PublishRecevierAsHolder;
import com.gensee.glivesdk.holder.chat.PortraitChatHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.hongbao.impl.HongbaoImpl;
import com.gensee.glivesdk.holder.qa.impl.QaSimpleImpl;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.hongbao.GrabInfo;
import com.gensee.routine.LiveodItem;
import com.gensee.utils.GenseeLog;

public class PortraitLiveActivity extends BaseLiveActivity implements
		View.OnClickListener, UpgradeAppHoler.OngradeAppDownloadListener,
		HongbaoImpl.OnHongbaoGrabbedNotifyListener,
		PublishRecevierAsHolder.OnPublishReceiverAsListener {
	/**
	 * Receives the numbered SDK messages; it is created before super.onCreate so it already exists
	 * if the base class reaches joinInitUI during its own onCreate.
	 */
	private Handler mHandler;
	private View rootView;

	/**
	 * Created in initView and dereferenced without null checks in the lifecycle methods,
	 * removeCache and most handler cases.
	 */
	private PortraitLiveHolder portraitLiveHolder;
	private PortraitChatHolder portraitChatHolder;
	private UpgradeAppHoler mUpgradeAppHoler;
	private PublishRecevierAsHolder mPublishRecevierAsHolder;

	private ChatImpl chatImpl;
	private QaSimpleImpl qaSimpleImpl;

	public PortraitChatHolder getPortraitChatHolder() {
		return portraitChatHolder;
	}

	public void setPortraitChatHolder(PortraitChatHolder portraitChatHolder) {
		this.portraitChatHolder = portraitChatHolder;
	}

	public ChatImpl getChatImpl() {
		return chatImpl;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.gl_activity_portrait_live;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mHandler = new MyHandler();
		super.onCreate(savedInstanceState);
		GenseeLog.i(TAG, "onCreate");
		// The red-envelope callback goes to RTLive while this activity listens for grab notices,
		// which onHongbaoGrabbedNotify turns into chat messages.
		HongbaoImpl hongbaoSimImpl = new HongbaoImpl();
		RTLive.getIns().setHongbaoCallback(hongbaoSimImpl);
		hongbaoSimImpl.setOnHongbaoGrabbedNotifyListener(this);
	}

	@Override
	protected void reCreateDatabase() {
		// Uses the application context rather than the activity, so the message database does not
		// depend on this activity instance.
		MsgQueue.getIns().initMsgDb(this.getApplicationContext());
	}

	public void setChatImpl(ChatImpl chatImpl) {
		this.chatImpl = chatImpl;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		rootView = findViewById(R.id.relRoot);
		// The upgrade holder is RTLive's upgrade listener and reports its download outcome back
		// here through ongradeAppFailure and onInstallApk.
		mUpgradeAppHoler = new UpgradeAppHoler(rootView, null);
		RTLive.getIns().setOnUpgradeListener(mUpgradeAppHoler);
		mUpgradeAppHoler.setOngradeAppDownloadListener(this);
		qaSimpleImpl = new QaSimpleImpl();
		RTLive.getIns().setQaCallBack(qaSimpleImpl);
		portraitLiveHolder = new PortraitLiveHolder(
				(View) findViewById(R.id.portait_layout_root),
				null);
	}

	@Override
	protected void initStatusBar() {
	}

	@Override
	protected void joinInitUI(RTLive rtLive) {
		super.joinInitUI(rtLive);
		rtLive.initResource(this.getApplicationContext(), mHandler);
		// The portrait screen registers no document callback on the SDK.
		rtLive.getRtSdk().setDocCallback(null);
	}

	@Override
	public void onRoleHostDowngrade() {
		// Shows the exit overlay before the base class handles the downgrade; the handler calls
		// this for message 6005.
		relExit.setVisibility(View.VISIBLE);
		super.onRoleHostDowngrade();
	}

	@Override
	protected void onRoomJoinSuccess() {
		if (null != portraitLiveHolder) {
			portraitLiveHolder.onRoomJoinSuccess();
		}
	}

	@Override
	public void onBackPressed() {
		// Confirm dialog: "continue" only dismisses it, while "end" releases the session and
		// brings the exit overlay to the front.
		showErrMsg("", getString(R.string.gl_end_webcast),
				getString(R.string.gl_continues),
				getResources().getColor(R.color.gl_dialog_btn_text2),
				(dialog, which) -> {
					dialog.dismiss();
				}, getString(R.string.gl_end),
				getResources().getColor(R.color.gl_dialog_btn_text1),
				(dialog, which) -> {
					dialog.dismiss();
					release();
					relExit.setVisibility(View.VISIBLE);
					relExit.bringToFront();
				}, null);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void exit() {
		// Resetting the status to 0 stops onDestroy from treating this as an abnormal exit and
		// calling exceptionExit.
		nExitStatus = 0;
		removeCache();
		super.exit();
	}

	/**
	 * Called from both exit and onDestroy; it releases chat, stops the holder's timer display and
	 * clears the stored camera and mic state.
	 */
	private void removeCache() {
		if (chatImpl != null) {
			chatImpl.release();
		}
		portraitLiveHolder.showTime(false);
		GLiveApplication.clearCameraAndMicStatus();
	}

	@Override
	public void ongradeAppFailure() {
		// When the upgrade fails, releases the SDK if a session exists, marks RTLive idle and
		// leaves through the normal exit path.
		if (null != simpleImpl) {
			simpleImpl.getRtSdk().release(null);
		}
		RTLive.getIns().setIdleStatus();
		exit();
	}

	@Override
	public void onInstallApk() {
		killProcess();
	}

	@Override
	protected void onDismissClick(String password) {

	}

	@Override
	public void finishEndReceiverAs() {
		if (null != portraitLiveHolder) {
			portraitLiveHolder.receiverAsStatus(true);
		}
	}

	@Override
	public void beginEndReceiverAs() {

	}

	@Override
	public void continueReceiverAs() {

	}

	@Override
	public void onHongbaoGrabbedNotify(String hongbaoId, GrabInfo grabInfo,
			int redEnvelopeType) {
		// Builds "name word amount": a directed envelope (type 3) uses the direct word, any other
		// type the grab word. For example, user A grabbing 5 in a non-directed envelope gives "A
		// <grab word> 5". The notice is dropped when chatImpl is null.
		String grabHongbaoNotify = grabInfo.getUserName()+ " ";
		// type 3: directed red envelope
		if (redEnvelopeType == 3) {
			grabHongbaoNotify += getString(R.string.gl_hb_direct_word) + " ";
		} else {
			grabHongbaoNotify += getString(R.string.gl_hb_grab_word)+ " ";
		}
		grabHongbaoNotify += grabInfo.getMoney();
		if (chatImpl != null) {
			chatImpl.addHongbaoMsg(grabHongbaoNotify);
		}
	}

	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			Object obj = msg.obj;
			// The log text next to each case gives the event name; obj carries an Integer result
			// for join, leave and audio level, a String title for 1006 and a LiveodItem for 7000.
			switch (msg.what) {

			case 1009:
				GenseeLog.d(TAG, "UIMsg.ROOM_ON_ROOM_RECONNENT");
				portraitLiveHolder.onRoomReconnect();
				break;
			case 1000:
				GenseeLog.d(TAG, "UIMsg.publish UIMsg.ROOM_ON_ROOM_JOIN");
				// Join goes to the base class's handler, then any saved crash log is sent.
				PortraitLiveActivity.this.onRoomJoin((Integer) obj);
				GenseeUtils.autoSendCrashLog(PortraitLiveActivity.this);
				break;
			case 1007:
				portraitLiveHolder.onRoomPublish(obj);
				break;
			case 1008:
				GenseeLog.d(TAG, "UIMsg.ROOM_ON_ROOM_LEAVE");
				onRoomLeave((Integer) obj);
				break;

			case 8000:
				portraitLiveHolder.onAsStart();
				break;
			case 8001:
				// On screen-share end, the holder is updated, any open dialog is cancelled, the
				// receiver prompt is hidden, and the holder is marked as receiving again.
				portraitLiveHolder.onAsEnd();
				cancelCustomDialog();
				if (null != mPublishRecevierAsHolder) {
					mPublishRecevierAsHolder.show(false);
				}
				finishEndReceiverAs();
				break;

			case 2003:// 开启摄像头
				GenseeLog.i(TAG, "UIMsg.VIDEO_ON_CAMERA_OPEN");
				portraitLiveHolder.onCameraOpen();
				break;
			case 2002:// 关闭摄像头
				GenseeLog.i(TAG, "UIMsg.VIDEO_ON_CAMERA_CLOSE");
				portraitLiveHolder.onCameraClose();
				break;
			case 3000:
				GenseeLog.i(TAG, "UIMsg.AUDIO_ON_AUDIO_MIC_OPEN");
				portraitLiveHolder.onAudioOpen();
				break;
			case 3001:
				GenseeLog.i(TAG, "UIMsg.AUDIO_ON_AUDIO_MIC_CLOSE");
				portraitLiveHolder.onAudioClose();
				break;
			case 3002:
				portraitLiveHolder.showAudioLevel((Integer) obj);
				break;
			case 1006:
				// A null title is ignored so the current title stays.
				if (null != obj) {
					portraitLiveHolder.updateTitle((String) obj);
				}
				break;
			case 6005:
				onRoleHostDowngrade();
				break;
			case 7000:
				LiveodItem item = (LiveodItem) obj;
				// Stops the given live-on-demand item by its id.
				RTLive.getIns().getRtSdk().lodStop(item.getId(), null);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The receiver holder is created once on first use and reused after that; clicks are disabled
	 * and the holder marked as not receiving before the prompt appears.
	 */
	public void showReceiverAs() {
		if (mPublishRecevierAsHolder == null) {
			mPublishRecevierAsHolder = new PublishRecevierAsHolder(
					(View) findViewById(R.id.publish_as_receiver_layout), null);
			mPublishRecevierAsHolder.setOnPublishReceiverAsListener(this);
		}
		mPublishRecevierAsHolder.unEnabelClick();
		if (null != portraitLiveHolder) {
			portraitLiveHolder.receiverAsStatus(false);
		}
		mPublishRecevierAsHolder
				.showDialogByAS(getString(R.string.gl_as_other_begin));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		portraitLiveHolder.onDestroy();
		removeCache();
		// Only a status still at 1 (not reset by exit) triggers the abnormal-exit handling.
		if (nExitStatus == 1) {
			exceptionExit();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		portraitLiveHolder.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		portraitLiveHolder.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		portraitLiveHolder.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed on to the holder after the base class has handled them.
		portraitLiveHolder.onActivityResult(requestCode, resultCode, data);
	}
}
