/*
 * Shows the tip ranking board: the total tipped amount and a pull-to-refresh list of the top
 * tippers, each row marked with a medal or a rank number. Opening the board or pulling to refresh
 * asks the SDK for the total and for the top 50. Results come back through onTipQueryTotalAmount
 * and onTipQueryTopList, which RewardHolder forwards from the SDK. The top list is merged by user
 * id, sorted by total and handed to the adapter on a posted runnable. bRefreshing and isFirst keep
 * track of an in-flight refresh and of the first-open loading view.
 */
package com.gensee.glivesdk.holder.reward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.adapter.AbstractAdapter;
import com.gensee.adapter.AbstractViewHolder;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.xlistview.XListView;
import com.gensee.hongbao.TipInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TipBoardHolder extends BaseHolder implements XListView.IXListViewListener{
    private TextView tvTotalMoney;
    private XListView lvTipBoard;
    private View tvEmptyView;
    private View ivBack;
    private TipBoardAdapter adapter;
    private View llTipListContent;
    /**
     * True until the board is first opened while joined; that first open hides the list and shows
     * the loading view.
     */
    private boolean isFirst;
    private View danmuView;
    private View rlTipLoading;
    /**
     * Set while a pull-to-refresh query is in flight and cleared when the top list arrives, so
     * repeated pulls do not send duplicate queries.
     */
    private boolean bRefreshing;
    public TipBoardHolder(View rootView, Object data) {
        super(rootView, data);
    }

    @Override
    protected void initComp(Object arg) {
        // The init argument is a view that is made visible again whenever the board is hidden.
        danmuView = (View)arg;
        ivBack = findViewById(R.id.gs_tip_borad_back);
        ivBack.setOnClickListener(this);
        tvTotalMoney = (TextView)findViewById(R.id.gs_tip_total_money);
        lvTipBoard = (XListView)findViewById(R.id.gs_lv_tip_board);
        lvTipBoard.setXListViewListener(this);
        tvEmptyView = findViewById(R.id.tip_empty_view);
        llTipListContent = findViewById(R.id.gs_ll_tip_content);
        lvTipBoard.setEmptyView(tvEmptyView);
        adapter = new TipBoardAdapter();
        lvTipBoard.setAdapter(adapter);
        isFirst = true;
        rlTipLoading = findViewById(R.id.rl_tip_loading);

        // Consumes every touch on the board's root, so touches do not reach the views underneath.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Returns false after hiding a visible board and true when the board was already hidden.
     */
    public boolean onBackPressed() {
        if(isShow()) {
            show(false);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void show(boolean show) {
        super.show(show);
        // Queries run only while RTLive reports joined. The loading view replaces the list only on
        // the first such open, and later opens keep the old list until new data arrives.
        if(show && RTLive.getIns().isJoin()){
            RTLive.getIns().getRtSdk().tipQueryTotalAmount(null);
            if(isFirst){
                llTipListContent.setVisibility(View.GONE);
                showLoadingView(true);
                isFirst = false;
            }
            RTLive.getIns().getRtSdk().tipQueryTopList(50,null);
        }else if(!show){
            if(danmuView != null){
                danmuView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showLoadingView(boolean flag){
        rlTipLoading.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.gs_tip_borad_back){
            show(false);
        }
    }

    public void onTipQueryTotalAmount(int amount){
        setTotalMoneyText(amount);
    }

    private class TipBoardAdapter extends AbstractAdapter{

        @Override
        protected View createView(Context context) {
            return LayoutInflater.from(context).inflate(R.layout.gl_gs_tip_board_item, null);
        }

        @Override
        protected AbstractViewHolder createViewHolder(View view) {
            return new TipBoardViewHolder(view);
        }

        private class TipBoardViewHolder extends AbstractViewHolder{

            private ImageView gs_iv_medal;
            private TextView gs_tv_tip_name;
            private TextView gs_tv_tip_mount;
            private TextView gs_tv_rank;

            public TipBoardViewHolder(View rootView) {
                super(rootView);
            }

            @Override
            public void initView(View row) {
                gs_iv_medal = (ImageView)row.findViewById(R.id.gs_iv_medal);
                gs_tv_tip_name = (TextView)row.findViewById(R.id.gs_tv_tip_name);
                gs_tv_tip_mount = (TextView)row.findViewById(R.id.gs_tv_tip_mount);
                gs_tv_rank = (TextView)row.findViewById(R.id.gs_tv_rank);
            }

            @Override
            public void initValue(int position) {
                TipInfo tipInfo = (TipInfo)getItem(position);
                // Rows 0 to 2 show gold, silver and bronze medals in place of a rank number. Later
                // rows show position + 1, e.g. position 3 shows "4".
                if(position == 0){
                    gs_iv_medal.setImageResource(R.drawable.gs_ic_rank_gold);
                    gs_iv_medal.setVisibility(View.VISIBLE);
                    gs_tv_rank.setVisibility(View.GONE);
                }else if(position == 1){
                    gs_iv_medal.setImageResource(R.drawable.gs_ic_rank_silver);
                    gs_iv_medal.setVisibility(View.VISIBLE);
                    gs_tv_rank.setVisibility(View.GONE);
                }else if(position == 2){
                    gs_iv_medal.setImageResource(R.drawable.gs_ic_rank_bronze);
                    gs_iv_medal.setVisibility(View.VISIBLE);
                    gs_tv_rank.setVisibility(View.GONE);
                }else{
                    gs_iv_medal.setVisibility(View.GONE);
                    gs_tv_rank.setVisibility(View.VISIBLE);
                    gs_tv_rank.setText((position+1)+"");
                }
                gs_tv_tip_name.setText(GenseeUtils.formatText(tipInfo.getUserName(),12));
                String rmb = GenseeUtils.getRMBText(tipInfo.getTotal());
                gs_tv_tip_mount.setText(rmb);
            }
        }
    }


    public void onTipQueryTopList(TipInfo[] tipInfo){
        // Always posted first, even for a null or empty result, so the loading view and the
        // pull-to-refresh state are cleared on every reply.
        post(new Runnable() {
            @Override
            public void run() {
                llTipListContent.setVisibility(View.VISIBLE);
                showLoadingView(false);
                onLvReLoad();
                bRefreshing = false;
            }
        });
        if(tipInfo == null){
            return;
        }

        // 存放用户ID及其打赏总额
        final Map<Long, TipInfo> tipMap = new HashMap<>();
        for(int i = 0; i < tipInfo.length; i++){
            if(tipInfo[i] == null){
                continue;
            }
            long userId = tipInfo[i].getUserId();
            // Entries for the same user id are summed into a new TipInfo that takes the later
            // entry's name, so the incoming objects are not changed. For example, A:100, B:50,
            // A:30 becomes A:130 and B:50.
            if(tipMap.containsKey(userId)){
                TipInfo tip = new TipInfo();
                tip.setUserId(userId);
                tip.setUserName(tipInfo[i].getUserName());
                tip.setTotal(tipMap.get(userId).getTotal() + tipInfo[i].getTotal());
                tipMap.put(userId, tip);
            }else{
                tipMap.put(userId, tipInfo[i]);
            }
        }
        // If nothing is left after the merge, the adapter is not updated and the old rows stay.
        if(tipMap.size() <= 0){
            return;
        }
        final List<TipInfo> tipList = new ArrayList<>(tipMap.values());
        Collections.sort(tipList, new Comparator<TipInfo>() {
            @Override
            public int compare(TipInfo lhs, TipInfo rhs) {
                // Compares rhs to lhs, so the list is sorted in descending order of total and the
                // largest tipper is at position 0.
                Integer lhsInteger = new Integer(rhs.getTotal());
                Integer rhsInteger = new Integer(lhs.getTotal());
                return lhsInteger.compareTo(rhsInteger);
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyData(tipList);
            }
        });
    }

    public void setTotalMoneyText(final int totalMoney){
        post(new Runnable() {
            @Override
            public void run() {
                String rmb = GenseeUtils.getRMBText(totalMoney);
                if(tvTotalMoney != null){
                    tvTotalMoney.setText(rmb);
                }
            }
        });
    }

    @Override
    protected void initData(Object data) {

    }

    @Override
    public void onRefresh() {
        // If a query is already in flight, the pull only stops the refresh indicator. Otherwise it
        // sets the flag and queries both the total and the top 50 again.
        if (bRefreshing){
            onLvReLoad();
        }else{
            bRefreshing = true;
            RTLive.getIns().getRtSdk().tipQueryTotalAmount(null);
            RTLive.getIns().getRtSdk().tipQueryTopList(50, null);
        }
    }

    @Override
    public void onLoadMore() {

    }

    public void onLvReLoad(){
        lvTipBoard.stopRefresh();
        onRefreshTime();
    }

    protected void onRefreshTime(){
        lvTipBoard.setRefreshTime(getStringDate());
    }

    /**
     * Formats the current time as "yyyy-MM-dd HH:mm:ss" with an English locale, for the list's
     * last-refresh label.
     */
    public static String getStringDate() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String dateString = formatter.format(currentTime);
        return dateString;
    }
}
