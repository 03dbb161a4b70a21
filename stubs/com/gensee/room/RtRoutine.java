/*
 * Stand-in for the Gensee SDK (not served by any registry): the room's routine calls: the on-demand
 * token, praise counts and vote answers.
 */
package com.gensee.room;

import com.gensee.callback.IMedalPraiseCallback;
import com.gensee.callback.IVoteCallBack;
import com.gensee.praise.PraiseUserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.vote.VoteGroup;

public class RtRoutine {
    public static final int TOKEN_NONE = 0;
    public static final int TOKEN_LOD = 2;

    private final RTRoom room;

    RtRoutine(RTRoom room) {
        this.room = room;
    }

    /** 2 while a video is played into the room, else 0. */
    public int roomDetectToken() {
        RtSdk sdk = room.getRtSdk();
        return sdk != null && sdk.isLodPlaying() ? TOKEN_LOD : TOKEN_NONE;
    }

    /** Answers what a user received of a type ("medal", "favour") and, for the user, what is left. */
    public void getPraiseInfo(final String type, long userId, final OnTaskRet ret) {
        final RtSdk sdk = room.getRtSdk();
        if (sdk == null) {
            if (ret != null) {
                ret.onTaskRet(false, 0, "getPraiseInfo");
            }
            return;
        }
        final PraiseUserInfo info = sdk.praiseUserInfo(type, userId);
        sdk.post(() -> {
            IMedalPraiseCallback cb = sdk.getMedalPraiseCallback();
            if (cb != null) {
                cb.onPraiseInfo(0, type, info);
            }
            if (ret != null) {
                ret.onTaskRet(true, info.getRecv(), "getPraiseInfo");
            }
        });
    }

    /** The user's answers reach the vote listener as a submitted vote. */
    public void voteSubmit(final VoteGroup group, final OnTaskRet ret) {
        final RtSdk sdk = room.getRtSdk();
        final boolean ok = sdk != null && sdk.isJoined() && group != null && group.haveAnswer();
        Runnable r = () -> {
            IVoteCallBack cb = sdk == null ? null : sdk.getVoteCallBack();
            if (ok && cb != null) {
                cb.onVoteSubmit(group);
            }
            if (ret != null) {
                ret.onTaskRet(ok, 0, "voteSubmit");
            }
        };
        if (sdk != null) {
            sdk.post(r);
        } else {
            r.run();
        }
    }
}
