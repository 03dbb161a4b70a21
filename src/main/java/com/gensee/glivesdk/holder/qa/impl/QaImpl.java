/*
 * Receives question-and-answer callbacks and setting changes, and turns each question and each
 * answer into an RtQaMsg entry. It also tracks a voice-reply flag per question, which listeners
 * read back through getVoiceReplyVlaue. QaSharePerference records the question and answer ids
 * already added, so repeated callbacks add each item only once, and a cancel clears those records
 * again. Setting flags live in AtomicBooleans, and the saved auto-publish preference is pushed
 * back at the first settings update after a host join confirmation. Reconnection and release both
 * clear the voice flags; reconnection also releases and closes the message queue.
 */
package com.gensee.glivesdk.holder.qa.impl;

import com.gensee.callback.IQACallback;
import com.gensee.entity.qa.RtQaMsg;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.holder.qa.impl.AbstractQaImpl;
import com.gensee.holder.qa.impl.QaMsgQueue;
import com.gensee.qa.QaAnswer;
import com.gensee.qa.QaQuestion;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class QaImpl extends AbstractQaImpl implements IQACallback, OnQaSelfEnableListener, RTLive.OnQaImplListener {

    /**
     * Room-wide QA switch. It starts true, so only an update to false triggers the enable
     * callbacks, and sendQaMsg drops input while it is false.
     */
    private AtomicBoolean isQaEnalbe = new AtomicBoolean(true);
    /**
     * When false, the user's own questions are added locally instead of sent; it is set through
     * onQaSelfEnable.
     */
    private AtomicBoolean selfQaEnable = new AtomicBoolean(true);
    private AtomicBoolean isAutoDispatchQuestion = new AtomicBoolean(false);
    private AtomicBoolean isAutoPublishQuestion = new AtomicBoolean(false);

    protected OnQaVoiceReplyListener onQaVoiceReplyListener;
    protected OnQaTopMsgTipListener onQaTopMsgTipListener;
    protected OnQaMsgBottomListener onQaMsgBottomListener;
    private OnQaHolderReconnectListener onQaHolderReconnectListener;

    /**
     * One-shot flag, set by onQaJoinConfirm and consumed by the next onQaSettingUpdate.
     */
    private boolean bQaUpdateSetting = false;

    public interface OnQaHolderReconnectListener {
        void onRoomReconnect();
    }

    public interface OnQaVoiceReplyListener {
        void updateVoiceReplyValue();

        void cancelQuestion(String questId, boolean isSelfQ);
    }

    public interface OnQaTopMsgTipListener {
        void onQaReplying(String questionTitle);

        void onQaReplyStop();
    }

    public interface OnQaMsgBottomListener {
        void onQaReplaySelf(String ownerName);

        void onQaEnable(boolean bEnable);
    }

    public void setOnQaHolderReconnectListener(OnQaHolderReconnectListener onQaHolderReconnectListener) {
        this.onQaHolderReconnectListener = onQaHolderReconnectListener;
    }

    /**
     * Voice-reply flag byte per question id, written by voiceReplay and removed on cancel. In
     * QaAdapter, bits 4, 2 and 1 select the replying, replied and reply labels.
     */
    protected Map<String, Byte> voiceReplyMap = new HashMap<>();

    /**
     * Returns 0 for unknown ids, which QaAdapter treats as no voice state.
     */
    public byte getVoiceReplyVlaue(String questId) {
        return voiceReplyMap.get(questId) == null ? 0 : voiceReplyMap.get(questId).byteValue();
    }

    public boolean getQaEnable() {
        return isQaEnalbe.get();
    }

    public boolean isAutoDispatchQuestion() {
        return isAutoDispatchQuestion.get();
    }

    public boolean isAutoPublishQuestion() {
        return isAutoPublishQuestion.get();
    }

    public void setOnQaVoiceReplyListener(OnQaVoiceReplyListener onQaVoiceReplyListener) {
        this.onQaVoiceReplyListener = onQaVoiceReplyListener;
    }

    public void setOnQaTopMsgTipListener(OnQaTopMsgTipListener onQaTopMsgTipListener) {
        this.onQaTopMsgTipListener = onQaTopMsgTipListener;
    }

    public void setOnQaMsgBottomListener(OnQaMsgBottomListener onQaMsgBottomListener) {
        this.onQaMsgBottomListener = onQaMsgBottomListener;
    }

    /**
     * Listeners hear about the enable switch only when it changes. They are called before the new
     * value is stored, so getQaEnable still returns the old value during those calls.
     */
    @Override
    public void onQaSettingUpdate(boolean bAutoDispatch, boolean bAutoPublish, boolean isQAEnable) {
        isAutoDispatchQuestion.set(bAutoDispatch);
        isAutoPublishQuestion.set(bAutoPublish);
        if (isQaEnalbe.get() != isQAEnable) {
            RTLive.getIns().onQaEnable(isQAEnable);

            if (onQaMsgBottomListener != null) {
                onQaMsgBottomListener.onQaEnable(isQAEnable);
            }
        }
        isQaEnalbe.set(isQAEnable);

        // Runs once after a host join confirmation. If the server's auto-publish value differs
        // from the saved KEY_QA_AUTO_PUBLISH preference, the saved value is sent back and the
        // other two settings pass through unchanged; for example, server false and preference true
        // gives qaSetState(bAutoDispatch, true, isQAEnable).
        if (bQaUpdateSetting) {
            boolean bTrue = GLiveSharePreferences.getIns().getBoolean("KEY_QA_AUTO_PUBLISH");
            GenseeLog.d("qaSetState isAutoDispatchQuestion = " + bAutoDispatch + " isAutoPublishQuestion = " + bAutoPublish + " bTrue = " + bTrue + " isQAEnable = " + isQAEnable);
            if (bAutoPublish != bTrue) {
                RTLive.getIns().qaSetState(bAutoDispatch, bTrue, isQAEnable);
            }
            // Cleared even when nothing was sent, so later updates do not reapply the preference
            // until another join confirmation.
            bQaUpdateSetting = false;
        }
    }

    /**
     * Only a code of 1 while joining as the initial host arms the preference sync.
     */
    @Override
    public void onQaJoinConfirm(int code) {
        if (code == 1 && RTLive.getIns().isInitHostJoin()) {
            bQaUpdateSetting = true;
        }
    }

    /**
     * Types 0, 1 and 2 add the question and any new answers, 6 and 7 only refresh voice flags, 3
     * handles a cancel, and any other type is ignored.
     */
    @Override
    public void onQaQuestion(QaQuestion question, int type) {
        // 处理取消语音等回复
        switch (type) {
            case 1:
            case 2:
            case 0:
                UserInfo selfInfo = RTLive.getIns().getSelf();
                // Without self info nothing is recorded, since the ownership checks below need the
                // current user's id.
                if (selfInfo == null) {
                    return;
                }

                // For type 0, an unpublished question is skipped before any voice flag is stored,
                // unless the current user asked it.
                if (type == 0 && !question.isbPublished() && question.getLlQuestionOwnerId() != selfInfo.getId()) {
                    return;
                }
                // 处理语音回复标记
                voiceReplay(question);

                String questionId = question.getStrQuestionId();
                String qContent = QaSharePerference.getIns().getQuestionId(questionId);
                // A null or empty stored value means the id has not been added yet, and storing
                // the id itself marks it. The entry gets an empty answer id and text, so the
                // adapter shows it in question-only form.
                if ((qContent == null || "".equals(qContent))) {
                    QaSharePerference.getIns().putQuestionId(questionId, questionId);
                    addMsg(question.getStrQuestionId(), question.getStrQuestionContent(), question.getStrQuestionOwnerName(),
                            "", "",
                            "", question.getDwQuestionTime(), 0,
                            question.getLlQuestionOwnerId(), false);
                }

                // Answers to an unpublished question are added only when joining as the initial
                // host; the question itself was already handled above.
                if (!question.isbPublished() && !RTLive.getIns().isInitHostJoin()) {
                    return;
                }

                List<QaAnswer> qaAnswerList = question.getQaAnswerList();
                // Each answer is added once per answer id, as its own entry that also carries the
                // question text. A first-time answer to the current user's question also notifies
                // the bottom listener with the answerer's name.
                for (QaAnswer qaAnswer : qaAnswerList) {
                    if (null != qaAnswer) {
                        String answerId = qaAnswer.getStrAnswerId();
                        String qanswerStr = QaSharePerference.getIns().getAnswerId(answerId);
                        if ((qanswerStr == null || "".equals(qanswerStr))) {
                            QaSharePerference.getIns().putAnswerId(answerId, answerId);
                            addMsg(question.getStrQuestionId(), question.getStrQuestionContent(), question.getStrQuestionOwnerName(),
                                    qaAnswer.getStrAnswerId(), qaAnswer.getStrAnswerContent(), qaAnswer.getStrAnswerOwnerName(),
                                    question.getDwQuestionTime(), qaAnswer.getDwAnswerTime(),
                                    question.getLlQuestionOwnerId(), false);

                            if (null != selfInfo) {
                                // 自己的问题被回答时通知
                                if (selfInfo.getId() == question.getLlQuestionOwnerId() && onQaMsgBottomListener != null && qaAnswer != null) {
                                    onQaMsgBottomListener.onQaReplaySelf(qaAnswer.getStrAnswerOwnerName());
                                }
                            }
                        }
                    }
                }
                break;
            case 6: //实时当前语音回复
            case 7:
                voiceReplay(question);
                break;
            // On a cancel, the top tip is stopped if needed, the voice flag is dropped, the dedup
            // ids are reset, and an empty cancel entry is queued.
            case 3:
                // 处理语音回复标记
                Byte value = voiceReplyMap.get(question.getStrQuestionId());
                // A stored flag with bit 4 set, on a question still replying by voice, stops the
                // top tip.
                if (null != value && value > 0) {
                    if ((value & 4) == 4) {
                        if (onQaTopMsgTipListener != null && question.isNowReplyingByVoice()) {
                            onQaTopMsgTipListener.onQaReplyStop();
                        }
                    } else if ((value & 2) == 2) {

                    } else if ((value & 1) == 1) {
                    }
                }
                voiceReplyMap.remove(question.getStrQuestionId());
                if (onQaVoiceReplyListener != null) {
                    onQaVoiceReplyListener.updateVoiceReplyValue();
                }

                UserInfo userInfo = RTLive.getIns().getSelf();
                boolean isSelfQuestion = userInfo != null && userInfo.getId() == question.getLlQuestionOwnerId();
                // The id of someone else's question is reset to empty, so a later callback can add
                // it again. The current user's own question id stays recorded, so that question is
                // not re-added.
                if (!isSelfQuestion) {
                    QaSharePerference.getIns().putQuestionId(question.getStrQuestionId(), "");
                }
                // 清除问题无用的信息
                List<QaAnswer> answerList = question.getQaAnswerList();
                // Every answer id is reset the same way, whoever owns the question.
                for (QaAnswer qaAnswer : answerList) {
                    QaSharePerference.getIns().putAnswerId(qaAnswer.getStrAnswerId(), "");
                }
                // The cancel entry keeps only the question id, owner id and question time, with
                // empty texts and a fresh local timestamp.
                RtQaMsg rtQaMsg = new RtQaMsg();
                rtQaMsg.setAnswer("");
                rtQaMsg.setAnswerId("");
                rtQaMsg.setAnswerOwner("");
                rtQaMsg.setAnswerTimestamp(0);
                rtQaMsg.setQuestId(question.getStrQuestionId());
                rtQaMsg.setQuestion("");
                rtQaMsg.setQuestOwnerId(question.getLlQuestionOwnerId());
                rtQaMsg.setQuestOwnerName("");
                rtQaMsg.setQuestTimgstamp(question.getDwQuestionTime());
                rtQaMsg.setTimestamp(Calendar.getInstance().getTimeInMillis());

                QaMsgQueue.getIns().addCancelMsg(rtQaMsg);
                // The listener learns whether the cancelled question was the user's own.
                if (onQaVoiceReplyListener != null) {
                    onQaVoiceReplyListener.cancelQuestion(question.getStrQuestionId(), isSelfQuestion);
                }
                break;
        }
    }


    /**
     * Overwrites the question's flag with getTaggedAudio and tells listeners to reread flags. A
     * question being replied by voice now shows its content in the top tip; one already replied by
     * voice clears the tip.
     */
    protected void voiceReplay(QaQuestion question) {
        byte questionType = question.getTaggedAudio();
        voiceReplyMap.put(question.getStrQuestionId(), questionType);
        if (onQaVoiceReplyListener != null) {
            onQaVoiceReplyListener.updateVoiceReplyValue();
        }
        if (onQaTopMsgTipListener != null) {
            if (question.isNowReplyingByVoice()) {
                onQaTopMsgTipListener.onQaReplying(question.getStrQuestionContent());
            } else if (question.isRepliedByVoice()) {
                onQaTopMsgTipListener.onQaReplyStop();
            }
        }
    }

    /**
     * Builds one RtQaMsg from the parts, stamped with the current time, and passes it to the base
     * addMsg; with bCancel true nothing is added.
     */
    public void addMsg(String questId, String question, String questOwner, String answerId, String answer, String answerOwner
            , long questTimestamp, long ansTimestamp, long questOwnerId, boolean bCancel) {
        if (!bCancel) {
            RtQaMsg rtQaMsg = new RtQaMsg();
            rtQaMsg.setAnswer(answer);
            rtQaMsg.setAnswerId(answerId);
            rtQaMsg.setAnswerOwner(answerOwner);
            rtQaMsg.setAnswerTimestamp(ansTimestamp);
            rtQaMsg.setQuestId(questId);
            rtQaMsg.setQuestion(question);
            rtQaMsg.setQuestOwnerId(questOwnerId);
            rtQaMsg.setQuestOwnerName(questOwner);
            rtQaMsg.setQuestTimgstamp(questTimestamp);
            rtQaMsg.setTimestamp(Calendar.getInstance().getTimeInMillis());
            addMsg(rtQaMsg);
        }
    }

    /**
     * Nothing is sent or added while QA is disabled.
     */
    public void sendQaMsg(String content) {
        if (isQaEnalbe.get()) {
            // 可以自己问自己的
            if (selfQaEnable.get()) {
                RTLive.getIns().sendQaMsg(content);
            } else {
                // 自己不能问自己 直接作为回复消息插入自己
                UserInfo userInfo = RTLive.getIns().getSelf();
                // Local entry ids are a random UUID plus "_self". An unknown user gives an empty
                // name and owner id -1, and the empty answer keeps the entry in question-only
                // form.
                addMsg(UUID.randomUUID().toString() + "_self",
                        content,
                        userInfo == null ? "" : userInfo.getName(),
                        "",
                        "",
                        "",
                        Calendar.getInstance().getTimeInMillis(),
                        0,
                        userInfo == null ? -1 : userInfo.getId(),
                        false);
            }
        }

    }

    @Override
    public void onQaSelfEnable(boolean iEnable) {
        selfQaEnable.set(iEnable);
    }

    /**
     * Voice flags are cleared in addition to the base release.
     */
    @Override
    public void release() {
        super.release();
        voiceReplyMap.clear();
    }

    /**
     * The queue is released and its database closed, then voice flags are cleared before the
     * listeners refresh, so a refresh reads 0 for every id; the holder's reconnect listener is
     * told last.
     */
    @Override
    public void onRoomReconnection() {
        QaMsgQueue.getIns().release();
        QaMsgQueue.getIns().closedb();
        voiceReplyMap.clear();
        if (onQaTopMsgTipListener != null) {
            onQaTopMsgTipListener.onQaReplyStop();
        }
        if (onQaVoiceReplyListener != null) {
            onQaVoiceReplyListener.updateVoiceReplyValue();
        }

        if (onQaHolderReconnectListener != null) {
            onQaHolderReconnectListener.onRoomReconnect();
        }
    }
}
