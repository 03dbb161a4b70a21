/*
 * Drives the Q&A list screen by implementing callbacks from the QaMsgQueue singleton, QaImpl, the
 * adapter, the self-question holder, the new-message badge and the input bar. Hall-list callbacks
 * become Messages carrying codes and a QALATEST flag, which BaseQaHolder.onMessage handles.
 * Self-list callbacks are forwarded to QaSelfHolder.refreshMsg with their own codes. Queue
 * requests (refresh, load more, latest, cancel, read flags) run on ThreadPool, and callback view
 * changes are posted. answerExpandMap keeps per-question expand state, and nowRawX/nowRawY keep
 * the last touch point for the copy popup.
 */
package com.gensee.glivesdk.holder.qa;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;

import com.gensee.entity.qa.RtQaMsg;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.InputBottomHolder;
import com.gensee.glivesdk.holder.bottom.QcInputBottomHolder;
import com.gensee.glivesdk.holder.chat.NewMsgHolder;
import com.gensee.glivesdk.holder.qa.impl.QaAdapter;
import com.gensee.glivesdk.holder.qa.impl.QaImpl;
import com.gensee.glivesdk.holder.qa.impl.QaSharePerference;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.holder.qa.impl.QaMsgQueue;
import com.gensee.routine.UserInfo;
import com.gensee.utils.ThreadPool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QaHolder extends BaseQaHolder implements QaMsgQueue.OnQaHolderListener, InputBottomHolder.OnQaBottomListener, QaImpl.OnQaVoiceReplyListener, QaAdapter.OnQaWatchAdapterListener, QaSelfHolder.OnQaSelfListener, QaImpl.OnQaHolderReconnectListener, View.OnTouchListener, NewMsgHolder.OnNewMsgListener {
	private QaImpl qaImpl;
	private QcInputBottomHolder mInputBottomHolder;
	private View lyQaEmpty;
	private QaSelfHolder mSelfHolder;
	private NewMsgHolder mNewMsgHolder;
	private int nowRawX;
	private int nowRawY;
	private Map<String, Boolean> answerExpandMap;
	
	public QaHolder(View view, Object args) {
		super(view, args);
		qaImpl = (QaImpl)args;
		// Registers with the queue so list callbacks reach this holder. When args is null, the
		// voice-reply and reconnect listeners are not registered.
		QaMsgQueue.getIns().setOnQaHolderListener(this);
		if (qaImpl != null) {
			qaImpl.setOnQaVoiceReplyListener(this);
			qaImpl.setOnQaHolderReconnectListener(this);
		}
		
		answerExpandMap = new HashMap<String, Boolean>();
		
		// Clears the QaSharePerference state when the holder is created.
		clear();
	}
	
	public void setQcInputBottomHolder(QcInputBottomHolder inputBottomHolder) {
		mInputBottomHolder = inputBottomHolder;
		if (mInputBottomHolder != null) {
			mInputBottomHolder.setOnQaBottomListener(this);
		}
	}
	
	@Override
	protected void initComp(Object args) {
		super.initComp(args);
		
		lyQaEmpty = findViewById(R.id.ly_qa_empty);
		lyQaEmpty.setVisibility(View.VISIBLE);
		// The ListView shows lyQaEmpty whenever the adapter has no rows.
		lvChat.setEmptyView(lyQaEmpty);
		
		adapter = new QaAdapter();
		lvChat.setAdapter(adapter);
		
		((QaAdapter)adapter).setOnQaAdapterListener(this);
		
		// The touch listener only records coordinates and returns false, so list scrolling still
		// works.
		lvChat.setOnTouchListener(this);
		
		mSelfHolder = new QaSelfHolder(findViewById(R.id.public_qa_my_ly), null);
		mSelfHolder.setOnQaSelfListener(this);
		
		mNewMsgHolder = new NewMsgHolder(findViewById(R.id.new_msg_ly), null);
		mNewMsgHolder.setOnNewMsgListener(this);
		
		((LiveAcitivity)getContext()).addToSkinSwitchList(this);
	}
	
	@Override
	public void onSwitchSkin() {
		super.onSwitchSkin();
		
		findViewById(ResManager.getId("qa_view_layout_root")).setBackgroundResource(ResManager.getColorId("gl_chat_bg"));
		lyQaEmpty.setBackgroundResource(ResManager.getColorId("gl_chat_bg"));
		
		// Rows are redrawn only when there are any, so they pick up the new skin colours.
		int count = adapter.getCount();
		if (count > 0) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void show(boolean bShow) {
		rootView.setVisibility(bShow ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public boolean isLvBottom() {
		return getLvBottom();
	}
	
	/**
	 * The code must match a case in BaseQaHolder.onMessage; the list travels in obj and the latest
	 * flag in the bundle.
	 */
	private void refreshMsg(int msg, List<RtQaMsg> msgList, boolean isLatest) {
		Message message = new Message();
		message.obj = msgList;
		message.what = msg;
		Bundle bundle = new Bundle();
		bundle.putBoolean("QALATEST", isLatest);
		message.setData(bundle);
		sendMessage(message);
	}
	
	@Override
	public void refreshMsg(List<RtQaMsg> rtMsgList, boolean isLatest) {
		refreshMsg(20000, rtMsgList, isLatest);
	}

	@Override
	public void onPullMsg(List<RtQaMsg> rtMsgList, boolean isLatest) {
		refreshMsg(20004, rtMsgList, isLatest);
	}

	@Override
	public void onLoadMsg(List<RtQaMsg> rtMsgList, boolean isLatest) {
		refreshMsg(20005, rtMsgList, isLatest);
		
		// Once the newest page is loaded, read flags are updated with the current time off the UI
		// thread.
		if (isLatest) {
			ThreadPool.getInstance().execute(new Runnable() {
				
				@Override
				public void run() {
					QaMsgQueue.getIns().updateRtQaMsgReadFlag(Calendar.getInstance().getTimeInMillis());
				}
			});
		}
	}
	
	@Override
	public void sendQaMsg(String qaMsg) {
		if (qaImpl != null) {
			qaImpl.sendQaMsg(qaMsg);
		}
		
		if (mInputBottomHolder == null) {
			return;
		}
		
		// With the self tab selected, only the self list is reloaded, and only when it is not at
		// the bottom or not latest; otherwise the same test applies to the hall list. Marking
		// bottom first makes notifyData scroll to the end when the reload arrives.
		if (mInputBottomHolder.isSelfSelected()) {
			if (mSelfHolder != null && (!isSelfLvBottom() || !QaMsgQueue.getIns().isSelfQaLatest())) {
				UserInfo userInfo = RTLive.getIns().getSelf();
				// Without a known self user nothing is reloaded.
				if (userInfo != null) {
					final UserInfo self = userInfo;
					ThreadPool.getInstance().execute(new Runnable() {
						
						@Override
						public void run() {
							mSelfHolder.resetLvBottom(true);
							QaMsgQueue.getIns().getSelfQaLatestMsg(self.getId()); 
						}
					});
				}
			}
		} else {
			if (!getLvBottom() || !QaMsgQueue.getIns().isQaLatest()) {
				ThreadPool.getInstance().execute(new Runnable() {
					
					@Override
					public void run() {
						setLvBottom(true);
						QaMsgQueue.getIns().getLatestQaMsgsList();
					}
				});
			}
		}
	}

	@Override
	public void updateVoiceReplyValue() {
		// Posted so that adapter and self-holder refreshes run on the view thread.
		post(new Runnable() {
			
			@Override
			public void run() {
				if (adapter != null) {
					((QaAdapter)adapter).notifyDataSetChanged();
					
					if (mSelfHolder != null) {
						mSelfHolder.notifyVoiceReplay();
					}
				}
			}
		});
	}
	
	@Override
	public void refresh() {
		ThreadPool.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				QaMsgQueue.getIns().onMessageFresh();
			}
		});
	}

	@Override
	public void loadMore() {
		ThreadPool.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				QaMsgQueue.getIns().onMessageLoadMore();
			}
		});
	}

	@Override
	public void refreshSelfMsg(final List<RtQaMsg> msgList, boolean isLatest) {
		post(new Runnable() {
			
			@Override
			public void run() {
				// An empty self list shows the "only me" hint in the input bar; the list is still
				// forwarded below.
				if (msgList.size() <= 0) {
					if (mInputBottomHolder != null) {
						mInputBottomHolder.onlyMeMsg(getString(R.string.gl_qa_only_me));
					}
				}
			}
		});
		
		if (mSelfHolder != null) {
			// Codes 20002, 20006, 20007 and 20008 fall into the groups handled in
			// BaseQaHolder.onMessage.
			mSelfHolder.refreshMsg(20002, msgList, isLatest);
		}
	}

	@Override
	public void onPullSelfMsg(List<RtQaMsg> msgList, boolean isLatest) {
		if (mSelfHolder != null) {
			mSelfHolder.refreshMsg(20006, msgList, isLatest);
		}
	}

	@Override
	public void onLoadSelfMsg(List<RtQaMsg> msgList, boolean isLatest) {
		if (mSelfHolder != null) {
			mSelfHolder.refreshMsg(20007, msgList, isLatest);
		}
	}

	@Override
	public void querySelfMsg(boolean selected) {
		if (mSelfHolder != null) {
			mSelfHolder.show(selected);
		}
		
		// Selecting hides the badge and loads the user's own latest questions. Deselecting shows
		// the badge with the queue's count, requests the hall list and resets the self list, in
		// that order.
		if (selected) {
			showQaNewMsgs(false, 0);
			final UserInfo userInfo = RTLive.getIns().getSelf();
			if (userInfo != null) {
				ThreadPool.getInstance().execute(new Runnable() {
					
					@Override
					public void run() {
						QaMsgQueue.getIns().getSelfQaLatestMsg(userInfo.getId());
					}
				});
			}
		} else {
			// 这里要刷新一个大厅的消息
			showQaNewMsgs(true, QaMsgQueue.getIns().getMsgCount());
			QaMsgQueue.getIns().getMsgList();
			// 自己的消息列表清空
			QaMsgQueue.getIns().resetSelfList();
		}
	}

	@Override
	public void onCancelSelfMsg(List<RtQaMsg> msgList, boolean isLatest) {
		if (mSelfHolder != null) {
			mSelfHolder.refreshMsg(20008, msgList, isLatest);
		}
	}

	@Override
	public void cancelQuestion(final String questionToken, final boolean bSelf) {
		ThreadPool.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				QaMsgQueue.getIns().cancelQaMsg(questionToken, bSelf);
			}
		});
	}

	@Override
	public void sameQuestion(String questionToken) {
		// do nothing
	}

	@Override
	public void onCancelMsg(List<RtQaMsg> msgList, boolean isLatest) {
		refreshMsg(20001, msgList, isLatest);
	}
	
	@Override
	public byte getVoiceReplyVlaue(String questToken) {
		return qaImpl.getVoiceReplyVlaue(questToken);
	}
	
	@Override
	public int getLvWidth() {
		return lvChat.getWidth();
	}
	
	@Override
	public boolean isAnswerExpand(String questToken) {
		// A token with no entry counts as collapsed, which also avoids unboxing null.
		return answerExpandMap.get(questToken) == null ? false : answerExpandMap.get(questToken);
	}
	
	@Override
	public void setAnswerExpand(String questToken, boolean bExpand) {
		answerExpandMap.put(questToken, bExpand);
	}

	@Override
	public boolean isSelfLvBottom() {
		return (mSelfHolder != null && mSelfHolder.getLvBottom());
	}

	@Override
	public void notifyView(final int position, final int nHeight) {
		// Scrolls only when the changed row is just before the last visible one. E.g. position 9
		// with last visible 10 smooth-scrolls by nHeight over 500 ms, after a 500 ms delay.
		if (position + 1 == lvChat.getLastVisiblePosition()) {
			postDelayed(new Runnable() {
				
				@Override
				public void run() {
					lvChat.smoothScrollBy(nHeight, 500);
				}
			}, 500);
		}
	}

	@Override
	public void onRoomReconnect() {
		post(new Runnable() {
			
			@Override
			public void run() {
				// On reconnect the list is emptied, marked at bottom, shown as latest in both
				// holders, and the badge is hidden.
				notifyData(new ArrayList<RtQaMsg>());
				setLvBottom(true);
				updateXListViewUi(true);
				if (mSelfHolder != null) {
					mSelfHolder.updateXListViewUi(true);
				}
				
				showQaNewMsgs(false, 0);
			}
		});
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		nowRawX = (int) event.getRawX(); 
		nowRawY = (int) event.getRawY();
		return false;
	}
	
	@Override
	protected void onScrollToBottom(boolean bScrollToBottom) {
		super.onScrollToBottom(bScrollToBottom);
		// Resets only when scrolled to the bottom, the queue is latest and the count is non-zero.
		// It then zeroes the count, hides the badge and updates read flags in the background.
		if (bScrollToBottom && QaMsgQueue.getIns().isQaLatest() && QaMsgQueue.getIns().getMsgCount() != 0) {
			QaMsgQueue.getIns().setMsgCount(0);
			showQaNewMsgs(false, 0);
			
			ThreadPool.getInstance().execute(new Runnable() {
				
				@Override
				public void run() {
					QaMsgQueue.getIns().updateRtQaMsgReadFlag(Calendar.getInstance().getTimeInMillis());
				}
			});
		}
	}
	
	public void showQaNewMsgs(boolean isShow, int number) {
		mNewMsgHolder.setNewMsg(isShow, number);
	}
	
	@Override
	public void onNewMsgCount(int number) {
		showQaNewMsgs(true, number);
	}
	
	@Override
	public long getSelfUserId() {
		UserInfo userInfo = RTLive.getIns().getSelf();
		if (userInfo != null) {
			return userInfo.getId();
		} else {
			// Returns 0 when no self user is known.
			return 0;
		}
	}
	
	@Override
	public void clear() {
		if (QaSharePerference.getIns() != null) {
			QaSharePerference.getIns().clear();
		}
	}
	
	@Override
	public void onItemContentLongClick(View v, String content) {
		// Content may hold HTML, so it is turned to plain text before the copy popup opens at the
		// last recorded touch point.
		String s = Html.fromHtml(content).toString();
		
		showCopyPopupWindow(v, false, nowRawX, nowRawY, s);
	}

	@Override
	public void onNewMsgClick() {
		// Bottom is marked first so the delayed check in notifyData scrolls to the end once the
		// latest messages arrive.
		setLvBottom(true);
		QaMsgQueue.getIns().getLatestQaMsgsList(); 
	}
	
	@Override
	protected void initData(Object args) {

	}

	@Override
	public void onClick(View v) {

	}
}
