/*
 * A grid adapter that copies one window of the emotion map's entries into parallel key and
 * drawable lists when it is built, then shows them as fixed-size image cells whose clicks report
 * the key and the drawable.
 */
package com.gensee.glivesdk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gensee.chat.gif.SpanResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One page of the emotion panel: the emoticons from position start on, at most count of them.
 * Tapping one hands its text and picture to the input.
 */
public class GridViewAvatarAdapter extends BaseAdapter {

    public interface SelectAvatarInterface {
        void selectAvatar(String avatar, Drawable drawable);
    }

    private final Context context;
    private final SelectAvatarInterface selectAvatarInterface;
    private final List<String> keys = new ArrayList<String>();
    private final List<Drawable> drawables = new ArrayList<Drawable>();

    /**
     * The window follows the map's iteration order, so pages line up only if that order is the
     * same on each call. Example: count 20 and start 20 keep the 21st to 40th entries; a start
     * past the end gives an empty page.
     */
    public GridViewAvatarAdapter(Context context, SelectAvatarInterface selectAvatarInterface, int count, int start) {
        this.context = context;
        this.selectAvatarInterface = selectAvatarInterface;
        int index = 0;
        for (Map.Entry<String, Drawable> entry : SpanResource.getBrowMap(context).entrySet()) {
            if (index >= start && index < start + count) {
                keys.add(entry.getKey());
                drawables.add(entry.getValue());
            }
            index++;
        }
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public Object getItem(int position) {
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // 32 dp converted to pixels and truncated: at density 3 that is 96 px.
            int size = (int) (32 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        imageView.setImageDrawable(drawables.get(position));
        // The listener is set again on every bind, because a recycled view still carries the
        // listener of its old position.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectAvatarInterface != null) {
                    selectAvatarInterface.selectAvatar(keys.get(position), drawables.get(position));
                }
            }
        });
        return imageView;
    }
}
