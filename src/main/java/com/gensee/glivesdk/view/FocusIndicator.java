package com.gensee.glivesdk.view;

/**
 * Callbacks for focus feedback: start, success, failure and reset.
 */
public interface FocusIndicator {
	//start 
    public void showStart();
	//clean
    public void clear();
	//success
    public void showSuccess();
	//fail
    public void showFail();
}
