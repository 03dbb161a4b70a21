package com.gensee.glivesdk.holder.medalpraise.praise;

import com.gensee.praise.PraiseUserInfo;

import java.util.List;

/**
 * Two overloads of onNotifyPraiseCount exist: the int form carries the current user's own
 * remaining count, the PraiseCount form carries one user's received count for the rostrum display.
 */
public interface OnPraiseInfoListener {
    /**
     * 通知总奖章数
     *
     * @param praiseCount 奖章数
     */
    void onNotifyPraiseCount(int praiseCount);

    /**
     * 获取奖章消息
     *
     * @param fromUserId 发送人id
     * @param fromName   发送人名称
     * @param targetId   对方id
     * @param targetName 对方名称
     * @return 奖章含义
     */
    String onGetPraiseNotifyMsg(long fromUserId, String fromName, long targetId, String targetName);

    /**
     * 通知奖章总数
     *
     * @param praiseCount 当前用户的奖章总数
     */
    void onNotifyPraiseCount(PraiseCount praiseCount);

    /**
     * 通知奖章列表
     *
     * @param praiseCountList 奖章列表
     */
    void onNotifyPraiseList(List<PraiseUserInfo> praiseCountList);
}
