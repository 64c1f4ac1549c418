/*
 * setCallback in BaseRecyclerViewAdapter forwards each method one to one. bindView serves onBind,
 * and areItemsSame and areContentsSame serve the diff's identity and content checks.
 */
package com.fenvilin.tools.recyclerview;

/** The same owner's part as AdapterDelegate, under the names of the callback dialect. */
public interface AdapterCallback<T> {
    int getLayoutId(int viewType);

    boolean areItemsSame(T item1, T item2);

    boolean areContentsSame(T item1, T item2);

    void bindView(BaseViewHolder holder, int position, T item);

    long getItemId(T item, int position);

    int getItemViewType(int position);
}
