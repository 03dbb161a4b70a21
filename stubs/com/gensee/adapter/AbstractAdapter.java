/*
 * Stand-in for the Gensee SDK (not served by any registry): the list adapter base of its UI kit.
 */
package com.gensee.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a copy of the list last given to {@link #notifyData(List)}. Each row view is
 * made by {@link #createView(Context)}, bound to an {@link AbstractViewHolder} kept in its tag and
 * filled by {@link AbstractViewHolder#initValue(int)}.
 */
public abstract class AbstractAdapter extends BaseAdapter {
    private List<Object> mList = new ArrayList<Object>();

    protected abstract View createView(Context context);

    protected abstract AbstractViewHolder createViewHolder(View view);

    public void notifyData(List<?> list) {
        mList = list == null ? new ArrayList<Object>() : new ArrayList<Object>(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /** The row at {@code position}, or null when there is none (callers pass header-shifted positions). */
    @Override
    public Object getItem(int position) {
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbstractViewHolder holder;
        if (convertView == null) {
            convertView = createView(parent.getContext());
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AbstractViewHolder) convertView.getTag();
        }
        holder.initValue(position);
        return convertView;
    }
}
