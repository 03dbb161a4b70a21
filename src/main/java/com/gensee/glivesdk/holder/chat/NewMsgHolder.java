/*
 * Shows a tappable new-messages tip with a count. A tap anywhere on the holder's root view goes to
 * the OnNewMsgListener, if one is set. setNewMsg posts the visibility and text update together.
 */
package com.gensee.glivesdk.holder.chat;

import android.view.View;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;

public class NewMsgHolder extends BaseHolder {
	
	private TextView tvMsg;
	
	public static interface OnNewMsgListener { 
		void onNewMsgClick();
	}
	
	private OnNewMsgListener onNewMsgListener;
	
	public void setOnNewMsgListener(OnNewMsgListener onNewMsgListener) {
		this.onNewMsgListener = onNewMsgListener;
	}

	public NewMsgHolder(View parent, Object args) {
        super(parent, args);
    }

    @Override
    protected void initData(Object args) {
    }

    @Override
    protected void initComp(Object args) {
    	tvMsg = (TextView) findViewById(R.id.new_msg_tv);
    	// The whole root view is the click target, not only the text.
    	getRootView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onNewMsgListener != null) {
					onNewMsgListener.onNewMsgClick(); 
				}
			}
		});
    }

    @Override
    public void onClick(View v) {
    	
    }
    
    public void setNewMsg(final boolean bShow, final int nMsgCount) {
    	post(new Runnable() {
			@Override
			public void run() {
				// The tip is shown only when bShow is true and the count is positive, so (true, 0)
				// hides it. The text is still updated with the count either way.
				show(bShow&& nMsgCount > 0);
				tvMsg.setText(String.format(getString(R.string.gl_new_msg_tip), nMsgCount));
			}
		});
    }
}
