/*
 * Gives every item the same four insets, whatever its position or the layout state.
 */
package com.example.lib_smartui.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Gives every item the same space on its left, right, top and bottom, in pixels. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int left;
    private final int right;
    private final int top;
    private final int bottom;

    public SpaceItemDecoration(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Rect takes its sides as left, top, right, bottom, unlike the constructor's order. In a
        // list the bottom of one item and the top of the next add up, so insets of 8 and 8 leave
        // 16 px between them.
        outRect.set(left, top, right, bottom);
    }
}
