/*
 * Shows a received vote or quiz in a popup for attendees who are not the host. It builds one row
 * per question and per answer from a VoteGroup, keeps the attendee's choices in the VoteAnswer and
 * VoteQuestion objects, and submits them through the room routine. After submission it either
 * scores the answers or closes the popup. VoteImpl calls onPopVoteGroup on this holder, which
 * stores the group in mVoteGroup and rebuilds the rows. The nested row holders read mVoteGroup and
 * bVoteSubmmit on every bind and write the user's choices back into the model. Closing the popup
 * asks VoteImpl to show the next vote group.
 */
package com.gensee.glivesdk.holder.vote;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gensee.adapter.AbstractViewHolder;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.vote.impl.VoteImpl;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.VoteProgressBar;
import com.gensee.room.RTRoom;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.user.UserManager;
import com.gensee.vote.VoteAnswer;
import com.gensee.vote.VoteGroup;
import com.gensee.vote.VoteQuestion;

import java.util.List;

public class VoteReceiverHolder extends BaseHolder implements
        VoteImpl.OnVoteReceiverHolderListener {
    /**
     * The vote group now on screen. It is replaced on each pop, and every binding and scoring
     * method reads it without copying it.
     */
    private VoteGroup mVoteGroup;
    private VoteImpl voteImpl;
    /**
     * Becomes true once a scored submission has been shown and false when a new group pops. Row
     * binding reads it to lock inputs and reveal the correct answers.
     */
    private boolean bVoteSubmmit = false; 
    private ImageView ivVoteClose;
    private ImageView ivVoteCount;
    private LinearLayout lyVoteCommit;
    private LinearLayout lyVoteCount;
    private LinearLayout lyVoteOptions;
    private LinearLayout lyVoteForce;
    private TextView tvVoteName;
    private TextView tvVoteCount;
    private Button btnVoteCommit;
    private ScrollView mVoteScrollView;

    /**
     * Casts the extra object to VoteImpl, so any other type throws here. Registering as its
     * listener is what routes new vote groups into onPopVoteGroup.
     */
    public VoteReceiverHolder(View view, Object object) {
        super(view, object);
        voteImpl = (VoteImpl) object;
        voteImpl.setOnVoteReceiverHolderListener(this);
    }
    /**
     * Re-evaluates the commit button after every answer change. A null group returns and leaves
     * the button as it was.
     */
    private void check(VoteGroup voteGroup) {
        if(voteGroup == null){
            return;
        }
        boolean checkResult= voteGroup.haveAnswer();
        checkCommitStatus(checkResult);
    }

    /**
     * Disabled buttons keep their background at alpha 100 out of 255 to look dimmed, as well as
     * being unclickable.
     */
    private void checkCommitStatus(boolean enabled){
        if(!enabled){
            btnVoteCommit.getBackground().setAlpha(100);
            btnVoteCommit.setEnabled(false);
        }else{
            btnVoteCommit.getBackground().setAlpha(255);
            btnVoteCommit.setEnabled(true);
        }
    }


    @Override
    protected void initData(Object object) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.vote_commit_btn) {
            commit();
        } else if (id == R.id.vote_close_iv) {
            close();
        }
    }

    /**
     * True if any non-text question in the current group has at least one answer flagged correct,
     * which marks the group as a quiz rather than a plain survey. It expects mVoteGroup to be
     * non-null and stops at the first correct answer found.
     */
    private boolean  isHaveCorrected(){
        boolean bHaveCorrect = false;
        for (VoteQuestion voteQuestion : mVoteGroup.getM_questions()){
            if(!TextUtils.equals("text",voteQuestion.getM_strType())){
                for (VoteAnswer voteAnswer : voteQuestion.getM_answers()){
                    if(voteAnswer.isM_bCorrect()){
                        bHaveCorrect = true;
                        break;
                    }
                }
            }
            if(bHaveCorrect){
                break;
            }
        }
        return bHaveCorrect;
    }

    /**
     * The checks run in order: network, then null state, then forced completeness, then
     * already-finished, and only then the server submit. Any failed check returns without
     * submitting.
     */
    private void commit() {
        if(!GenseeUtils.isNetEnable(getContext())){
            ((BaseActivity)getContext()).showCancelErrMsg(getString(R.string.gl_net_disconnect),getString(R.string.gl_i_known));
            return;
        }
        if (null == mVoteGroup || voteImpl == null) {
            return;
        }
        GenseeUtils.hideSoftInputmethod(getContext());
        // A forced vote needs every question answered. It scrolls to the first unanswered one by
        // adding up the heights of the rows before it, because lyVoteOptions holds one row per
        // question in question order. For example, with row heights 200 and 300 and question 3
        // unanswered, it scrolls to y=500. A missing row adds 0.
        if(mVoteGroup.isM_bForce()){
            List<VoteQuestion> questions = mVoteGroup.getM_questions();
            int questionCount = questions.size();
            int viewH = 0;
            for(int i = 0;i < questionCount;i ++){
                VoteQuestion question = questions.get(i);
                if(!question.haveAnswer()){
                    ((BaseActivity)getContext()).showCancelErrMsg(getString(R.string.gl_vote_please_dawan_all),getString(R.string.gl_i_known));
                    mVoteScrollView.scrollTo(0,viewH);
                    return;
                }
                View child = lyVoteOptions.getChildAt(i);
                viewH += child == null ? 0 : child.getHeight();

            }


        }
        // If VoteImpl already counts this group as finished, the result is shown without
        // submitting again.
        if (voteImpl.isVoteFinish(mVoteGroup.getM_strId())) {
            summitSuccess();
            return;
        }

        // The result callback goes back to the view through post, so the dialog and the view
        // changes run on the view's thread.
        RTRoom.getIns().getRoutine().voteSubmit(mVoteGroup, new OnTaskRet() {

            @Override
            public void onTaskRet(boolean b, int i, String s) {

                if (!b) {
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
                            summitSuccess();
                        }
                    });
                }

            }

        });
    }

    /**
     * Runs after a successful or earlier submission. The close icon returns and the force hint
     * hides because the vote no longer has to block closing.
     */
    private void summitSuccess() {
        ivVoteClose.setVisibility(View.VISIBLE);
        lyVoteForce.setVisibility(View.GONE);

        List<VoteQuestion> voteQuestionList = mVoteGroup.getM_questions();
        // only questions that have a correct answer are scored
        int scoredCount = 0;
        int rightCount = 0;
        // A question is scored only if it is not text and has at least one correct answer. It
        // counts as right only when every answer's chosen flag matches its correct flag, so both a
        // missed correct answer and an extra wrong choice fail it.
        for (VoteQuestion voteQuestion : voteQuestionList) {
            boolean bHaveCorrect = false;
            boolean rightThis = false;

            if(!TextUtils.equals("text",voteQuestion.getM_strType())){
                List<VoteAnswer> voteAnswerList =  voteQuestion.getM_answers();
                for (VoteAnswer answer : voteAnswerList) {

                    if (answer.isM_bCorrect()) {
                        bHaveCorrect = true;
                        break;
                    }

                }
                if(bHaveCorrect){
                    scoredCount++;
                    rightThis = true;
                    for (VoteAnswer answer : voteAnswerList) {
                        if ((answer.isM_bCorrect() && !answer.isM_bChoose()) ||
                                (!answer.isM_bCorrect() &&
                                        answer.isM_bChoose())) {
                            rightThis = false;
                            break;
                        }
                    }

                    if(rightThis){
                        rightCount++;
                    }
                }


            }




        }
        // The integer percentage sets the grade. For example, 2 right out of 3 scored gives 200/3
        // = 66, which falls in the middle band (60 to 84). Below 60 is a failure, and 85 or more
        // is the top grade. With nothing to score, as in a survey, the popup simply closes and the
        // next group is requested.
        if (scoredCount > 0) {
            int right = 100 * rightCount / scoredCount;
            String strRight = "";
            if (right < 60) {
                strRight = getString(R.string.gl_vote_count_failure);
                ivVoteCount.setSelected(false);
            } else if (right < 85) {
                strRight = getString(R.string.gl_vote_count_success);
                ivVoteCount.setSelected(true);
            } else {
                strRight = getString(R.string.gl_vote_count_good);
                ivVoteCount.setSelected(true);
            }

            lyVoteCommit.setVisibility(View.GONE);
            lyVoteCount.setVisibility(View.VISIBLE);
            tvVoteCount.setText(strRight);
            bVoteSubmmit = true;
            // Rebinds every row now that bVoteSubmmit is true, so the inputs lock and the
            // correct-answer marks appear.
            notifyData();
        } else {
            close();
        }
    }

    /**
     * Binds the popup's fixed views. Every other method depends on these fields, so this must run
     * before any group pops. The close and commit clicks go to onClick.
     */
    @Override
    protected void initComp(Object object) {
        tvVoteName = (TextView) findViewById(R.id.vote_name_tv);
        ivVoteClose = (ImageView) findViewById(R.id.vote_close_iv);
        btnVoteCommit = (Button) findViewById(R.id.vote_commit_btn);
        lyVoteCommit = (LinearLayout) findViewById(R.id.vote_bottom_commit_ly);
        ivVoteClose.setOnClickListener(this);
        btnVoteCommit.setOnClickListener(this);

        lyVoteOptions = (LinearLayout) findViewById(R.id.vote_options_ly);

        lyVoteForce = (LinearLayout) findViewById(R.id.vote_force_ly);
        lyVoteCount = (LinearLayout) findViewById(R.id.vote_bottom_count_ly);
        ivVoteCount = (ImageView) findViewById(R.id.vote_count_iv);
        tvVoteCount = (TextView) findViewById(R.id.vote_count_tv);
        mVoteScrollView = (ScrollView)findViewById(R.id.vote_scrollview_sc);
    }

    /**
     * post queues the work on the view's thread, so the view changes happen there whatever thread
     * VoteImpl calls from.
     */
    @Override
    public void onPopVoteGroup(final VoteGroup voteGroup) {
        post(new Runnable() {
            @Override
            public void run() {
                popVoteGroup(voteGroup);
            }
        });

    }
    /**
     * The host never sees the popup. For everyone else, the commit button starts disabled and is
     * only enabled later by check, once haveAnswer reports an answer.
     */
    private void popVoteGroup(VoteGroup voteGroup) {
        UserInfo userInfo = UserManager.getIns().getMyUserInfo();
        if (userInfo != null && userInfo.IsHost()) {
            return;
        }
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
        checkCommitStatus(false);
        mVoteGroup = voteGroup;


        // A published or expired group is shown only as results, so neither the commit bar nor the
        // score bar appears.
        if (mVoteGroup.isM_bPublishResult() || mVoteGroup.isM_bDeadline()) {
            lyVoteCount.setVisibility(View.GONE);
            lyVoteCommit.setVisibility(View.GONE);
        } else {
            lyVoteCount.setVisibility(View.GONE);
            lyVoteCommit.setVisibility(View.VISIBLE);
        }

        ivVoteClose.setVisibility(View.VISIBLE);

        // An open, forced vote shows the force notice and hides the close icon, so the user can
        // only leave by submitting.
        lyVoteForce.setVisibility(!voteGroup.isM_bDeadline()
                && !voteGroup.isM_bPublishResult() && voteGroup.isM_bForce() ? View.VISIBLE
                : View.GONE);

        if(!voteGroup.isM_bDeadline()&&!voteGroup.isM_bPublishResult() && voteGroup.isM_bForce()){
            ivVoteClose.setVisibility(View.GONE);
        }


        // The flag is reset before the rows are built so that new rows bind as editable.
        bVoteSubmmit = false;
        tvVoteName.setText(voteGroup.getM_strText());
        processVoteOptions();
    }

    /**
     * Rebuilds every row for mVoteGroup. Each question gets one vertical wrapper in lyVoteOptions,
     * at the same index as the question, which both commit's scroll offset and notifyData's
     * position counting depend on. A wrapper holds a header tagged with a VoteGroupHolder,
     * followed by answer rows tagged with VoteChildHolders.
     */
    private void processVoteOptions() {

        if(mVoteGroup == null){
            return;
        }

        int groupCount = mVoteGroup.getM_questions().size();
        // Clears the previous group's rows so positions start again at 0.
        lyVoteOptions.removeAllViews();
        for (int groupPosition = 0; groupPosition < groupCount; groupPosition++) {
            LinearLayout ly = new LinearLayout(getContext());
            ly.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lyVoteOptions.addView(ly, layoutParams);

            // The view is inflated without a parent; its layout params are supplied when it is
            // added below.
            View v = LayoutInflater.from(getContext()).inflate(
                    R.layout.gl_vote_group_item_layout, null);
            VoteGroupHolder groupHolder = new VoteGroupHolder(v);
            VoteQuestion group = getGroup(groupPosition);

            groupHolder.initValue(groupPosition);
            int childCount = group.getM_answers().size();
            v.setTag(groupHolder);

            LinearLayout.LayoutParams paramsParent = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only questions after the first get a top margin, which spaces the questions apart.
            if(groupPosition > 0){
                paramsParent.topMargin =  getContext().getResources().getDimensionPixelSize(R.dimen.gl_vote_group_item_padding_top);
            }

            ly.addView(v, paramsParent);

            // A text question gets exactly one row, for its input box, bound with child index 0.
            // Other question types get one row per answer.
            if(TextUtils.equals("text",group.getM_strType())){
                View cv = LayoutInflater.from(getContext()).inflate(
                        R.layout.gl_vote_child_item_layout, null);
                VoteChildHolder childHolder = new VoteChildHolder(cv);
                childHolder.initValue(groupPosition, 0);
                cv.setTag(childHolder);
                ly.addView(cv,new  ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }else{
                for (int childPosition = 0; childPosition < childCount; childPosition++) {
                    View cv = LayoutInflater.from(getContext()).inflate(
                            R.layout.gl_vote_child_item_layout, null);
                    VoteChildHolder childHolder = new VoteChildHolder(cv);
                    childHolder.initValue(groupPosition, childPosition);
                    cv.setTag(childHolder);
                    ly.addView(cv,new  ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }

        }
    }

    /**
     * Rebinds every existing row in place rather than rebuilding, so the positions are worked out
     * again from the tags. Each header moves the question index forward and resets the answer
     * index. For example, wrapper 0 holding a header and 3 answers binds (0), (0,0), (0,1), (0,2),
     * and the next header binds question 1 starting again at answer 0.
     */
    private void notifyData(){
        int groupCount = lyVoteOptions.getChildCount();
        int newGroupPosition = -1;
        int newChildPosition = -1;
        for(int i = 0;i < groupCount;i ++){
            LinearLayout parent = (LinearLayout) lyVoteOptions.getChildAt(i);
            int childCount = parent.getChildCount();
            for (int y = 0; y < childCount; y++) {
                View v = parent.getChildAt(y);
                Object object = v.getTag();
                if(object instanceof VoteGroupHolder){
                    newGroupPosition++;
                    ((VoteGroupHolder)object).initValue(newGroupPosition);
                    newChildPosition = -1;
                }
                if(object instanceof VoteChildHolder){
                    newChildPosition ++;
                    ((VoteChildHolder)object).initValue(newGroupPosition,newChildPosition);

                }
            }

        }
    }

    /**
     * Hides the popup and asks VoteImpl, passing true, to pop the next vote group.
     */
    private void close() {
        rootView.setVisibility(View.GONE);
        if (voteImpl != null) {
            voteImpl.popNextVoteGroup(true);
        }

    }

    /**
     * Throws if the index is out of range or mVoteGroup is null. Callers take their indexes from
     * processVoteOptions or notifyData.
     */
    private VoteQuestion getGroup(int groupPosition) {
        return mVoteGroup.getM_questions().get(groupPosition);
    }

    private VoteAnswer getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getM_answers().get(childPosition);
    }

    /**
     * Header row for one question.
     */
    private class VoteGroupHolder extends AbstractViewHolder {
        private TextView tvQuestionName;

        public VoteGroupHolder(View v) {
            super(v);
        }

        @Override
        public void initView(View v) {

            tvQuestionName = (TextView) v
                    .findViewById(R.id.vote_question_name_tv);

        }

        /**
         * Builds a 1-based label such as "1.  <type name>  <question text>". An unknown type
         * leaves the type name empty.
         */
        @Override
        public void initValue(int position) {
            VoteQuestion group = mVoteGroup.getM_questions().get(position);

            String strTypeName = "";
            if ("single".equals(group.getM_strType())) {
                strTypeName = getString(R.string.gl_single_choice);
            } else if ("multi".equals(group.getM_strType())) {
                strTypeName = getString(R.string.gl_multi_choice);
            } else if ("text".equals(group.getM_strType())) {
                strTypeName = getString(R.string.gl_text_choice);

            }

            String strQuestionName = position + 1 + ".  " + strTypeName + "  "
                    + group.getM_strText();

            tvQuestionName.setText(strQuestionName);

        }

    }

    /**
     * One answer row, or the input row of a text question. The same instance is rebound many times
     * through notifyData, so initValue must fully reset its state on every call.
     */
    private class VoteChildHolder extends AbstractViewHolder {
        private LinearLayout lyProgressBar;
        private TextView tvAnswer;
        private TextView tvAnswerCount;
        private TextView tvVoteText;
        private VoteProgressBar mVoteProgressBar;
        private ImageView ivAnswerSingle;
        private ImageView ivAnswerMulti;
        private ImageView ivAnswerSuccess;
        private EditText edtAnswerText;
        private LinearLayout lyQuesionText;
        private LinearLayout lyQuestionNotText;
        private TextWatcher textWatcher;

        public VoteChildHolder(View v) {
            super(v);
        }

        @Override
        public void initView(View v) {
            lyQuestionNotText = (LinearLayout) v
                    .findViewById(R.id.vote_not_text_ly);
            ivAnswerSuccess = (ImageView) v
                    .findViewById(R.id.vote_answer_success_iv);
            ivAnswerSingle = (ImageView) v
                    .findViewById(R.id.vote_answer_single_iv);
            ivAnswerMulti = (ImageView) v
                    .findViewById(R.id.vote_answer_multi_iv);
            tvAnswer = (TextView) v.findViewById(R.id.vote_answer_tv);

            lyQuesionText = (LinearLayout) v.findViewById(R.id.vote_text_ly);
            edtAnswerText = (EditText) v.findViewById(R.id.vote_text_edt);
            tvVoteText = (TextView) v.findViewById(R.id.vote_text_tv);

            lyProgressBar = (LinearLayout) v.findViewById(R.id.vote_progress_ly);
            mVoteProgressBar = (VoteProgressBar) v
                    .findViewById(R.id.vote_progress_bar_pb);

            tvAnswerCount = (TextView) v
                    .findViewById(R.id.vote_progree_count_tv);
        }

        /**
         * The question type chooses which sub-layout is shown: a single or multi selector, or the
         * text box.
         */
        public void initValue(int groupPosition, int childPosition) {
            final VoteQuestion voteQuestion = getGroup(groupPosition);
            if ("single".equals(voteQuestion.getM_strType())) {
                lyQuestionNotText.setVisibility(View.VISIBLE);
                lyQuesionText.setVisibility(View.GONE);
                ivAnswerSingle.setVisibility(View.VISIBLE);
                ivAnswerMulti.setVisibility(View.GONE);
            } else if ("multi".equals(voteQuestion.getM_strType())) {
                lyQuestionNotText.setVisibility(View.VISIBLE);
                lyQuesionText.setVisibility(View.GONE);
                ivAnswerSingle.setVisibility(View.GONE);
                ivAnswerMulti.setVisibility(View.VISIBLE);
            } else if ("text".equals(voteQuestion.getM_strType())) {
                lyQuestionNotText.setVisibility(View.GONE);
                lyQuesionText.setVisibility(View.VISIBLE);
            }
            // Clears the progress bar, correct mark and enabled state left over from the previous
            // bind before setting them again.
            lyProgressBar.setVisibility(View.GONE);

            ivAnswerSuccess.setVisibility(View.GONE);

            ivAnswerSingle.setEnabled(true);
            ivAnswerMulti.setEnabled(true);
            edtAnswerText.setEnabled(true);
            // Inputs lock after a scored submission, once results are published, or after the
            // deadline.
            if (bVoteSubmmit || mVoteGroup.isM_bPublishResult() || mVoteGroup.isM_bDeadline()) {
                ivAnswerMulti.setEnabled(false);
                ivAnswerSingle.setEnabled(false);
                edtAnswerText.setEnabled(false);
            }

            if (!TextUtils.equals("text", voteQuestion.getM_strType())) {

                final VoteAnswer voteAnswer = getChild(groupPosition,
                        childPosition);
                // In results mode, the row shows only its letter and a bar of the answer's voters
                // against the question's voters. For example, 3 of 12 fills a quarter of the bar.
                // When nobody answered, the maximum becomes 100 so the bar stays empty rather than
                // having a zero maximum. Letters come from 'A' plus the index: 0 gives A and 1
                // gives B.
                if (mVoteGroup.isM_bPublishResult() || mVoteGroup.isM_bDeadline()) {
                    tvAnswer.setText("" + (char) ('A' + childPosition));
                    lyProgressBar.setVisibility(View.VISIBLE);
                    int selfCount = voteAnswer.getM_users().length;
                    int groupCount = voteQuestion.getM_users().length;
                    tvAnswerCount.setText("" + selfCount);
                    groupCount = groupCount > 0 ? groupCount : 100;
                    mVoteProgressBar.setMax(groupCount);
                    mVoteProgressBar.setProgress(selfCount);
                } else {
                    tvAnswer.setText((char) ('A' + childPosition) + ".  "
                            + voteAnswer.getM_strText());
                }

                // For a quiz, wrong answers use INVISIBLE instead of GONE so their text stays
                // aligned with the marked correct rows, and the user's selectors stay visible for
                // comparison. For a survey, both the marks and the selectors are removed.
                if (bVoteSubmmit || mVoteGroup.isM_bPublishResult() || mVoteGroup.isM_bDeadline()) {
                    if(isHaveCorrected()){
                        ivAnswerSuccess
                                .setVisibility(voteAnswer.isM_bCorrect() ? View.VISIBLE
                                        : View.INVISIBLE);

                        if ("single".equals(voteQuestion.getM_strType())) {
                            ivAnswerSingle.setVisibility(View.VISIBLE);
                        } else {
                            ivAnswerMulti.setVisibility(View.VISIBLE);
                        }
                    }else {


                        ivAnswerSuccess
                                .setVisibility(voteAnswer.isM_bCorrect() ? View.VISIBLE
                                        : View.GONE);

                        if ("single".equals(voteQuestion.getM_strType())) {
                            ivAnswerSingle.setVisibility(View.GONE);
                        } else {
                            ivAnswerMulti.setVisibility(View.GONE);
                        }
                    }
                    // In results mode the selectors are always hidden because the bar replaces
                    // them.
                    if (mVoteGroup.isM_bPublishResult() || mVoteGroup.isM_bDeadline()) {
                        ivAnswerSingle.setVisibility(View.GONE);
                        ivAnswerMulti.setVisibility(View.GONE);
                    }

                }

                // The selector state always comes from the model, so it stays correct after a
                // rebind.
                if ("single".equals(voteQuestion.getM_strType())) {
                    ivAnswerSingle.setSelected(voteAnswer.isM_bChoose());
                } else {
                    ivAnswerMulti.setSelected(voteAnswer.isM_bChoose());
                }

                // Single choice: clears every choice in the question, then toggles this one, so
                // tapping the selected answer leaves none chosen. notifyData is needed because the
                // other rows' selectors must show that they were cleared.
                ivAnswerSingle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (VoteAnswer voteAnswer2 : voteQuestion.getM_answers()) {
                            if (voteAnswer2.isM_bChoose()) {
                                voteAnswer2.setM_bChoose(false);
                            }
                        }
                        ivAnswerSingle.setSelected(!ivAnswerSingle.isSelected());
                        voteAnswer.setM_bChoose(ivAnswerSingle.isSelected());
                        notifyData();
                        check(mVoteGroup);
                    }
                });

                // Multi choice changes only this answer, so no other row needs rebinding. Focus
                // moves to the root view.
                ivAnswerMulti.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ivAnswerMulti.setSelected(!ivAnswerMulti.isSelected());
                        voteAnswer.setM_bChoose(ivAnswerMulti.isSelected());
                        check(mVoteGroup);
                        rootView.requestFocus();
                    }
                });


            } else {

                // Removes the watcher from the previous bind first; otherwise the watchers would
                // stack on the reused box.
                if (textWatcher != null) {
                    edtAnswerText.removeTextChangedListener(textWatcher);
                }

                // Every edit is copied into the question's answer, and the commit button is
                // re-checked.
                textWatcher = new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence charSequence,
                                              int i, int i1, int i2) {
                        voteQuestion
                                .setM_strAnwser(charSequence.toString());
                        check(mVoteGroup);
                    }
                    @Override
                    public void beforeTextChanged(CharSequence charSequence,
                                                  int i, int i1, int i2) {
                    }
                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                };
                edtAnswerText.addTextChangedListener(textWatcher);

                // The text is set after the watcher is attached, so it triggers one write-back of
                // the same value and a commit check.
                edtAnswerText.setText(voteQuestion.getM_strAnwser());


                // In results mode, the input is replaced by the number of participants who
                // answered.
                if (mVoteGroup.isM_bPublishResult() || mVoteGroup.isM_bDeadline()) {
                    edtAnswerText.setVisibility(View.GONE);
                    tvVoteText.setVisibility(View.VISIBLE);
                    tvVoteText
                            .setText(String.format(
                                    getString(R.string.gl_vote_text_join_count),
                                    voteQuestion.getM_users().length));
                } else {
                    edtAnswerText.setVisibility(View.VISIBLE);
                    tvVoteText.setVisibility(View.GONE);
                }


            }

        }

        /**
         * Unused for answer rows, which need both a question index and an answer index.
         */
        @Override
        public void initValue(int position) {
        }

    }
}
