package com.zxy.studentapp.business.share;

/**
 * Told whether the shown item is collected after a collect or un-collect request.
 */
public interface UpdateCallback {
    void updataCollectView(boolean isCollected);
}
