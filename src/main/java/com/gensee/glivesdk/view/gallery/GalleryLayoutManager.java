/*
 * Lays out a carousel on top of LinearLayoutManager. attach installs this manager on a
 * RecyclerView together with a LinearSnapHelper and a scroll listener. Every scroll and every
 * completed layout runs transformItems, which passes each child's signed distance from the centre
 * to the ItemTransformer. When scrolling stops, selectCentre asks the snap helper for the centred
 * child and reports it if its position changed. Selection is tracked only after attach, because
 * attach is where the scroll listener is added.
 */
package com.gensee.glivesdk.view.gallery;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lays the cards out in a row (orientation 0) or a column, snaps the nearest one to the centre,
 * lets the transformer shape each card by its distance from the centre and reports the centred
 * card.
 */
public class GalleryLayoutManager extends LinearLayoutManager {

    public interface ItemTransformer {
        /**
         * @param fraction the item's distance from the centre, in item sizes (0 when centred)
         */
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position);
    }

    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private RecyclerView recyclerView;
    private ItemTransformer itemTransformer;
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * -1 means nothing is selected yet; attach replaces it with the starting position.
     */
    private int curSelectedPosition = -1;

    public GalleryLayoutManager(int orientation) {
        // Any orientation other than 0 gives a vertical layout.
        super(null, orientation == 0 ? HORIZONTAL : VERTICAL, false);
    }

    public void attach(RecyclerView recyclerView, int selectedPosition) {
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(this);
        // The snap helper settles scrolling on the nearest child and also supplies the centred
        // view that selectCentre reports.
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                transformItems();
            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    selectCentre();
                }
            }
        });
        // The starting position is stored without calling the listener, so the listener hears only
        // about later changes.
        curSelectedPosition = selectedPosition;
        scrollToPosition(selectedPosition);
    }

    public void setItemTransformer(ItemTransformer itemTransformer) {
        this.itemTransformer = itemTransformer;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public int getCurSelectedPosition() {
        return curSelectedPosition;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Transforming after layout covers the first layout and data changes, when no scroll event
        // fires.
        transformItems();
    }

    private void selectCentre() {
        // This is null when there are no children, and then the selection stays as it was.
        View centre = snapHelper.findSnapView(this);
        if (centre == null) {
            return;
        }
        int position = getPosition(centre);
        // Only changes are reported, so settling back on the same item fires nothing.
        if (position != curSelectedPosition) {
            curSelectedPosition = position;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(recyclerView, centre, position);
            }
        }
    }

    private void transformItems() {
        if (itemTransformer == null) {
            return;
        }
        boolean horizontal = getOrientation() == HORIZONTAL;
        float centre = (horizontal ? getWidth() : getHeight()) / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float size = horizontal ? child.getWidth() : child.getHeight();
            // Children that have not been measured have zero size; skipping them avoids dividing
            // by zero.
            if (size <= 0) {
                continue;
            }
            float childCentre = horizontal ? (child.getLeft() + child.getRight()) / 2f
                    : (child.getTop() + child.getBottom()) / 2f;
            // The distance is measured in item sizes and clamped to -1..1, negative meaning left
            // of or above the centre. For example, a 100 px child centred at 350 in a 600 px row
            // gives (350-300)/100 = 0.5.
            float fraction = Math.max(-1f, Math.min(1f, (childCentre - centre) / size));
            itemTransformer.transformItem(this, child, fraction);
        }
    }
}
