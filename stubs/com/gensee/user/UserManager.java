/*
 * Stand-in for the Gensee SDK (not served by any registry): the room's user list; in the local room
 * it holds the user alone, plus any user a run adds.
 */
package com.gensee.user;

import com.gensee.routine.UserInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserManager {
    private static final UserManager ins = new UserManager();
    private final Map<Long, UserInfo> users = new LinkedHashMap<>();
    private long myUserId;

    public static UserManager getIns() {
        return ins;
    }

    public synchronized void addUser(UserInfo user) {
        users.put(user.getId(), user);
    }

    public synchronized UserInfo removeUser(long userId) {
        return users.remove(userId);
    }

    public synchronized void setMyUserId(long myUserId) {
        this.myUserId = myUserId;
    }

    public synchronized void clear() {
        users.clear();
        myUserId = 0;
    }

    public synchronized long getUserCount() {
        return users.size();
    }

    public synchronized UserInfo getUserByUserId(long userId) {
        return users.get(userId);
    }

    public synchronized String getUserNameByUserId(long userId) {
        UserInfo user = users.get(userId);
        return user == null ? "" : user.getName();
    }

    public synchronized UserInfo getMyUserInfo() {
        return users.get(myUserId);
    }

    /** A copy: callers sort it on other threads. */
    public synchronized List<UserInfo> getUserList() {
        return new ArrayList<>(users.values());
    }
}
