/*
 * Base for message lists. initComp finds the XListView chat_lv and registers this holder as its
 * pull and scroll listener, so subclass initComp must call super. bRefreshing lets only one
 * refresh or loadMore run at a time. Subclasses clear it when their result arrives, and until then
 * new pulls are closed at once. Idle scroll states update lvBottom, which subclasses read to keep
 * the list pinned to its end. showCopyPopupWindow offers a copy popup for a single message.
 */
package com.gensee.glivesdk.holder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.view.xlistview.XListView;

/**
 * Holder of a message list (chat or Q&A) in an XListView with id chat_lv: pulling the header
 * calls refresh, pulling past the end calls loadMore, and the holder keeps whether the list shows
 * its last row.
 */
public abstract class LvHolder extends BaseHolder implements XListView.IXListViewListener, AbsListView.OnScrollListener {

    protected XListView lvChat;
    /**
     * Set true here and cleared by the subclass when its data arrives. Volatile, so every thread
     * sees the latest value.
     */
    protected volatile boolean bRefreshing;
    /**
     * Starts true so the first list shown is pinned to its last row. It is read and written only
     * through the synchronized accessors.
     */
    private boolean lvBottom = true;
    private PopupWindow copyPopupWindow;

    public LvHolder(View rootView, Object data) {
        super(rootView, data);
    }

    @Override
    protected void initComp(Object data) {
        lvChat = (XListView) findViewById(R.id.chat_lv);
        lvChat.setXListViewListener(this);
        lvChat.setOnScrollListener(this);
    }

    public synchronized boolean getLvBottom() {
        return lvBottom;
    }

    public synchronized void setLvBottom(boolean lvBottom) {
        this.lvBottom = lvBottom;
    }

    /**
     * Loading newer messages is offered only while the list does not hold the latest ones.
     */
    public void updateXListViewUi(boolean isLatest) {
        // Example: isLatest true turns the footer pull off, and false turns it on.
        lvChat.setPullLoadEnable(!isLatest);
    }

    /**
     * Closes the header after a pull has brought its messages.
     */
    protected void onLvReLoad() {
        lvChat.stopRefresh();
    }

    protected abstract void refresh();

    protected abstract void loadMore();

    @Override
    public void onRefresh() {
        if (!bRefreshing) {
            bRefreshing = true;
            refresh();
        } else {
            // A second pull while one is still running closes the header without sending another
            // request.
            onLvReLoad();
        }
    }

    @Override
    public void onLoadMore() {
        if (!bRefreshing) {
            bRefreshing = true;
            loadMore();
        } else {
            // Closes the footer for the same reason as the header above.
            lvChat.stopLoadMore();
        }
    }

    protected void onScrollToBottom(boolean isBottom) {
        setLvBottom(isBottom);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // Checked only when scrolling stops. Example: with getCount 30, a last visible
            // position of 29 counts as the end, while 27 does not.
            onScrollToBottom(view.getLastVisiblePosition() >= view.getCount() - 1);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Offers to copy the text of a long-pressed message, at the touch point.
     */
    public void showCopyPopupWindow(View anchor, boolean isHongbao, int x, int y, final String text) {
        if (anchor == null || text == null) {
            return;
        }
        // Only one copy popup is kept. An open one is closed before the new one is built.
        if (copyPopupWindow != null && copyPopupWindow.isShowing()) {
            copyPopupWindow.dismiss();
        }
        TextView tvCopy = new TextView(getContext());
        tvCopy.setText(android.R.string.copy);
        tvCopy.setTextColor(Color.WHITE);
        tvCopy.setBackgroundColor(Color.DKGRAY);
        // 10 dp in pixels. At density 2 that is 20 px of horizontal padding and 10 px of vertical
        // padding.
        int padding = (int) (10 * getContext().getResources().getDisplayMetrics().density);
        tvCopy.setPadding(padding, padding / 2, padding, padding / 2);
        // The popup is focusable, and with outside touch enabled a touch elsewhere closes it.
        copyPopupWindow = new PopupWindow(tvCopy, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        copyPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        copyPopupWindow.setOutsideTouchable(true);
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
                copyPopupWindow.dismiss();
            }
        });
        // Placed four paddings above the touch point, which is 80 px at density 2.
        copyPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y - padding * 4);
    }
}
