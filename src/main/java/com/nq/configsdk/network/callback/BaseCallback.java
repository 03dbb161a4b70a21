/*
 * Carries request results from worker threads to the main thread. deliver packs the status into
 * Message.what and "response=reqId" into Message.obj. MainHandler, bound to the main looper, maps
 * failure statuses to onFailure with fixed messages, and splits the text back apart for onSuccess.
 */
package com.nq.configsdk.network.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nq.configsdk.util.FileLogger;

public abstract class BaseCallback implements ResultCallback {
	private MainHandler handler;

	protected BaseCallback() {
		// Bound to the main looper, so callbacks run on the main thread whichever thread builds
		// this object.
		this.handler = new MainHandler(Looper.getMainLooper());
	}

	public final void deliver(String reqId, int status, String response) {
		FileLogger.debug("BaseCallback", "onResponse  status: " + status + "  response: " + response);
		Message msg = new Message();
		msg.what = status;
		// Example: response "a=b" with reqId "42" becomes "a=b=42" and splits back into "a=b" and
		// "42". reqId must not contain "=" or the split cuts it.
		msg.obj = response + "=" + reqId;
		this.handler.sendMessage(msg);
	}

	final class MainHandler extends Handler {

		private BaseCallback owner;

		MainHandler(Looper looper) {
			super(looper);
			this.owner = BaseCallback.this;
		}

		public final void handleMessage(Message msg) {
			if (msg == null) {
				FileLogger.error("BaseCallback", "msg == null  just return");
				return;
			}

			int status = msg.what;
			String response = (String) msg.obj;
			// Failure statuses drop the delivered text and pass a fixed message. Any status
			// without a case, such as 401 from postJson, triggers neither callback.
			switch (status) {
				case 101:
					this.owner.onFailure(status, "Network is not available");
					break;

				case 301:
					this.owner.onFailure(status, "Server error");
					break;

				case 201:
					this.owner.onFailure(status, "Unknown error");
					break;

				case 1:
					// The request id follows the last "=", so a response that itself contains
					// "=" is passed whole.
					int sep = response.lastIndexOf('=');
					String[] rsps = { response.substring(0, sep), response.substring(sep + 1) };
					if (rsps.length == 2)
						this.owner.onSuccess(rsps[0], rsps[1]);
					else {
						this.owner.onSuccess(rsps[0], "");
					}
					break;
				default:
					break;
			}
		}
	}
}
