/*
 * Binds NavigationItem rows, showing each row's text with its drawable on the left, and marks the
 * row at selectedPosition as selected. A tap does not move the highlight itself. It only reports
 * the position to the PositionListener, and the highlight moves only when setSelectedPosition is
 * called.
 */
package com.common.tool.wallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvilin.love_edge8.R;

import java.util.List;

/**
 * The drawer's rows. A tap reports the row's position to the callbacks; the selected row is
 * highlighted.
 */
public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.ViewHolder> {

    private final List<NavigationItem> items;
    private PositionListener callbacks;
    private int selectedPosition = 0;

    public NavigationDrawerAdapter(List<NavigationItem> items) {
        this.items = items;
    }

    public void setCallbacks(PositionListener callbacks) {
        this.callbacks = callbacks;
    }

    public void setSelectedPosition(int position) {
        // Both the old and the new row are rebound so the old one loses its highlight. When the
        // position is unchanged, the one row is simply rebound twice.
        int previous = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(previous);
        notifyItemChanged(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_drawer_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        NavigationItem item = items.get(position);
        holder.textView.setText(item.getText());
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(item.getDrawable(), null, null, null);
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            // A tap before setCallbacks has been called is ignored.
            if (callbacks != null) {
                // The position is read at tap time, not captured at bind, so it stays right after
                // rows move. It can be RecyclerView.NO_POSITION (-1) while the list is being
                // updated.
                callbacks.onPositionChanged(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.navigation_item_text);
        }
    }
}
