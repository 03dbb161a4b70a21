/*
 * A quiz-card panel with two views: the publish view, where the user picks options and submits
 * them, and the result view, which shows the tally, the teacher's answer and whether the user was
 * right. CardImpl, passed in as data, calls onCardPublish, onCardEnd and onCardResultPublish. Each
 * one posts its work to cardPublish, cardEnd or cardResultPublish. selectItemList carries the
 * user's picked item ids from the option taps through commit to the result view. bHaveCommited
 * decides whether those picks count as the user's answer. The panel can be collapsed into an
 * external tvCardExpand tab and reopened from it.
 */
package com.gensee.glivesdk.holder.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.card.Card;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.card.impl.CardImpl;
import com.gensee.glivesdk.view.VoteProgressBar;
import com.gensee.taskret.OnTaskRet;

import java.util.ArrayList;
import java.util.List;

public class CardHolder extends BaseHolder implements CardImpl.OnCardHolderListener {


    private LinearLayout lyCardPublishOption;

    private ImageView ivClose;

    private TextView tvCardResultMy;
    private Button btnCardCommit;

    private LinearLayout lyCardPublish;
    private LinearLayout lyCardResult;

    private ImageView ivSojin;

    private TextView tvCardAllSubmitted;
    private TextView tvCardExpand;

    private TextView tvCardResultTeach;

    /**
     * Holds the selected item ids, not positions. The result view reads them as 1-based option
     * numbers, so id 2 means option B and itemOptions[1].
     */
    private List<Integer> selectItemList;

    private Card mCard;

    private ImageView ivCardResultMy;
    private LinearLayout lyCardResultOptions;
    private LinearLayout lyCardResultTeach;

    private LinearLayout lyCareResultTip;
    private ImageView ivCardResultCount;
    private TextView tvCardResultTip;

    /**
     * Set only after a successful submit. cardResultPublish clears the selection when it is false,
     * so unsent picks are never shown as the user's answer.
     */
    private boolean bHaveCommited = false;

    private CardImpl cardImpl;

    private ImageView ivCardResultTeach;

    public CardHolder(View rootView, Object data) {
        super(rootView, data);
        // data must be a CardImpl, or the cast throws; registering here is what routes card events
        // to this holder.
        cardImpl = (CardImpl) data;
        cardImpl.setOnCardHolderListener(this);
        selectItemList = new ArrayList<>();
    }

    /**
     * The tab is optional. Tapping it hides the tab and shows the panel again, which reverses
     * sojin.
     */
    public void setTvCardExpand(TextView tvCardExpand) {
        this.tvCardExpand = tvCardExpand;
        if (this.tvCardExpand != null) {
            this.tvCardExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CardHolder.this.tvCardExpand.setVisibility(View.GONE);
                    rootView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.card_publish_commit_btn) {
            commit();

        } else if (i == R.id.card_page_close_iv) {
            close();

        } else if (i == R.id.card_page_suojin_iv) {
            sojin();

        }
    }

    private void sojin() {
        // Collapsing differs from close: it also shows the expand tab, so the user can bring the
        // panel back.
        if (tvCardExpand != null) {
            tvCardExpand.setVisibility(View.VISIBLE);
        }
        close();
    }

    private void close() {
        // close only hides the panel; it leaves the expand tab and the selection as they are.
        if (rootView.getVisibility() != View.GONE) {
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData(Object data) {

    }

    @Override
    protected void initComp(Object data) {

        ivClose = (ImageView) findViewById(R.id.card_page_close_iv);
        ivClose.setOnClickListener(this);

        ivSojin = (ImageView) findViewById(R.id.card_page_suojin_iv);
        ivSojin.setOnClickListener(this);

        lyCardPublish = (LinearLayout) findViewById(R.id.card_publish_ly);
        lyCardPublishOption = (LinearLayout) findViewById(R.id.card_publish_option_ly);
        btnCardCommit = (Button) findViewById(R.id.card_publish_commit_btn);
        btnCardCommit.setOnClickListener(this);

        lyCardResult = (LinearLayout) findViewById(R.id.card_result_publish_ly);
        lyCardResultOptions = (LinearLayout) findViewById(R.id.card_result_publish_options_ly);

        tvCardResultTeach = (TextView) findViewById(R.id.card_result_publish_teach_tv);
        ivCardResultTeach = (ImageView) findViewById(R.id.card_result_publish_teach_iv);
        lyCardResultTeach = (LinearLayout) findViewById(R.id.card_result_publish_teach_ly);

        tvCardResultMy = (TextView) findViewById(R.id.card_result_publish_my_tv);
        ivCardResultMy = (ImageView) findViewById(R.id.card_result_publish_my_iv);

        tvCardAllSubmitted = (TextView) findViewById(R.id.card_result_publish_total_tv);

        ivCardResultCount = (ImageView) findViewById(R.id.card_result_publish_bottom_iv);
        tvCardResultTip = (TextView) findViewById(R.id.card_result_publish_bottom_tv);
        lyCareResultTip = (LinearLayout) findViewById(R.id.card_result_publish_bottom_tip_ly);

    }

    private void commit() {
        // The list is copied into an int array in selection order, because cardSubmit takes int[].
        int[] selectItems = new int[selectItemList.size()];
        int index = 0;
        for (int i : selectItemList) {
            selectItems[index] = i;
            index++;
        }

        // On failure, an error dialog is shown and the selection is kept, so the user can retry.
        // On success, the card is marked committed and hidden, and the selection is kept for the
        // result view.
        RTLive.getIns().cardSubmit(selectItems, new OnTaskRet() {
            @Override
            public void onTaskRet(boolean isSuccess, int id, String desc) {
                if (!isSuccess) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            ((BaseActivity) getContext()).showCancelErrMsg(getString(R.string.gl_vote_comment_failure), getString(R.string.gl_i_known));
                        }
                    });
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            bHaveCommited = true;
                            close();
                        }
                    });

                }
            }
        });
    }


    private void cardOptionsSelect(int id) {
        // Taps before any card is published are ignored.
        if (mCard == null) {
            return;
        }

        int childCount = lyCardPublishOption.getChildCount();
        // type 1 is single choice
        if (1 == mCard.getType()) {
            // A single-choice card (type 1) replaces the selection; other types toggle the tapped
            // id in or out.
            selectItemList.clear();
            selectItemList.add(id);
        } else {
            if (selectItemList.contains(id)) {
                // The cast to Integer makes List.remove(Object) remove the id value, not the
                // element at index id.
                selectItemList.remove((Integer) id);
            } else {
                selectItemList.add(id);
            }
        }
        TextView tvItem;
        for (int i = 0; i < childCount; i++) {
            tvItem = (TextView) lyCardPublishOption.getChildAt(i);
            // Tags hold boxed Integers, so contains compares by value. Each option's highlight is
            // recomputed from the list, which also clears the previous pick on single choice.
            if (selectItemList.contains(tvItem.getTag())) {
                tvItem.setSelected(true);
            } else {
                tvItem.setSelected(false);
            }
        }

        checkCommitStatus();
    }


    private void cardEnd() {
        // Ending the card hides both the panel and the expand tab, so nothing is left to reopen.
        close();
        if (tvCardExpand != null) {
            tvCardExpand.setVisibility(View.GONE);
        }
    }

    private void checkCommitStatus() {
        if (selectItemList.isEmpty()) {
            // With nothing selected, the commit button is dimmed to alpha 100 of 255 and disabled.
            btnCardCommit.getBackground().setAlpha(100);
            btnCardCommit.setEnabled(false);
        } else {
            btnCardCommit.getBackground().setAlpha(255);
            btnCardCommit.setEnabled(true);
        }
    }

    private void cardPublish(final Card card) {
        // Every new card starts from a clean state: not committed, nothing selected and the commit
        // button disabled.
        bHaveCommited = false;
        selectItemList.clear();
        checkCommitStatus();

        mCard = card;
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }

        lyCardPublish.setVisibility(View.VISIBLE);
        lyCardResult.setVisibility(View.GONE);

        // While answering, only collapse is offered; close appears in the result view.
        ivClose.setVisibility(View.GONE);
        ivSojin.setVisibility(View.VISIBLE);

        TextView tvItem;
        LinearLayout.LayoutParams params;
        lyCardPublishOption.removeAllViews();
        String commitText;
        final int[] itemIds = card.getItemIds();
        int itemCount = card.getItemIds().length;
        if (1 == card.getType() && itemCount == 2) {// 单选 切正确与错误
            View singleJudgeView;
            singleJudgeView = LayoutInflater.from(getContext()).inflate(R.layout.gl_card_single_judgment_layout, null);
            final TextView tvSuccess = (TextView) singleJudgeView.findViewById(R.id.card_judgment_sure_tv);
            final TextView tvError = (TextView) singleJudgeView.findViewById(R.id.card_judgment_error_tv);
            // This branch assumes exactly two ids. The first id is the "correct" button and the
            // second the "wrong" button, and each id is stored as its button's tag.
            final int itemId = itemIds[0];
            final int itemId1 = itemIds[1];
            tvSuccess.setTag(itemId);
            tvError.setTag(itemId1);
            tvSuccess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping again toggles the highlight off and clears the selection, so
                    // the commit button is disabled.
                    tvSuccess.setSelected(!tvSuccess.isSelected());
                    tvError.setSelected(false);
                    selectItemList.clear();
                    if (tvSuccess.isSelected()) {
                        selectItemList.add(itemId);
                    }
                    checkCommitStatus();
                }
            });

            tvError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same toggle as the correct button: clearing the other button keeps at most
                    // one id selected.
                    selectItemList.clear();
                    tvError.setSelected(!tvError.isSelected());
                    if (tvError.isSelected()) {
                        selectItemList.add(itemId1);
                    }
                    tvSuccess.setSelected(false);
                    checkCommitStatus();
                }
            });
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lyCardPublishOption.addView(singleJudgeView, params);
        } else {
            int index = 0;
            final int count = itemIds.length;
            for (int i = 0; i < count; i++) {
                final int itemId = itemIds[i];
                tvItem = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.gl_card_publish_tv, null);
                tvItem.setBackgroundResource(1 == card.getType() ? R.drawable.gl_selector_card_single_iv : R.drawable.gl_selector_card_multi_iv);

                tvItem.setTag(itemId);
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Options are labelled by position, so index 0 is "A" and index 2 is "C"; only
                // options after the first get the left margin.
                commitText = (char) ('A' + index) + "";
                tvItem.setText(commitText);
                if (index > 0) {
                    params.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.gl_card_page_publish_option_item);
                }

                lyCardPublishOption.addView(tvItem, params);
                tvItem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each option passes its own item id, captured in the loop, rather than
                        // its position.
                        cardOptionsSelect(itemId);
                    }
                });
                index++;
            }
        }
    }


    @Override
    public void onCardPublish(final Card card) {
        // The card callbacks hand their work to post rather than touching views directly in the
        // callback.
        post(new Runnable() {
            @Override
            public void run() {
                cardPublish(card);
            }
        });
    }

    @Override
    public void onCardEnd() {
        post(new Runnable() {
            @Override
            public void run() {
                cardEnd();
            }
        });

    }

    @Override
    public void onCardResultPublish(final int cardType, final int cardSubmitCount, final int[] itemSubmitted, final int[] itemOptions) {
        post(new Runnable() {
            @Override
            public void run() {
                cardResultPublish(cardType, cardSubmitCount, itemSubmitted, itemOptions);
            }
        });
    }

    private void cardResultPublish(int cardType, int cardSubmitCount, int[] itemSubmitted, int[] itemOptions) {
        // If the user picked options but never submitted successfully, the picks are dropped, so
        // no "my answer" line is shown.
        if (!bHaveCommited) {
            selectItemList.clear();
        }
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }

        lyCardPublish.setVisibility(View.GONE);
        lyCardResult.setVisibility(View.VISIBLE);

        ivClose.setVisibility(View.VISIBLE);
        ivSojin.setVisibility(View.GONE);


        if (tvCardExpand != null) {
            tvCardExpand.setVisibility(View.GONE);
        }

        // The number of result rows comes from itemOptions.length, and itemSubmitted is indexed by
        // the same positions.
        int itemSubmitCount = itemOptions.length;
        int index = 0;

        tvCardAllSubmitted.setText(String.format(getString(R.string.gl_card_attent_count), cardSubmitCount));

        boolean isMyCommited = selectItemList.size() > 0;
        if (isMyCommited) {
            tvCardResultMy.setVisibility(View.VISIBLE);

            // A type-1 card with at most two options is shown with the correct/wrong icon instead
            // of letters. The icon is selected when the first picked id is 1.
            if (cardType == 1 && itemSubmitCount <= 2) {
                ivCardResultMy.setVisibility(View.VISIBLE);
                tvCardResultMy.setText(getString(R.string.gl_card_result_publish_my) + " ");
                ivCardResultMy.setSelected(selectItemList.get(0) == 1);
            } else {
                ivCardResultMy.setVisibility(View.GONE);
                String myAnswer = "";
                for (int i : selectItemList) {
                    // Ids are turned into letters as 1-based numbers: id 1 gives A, and ids 1 and
                    // 3 give "AC".
                    myAnswer += (char) ('A' + i - 1);
                }
                tvCardResultMy.setText(getString(R.string.gl_card_result_publish_my) + " " + myAnswer);
            }
        } else {
            tvCardResultMy.setVisibility(View.GONE);
            ivCardResultMy.setVisibility(View.GONE);
        }

        // the teacher's answer is known when any option is marked
        boolean isTeach = false;
        for (int itemOption : itemOptions) {
            // isTeach becomes true at the first option with a positive mark; if all are 0, or the
            // array is empty, it stays false.
            isTeach = itemOption > 0;
            if (isTeach) {
                break;
            }
        }

        if (isTeach) {
            lyCardResultTeach.setVisibility(View.VISIBLE);
            tvCardResultTeach.setVisibility(View.VISIBLE);
            if (cardType == 1 && itemSubmitCount <= 2) {
                ivCardResultTeach.setVisibility(View.VISIBLE);
                tvCardResultTeach.setText(getString(R.string.gl_card_result_publish_teach) + " ");
                // For the icon form, the icon is selected when the first option is marked; a mark
                // on the second option clears it again.
                if (itemOptions[0] > 0) {
                    ivCardResultTeach.setSelected(true);
                }

                if (itemOptions[1] > 0) {
                    ivCardResultTeach.setSelected(false);
                }

            } else {
                ivCardResultTeach.setVisibility(View.GONE);
                String teachAnswer = "";
                int index1 = 0;
                // Letters come from the positions of the marked options; for example, itemOptions
                // {0,1,1} gives "BC".
                for (int itemOption : itemOptions) {
                    if (itemOption > 0) {
                        teachAnswer += (char) ('A' + index1);
                    }
                    index1++;
                }
                tvCardResultTeach.setText(getString(R.string.gl_card_result_publish_teach) + " " + teachAnswer);
            }

        } else {
            lyCardResultTeach.setVisibility(View.GONE);
            tvCardResultTeach.setVisibility(View.GONE);
            ivCardResultTeach.setVisibility(View.GONE);
        }


        // The right/wrong tip appears only when both a teacher answer and a user answer exist.
        lyCareResultTip.setVisibility(isTeach && selectItemList.size() > 0 ? View.VISIBLE : View.GONE);
        if (isTeach && selectItemList.size() > 0) {
            boolean isSuccess = false;
            if (selectItemList.size() > 0) {
                isSuccess = true;
                // The answer counts as right only if it matches exactly. Every picked id must be
                // marked, checked through itemOptions[id - 1], and every marked option must be
                // picked. For marks {0,1,1}, picks {2,3} are right, while picks {2} fail the
                // second loop at option 3.
                for (int item : selectItemList) {
                    if (itemOptions[item - 1] < 1) {
                        isSuccess = false;
                        break;
                    }
                }

                if (isSuccess) {
                    for (int i = 0; i < itemOptions.length; i++) {
                        if (itemOptions[i] > 0 && !selectItemList.contains(i + 1)) {
                            isSuccess = false;
                            break;
                        }
                    }
                }

            }
            ivCardResultCount.setSelected(isSuccess);
            tvCardResultTip.setText(isSuccess ? getString(R.string.gl_card_result_success) : getString(R.string.gl_vote_count_failure));
            tvCardResultTip.setTextColor(isSuccess
                    ? getContext().getResources().getColor(R.color.gl_card_page_result_success)
                    : getContext().getResources().getColor(R.color.gl_card_page_result_failure));
        }

        LinearLayout.LayoutParams params;
        lyCardResultOptions.removeAllViews();

        // One row is built per option position; the first row has no top margin.
        for (index = 0; index < itemSubmitCount; index++) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.gl_card_result_publish_item_layout, null);
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (index > 0) {
                params.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.gl_card_page_result_publish_item_top);
            }
            lyCardResultOptions.addView(itemView, params);

            ImageView ivSuccessTip = (ImageView) itemView.findViewById(R.id.card_result_success_iv);
            if (isTeach) {
                // When a teacher answer exists, unmarked rows use INVISIBLE rather than GONE, so
                // the tick column stays aligned.
                ivSuccessTip.setVisibility(itemOptions[index] > 0 ? View.VISIBLE : View.INVISIBLE);
            } else {
                ivSuccessTip.setVisibility(View.GONE);
            }
            TextView tvOptions = (TextView) itemView.findViewById(R.id.card_result_options_tv);
            ImageView ivOptions = (ImageView) itemView.findViewById(R.id.card_result_options_iv);
            if (cardType == 1 && itemSubmitCount <= 2) {
                ivOptions.setVisibility(View.VISIBLE);
                tvOptions.setVisibility(View.GONE);
                // In the icon form, row 0 shows the selected ("correct") icon and row 1 the
                // unselected one, matching the publish layout.
                ivOptions.setSelected(index < 1);
            } else {
                ivOptions.setVisibility(View.GONE);
                tvOptions.setVisibility(View.VISIBLE);
                tvOptions.setText((char) ('A' + index) + "");
            }

            VoteProgressBar voteProgressBar = (VoteProgressBar) itemView.findViewById(R.id.card_result_pb);
            // With no submissions, the bar maximum falls back to 100, so the bar has a valid range
            // and shows empty.
            voteProgressBar.setMax(cardSubmitCount <= 0 ? 100 : cardSubmitCount);
            voteProgressBar.setProgress(itemSubmitted[index]);
            TextView tvResult = (TextView) itemView.findViewById(R.id.card_result_count_tv);
            // Integer division truncates the percentage; for example, 3 of 8 submissions gives 300
            // / 8 = 37. A count of 0 or less gives 0% instead of dividing by zero.
            int percent = cardSubmitCount <= 0 ? 0 : itemSubmitted[index] * 100 / cardSubmitCount;
            tvResult.setText(itemSubmitted[index] + " (" + percent + "%)");
        }
    }
}
