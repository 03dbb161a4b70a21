/*
 * A vertical LinearLayout that creates one child row per adapter item instead of recycling rows,
 * so its height fits all of them. setAdapter removes the existing rows, inflates the adapter's
 * layout for each item and lets the adapter bind it through a new NestFullViewHolder. It also
 * gives each row a long-click handler that carries the row's index.
 */
package com.gensee.glivesdk.view.nestlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A list that lays out all its rows (it sits inside another list's row, so it does not scroll).
 */
public class NestFullListView extends LinearLayout {

    public interface OnNestItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    private OnNestItemLongClickListener onNestItemLongClickListener;

    public NestFullListView(Context context) {
        this(context, null);
    }

    public NestFullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnNestItemLongClickListener(OnNestItemLongClickListener listener) {
        onNestItemLongClickListener = listener;
    }

    public <T> void setAdapter(NestFullListViewAdapter<T> adapter) {
        // Removing the rows first makes a second setAdapter call replace the list instead of
        // appending to it; null data leaves the list empty.
        removeAllViews();
        List<T> datas = adapter.getDatas();
        if (datas == null) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            // Inflating against this parent without attaching reads the row's XML layout params;
            // addView attaches the row afterwards.
            View row = LayoutInflater.from(getContext()).inflate(adapter.getItemLayoutId(), this, false);
            adapter.onBind(i, datas.get(i), new NestFullViewHolder(row));
            final int position = i;
            row.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onNestItemLongClickListener != null) {
                        onNestItemLongClickListener.onItemLongClick(v, position);
                    }
                    // Returning true even with no listener consumes every long press, so no click
                    // follows it.
                    return true;
                }
            });
            addView(row);
        }
    }
}
