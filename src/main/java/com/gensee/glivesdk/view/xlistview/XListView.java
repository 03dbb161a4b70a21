/*
 * Turns vertical drags into refresh and load-more requests, while still passing every event to
 * ListView for normal scrolling. When the first row is visible, downward moves grow the header by
 * the drag divided by OFFSET_RADIO and set it to ready once it reaches headerHeight; releasing
 * then starts a refresh or collapses the header. Upward drags at the last row add up in
 * pullUpDistance, and releasing after more than half the header height requests more data. The
 * owner must call stopRefresh and stopLoadMore when its work ends, or no further request of that
 * kind is made.
 */
package com.gensee.glivesdk.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.gensee.glivesdk.glivesdk.R;

/**
 * A ListView with a pull-to-refresh header as its first row (so adapter positions are list
 * positions minus one). Pulling the header down past its height and letting go calls onRefresh;
 * pulling up at the end of the list calls onLoadMore.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * This damps the pull: the header grows 1 px for every 1.8 px of finger movement.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener listener;
    private Header header;
    private int headerHeight;
    private boolean enablePullRefresh = true;
    private boolean enablePullLoad = true;
    /**
     * These flags are set when a request starts and are cleared only by stopRefresh or
     * stopLoadMore; while a flag is set, its request is not repeated.
     */
    private boolean pullRefreshing;
    private boolean pullLoading;
    /**
     * -1 marks that no gesture is being tracked; the next event sets the position from itself.
     */
    private float lastY = -1;
    private float pullUpDistance;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        header = new Header(context);
        // The pull needed to set the header to ready; half of it is the upward drag needed to load
        // more.
        headerHeight = context.getResources().getDimensionPixelSize(R.dimen.gl_header_height);
        addHeaderView(header);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        if (!enable) {
            // Disabling refresh also hides a header that is partly pulled.
            header.setVisiableHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
    }

    public void stopRefresh() {
        if (pullRefreshing) {
            pullRefreshing = false;
        }
        // The header is reset and hidden whether or not a refresh was running.
        header.setState(BaseXListViewHeader.STATE_NORMAL);
        header.setVisiableHeight(0);
    }

    public void stopLoadMore() {
        pullLoading = false;
    }

    public void setRefreshTime(String time) {
        header.setTime(time);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When a gesture's first event here is not ACTION_DOWN, its first deltaY is 0.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pullUpDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header is pulled only while the first row is visible and either the header
                // already shows or the move is downward; an upward move on a visible header
                // shrinks it.
                if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0
                        && (header.getVisiableHeight() > 0 || deltaY > 0)) {
                    // For example, a 36 px downward move on a 20 px header gives 20 + 36/1.8 = 40
                    // px; with headerHeight 60 the header stays normal until it reaches 60.
                    int height = (int) (deltaY / OFFSET_RADIO) + header.getVisiableHeight();
                    header.setVisiableHeight(height);
                    header.setState(height >= headerHeight ? BaseXListViewHeader.STATE_READY
                            : BaseXListViewHeader.STATE_NORMAL);
                    // Keeps the list pinned to the header row while the header is pulled.
                    setSelection(0);
                } else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                    // deltaY is negative when moving up, so this adds the distance moved.
                    pullUpDistance -= deltaY;
                }
                break;
            // This branch runs for every action other than down and move, including cancel.
            default:
                lastY = -1;
                if (getFirstVisiblePosition() == 0 && header.getState() == BaseXListViewHeader.STATE_READY
                        && enablePullRefresh && !pullRefreshing) {
                    pullRefreshing = true;
                    header.setState(BaseXListViewHeader.STATE_REFRESHING);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!pullRefreshing) {
                    // Collapses the header when it is released before ready, unless a refresh is
                    // keeping it open.
                    header.setVisiableHeight(0);
                }
                // For example, with headerHeight 60, more than 30 px of upward drag at the last
                // row calls onLoadMore.
                if (enablePullLoad && !pullLoading && pullUpDistance > headerHeight / 2f
                        && getLastVisiblePosition() == getCount() - 1) {
                    pullLoading = true;
                    if (listener != null) {
                        listener.onLoadMore();
                    }
                }
                pullUpDistance = 0;
                break;
        }
        // Every event still reaches ListView, so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    /**
     * The header row: gl_xlistview_header, grown while it is pulled.
     */
    private static class Header extends BaseXListViewHeader {
        /**
         * The header stores its own state so the list can read it back through getState.
         */
        private int state = STATE_NORMAL;

        Header(Context context) {
            super(context);
        }

        @Override
        public void initView(Context context) {
        }

        @Override
        public void setState(int state) {
            this.state = state;
        }

        int getState() {
            return state;
        }

        @Override
        public void setTime(String time) {
            sTime = time;
        }
    }
}
