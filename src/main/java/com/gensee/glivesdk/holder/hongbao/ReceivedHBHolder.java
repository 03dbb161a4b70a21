/*
 * Shows the current user's grabbed hongbao in a panel that slides in from the right.
 * startQuerySelfGrabList switches the panel to its loading state and asks RTLive for the list. The
 * reply comes back through HongbaoImpl's self-query listener, which this holder registers on
 * itself in setHongbaoImpl. The reply handler totals the money and best-hand count and fills the
 * ListView through the inner adapter, or shows the empty view. Tapping the blank area around the
 * content hides the panel again.
 */
package com.gensee.glivesdk.holder.hongbao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gensee.adapter.AbstractAdapter;
import com.gensee.adapter.AbstractViewHolder;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.hongbao.impl.HongbaoImpl;
import com.gensee.glivesdk.util.AnimationUtils;
import com.gensee.hongbao.UserGrabInfo;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class ReceivedHBHolder extends BaseHolder implements HongbaoImpl.OnHongbaoQuerySelfListener {
    /**
     * Area around the content; onClick hides the panel when it is tapped.
     */
    private View rl_hb_blank_area;
    private View rl_hb_content;
    private ListView received_hb_list;
    private TextView my_name;
    private TextView my_total_money;
    private TextView received_hongbao_num;
    private TextView best_num;
    private ReceivedHBListAdapter receivedHBListAdapter;
    /**
     * Loading, empty and content views form three states; after a reply, the loading view is
     * always gone and exactly one of the other two is visible.
     */
    private View received_hb_empty_ll;
    private HongbaoImpl hongbaoImpl;
    private View data_loading_ly;

    public ReceivedHBHolder(View rootView, Object obj) {
        super(rootView, obj);
    }

    @Override
    public void show(boolean show) {
        // The base visibility change runs first, then the slide animation: in from the right when
        // shown, back out to the right when hidden.
        super.show(show);
        if (show) {
            AnimationUtils.enterRight2LeftWithAll(rootView);
        } else {
            AnimationUtils.enterLeft2Right(rootView);
        }
    }

    public void setHongbaoImpl(HongbaoImpl hongbaoImpl) {
        this.hongbaoImpl = hongbaoImpl;
        // HongbaoImpl keeps a single self-query listener, so this replaces any earlier one;
        // without this call, query replies never reach this holder.
        hongbaoImpl.setOnHongbaoQuerySelfListener(this);
    }

    @Override
    protected void initComp(Object obj) {
        rl_hb_blank_area = findViewById(R.id.rl_hb_blank_area);
        rl_hb_blank_area.setOnClickListener(this);
        received_hb_empty_ll = findViewById(R.id.received_hb_empty_ll);

        rl_hb_content = findViewById(R.id.rl_hb_content);
        my_name = (TextView) findViewById(R.id.my_name);
        my_total_money = (TextView) findViewById(R.id.my_total_money);

        received_hongbao_num = (TextView) findViewById(R.id.received_hongbao_num);
        best_num = (TextView) findViewById(R.id.best_num);
        received_hb_list = (ListView) findViewById(R.id.received_hb_list);

        data_loading_ly = findViewById(R.id.data_loading_ly);
    }

    public void startQuerySelfGrabList() {
        // Resets to the loading state before the request, so a previous list or empty view is not
        // shown while the new reply is pending.
        data_loading_ly.setVisibility(View.VISIBLE);
        received_hb_empty_ll.setVisibility(View.GONE);
        rl_hb_content.setVisibility(View.GONE);

        show(true);
        RTLive.getIns().hongbaoQuerySelfGrabList();
    }

    @Override
    protected void initData(Object obj) {

    }

    @Override
    public void onHongbaoQuerySelfGrabList(UserGrabInfo[] userGrabInfos) {
        post(new Runnable() {
            @Override
            public void run() {
                data_loading_ly.setVisibility(View.GONE);
                // A null array and a zero-length array both lead to the empty view.
                if (null != userGrabInfos && userGrabInfos.length > 0) {
                    rl_hb_content.setVisibility(View.VISIBLE);
                    received_hb_empty_ll.setVisibility(View.GONE);
                    my_name.setText(RTLive.getIns().getSelf().getName() + " ");
                    // Example: three entries with money 5, 12 and 3, one marked best, give total
                    // 20, count 3 and best 1.
                    int sum = 0;
                    int best = 0;
                    for (int i = 0; i < userGrabInfos.length; i++) {
                        sum += userGrabInfos[i].getMoney();
                        if (userGrabInfos[i].isBest()) {
                            best++;
                        }
                    }
                    my_total_money.setText("" + sum);
                    received_hongbao_num.setText("" + userGrabInfos.length);
                    best_num.setText("" + best);
                    // A fresh adapter is built for each reply, so the list is replaced, not
                    // appended to.
                    receivedHBListAdapter = new ReceivedHBListAdapter();
                    received_hb_list.setAdapter(receivedHBListAdapter);
                    // Arrays.asList wraps the reply array as a fixed-size list backed by it.
                    receivedHBListAdapter.notifyData(Arrays.asList(userGrabInfos));

                } else {
                    rl_hb_content.setVisibility(View.GONE);
                    received_hb_empty_ll.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the blank area is wired to this listener in initComp, so other ids are ignored.
        if (v.getId() == R.id.rl_hb_blank_area) {
            show(false);
        }
    }


    /**
     * Rows are inflated from the item layout without a parent, and each row's holder reads its
     * UserGrabInfo from the adapter by position.
     */
    private class ReceivedHBListAdapter extends AbstractAdapter {
        @Override
        protected View createView(Context context) {
            return LayoutInflater.from(context).inflate(R.layout.gl_received_hb_list_item_layout, null);
        }

        @Override
        protected AbstractViewHolder createViewHolder(View view) {
            return new ReceivedHBItemHolder(view);
        }

        public class ReceivedHBItemHolder extends AbstractViewHolder {

            private TextView tvName;
            private TextView tvTime;
            private TextView tvMoney;

            public ReceivedHBItemHolder(View convertView) {
                super(convertView);
            }

            @Override
            public void initView(View convertView) {
                tvName = (TextView) convertView.findViewById(R.id.received_hb_item_name);
                tvTime = (TextView) convertView.findViewById(R.id.received_hb_item_time);
                tvMoney = (TextView) convertView.findViewById(R.id.received_hb_item_money);
            }

            @Override
            public void initValue(int position) {
                // The cast relies on the adapter holding only the UserGrabInfo entries passed to
                // notifyData.
                UserGrabInfo grabInfo = (UserGrabInfo) ReceivedHBListAdapter.this.getItem(position);
                tvName.setText(grabInfo.getUserName());

                // grab time is in seconds
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Seconds become milliseconds, computed in long arithmetic because a Long is
                // multiplied, e.g. 90 becomes 90000. The pattern is formatted in the device's
                // default time zone.
                Date date = new Date(Long.valueOf(grabInfo.getGrabTime()) * 1000);
                String grabTime = sdf.format(date);
                tvTime.setText(grabTime);

                tvMoney.setText(grabInfo.getMoney() + "");
            }
        }
    }
}
