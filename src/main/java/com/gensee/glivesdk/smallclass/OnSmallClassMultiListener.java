/*
 * Callback through which other code obtains a UserInfo via getSelf.
 */
package com.gensee.glivesdk.smallclass;

import com.gensee.routine.UserInfo;

public interface OnSmallClassMultiListener {

    UserInfo getSelf();
}
