/*
 * Shows lottery progress to users who are not the host. RTLive reports a lottery event, and
 * onLottery passes it through post to lottery. lottery makes the panel visible and switches it to
 * one of three sub-panels: going, finished with a winner list, or aborted. The winner list comes
 * from the event string and goes into an inner adapter whose rows show filtered nicknames. The
 * close icon only hides the panel, and a later event shows it again.
 */
package com.gensee.glivesdk.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.adapter.AbstractAdapter;
import com.gensee.adapter.AbstractViewHolder;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.routine.UserInfo;
import com.gensee.user.UserManager;

import java.util.Arrays;

public class LotteryHolder extends BaseHolder implements RTLive.OnLotteryListener {

    private static final int LOTTERY_BEGIN = 1;
    private static final int LOTTERY_FINISH = 2;
    private static final int LOTTERY_ABORT = 3;

    private TextView tvLotteryTitle;
    private ImageView ivLotteryClose;
    private RelativeLayout rlLotteryGoing;
    private RelativeLayout rlLotteryFinish;
    private ListView lvLotteryFinish;
    private LotteryFinishAdapter mFinishAdapter;
    private RelativeLayout rlLotteryAbort;
    private TextView tvLotteryAbort;

    public LotteryHolder(View rootView, Object obj) {
        super(rootView, obj);
        // The holder registers itself for lottery events as soon as it is constructed.
        RTLive.getIns().setOnLotteryListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lottery_close_iv) {
            close();
        }
    }

    private void close() {
        if (rootView.getVisibility() != View.GONE) {
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initComp(Object obj) {
        tvLotteryTitle = (TextView) findViewById(R.id.lottery_title_tv);
        ivLotteryClose = (ImageView) findViewById(R.id.lottery_close_iv);
        ivLotteryClose.setOnClickListener(this);

        rlLotteryGoing = (RelativeLayout) findViewById(R.id.lottery_going_ly);

        rlLotteryFinish = (RelativeLayout) findViewById(R.id.lottery_finish_ly);
        lvLotteryFinish = (ListView) findViewById(R.id.lottery_finish_lv);
        mFinishAdapter = new LotteryFinishAdapter();
        lvLotteryFinish.setAdapter(mFinishAdapter);

        rlLotteryAbort = (RelativeLayout) findViewById(R.id.lottery_abort_ly);
        tvLotteryAbort = (TextView) findViewById(R.id.lottery_abort_tv);
    }

    private void lottery(byte byType, String sUserlist) {
        UserInfo myInfo = UserManager.getIns().getMyUserInfo();
        // Hosts get no panel at all; if no user info is known yet, the panel is still shown.
        if (null != myInfo && myInfo.IsHost()) {
            return;
        }

        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }

        // An event type other than 1, 2 or 3 still makes the panel visible but leaves the
        // sub-panels as they were.
        if (byType == LOTTERY_BEGIN) {
            lotteryBegin(sUserlist);
        } else if (byType == LOTTERY_FINISH) {
            lotteryFinish(sUserlist);
        } else if (byType == LOTTERY_ABORT) {
            lotteryAbort();
        }

    }

    private void lotteryBegin(String sUserlist) {
        tvLotteryTitle.setText(getString(R.string.gl_lottery_going));
        rlLotteryGoing.setVisibility(View.VISIBLE);
        rlLotteryFinish.setVisibility(View.GONE);
        rlLotteryAbort.setVisibility(View.GONE);
    }

    private void lotteryFinish(String sUserlist) {
        tvLotteryTitle.setText(getString(R.string.gl_lottery_name_list));
        rlLotteryGoing.setVisibility(View.GONE);
        rlLotteryFinish.setVisibility(View.VISIBLE);
        rlLotteryAbort.setVisibility(View.GONE);

        // Winners arrive as one string separated by CRLF, so "a\r\nb" gives two rows. String.split
        // drops trailing empty pieces, so a final separator adds no blank row, but an empty string
        // still yields one empty row.
        String[] names = sUserlist.split("\r\n");
        if (null != mFinishAdapter) {
            mFinishAdapter.notifyData(Arrays.asList(names));
        }
    }

    private void lotteryAbort() {
        tvLotteryTitle.setText(getString(R.string.gl_lottery_pause));
        rlLotteryGoing.setVisibility(View.GONE);
        rlLotteryFinish.setVisibility(View.GONE);
        rlLotteryAbort.setVisibility(View.VISIBLE);
        tvLotteryAbort.setText(getString(R.string.gl_lottery_pause_tip));
    }

    @Override
    protected void initData(Object obj) {

    }

    @Override
    public void onLottery(final byte byType, final String sUserlist) {
        post(new Runnable() {
            @Override
            public void run() {
                lottery(byType, sUserlist);
            }
        });
    }

    private class LotteryFinishAdapter extends AbstractAdapter {

        @Override
        protected View createView(Context context) {
            // Each row is inflated from the item layout with the holder's context; the context
            // argument is not used.
            return LayoutInflater.from(LotteryHolder.this.getContext()).inflate(R.layout.gl_lottery_finish_item_layout, null);
        }

        @Override
        protected AbstractViewHolder createViewHolder(View view) {
            return new LotteryViewHolder(view);
        }

        private class LotteryViewHolder extends AbstractViewHolder {

            private TextView tvName;

            public LotteryViewHolder(View itemView) {
                super(itemView);
                // If a row's root view is not a TextView, tvName stays null and initValue leaves
                // the row blank.
                if (itemView instanceof TextView) {
                    tvName = (TextView) itemView;
                }
            }

            @Override
            public void initValue(int position) {
                if (null != tvName) {
                    // Items are expected to be strings, as lotteryFinish supplies them, and each
                    // name is passed through filterNickName before display.
                    tvName.setText(GenseeUtils.filterNickName((String) getItem(position)));
                }
            }

            @Override
            public void initView(View view) {

            }


        }
    }

}
