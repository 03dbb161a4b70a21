/*
 * Base for Q&A list holders. onMessage takes a message code, a List<RtQaMsg> and a bundle whose
 * "QALATEST" flag must be present (the bundle must be non-null). It pushes the list into the
 * adapter and updates the list's pull and load state. Subclasses must assign adapter; notifyData
 * does nothing while it is null.
 */
package com.gensee.glivesdk.holder.qa;

import android.os.Bundle;
import android.view.View;

import com.gensee.entity.qa.RtQaMsg;
import com.gensee.glivesdk.holder.LvHolder;
import com.gensee.glivesdk.holder.qa.impl.BaseQaAdapter;

import java.util.List;

public abstract class BaseQaHolder extends LvHolder {
	protected BaseQaAdapter adapter;
	
	public BaseQaHolder(View view, Object args) {
		super(view, args);
	}
	
	@Override
	public void onMessage(int nMsg, Object object, Bundle bundle) {
		super.onMessage(nMsg, object, bundle);
		boolean isLatest = true;
		switch (nMsg) {
		case 20000: // 刷新qa
		case 20002:
			isLatest = bundle.getBoolean("QALATEST");
			notifyData((List<RtQaMsg>)object);
			updateXListViewUi(isLatest);
			break;
			
		// For these codes the list state is updated before the data, and then the list is reloaded
		// and bRefreshing is cleared.
		case 20004:
		case 20006:
			isLatest = bundle.getBoolean("QALATEST");
			
			updateXListViewUi(isLatest);
			
			notifyData((List<RtQaMsg>)object);
			
			onLvReLoad();
			
			bRefreshing = false;
			break;
			
		case 20005:
		case 20007:
			isLatest = bundle.getBoolean("QALATEST");
			// Load-more is stopped before the new data is shown.
			lvChat.stopLoadMore();
			notifyData((List<RtQaMsg>)object);
			updateXListViewUi(isLatest);
			bRefreshing = false;
			break;
		
		case 20001:
		case 20008:
			isLatest = bundle.getBoolean("QALATEST");
			notifyData((List<RtQaMsg>)object);
			// Only 20001 schedules a check 500 ms later. If the last item is visible (first
			// visible position plus child count equals the count), the list is marked at bottom
			// and onScrollToBottom(true) runs.
			if (nMsg == 20001) {
				postDelayed(new Runnable() {

					@Override
					public void run() {
						if (lvChat.getFirstVisiblePosition() + lvChat.getChildCount() == lvChat.getCount()) {
							setLvBottom(true);
							onScrollToBottom(true);
						}
					}
				}, 500);
			}

			updateXListViewUi(isLatest);
			break;

		default:
			break;
		}
	}
	
	protected void notifyData(final List<RtQaMsg> msgList) {
		if (adapter != null) {
			((BaseQaAdapter)adapter).notifyData(msgList);
			
			// After 500 ms, if the list is at the bottom, it selects position msgList.size() so it
			// ends on the last message.
			postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (getLvBottom()) {
						lvChat.setSelection(msgList.size());
					}
				}
			}, 500);
		}
	}
}
