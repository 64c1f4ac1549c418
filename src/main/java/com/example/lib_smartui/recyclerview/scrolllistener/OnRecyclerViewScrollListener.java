/*
 * Checks on each scroll-state change and calls onScrolledToEnd when the list stops with its last
 * item visible.
 */
package com.example.lib_smartui.recyclerview.scrolllistener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Tells when a scroll of a list has come to rest at its last item. */
public abstract class OnRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    public abstract void onScrolledToEnd();

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only LinearLayoutManager and its subclasses are checked. E.g. 20 items with last visible
        // position 19 fires; an empty list, where both sides are -1, fires too.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
            onScrolledToEnd();
        }
    }
}
