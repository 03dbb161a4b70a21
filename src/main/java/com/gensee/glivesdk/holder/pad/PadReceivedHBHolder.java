/*
 * Shows the red-packet grabs the current user has received. startQuerySelfGrabList switches to a
 * loading state and asks RTLive for the list, and the reply reaches onHongbaoQuerySelfGrabList
 * only after setHongbaoImpl has registered this holder as the listener. On the UI thread, the
 * callback hides the loading view, then either shows the empty view or totals the amounts and best
 * grabs and fills a list adapter.
 */
package com.gensee.glivesdk.holder.pad;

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
import com.gensee.hongbao.UserGrabInfo;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class PadReceivedHBHolder extends BaseHolder implements HongbaoImpl.OnHongbaoQuerySelfListener {

    private View data_loading_ly;
    private View received_hb_empty_ll;
    private View received_hb_ll;
    private TextView my_name;
    private TextView my_total_money;
    private TextView received_hongbao_num;
    private TextView best_num;
    private ListView received_hb_list;
    private ReceivedHBListAdapter receivedHBListAdapter;
    private HongbaoImpl hongbaoImpl;

    public PadReceivedHBHolder(View view, Object data) {
        super(view, data);
    }

    /**
     * Registers this holder as the query listener; hongbaoImpl must be non-null or this throws.
     */
    public void setHongbaoImpl(HongbaoImpl hongbaoImpl) {
        this.hongbaoImpl = hongbaoImpl;
        hongbaoImpl.setOnHongbaoQuerySelfListener(this);
    }

    @Override
    protected void initComp(Object data) {
        received_hb_empty_ll = findViewById(R.id.received_hb_empty_ll);
        received_hb_ll = findViewById(R.id.received_hb_ll);
        my_name = (TextView) findViewById(R.id.my_name);
        my_total_money = (TextView) findViewById(R.id.my_total_money);
        received_hongbao_num = (TextView) findViewById(R.id.received_hongbao_num);
        best_num = (TextView) findViewById(R.id.best_num);
        received_hb_list = (ListView) findViewById(R.id.received_hb_list);

        data_loading_ly = findViewById(R.id.data_loading_ly);
    }

    @Override
    protected void initData(Object data) {

    }

    @Override
    public void onClick(View view) {

    }

    public void startQuerySelfGrabList() {
        // Both the result view and the empty view stay hidden until the callback picks one of
        // them.
        data_loading_ly.setVisibility(View.VISIBLE);
        received_hb_empty_ll.setVisibility(View.GONE);
        received_hb_ll.setVisibility(View.GONE);
        show(true);
        RTLive.getIns().hongbaoQuerySelfGrabList();
    }

    @Override
    public void onHongbaoQuerySelfGrabList(final UserGrabInfo[] userGrabInfos) {
        // The result may arrive off the UI thread, so all view changes are posted.
        post(new Runnable() {
            @Override
            public void run() {
                data_loading_ly.setVisibility(View.GONE);
                // Null and zero-length arrays both show the empty view.
                if (userGrabInfos != null && userGrabInfos.length > 0) {
                    received_hb_ll.setVisibility(View.VISIBLE);
                    received_hb_empty_ll.setVisibility(View.GONE);
                    // Reads the current user's name without a null check, so a user must exist
                    // whenever records come back.
                    my_name.setText(RTLive.getIns().getSelf().getName() + " ");

                    // Sums getMoney into an int and counts best grabs, e.g. grabs of 10, 25 and 5
                    // with one best give total 40, count 3, best 1.
                    int totalMoney = 0;
                    int bestCount = 0;
                    for (int i = 0; i < userGrabInfos.length; i++) {
                        totalMoney += userGrabInfos[i].getMoney();
                        if (userGrabInfos[i].isBest()) {
                            bestCount++;
                        }
                    }

                    my_total_money.setText(totalMoney + "");
                    received_hongbao_num.setText(userGrabInfos.length + "");
                    best_num.setText(bestCount + "");

                    // A fresh adapter is built for every result, replacing the previous list
                    // contents.
                    receivedHBListAdapter = new ReceivedHBListAdapter();
                    received_hb_list.setAdapter(receivedHBListAdapter);
                    receivedHBListAdapter.notifyData(Arrays.asList(userGrabInfos));
                } else {
                    received_hb_ll.setVisibility(View.GONE);
                    received_hb_empty_ll.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private class ReceivedHBListAdapter extends AbstractAdapter {


        @Override
        protected View createView(Context context) {
            // Item rows are inflated with no parent view.
            return LayoutInflater.from(context).inflate(R.layout.gl_pad_received_hb_list_item_layout, null);
        }

        @Override
        protected AbstractViewHolder createViewHolder(View view) {
            return new ReceivedHBItemHolder(view);
        }

        public class ReceivedHBItemHolder extends AbstractViewHolder {

            private TextView tvName;
            private TextView tvTime;
            private TextView tvMoney;

            public ReceivedHBItemHolder(View view) {
                super(view);
            }

            @Override
            public void initView(View view) {
                tvName = (TextView) view.findViewById(R.id.received_hb_item_name);
                tvTime = (TextView) view.findViewById(R.id.received_hb_item_time);
                tvMoney = (TextView) view.findViewById(R.id.received_hb_item_money);
            }

            @Override
            public void initValue(int position) {
                UserGrabInfo userGrabInfo = (UserGrabInfo) getItem(position);
                tvName.setText(userGrabInfo.getUserName());
                // A new formatter is made per row, using the device time zone; the grab time goes
                // through Long.valueOf and is multiplied by 1000 to get milliseconds, e.g. 90
                // becomes 90000.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // 抢到时间以秒为单位
                String time = sdf.format(new Date(Long.valueOf(userGrabInfo.getGrabTime()) * 1000L));
                tvTime.setText(time);
                tvMoney.setText(userGrabInfo.getMoney() + "");
            }
        }
    }
}
