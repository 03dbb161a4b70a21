/*
 * Shows a ranked list of users by medals received, capped at MAX_USERS rows. Opening the panel
 * asks OnRtMedalSendListener for the list. The array then arrives in onPraiseRecvList, is kept
 * unsorted as a merge base, and is sorted off the main thread before the adapter is refreshed.
 * Single praise updates are merged into that base and sent back through the same sort path. The
 * shown flag is kept separately so restoreMedalListHolderStatus can reapply it.
 */
package com.gensee.glivesdk.holder.medalpraise.medal;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.praise.PraiseInfo;
import com.gensee.praise.PraiseUserInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class MedalListHolder extends BaseHolder {
    private ImageView ivMedalListClose;
    private RecyclerView recyclerView;
    private MedalListAdapter medalListAdapter;
    /**
     * Row limit applied after sorting; users beyond it still stay in latestInfos, so later merges
     * can move them back into view.
     */
    public static final int MAX_USERS = 50;
    /**
     * Subscription of the sort for the most recent list; replaced whenever a new list arrives.
     */
    private Disposable disposable;
    private OnRtMedalSendListener onRtMedalSendListener;
    /**
     * Remembered visibility, changed by getMedalListInfos, the close button and setMedalListShow,
     * and reapplied by restoreMedalListHolderStatus.
     */
    private boolean isMedalListShow;
    private TextView tvMedalTitle;

    public boolean isMedalListShow() {
        return isMedalListShow;
    }

    public void setMedalListShow(boolean medalListShow) {
        isMedalListShow = medalListShow;
    }

    /**
     * Asks the listener directly, so setOnRtMedalSendListener must have been called first.
     */
    public boolean isMedalEnable(){
        return onRtMedalSendListener.onRtGetMedalEnable();
    }

    public void setOnRtMedalSendListener(OnRtMedalSendListener onRtMedalSendListener) {
        this.onRtMedalSendListener = onRtMedalSendListener;
    }


    public MedalListHolder(View root, Object obj) {
        super(root, obj);
    }

    @Override
    protected void initComp(Object obj) {
        /**
         * 奖励列表
         */
        tvMedalTitle = (TextView) findViewById(R.id.medal_list_title_tv);
        ivMedalListClose = (ImageView) findViewById(R.id.medal_list_close_iv);
        ivMedalListClose.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.medal_recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        medalListAdapter = new MedalListAdapter();
        recyclerView.setAdapter(medalListAdapter);
    }

    @Override
    protected void initData(Object obj) {

    }

    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();
        rootView.setBackgroundResource(ResManager.getColorId("gl_mid_tab_bg_nor"));
        tvMedalTitle.setTextColor(getContext().getResources().getColor(ResManager.getColorId("gl_tv_medal_list_title_color")));
        // Rebinds every row so initValue resolves the item colors again for the new skin.
        medalListAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the panel at once; rows appear later, when the requested list comes back through
     * onPraiseRecvList.
     */
    public void getMedalListInfos(){
        isMedalListShow = true;
        show(true);
        if (onRtMedalSendListener!= null){
            onRtMedalSendListener.onRtGetMedalList();
        }
    }

    public void restoreMedalListHolderStatus(){
        show(isMedalListShow);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.medal_list_close_iv) {
            isMedalListShow = false;
            show(false);
        }
    }

    public void onPraiseRecvList(PraiseInfo[] praiseInfos) {
        // Keeps the full unsorted array as the base for single-user merges. The list holds the
        // same PraiseInfo objects as the array.
        medalListAdapter.latestInfos = new ArrayList<>(Arrays.asList(praiseInfos));
        // Cancels a sort still running for an older list, so its result cannot replace the rows of
        // this newer one.
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
        // Sorts on the io scheduler and applies the result on the main thread, where RecyclerView
        // changes must be made.
        disposable = Observable.fromArray(praiseInfos)
                .toSortedList(new MedalListSortCompare())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((List<PraiseInfo> praiseInfoList) -> {
                    medalListAdapter.notifyData(praiseInfoList);
                    if (disposable != null && !disposable.isDisposed()){
                        disposable.dispose();
                    }
                });
    }

    public void onPraiseNotify(PraiseUserInfo praiseUserInfo) {
        medalListAdapter.notifyData(praiseUserInfo);
    }


    private class MedalListAdapter extends RecyclerView.Adapter<MedalListAdapter.MedalListViewHolder> {
        /**
         * Rows currently bound: sorted and at most MAX_USERS long.
         */
        private List<PraiseInfo> praiseInfos = new ArrayList<>();
        /**
         * Unsorted full list from the last onPraiseRecvList, written by the outer class.
         */
        private List<PraiseInfo> latestInfos = new ArrayList<>();

        /**
         * Merges one update into a copy of the latest received rows and resorts the whole list, so rank
         * positions stay correct.
         */
        public void notifyData(PraiseUserInfo praiseUserInfo) {
            boolean isSelf = false;
            // A shallow copy, so setTotal below also changes the PraiseInfo objects that
            // latestInfos holds.
            List<PraiseInfo> infos = new ArrayList<>(latestInfos);
            for (PraiseInfo part : infos) {
                if (praiseUserInfo.getUserId() == part.getUserId()) {
                    isSelf = true;
                    part.setTotal(praiseUserInfo.getRecv());
                    break;
                }
            }
            // Example: base A=5, B=3 and an update for a new user C with 7 received gives A, B, C,
            // which sorts to C=7, A=5, B=3.
            if (!isSelf) {
                infos.add(new PraiseInfo(praiseUserInfo.getUserId(), praiseUserInfo.getUserName(), praiseUserInfo.getRecv()));
            }
            // Goes back through the outer onPraiseRecvList, which makes this merged list the new
            // base and sorts it again.
            onPraiseRecvList(infos.toArray(new PraiseInfo[0]));
        }

        public void notifyData(List<PraiseInfo> praiseInfos2) {
            int size = praiseInfos2.size();
            // Trims in place from the end down to index MAX_USERS, keeping indices 0 to 49. With
            // 53 entries it removes 52, 51 and 50; the rows are then copied in and every row is
            // redrawn.
            if (size > MAX_USERS) {
                for (int x = size - 1; x > MAX_USERS - 1; x--) {
                    praiseInfos2.remove(x);
                }
            }
            praiseInfos.clear();
            praiseInfos.addAll(praiseInfos2);
            notifyDataSetChanged();
        }

        @Override
        public MedalListViewHolder onCreateViewHolder(ViewGroup viewGroup, int it) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gl_medal_list_item_layout, viewGroup, false);
            return new MedalListViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MedalListViewHolder medalListViewHolder, int position) {
            medalListViewHolder.initValue(position);
        }

        @Override
        public int getItemCount() {
            return praiseInfos.size();
        }

        protected class MedalListViewHolder extends RecyclerView.ViewHolder {
            private TextView tvLeftCount;
            private TextView tvLeftBg;
            private TextView tvName;
            private TextView tvMedalCount;
            private ImageView ivDivider;

            public MedalListViewHolder(View itemView) {
                super(itemView);
                tvLeftCount = (TextView) itemView.findViewById(R.id.left_count_tv);
                tvLeftBg = (TextView) itemView.findViewById(R.id.left_bg_tv);
                tvName = (TextView) itemView.findViewById(R.id.medal_name_tv);
                tvMedalCount = (TextView) itemView.findViewById(R.id.medal_count_tv);
                ivDivider = (ImageView) itemView.findViewById(R.id.ivDivider);
            }

            // 设置值
            public void initValue(int position) {
                PraiseInfo praiseInfo = praiseInfos.get(position);
                // Visibility of both rank views is set on every bind, because a recycled holder
                // may still show the other view.
                tvLeftCount.setVisibility(View.VISIBLE);
                tvLeftBg.setVisibility(View.GONE);
                // Rank is one-based, so position 0 shows 1.
                String count = ""+(position + 1);
                // The first three ranks use a shaped badge in tvLeftBg; every later rank uses
                // plain text in tvLeftCount with the skin's count color.
                if (position == 0) {
                    tvLeftCount.setVisibility(View.GONE);
                    tvLeftBg.setVisibility(View.VISIBLE);
                    tvLeftBg.setBackgroundResource(R.drawable.gl_shape_medal_first);
                    tvLeftBg.setText(count);
                } else if (position == 1) {
                    tvLeftCount.setVisibility(View.GONE);
                    tvLeftBg.setVisibility(View.VISIBLE);
                    tvLeftBg.setBackgroundResource(R.drawable.gl_shape_medal_second);
                    tvLeftBg.setText(count);
                } else if (position == 2) {
                    tvLeftCount.setVisibility(View.GONE);
                    tvLeftBg.setVisibility(View.VISIBLE);
                    tvLeftBg.setBackgroundResource(R.drawable.gl_shape_medal_three);
                    tvLeftBg.setText(count);
                } else {
                    tvLeftCount.setVisibility(View.VISIBLE);
                    tvLeftBg.setVisibility(View.GONE);
                    tvLeftCount.setText(count);
                    tvLeftCount.setTextColor(getContext().getResources().getColor(ResManager.getColorId("gl_tv_medal_list_count_color")));
                }

                tvName.setText(praiseInfo.getUserName());
                tvMedalCount.setText(""+praiseInfo.getTotal());
                ivDivider.setBackgroundResource(ResManager.getColorId("gl_tv_recycle_itemdivider_color"));
                tvName.setTextColor(getContext().getResources().getColor(ResManager.getColorId("gl_tv_medal_list_name_color")));
                tvMedalCount.setTextColor(getContext().getResources().getColor(ResManager.getColorId("gl_tv_medal_list_name_color")));
            }
        }

    }

    /**
     * Orders by total, highest first; equal totals fall back to GenseeUtils.compareStr on the user
     * names. Example: totals 5 and 7 compare as 1, so the entry with 7 comes first.
     */
    private class MedalListSortCompare implements Comparator<PraiseInfo> {
        @Override
        public int compare(PraiseInfo praiseInfo, PraiseInfo t1) {
            if (praiseInfo.getTotal() != t1.getTotal()) {
                if (praiseInfo.getTotal() < t1.getTotal()) {
                    return 1;
                } else {
                    return -1;
                }
            } else {
                return GenseeUtils.compareStr(praiseInfo.getUserName(), t1.getUserName());
            }
        }
    }
}
