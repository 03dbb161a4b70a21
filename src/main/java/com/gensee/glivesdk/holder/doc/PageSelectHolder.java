/*
 * Shows the pages of the current shared document as a grid of page numbers and reports which one
 * the user taps. notifyData reads the current document from RTLive's doc module and fills the
 * adapter with its pages. Each cell highlights the page that is current at bind time. Tapping a
 * cell sends its zero-based position to OnPageSwitchListener and then calls show(false).
 */
package com.gensee.glivesdk.holder.doc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.adapter.AbstractAdapter;
import com.gensee.adapter.AbstractViewHolder;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;

public class PageSelectHolder extends BaseHolder {
    private ImageView ivBack;
    private GridView gdPage;
    private PageSelectAdapter pageSelectAdapter;
    private OnPageSwitchListener onPageSwitchListener;

    public interface OnPageSwitchListener {
        void onSwitchPage(int curPageIndex);
    }

    public PageSelectHolder(View rootView, Object layoutId) {
        super(rootView, layoutId);
    }

    public void setOnPageSwitchListener(OnPageSwitchListener onPageSwitchListener) {
        this.onPageSwitchListener = onPageSwitchListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            show(false);
        }
    }

    @Override
    protected void initComp(Object o) {
        // Returning true consumes every touch on the root view, so touches on empty areas of this
        // panel do not reach views beneath it.
        this.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        ivBack = (ImageView) findViewById(R.id.back);
        ivBack.setOnClickListener(this);
        pageSelectAdapter = new PageSelectAdapter();
        gdPage = (GridView) findViewById(R.id.page_gd);
        gdPage.setAdapter(pageSelectAdapter);
        // Loads pages once while the views are built. Callers use notifyData again to refresh when
        // the document or its pages change.
        notifyData();
    }

    @Override
    protected void initData(Object o) {

    }

    public void notifyData() {
        PduDoc currentDoc = RTLive.getIns().getRtSdk().getDocModule().getCurrentDoc();
        // With no current document, the adapter keeps whatever pages it held before.
        if (currentDoc != null) {
            pageSelectAdapter.notifyData(currentDoc.getPages());
        }
    }

    private class PageSelectAdapter extends AbstractAdapter {
        @Override
        protected View createView(Context context) {
            return LayoutInflater.from(context).inflate(R.layout.gl_page_item_layout, null);
        }

        @Override
        protected AbstractViewHolder createViewHolder(View contentView) {
            return new PageSelectViewHolder(contentView);
        }

        protected class PageSelectViewHolder extends AbstractViewHolder {
            private TextView tvPageIndex;

            public PageSelectViewHolder(View contentView) {
                super(contentView);
            }

            @Override
            public void initView(View contentView) {
                tvPageIndex = (TextView) contentView.findViewById(R.id.page_index_tv);
            }

            @Override
            public void initValue(final int position) {
                final PduPage pduPage = (PduPage) PageSelectAdapter.this.getItem(position);
                PduDoc currentDoc = RTLive.getIns().getRtSdk().getDocModule().getCurrentDoc();
                // Cleared first because recycled cells may still be marked from an earlier
                // position.
                tvPageIndex.setSelected(false);
                if (currentDoc != null) {
                    PduPage curPage = currentDoc.getCurPage();
                    if (curPage != null) {
                        // The current page is matched by page id, not by position, so the
                        // highlight follows the document's own current page.
                        if (curPage.getPageId() == pduPage.getPageId()) {
                            tvPageIndex.setSelected(true);
                        }
                    }
                }

                // Labels are one-based: position 0 shows "1".
                tvPageIndex.setText("" + (position + 1));

                tvPageIndex.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onPageSwitchListener != null) {
                            // The listener gets the zero-based grid position, not the page id, so
                            // a tap on "3" reports 2.
                            onPageSwitchListener.onSwitchPage(position);
                        }
                        show(false);
                    }
                });
            }
        }
    }
}
