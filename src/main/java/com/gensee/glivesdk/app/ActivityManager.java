/*
 * Keeps a stack of activities in push order, shared through a lazily created singleton, so screens
 * can be finished together or back to a given screen. Callers push an activity when it starts and
 * pop it when it goes away. backTo, removeAllExceptOne and killProcess finish each activity they
 * remove, while clear and release only drop the references. The query methods scan the stack from
 * bottom to top by type.
 */
package com.gensee.glivesdk.app;

import android.app.Activity;

import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glive.live.PortraitLiveActivity;
import com.gensee.glivesdk.glive.live.PureVideoLiveActivity;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glive.vod.VodActivity;

import java.util.Stack;

/**
 * activity管理器 用于结束app时各个界面全部finish
 */
public class ActivityManager {

    private Stack<Activity> activities = new Stack<Activity>();

    public void push(Activity activity) {
        activities.push(activity);
    }

    private Activity delete(Activity activity) {
        // Returns the activity only if it was in the stack, removing its first occurrence found by
        // equals, and otherwise returns null.
        return activities.remove(activity) ? activity : null;
    }

    public Activity pop(Activity activity) {
        if (activity == null) {
            return null;
        }

        // Compares by identity with the top, so a non-top activity is removed from the middle of
        // the stack; on an empty stack delete returns null.
        if (activities.isEmpty() || !(activity == activities.peek())) {
            return delete(activity);
        } else {
            return activities.pop();
        }
    }

    public Activity backTo(Activity activity) {
        if (activity == null || activities.isEmpty()) {
            return null;
        }

        Activity target = null;
        // Pops and finishes everything above the given activity, leaving it on top; if it is not
        // in the stack, every activity is finished. The result is the last one finished, which is
        // the activity directly above the target, or null if the target was already on top.
        while (!activities.isEmpty() && !activity.equals(activities.peek())) {
            target = activities.pop();
            if (target != null) {
                target.finish();
            }
        }

        return target;
    }

    public void removeAllExceptOne(Activity activity) {
        Activity temp = null;
        // Stops when the given activity (compared by identity) is on top; if it is absent, the
        // whole stack is finished and emptied.
        while (!activities.isEmpty() && (temp = activities.peek()) != activity) {
            temp.finish();
            delete(temp);
        }
    }

    public boolean haveLiveActivity() {
        Activity activity;
        int size = activities.size();
        // Index 0 is the oldest activity, so the scan goes from the bottom of the stack upward.
        for (int i = 0; i < size; i++) {
            activity = activities.get(i);
            if (activity instanceof LiveAcitivity) {
                return true;
            }
        }

        return false;
    }

    /**
     * activity 是否包含PadReceiverActivity
     *
     * @return boolean
     */
    public boolean havePadReceiverActivity() {
        Activity activity;
        int size = activities.size();
        for (int i = 0; i < size; i++) {
            activity = activities.get(i);
            if (activity instanceof PadReceiverActivity) {
                return true;
            }
        }
        return false;
    }

    public boolean haveEnteredRoom() {
        Activity activity;
        for (int i = 0; i < activities.size(); i++) {
            activity = activities.get(i);
            // Any subclass of BaseLiveActivity counts, so one check covers every live screen type
            // derived from it.
            if (activity instanceof VodActivity || activity instanceof BaseLiveActivity) {
                return true;
            }
        }
        return false;
    }

    /**
     * 返回栈中第一个直播界面的类，没有则返回null
     */
    public Class getBaseLiveActivity() {
        Activity activity;
        int size = activities.size();
        // The lowest matching activity decides the result, and for each activity LiveAcitivity is
        // tested before the other two types.
        for (int i = 0; i < size; i++) {
            activity = activities.get(i);
            if (activity instanceof LiveAcitivity) {
                return LiveAcitivity.class;
            } else if (activity instanceof PureVideoLiveActivity) {
                return PureVideoLiveActivity.class;
            } else if (activity instanceof PortraitLiveActivity) {
                return PortraitLiveActivity.class;
            }
        }

        return null;
    }


    /**
     * Created on the first getIns call and set back to null by release.
     */
    public static ActivityManager activityManager;

    public static ActivityManager getIns() {
        // Locking on the class object keeps two threads from each building their own instance.
        synchronized (ActivityManager.class) {
            if (null == activityManager) {
                activityManager = new ActivityManager();
            }
        }
        return activityManager;
    }

    public static void release() {
        // Drops the stored activities without finishing them, then discards the instance so the
        // next getIns builds a fresh one; it expects an instance to exist.
        activityManager.clear();
        activityManager = null;
    }

    public void killProcess() {
        if (activities == null) {
            return;
        }
        // Finishes from the top down, newest first; delete then drops one more occurrence of the
        // same activity if it had been pushed more than once.
        while (!activities.isEmpty()) {
            Activity activity = activities.pop();
            if (activity != null) {
                activity.finish();
            }
            delete(activity);
        }
    }

    public void clear() {
        activities.clear();
    }
}
