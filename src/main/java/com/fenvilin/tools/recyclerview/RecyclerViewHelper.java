/*
 * Static one-call setups for a RecyclerView: linear or grid layout managers, and dividers.
 */
package com.fenvilin.tools.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Sets up a RecyclerView's layout manager and dividers; orientation 0 is horizontal, 1 vertical. */
public class RecyclerViewHelper {

    public static void setLinearLayout(Context context, RecyclerView recyclerView, int orientation, boolean reverse) {
        // With reverse true, the layout starts from the end of the data instead of the start.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, orientation, reverse));
    }

    public static void setGridLayout(Context context, RecyclerView recyclerView, int spanCount, int orientation, boolean reverse) {
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount, orientation, reverse));
    }

    public static void addDivider(Context context, RecyclerView recyclerView, int orientation) {
        // Each call adds another decoration, so calling twice draws two dividers between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(context, orientation));
    }
}
