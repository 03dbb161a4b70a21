package com.gensee.glivesdk.view.nestlistview;

import java.util.List;

/**
 * Rows of a NestFullListView: each item is shown in a row inflated from the given layout.
 */
public abstract class NestFullListViewAdapter<T> {
    private final int itemLayoutId;
    private final List<T> datas;

    public NestFullListViewAdapter(int itemLayoutId, List<T> datas) {
        this.itemLayoutId = itemLayoutId;
        this.datas = datas;
    }

    public int getItemLayoutId() {
        return itemLayoutId;
    }

    public List<T> getDatas() {
        return datas;
    }

    public abstract void onBind(int position, T t, NestFullViewHolder holder);
}
