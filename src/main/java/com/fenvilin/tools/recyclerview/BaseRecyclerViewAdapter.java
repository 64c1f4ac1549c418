/*
 * Keeps its own copy of the rows and leaves layouts, ids, binding and view types to one
 * AdapterDelegate, which must be set before RecyclerView asks for anything. setData diffs the old
 * copy against the new list with the delegate's checks, swaps the copy, then sends only the
 * resulting inserts, removals, moves and changes.
 */
package com.fenvilin.tools.recyclerview;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose layouts and binding come from an AdapterDelegate (or an AdapterCallback).
 * New data is compared with the old through the delegate's identity checks, so only the rows that
 * changed are redrawn.
 */
public class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Changed only inside setData, so it always matches the list the last dispatched diff
     * described.
     */
    private final List<T> items = new ArrayList<>();
    private AdapterDelegate<T> delegate;

    public void setDelegate(AdapterDelegate<T> delegate) {
        this.delegate = delegate;
    }

    /**
     * Replaces any earlier delegate with one that forwards each call to the callback under the
     * matching name.
     */
    public void setCallback(final AdapterCallback<T> callback) {
        setDelegate(new AdapterDelegate<T>() {
            @Override
            public int getLayoutId(int viewType) {
                return callback.getLayoutId(viewType);
            }

            @Override
            public long getItemId(T item, int position) {
                return callback.getItemId(item, position);
            }

            @Override
            public void onBind(BaseViewHolder holder, int position, T item) {
                callback.bindView(holder, position, item);
            }

            @Override
            public boolean areItemsTheSame(T oldItem, T newItem) {
                return callback.areItemsSame(oldItem, newItem);
            }

            @Override
            public boolean areContentsTheSame(T oldItem, T newItem) {
                return callback.areContentsSame(oldItem, newItem);
            }

            @Override
            public int getItemViewType(int position) {
                return callback.getItemViewType(position);
            }
        });
    }

    public void setData(List<T> data) {
        // A snapshot is needed because items is rewritten below before the diff is dispatched.
        final List<T> old = new ArrayList<>(items);
        // A null list counts as empty, so setData(null) removes every row. Copying keeps later
        // changes to the caller's list out of the adapter.
        final List<T> fresh = data == null ? new ArrayList<T>() : new ArrayList<>(data);
        // calculateDiff runs on the calling thread and asks areContentsTheSame only for pairs the
        // delegate called the same item. Example: with old [A, B] and new [A, C], where A matches
        // in both, A stays, B is removed and C is inserted at position 1.
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return old.size();
            }

            @Override
            public int getNewListSize() {
                return fresh.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                return delegate.areItemsTheSame(old.get(oldPosition), fresh.get(newPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                return delegate.areContentsTheSame(old.get(oldPosition), fresh.get(newPosition));
            }
        });
        // Rows are swapped before dispatching, so when RecyclerView reacts to the notifications
        // its counts and binds already see the new list.
        items.clear();
        items.addAll(fresh);
        diff.dispatchUpdatesTo(this);
    }

    public void setItems(List<T> data) {
        setData(data);
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return delegate.getItemId(items.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(delegate.getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        delegate.onBind(holder, position, items.get(position));
    }
}
