/*
 * Binds each Q&A question in the publish list to one of two layouts. If the latest answer text is
 * empty, the row shows a question-only block; otherwise it shows a question-with-answers block
 * whose answers fill a nested list. createView inflates the row and keeps the Context that
 * initValue later reads for colours, so binding relies on createView having run first. Every bind
 * reapplies colours, texts and click handlers. Publish, reply and long-press actions go to an
 * optional OnQaPublishAdapterListener, which also supplies per-question voice-reply flags that add
 * a coloured suffix to unanswered questions.
 */
package com.gensee.glivesdk.holder.qa.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.adapter.AbstractViewHolder;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.FastClickUtil;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.glivesdk.view.RoundCornerButton;
import com.gensee.glivesdk.view.nestlistview.NestFullListView;
import com.gensee.glivesdk.view.nestlistview.NestFullListViewAdapter;
import com.gensee.glivesdk.view.nestlistview.NestFullViewHolder;
import com.gensee.qa.QaAnswer;
import com.gensee.qa.QaQuestion;
import com.gensee.routine.UserInfo;
import com.gensee.utils.DateUtil;
import com.gensee.utils.StringUtil;

public class QaPublishAdapter extends BaseQaAdapter {

    /**
     * Optional receiver of row actions; every use is null-checked, so rows still render without
     * it, but publish and reply taps then do nothing.
     */
    private OnQaPublishAdapterListener onQaPublishAdapterListener;
    /**
     * Set by createView and shared by all holders; initValue reads it for every colour lookup.
     */
    private Context context;

    public void setOnQaPublishAdapterListener(OnQaPublishAdapterListener onQaPublishAdapterListener) {
        this.onQaPublishAdapterListener = onQaPublishAdapterListener;
    }

    @Override
    protected View createView(Context context) {
        this.context = context;
        // Inflated with a null parent, so the root's layout parameters are not resolved against a
        // parent here.
        View view = LayoutInflater.from(context).inflate(R.layout.gl_qa_publish_item_layout, null);
        return view;
    }

    @Override
    protected AbstractViewHolder createViewHolder(View view) {
        return new QaPublishViewHolder(view);
    }


    /**
     * initView caches the views once per row, while initValue rebinds them for a position.
     * Handlers and visibility are reassigned on each bind so a reused row never acts on an earlier
     * question.
     */
    private class QaPublishViewHolder extends AbstractViewHolder {

        private LinearLayout lyOnlyQuestion,
                lyAnswer;
        private TextView tvOnlyQuestionTip,
                tvOnlyQuestionTime,
                tvOnlyQuestionContent,
                tvAnswerQuestion,
                qa_answer_question_tip_tv,
                qa_answer_question_time_tv;
        NestFullListView answerList;

        private RoundCornerButton btnSameQ,
                btnPublishQ,
                btnReplyQ;

        private View qa_answer2_ly;

        public QaPublishViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView(View view) {

            //仅问
            lyOnlyQuestion = view.findViewById(R.id.qa_only_question_ly);
            tvOnlyQuestionTip = view.findViewById(R.id.qa_only_question_tip_tv);
            tvOnlyQuestionTime = view.findViewById(R.id.qa_only_question_time_tv);
            tvOnlyQuestionContent = view.findViewById(R.id.qa_only_question_content_tv);

            //问答
            lyAnswer = view.findViewById(R.id.qa_answer_ly);
            tvAnswerQuestion = view.findViewById(R.id.qa_answer_question_content_tv);
            qa_answer_question_tip_tv = view.findViewById(R.id.qa_answer_question_tip_tv);
            qa_answer_question_time_tv = view.findViewById(R.id.qa_answer_question_time_tv);
            qa_answer2_ly = view.findViewById(R.id.qa_answer2_ly);

            //同问，发布，回复
            btnSameQ = (RoundCornerButton) view.findViewById(R.id.btnSameQ);
            btnPublishQ = (RoundCornerButton) view.findViewById(R.id.btnPublishQ);
            btnReplyQ = (RoundCornerButton) view.findViewById(R.id.btnReplyQ);

            answerList = view.findViewById(R.id.answerList);

        }

        /**
         * Resolves strings through the Activity that GenseeUtils finds from lyOnlyQuestion rather
         * than through the stored context.
         */
        private String getString(int stringResId) {
            return GenseeUtils.getActivityFromView(lyOnlyQuestion).getResources().getString(stringResId);
        }

        @Override
        public void initValue(int index) {
            QaQuestion qaQuestion = (QaQuestion) getItem(index);
            // An empty latest-answer text selects the question-only branch below; any other text
            // selects the answer branch.
            String questionAnswer = qaQuestion.getLatestAnswer().getStrAnswerContent();


            // Colour ids are looked up by name through ResManager on every bind, so whatever ids
            // it returns at bind time are applied.
            tvOnlyQuestionTime.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_time")));
            tvOnlyQuestionTip.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_question_tip")));
            tvOnlyQuestionContent.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_content")));

            tvAnswerQuestion.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_answer_question")));
            qa_answer_question_tip_tv.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_question_tip")));
            qa_answer_question_time_tv.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_time")));

            qa_answer2_ly.setBackgroundResource(ResManager.getDrawableId("gl_shape_grey_bg_corner_2"));


            btnSameQ.setNormalColor(context.getResources().getColor(ResManager.getColorId("gl_qa_btn_bg_black")));
            btnSameQ.setPressedColor(context.getResources().getColor(ResManager.getColorId("gl_qa_btn_bg_black")));
            btnPublishQ.setTextColorList(Color.WHITE, context.getResources().getColor(ResManager.getColorId("gl_qa_btn_bg_blue")));
            btnPublishQ.setNormalColor(context.getResources().getColor(ResManager.getColorId("gl_qa_btn_bg_blue")));
            btnPublishQ.setStrokeColorList(context.getResources().getColor(ResManager.getColorId("gl_qa_btn_bg_blue")),
                    context.getResources().getColor(ResManager.getColorId("gl_qa_btn_bg_blue")));
            btnReplyQ.setNormalColor(context.getResources().getColor(ResManager.getColorId("gl_qa_btn_bg_blue")));
            btnReplyQ.setPressedColor(context.getResources().getColor(ResManager.getColorId("gl_qa_btn_bg_blue")));
            // The selected state mirrors whether the question is published; the click handler
            // below reads it back instead of reading the model.
            btnPublishQ.setSelected(qaQuestion.isbPublished());
            btnPublishQ.setText(qaQuestion.isbPublished() ? R.string.gl_qa_cancel_q : R.string.gl_qa_publish_q);
            btnPublishQ.setOnClickListener(v -> {
                // Rapid repeated taps are dropped before they reach the listener or flip the
                // button.
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                if (null != onQaPublishAdapterListener) {
                    // The listener receives the requested state, the inverse of the current
                    // selection. For example, an unpublished question (not selected) sends true,
                    // and the button then flips to selected with the cancel text without waiting
                    // for any confirmation.
                    onQaPublishAdapterListener.publishQA(qaQuestion.getStrQuestionId(), !btnPublishQ.isSelected());
                    btnPublishQ.setSelected(!btnPublishQ.isSelected());
                    btnPublishQ.setText(btnPublishQ.isSelected() ? R.string.gl_qa_cancel_q : R.string.gl_qa_publish_q);
                }
            });
            btnReplyQ.setOnClickListener(v -> {
                if (null != onQaPublishAdapterListener) {
                    // Appending an empty string turns the id into a String; a null id becomes the
                    // text "null".
                    onQaPublishAdapterListener.replyQuestion(qaQuestion.getStrQuestionId() + "");
                }
            });
            if (StringUtil.isEmpty(questionAnswer)) {
                lyOnlyQuestion.setVisibility(View.VISIBLE);
                lyAnswer.setVisibility(View.GONE);
                //仅问
                UserInfo self = RTLive.getIns().getSelf();
                String ownerName = null;
                if (self != null && qaQuestion.getLlQuestionOwnerId() == self.getId()) {
                    ownerName = getString(R.string.gl_chat_me);
                    tvOnlyQuestionTip.setText(ownerName + " " + getString(R.string.gl_qa_wen));
                } else {
                    ownerName = GenseeUtils.filterNickName(qaQuestion.getStrQuestionOwnerName());
                    tvOnlyQuestionTip.setText(ownerName + " " + getString(R.string.gl_qa_wen));
                }

                long questionTime = qaQuestion.getDwQuestionTime();
                if (questionTime > 0L) {
                    // Shows the formatted date with its first 11 characters removed; a time of
                    // zero or less leaves the field blank.
                    tvOnlyQuestionTime.setText(DateUtil.getStringDateShort(questionTime).substring(11));
                } else {
                    tvOnlyQuestionTime.setText("");
                }
                tvOnlyQuestionContent.setText(qaQuestion.getStrQuestionContent());
                // Returning true consumes the long press, so no normal click follows it.
                tvOnlyQuestionContent.setOnLongClickListener((v) -> {
                    if (null != onQaPublishAdapterListener) {
                        onQaPublishAdapterListener.onItemContentLongClick(v, qaQuestion.getStrQuestionContent());
                    }
                    return true;
                });

                if (null != onQaPublishAdapterListener) {
                    // Flags are tested from bit 2 down to bit 0, and only the highest set bit
                    // picks the suffix; for example, 6 (bits 2 and 1) appends the replying text. A
                    // value of 0 or below, including any byte with its top bit set, skips the
                    // suffix.
                    byte voiceReplyVlaue = onQaPublishAdapterListener.getVoiceReplyVlaue(qaQuestion.getStrQuestionId());
                    if (voiceReplyVlaue > 0) {
                        String voiceStr = qaQuestion.getStrQuestionContent();
                        if ((voiceReplyVlaue & (1 << 2)) == (1 << 2)) {
                            voiceStr = voiceStr + " " + getString(R.string.gl_qa_voice_replying);
                        } else if ((voiceReplyVlaue & (1 << 1)) == (1 << 1)) {
                            voiceStr = voiceStr + " " + getString(R.string.gl_qa_voice_replied);
                        } else if ((voiceReplyVlaue & (1 << 0)) == (1 << 0)) {
                            voiceStr = voiceStr + " " + getString(R.string.gl_qa_voice_reply);
                        }

                        SpannableStringBuilder builder = new SpannableStringBuilder(voiceStr);
                        ForegroundColorSpan purpleSpan = new ForegroundColorSpan(GenseeUtils.getActivityFromView(tvOnlyQuestionContent).getResources().getColor(R.color.gl_qa_item_question_voice));
                        // The span starts at the original content length, so only the appended
                        // suffix is coloured. If no tested bit is set (for example, a value of 8),
                        // the range is empty and the text looks unchanged.
                        builder.setSpan(purpleSpan, qaQuestion.getStrQuestionContent().length(), voiceStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        tvOnlyQuestionContent.setText(builder);
                    }
                }
            } else {
                lyOnlyQuestion.setVisibility(View.GONE);
                lyAnswer.setVisibility(View.VISIBLE);
                //问答
                String ownerName = GenseeUtils.filterNickName(qaQuestion.getStrQuestionOwnerName());
                UserInfo self = RTLive.getIns().getSelf();
                if (self != null && qaQuestion.getLlQuestionOwnerId() == self.getId()) {
                    ownerName = getString(R.string.gl_chat_me);
                }
                ownerName = ownerName + " " + getString(R.string.gl_qa_wen);
                qa_answer_question_tip_tv.setText(ownerName);

                long questionTime = qaQuestion.getDwQuestionTime();
                if (questionTime > 0L) {
                    qa_answer_question_time_tv.setText(DateUtil.getStringDateShort(questionTime).substring(11));
                } else {
                    qa_answer_question_time_tv.setText("");
                }
                tvAnswerQuestion.setText(qaQuestion.getStrQuestionContent());
                tvAnswerQuestion.setOnLongClickListener((v) -> {
                    if (null != onQaPublishAdapterListener) {
                        onQaPublishAdapterListener.onItemContentLongClick(v, qaQuestion.getStrQuestionContent());
                    }
                    return true;
                });


                // The nested position indexes the same answer list the adapter below is built
                // from, so both must refer to one list.
                answerList.setOnNestItemLongClickListener((v, position) -> {
                    if (null != onQaPublishAdapterListener) {
                        View tvAnswer = v.findViewById(R.id.qa_answer_content_tv);
                        onQaPublishAdapterListener.onItemContentLongClick(tvAnswer, qaQuestion.getQaAnswerList().get(position).getStrAnswerContent());
                    }
                });
                // A new nested adapter is built on every bind over the question's current answer
                // list.
                answerList.setAdapter(new NestFullListViewAdapter<QaAnswer>(R.layout.gl_qa_publish_answer_item, qaQuestion.getQaAnswerList()) {
                    @Override
                    public void onBind(int position, QaAnswer qaAnswer, NestFullViewHolder holder) {
                        String strOwnerName = qaAnswer.getStrAnswerOwnerName();
                        String ownerName = "";
                        // Answers by the current user show the "me" string; other answers show the
                        // owner name as received, without the nickname filter applied to
                        // questions.
                        if (self != null && qaAnswer.getLlAnswerOwnerId() == self.getId()) {
                            ownerName = getString(R.string.gl_chat_me);
                        } else {
                            ownerName = strOwnerName;
                        }
                        holder.setText(R.id.qa_answer_tip_tv, ownerName);
                        long answerTime = qaAnswer.getDwAnswerTime();
                        if (answerTime > 0L) {
                            holder.setText(R.id.qa_answer_time_tv, DateUtil.getStringDateShort(answerTime).substring(11));
                        } else {
                            holder.setText(R.id.qa_answer_time_tv, "");
                        }
                        holder.setText(R.id.qa_answer_content_tv, qaAnswer.getStrAnswerContent());

                        // Each of the three item text views takes its colour from ResManager on
                        // every bind.
                        TextView tv = (TextView) holder.getView(R.id.qa_answer_tip_tv);
                        tv.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_question_tip")));

                        tv = (TextView) holder.getView(R.id.qa_answer_time_tv);
                        tv.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_time")));

                        tv = (TextView) holder.getView(R.id.qa_answer_content_tv);
                        tv.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_content")));

                    }
                });
            }
        }
    }

    /**
     * Callbacks from a row to its host: getVoiceReplyVlaue is queried while binding, and the
     * others run from user gestures.
     */
    public interface OnQaPublishAdapterListener {
        /**
         * 发布
         */
        void publishQA(String qId, boolean b);

        /**
         * 回复
         */
        void replyQuestion(String qaQuestionReplyId);

        /**
         * 长按
         */
        void onItemContentLongClick(View view, String strQuestionContent);

        /**
         * Returns bit flags for a question: bits 2, 1 and 0 each choose a suffix, the higher bit
         * wins, and 0 means no suffix.
         */
        byte getVoiceReplyVlaue(String strQuestionId);

    }


}
