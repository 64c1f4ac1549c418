/*
 * Caches each row's child views by id in a SparseArray, so repeated binds of a recycled holder
 * skip findViewById.
 */
package com.fenvilin.tools.recyclerview;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A view holder that finds each child view once and keeps it by id. */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * A null lookup is stored too, but the next call sees null and searches again.
     */
    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
