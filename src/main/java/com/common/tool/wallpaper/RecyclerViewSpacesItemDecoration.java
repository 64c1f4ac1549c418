/*
 * Returns the same four offsets, in pixels, for every cell, so two neighbouring cells are spaced
 * by the sum of their facing sides. For example, left and right values of 5 give 10 between
 * columns and 5 at the outer edges.
 */
package com.common.tool.wallpaper;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

/**
 * Gives every cell the same offsets on each side; a key missing from the map leaves that side
 * at 0.
 */
public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private HashMap<String, Integer> mSpaceValues;

    public RecyclerViewSpacesItemDecoration(HashMap<String, Integer> spaceValues) {
        this.mSpaceValues = spaceValues;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The map is read again on every offset query, so later changes to it apply on the next
        // layout pass.
        if (mSpaceValues.get("top_decoration") != null) {
            outRect.top = mSpaceValues.get("top_decoration");
        }
        if (mSpaceValues.get("left_decoration") != null) {
            outRect.left = mSpaceValues.get("left_decoration");
        }
        if (mSpaceValues.get("right_decoration") != null) {
            outRect.right = mSpaceValues.get("right_decoration");
        }
        if (mSpaceValues.get("bottom_decoration") != null) {
            outRect.bottom = mSpaceValues.get("bottom_decoration");
        }
    }
}
