/*
 * Turns vertical drags past the edges of its first child into refresh and load-more requests.
 * onInterceptTouchEvent records where a touch went down and takes the gesture only when the child
 * cannot scroll further in the drag's direction. onTouchEvent then reports the drag distance to
 * the matching listener and, on release past triggerDistance, shows the header or footer and
 * starts the request. The refreshing and loadingMore flags block new gestures until the host
 * clears them through setRefreshing(false) or setLoadMore(false).
 */
package com.example.lib_smartui.swiprefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Wraps one scrolling child. Pulling down at its top refreshes, pushing up at its end loads more;
 * the header and footer views show while either runs.
 */
public class WavelySwipRefreshLayout extends FrameLayout {

    /**
     * Given the pull distance on every move and whether releasing now would pass the trigger;
     * canRefresh is asked only at release and can veto the refresh.
     */
    public interface OnPullRefreshListener {
        void onPullDistance(int distance);

        void onRefresh();

        boolean canRefresh();

        void onPullEnable(boolean enable);
    }

    /**
     * Like the pull listener, but there is no gate here: a push released past the trigger always
     * starts loading.
     */
    public interface OnPushLoadMoreListener {
        void onPushDistance(int distance);

        void onLoadMore();

        void onPushEnable(boolean enable);
    }

    private View headerView;
    private View footerView;
    private OnPullRefreshListener pullRefreshListener;
    private OnPushLoadMoreListener pushLoadMoreListener;
    /**
     * Eight touch slops; with a slop of 8 px, a drag must pass 64 px to count.
     */
    private final int triggerDistance;
    private float downY;
    private boolean refreshing;
    private boolean loadingMore;

    public WavelySwipRefreshLayout(Context context) {
        this(context, null);
    }

    public WavelySwipRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        triggerDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 8;
    }

    public void setHeaderView(View view) {
        headerView = view;
    }

    public void setFooterView(View view) {
        footerView = view;
    }

    /**
     * Call this after the setters and after the content child has been added. content() takes
     * child 0, so a header added first would be treated as the content.
     */
    public void initHeaderFooter() {
        if (headerView != null) {
            addView(headerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
            headerView.setVisibility(GONE);
        }
        if (footerView != null) {
            addView(footerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            footerView.setVisibility(GONE);
        }
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        pullRefreshListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        pushLoadMoreListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (headerView != null) headerView.setVisibility(refreshing ? VISIBLE : GONE);
    }

    public void setLoadMore(boolean loadMore) {
        this.loadingMore = loadMore;
        if (footerView != null) footerView.setVisibility(loadMore ? VISIBLE : GONE);
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        // While either request runs, every touch goes straight to the child.
        if (content == null || refreshing || loadingMore) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            // canScrollVertically(-1) being false means the child is at its top; e.g. a downward
            // drag of dy = 30 there takes the gesture.
            boolean pullDown = dy > 0 && !content.canScrollVertically(-1);
            boolean pushUp = dy < 0 && !content.canScrollVertically(1);
            // Once this returns true, the child receives a cancel and later events come to
            // onTouchEvent.
            return pullDown || pushUp;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // dy is measured from the down point saved in onInterceptTouchEvent.
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dy > 0 && pullRefreshListener != null) {
                    pullRefreshListener.onPullDistance((int) dy);
                    pullRefreshListener.onPullEnable(dy > triggerDistance);
                } else if (dy < 0 && pushLoadMoreListener != null) {
                    pushLoadMoreListener.onPushDistance((int) -dy);
                    pushLoadMoreListener.onPushEnable(-dy > triggerDistance);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Example with a 64 px trigger: releasing at dy 80 refreshes if canRefresh agrees,
                // at -80 loads more, and at 40 or -40 nothing starts.
                if (dy > triggerDistance && pullRefreshListener != null && pullRefreshListener.canRefresh()) {
                    setRefreshing(true);
                    pullRefreshListener.onRefresh();
                } else if (-dy > triggerDistance && pushLoadMoreListener != null) {
                    setLoadMore(true);
                    pushLoadMoreListener.onLoadMore();
                }
                return true;
            // Cancel and other actions are consumed without starting anything.
            default:
                return true;
        }
    }
}
