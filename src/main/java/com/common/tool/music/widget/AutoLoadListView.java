/*
 * Each constructor registers the view as its own scroll listener, so a later outside call to
 * setOnScrollListener would replace it and stop the loading.
 */
package com.common.tool.music.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/** A ListView that asks its listener for more rows when it is scrolled to its last row. */
public class AutoLoadListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void loadData();
    }

    private OnLoadListener listener;

    public AutoLoadListView(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    public AutoLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public AutoLoadListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnScrollListener(this);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Checked only when scrolling comes to rest, so one fling to the end triggers a single
        // load, and an empty list never triggers. loadData is not guarded here, so a second rest
        // at the bottom before new rows arrive calls it again.
        if (scrollState == SCROLL_STATE_IDLE && listener != null && getCount() > 0
                && getLastVisiblePosition() == getCount() - 1) {
            listener.loadData();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
