/*
 * The adapter calls getLayoutId when it creates holders and onBind when it binds rows. The two
 * TheSame checks run only while setData diffs lists, and getItemViewType and getItemId are
 * answered by position.
 */
package com.fenvilin.tools.recyclerview;

/** What a BaseRecyclerViewAdapter asks of its owner: layouts, ids, binding and item identity. */
public interface AdapterDelegate<T> {
    int getLayoutId(int viewType);

    long getItemId(T item, int position);

    void onBind(BaseViewHolder holder, int position, T item);

    boolean areItemsTheSame(T oldItem, T newItem);

    boolean areContentsTheSame(T oldItem, T newItem);

    int getItemViewType(int position);
}
