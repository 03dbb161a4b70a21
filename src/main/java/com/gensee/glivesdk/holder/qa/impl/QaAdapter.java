/*
 * Binds each RtQaMsg in the list to a row and picks one of two layouts. An entry with an empty
 * answer shows only the question, with a voice-reply status suffix. An answered entry shows the
 * answer plus a quoted question line that can be collapsed or expanded. Row state that must
 * outlive view recycling is kept by the OnQaAdapterListener, not by the holder: expand state per
 * answer id and voice-reply flags per question id. Long presses on text are passed on only when
 * that listener also implements OnQaWatchAdapterListener, and nothing is bound until a listener is
 * set.
 */
package com.gensee.glivesdk.holder.qa.impl;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.adapter.AbstractViewHolder;
import com.gensee.entity.qa.RtQaMsg;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.routine.UserInfo;
import com.gensee.utils.DateUtil;
import com.gensee.utils.StringUtil;

public class QaAdapter extends BaseQaAdapter {

    /**
     * Assigned only in createView and read during binding to resolve colors and drawables, so rows
     * must come from views this adapter created.
     */
    private Context context;

    @Override
    protected View createView(Context context) {
        this.context = context;
        // Inflated with no parent; the one layout holds both the question-only section and the
        // answer section, and initValue toggles them for each item.
        return LayoutInflater.from(context).inflate(R.layout.gl_qa_item_layout, null);
    }

    @Override
    protected AbstractViewHolder createViewHolder(View v) {
        return new QaViewHolder(v);
    }

    /**
     * Caches the child views of one row: initView looks them up once, and initValue rebinds them
     * to whichever item position the row shows now.
     */
    private class QaViewHolder extends AbstractViewHolder {
        private LinearLayout lyOnlyQuestion;
        private TextView tvOnlyQuestionTip;
        private TextView tvOnlyQuestionTime;
        private TextView tvOnlyQuestionContent;

        private LinearLayout lyAnswer;
        private TextView tvAnswerTip;
        private TextView tvAnswerTime;
        private TextView tvAnswerContent;

        private TextView tvAnswerQuestion;
        //展开收起箭头
        private TextView ivAnswerQuestionExpandIv;


        public QaViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView(View v) {
            lyOnlyQuestion = (LinearLayout) v.findViewById(R.id.qa_only_question_ly);
            tvOnlyQuestionTip = (TextView) v.findViewById(R.id.qa_only_question_tip_tv);
            tvOnlyQuestionTime = (TextView) v.findViewById(R.id.qa_only_question_time_tv);
            tvOnlyQuestionContent = (TextView) v.findViewById(R.id.qa_only_question_content_tv);

            lyAnswer = (LinearLayout) v.findViewById(R.id.qa_answer_ly);
            tvAnswerTip = (TextView) v.findViewById(R.id.qa_answer_tip_tv);
            tvAnswerTime = (TextView) v.findViewById(R.id.qa_answer_time_tv);
            tvAnswerContent = (TextView) v.findViewById(R.id.qa_answer_content_tv);

            tvAnswerQuestion = (TextView) v.findViewById(R.id.qa_answer_question_content_tv);
            ivAnswerQuestionExpandIv = (TextView) v.findViewById(R.id.qa_answer_question_expand_iv);
        }

        /**
         * Looks the string up through the activity found from the row's question-only layout
         * rather than through the stored context.
         */
        private String getString(int id){
            Activity activity = GenseeUtils.getActivityFromView(lyOnlyQuestion);
            return activity.getResources().getString(id);
        }
        @Override
        public void initValue(final int positon) {
            // Without a listener nothing is bound, because width, expand state and voice flags all
            // come from it; a recycled row then keeps its previous content.
            if (onQaAdapterListener == null) {

                return;
            }

            final RtQaMsg rtQaMsg = (RtQaMsg) getItem(positon);
            final String answer = rtQaMsg.getAnswer();
            // 时间统一颜色
            tvOnlyQuestionTime.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_time")));
            tvAnswerTime.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_time")));
            // 问：xxx 答：xxx 颜色统一
            tvOnlyQuestionTip.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_question_tip")));
            tvAnswerTip.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_question_tip")));

            // Colors are resolved by resource name through ResManager on every bind, not by
            // compile-time id.
            tvOnlyQuestionContent.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_content")));
            tvAnswerContent.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_content")));

            tvAnswerQuestion.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_answer_question")));

            // 展开收起箭头布局
            ivAnswerQuestionExpandIv.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(ResManager.getDrawableId("gl_selector_qa_expand_iv")), null);

            // An empty answer selects the question-only layout. QaImpl.addMsg builds question
            // entries with an empty answer and answer entries with the answer text.
            if (StringUtil.isEmpty(answer)) {
                lyOnlyQuestion.setVisibility(View.VISIBLE);
                lyAnswer.setVisibility(View.GONE);
                // 问：*****
                UserInfo userInfo = RTLive.getIns().getSelf();
                // A question owned by the current user is labelled with the "me" string instead of
                // the filtered owner name. If self info is not available, every question uses the
                // owner name.
                if (userInfo != null && rtQaMsg.getQuestOwnerId() == userInfo.getId()) {
                    String strQuestion =   getString(R.string.gl_chat_me);
                    tvOnlyQuestionTip.setText(strQuestion + " " + getString(R.string.gl_qa_wen));
                } else {
                    tvOnlyQuestionTip.setText(GenseeUtils.filterNickName(rtQaMsg.getQuestOwnerName()) + " " + getString(R.string.gl_qa_wen));
                }
                // 时间 如（16：34）
                long questTime = rtQaMsg.getQuestTimgstamp();
                // Only a positive timestamp is formatted, and the result is cut to the text from
                // index 11 onward; a zero or negative time clears the field.
                if (questTime > 0) {
                    tvOnlyQuestionTime.setText(DateUtil.getStringDateShort(questTime).substring(11));
                } else {
                    tvOnlyQuestionTime.setText("");
                }
                tvOnlyQuestionContent.setText(rtQaMsg.getQuestion());
                // The listener is replaced on each bind, so the closure holds this row's current
                // message rather than one from a recycled position.
                tvOnlyQuestionContent.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (onQaAdapterListener instanceof OnQaWatchAdapterListener) {
                            ((OnQaWatchAdapterListener) onQaAdapterListener).onItemContentLongClick(view, rtQaMsg.getQuestion());
                        }
                        return true;
                    }
                });

                // 处理语音回复
                if (null != onQaAdapterListener) {
                    // Flags come from the listener per question id, and 0 means no voice-reply
                    // state. A byte with its top bit set is negative, so it fails the check below
                    // as well.
                    byte voiceReplyVal = onQaAdapterListener.getVoiceReplyVlaue(rtQaMsg.getQuestId());
                    if (voiceReplyVal > 0) {
                        String questionStr = rtQaMsg.getQuestion();
                        // Bits are tested from 4 down to 1, and only the first match adds text, so
                        // a value of 6 shows the replying string, not the replied one.
                        if ((voiceReplyVal & 4) == 4) {
                            questionStr += " " + getString(R.string.gl_qa_voice_replying);
                        } else if ((voiceReplyVal & 2) == 2) {
                            questionStr += " " + getString(R.string.gl_qa_voice_replied);
                        } else if ((voiceReplyVal & 1) == 1) {
                            questionStr += " " + getString(R.string.gl_qa_voice_reply);
                        }

                        // Only the appended suffix is colored. For a question "Hi" with flag 4,
                        // the span runs from index 2 (the space) to the end of the replying text.
                        // A positive value with none of bits 1, 2 or 4 set appends nothing and
                        // gives an empty span.
                        SpannableStringBuilder spannableString = new SpannableStringBuilder(questionStr);
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(GenseeUtils.getActivityFromView(tvOnlyQuestionContent).getResources().getColor(R.color.gl_qa_item_question_voice));
                        spannableString.setSpan(foregroundColorSpan, rtQaMsg.getQuestion().length(), questionStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvOnlyQuestionContent.setText(spannableString);
                    }
                }

            } else {
                lyOnlyQuestion.setVisibility(View.GONE);
                lyAnswer.setVisibility(View.VISIBLE);
                // 答：*****
                String answerOwnerName = rtQaMsg.getAnswerOwner();
                long questMemberId = rtQaMsg.getQuestOwnerId();
                UserInfo userInfo = RTLive.getIns().getSelf();
                // The target defaults to the asker's filtered name and becomes the "me" string
                // when the current user asked, giving a tip of answerer, reply word, target.
                String replyMe = GenseeUtils.filterNickName(rtQaMsg.getQuestOwnerName());
                if (userInfo != null && questMemberId == userInfo.getId()) {
                    replyMe = getString(R.string.gl_chat_me);
                }
                String content = GenseeUtils.filterNickName(answerOwnerName) + " " + getString(R.string.gl_qa_reply) + " " + replyMe;

                tvAnswerTip.setText(content);
                // 时间 如（16：34）
                long answerTime = rtQaMsg.getAnswerTimestamp();
                if (answerTime > 0) {
                    tvAnswerTime.setText(DateUtil.getStringDateShort(answerTime).substring(11));
                } else {
                    tvAnswerTime.setText("");
                }
                tvAnswerContent.setText(rtQaMsg.getAnswer());
                tvAnswerContent.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (onQaAdapterListener instanceof OnQaWatchAdapterListener) {
                            ((OnQaWatchAdapterListener) onQaAdapterListener).onItemContentLongClick(view, rtQaMsg.getAnswer());
                        }
                        return true;
                    }
                });

                // 问：*******
                String answerText = GenseeUtils.filterNickName(rtQaMsg.getQuestOwnerName()) + " " + getString(R.string.gl_qa_wen) + ": " + rtQaMsg.getQuestion();
                // The quoted line repeats the question, prefixed by the asker and the question
                // word, and again swaps in "me" for the current user.
                if (userInfo != null && rtQaMsg.getQuestOwnerId() == userInfo.getId()) {
                    String strAnswer = getString(R.string.gl_chat_me);
                    answerText = strAnswer + " "
                            + getString(R.string.gl_qa_wen) + ": " + rtQaMsg.getQuestion();
                }
                // 计算问答文字是否需要设置箭头（文字过少不需要）
                int hor = GenseeUtils.getActivityFromView(tvAnswerContent).getResources().getDimensionPixelSize(R.dimen.gl_qa_item_hor) * 2;
                // The arrow shows only when the full quoted text, measured with this view's paint,
                // is wider than the list width minus twice the horizontal item dimension minus 24
                // px. With a width of 1080 and a dimension of 30, the limit is 1080 - 60 - 24 =
                // 996, so a 1000 px text gets an arrow.
                TextPaint textPaint = tvAnswerQuestion.getPaint();
                float textLength = textPaint.measureText(answerText);
                if (textLength > onQaAdapterListener.getLvWidth() - hor - 24) {
                    ivAnswerQuestionExpandIv.setVisibility(View.VISIBLE);
                } else {
                    ivAnswerQuestionExpandIv.setVisibility(View.GONE);
                }
                // 如问：xxxxx
                tvAnswerQuestion.setText(answerText);
                tvAnswerQuestion.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (onQaAdapterListener instanceof OnQaWatchAdapterListener) {
                            ((OnQaWatchAdapterListener) onQaAdapterListener).onItemContentLongClick(view, rtQaMsg.getQuestion());
                        }
                        return true;
                    }
                });

                // Expand state is stored by the listener under the answer id, so it survives row
                // recycling; collapsed means a single line.
                final boolean isExpand = onQaAdapterListener.isAnswerExpand(rtQaMsg.getAnswerId());
                tvAnswerQuestion.setSingleLine(!isExpand);
                ivAnswerQuestionExpandIv.setSelected(isExpand);
                // The click re-reads the stored state instead of using isExpand, which would be
                // stale after the first toggle if the row were not rebound. It flips the arrow and
                // line mode, saves the new state, then reports the position and the text view's
                // current height.
                ivAnswerQuestionExpandIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isQuestionExpand = onQaAdapterListener.isAnswerExpand(rtQaMsg.getAnswerId());
                        ivAnswerQuestionExpandIv.setSelected(!isQuestionExpand);
                        // Passing the old state does the inverse: if the line was expanded (true),
                        // it becomes single-line, which collapses it.
                        tvAnswerQuestion.setSingleLine(isQuestionExpand);
                        onQaAdapterListener.setAnswerExpand(rtQaMsg.getAnswerId(), !isQuestionExpand);
                        onQaAdapterListener.notifyView(positon, tvAnswerQuestion.getHeight());
                    }
                });
            }

        }
    }

    /**
     * Extended listener; only listeners of this type receive long presses on question or answer
     * text.
     */
    public interface OnQaWatchAdapterListener extends OnQaAdapterListener {
        void sameQuestion(String questId);

        void onItemContentLongClick(View view, String msgContent);
    }
}
