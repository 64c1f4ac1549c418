/*
 * onLayoutChildren lays out every adapter item at once, row by row, and records the content
 * height. scrollVerticallyBy shifts all children by a clamped amount and keeps the running total
 * in scrollOffset. The next layout subtracts that offset, so a rebuild keeps the current scroll
 * position.
 */
package com.example.lib_smartui.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Places items left to right and wraps to a new row when one does not fit, like tags in a cloud.
 * The list scrolls vertically; with centerRows each row is centred.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {
    private final boolean centerRows;
    private int scrollOffset = 0;
    private int totalHeight = 0;

    public FlowLayoutManager(Context context, boolean centerRows) {
        this.centerRows = centerRows;
        // Lets RecyclerView measure itself from this layout, for example when it wraps its
        // content.
        setAutoMeasureEnabled(true);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // All views are scrapped and re-added in adapter order, so child index i is item i, which
        // centerRow relies on.
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int x = 0, y = getPaddingTop(), rowHeight = 0, rowStart = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child);
            int h = getDecoratedMeasuredHeight(child);
            // A row closes when the next item would cross the width, and x > 0 lets an oversized
            // item sit alone on its own row.
            if (x > 0 && x + w > width) {
                centerRow(rowStart, i, width - x);
                y += rowHeight;
                x = 0;
                rowHeight = 0;
                rowStart = i;
            }
            layoutDecorated(child, getPaddingLeft() + x, y - scrollOffset, getPaddingLeft() + x + w, y + h - scrollOffset);
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        // Centres the last row, which the loop leaves open.
        centerRow(rowStart, getChildCount(), width - x);
        totalHeight = y + rowHeight + getPaddingBottom();
    }

    private void centerRow(int from, int to, int spare) {
        // Shifts each item in a row right by half of the row's free width, so a row using 800 px
        // of 1000 moves each item 100 px.
        if (!centerRows || spare <= 0) return;
        for (int i = from; i < to; i++) {
            getChildAt(i).offsetLeftAndRight(spare / 2);
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max = Math.max(0, totalHeight - getHeight());
        // Clamps the move so the offset stays between 0 and totalHeight minus the view's height.
        // With 1500 and 1000, at offset 450 a dy of 100 moves only 50. The return value tells
        // RecyclerView how much of the scroll was used.
        int moved = Math.max(-scrollOffset, Math.min(dy, max - scrollOffset));
        scrollOffset += moved;
        offsetChildrenVertical(-moved);
        return moved;
    }
}
