/*
 * Each cell is sized to columnWidth and 1.5 times that height, and loads the thumbnail from a
 * JniUtils server prefix plus the item's image. One click listener is shared by all cells and
 * tells them apart by the position in the tag.
 */
package com.common.tool.wallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvilin.encrypt.jnitest.JniUtils;
import com.fenvilin.love_edge8.R;

import java.util.List;

import image.loader.core.ImageLoaderFactory;

/** A grid of wallpaper thumbnails; each cell is tagged with its position and opens on a tap. */
public class WallpaperLatestRecycleAdapater extends RecyclerView.Adapter<WallpaperLatestRecycleAdapater.ViewHolder> {
    private final List<WallpaperItem> items;
    private final View.OnClickListener clickListener;
    private final int columnWidth;

    public WallpaperLatestRecycleAdapater(List<WallpaperItem> items, View.OnClickListener clickListener, int columnWidth) {
        this.items = items;
        this.clickListener = clickListener;
        this.columnWidth = columnWidth;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.wallpaper_image);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wallpaper_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        // Layout params are set on every bind because recycled holders keep the size from their
        // last use. A width of 200 gives a height of 300, while 201 gives 301.5, truncated to 301.
        params.width = columnWidth;
        params.height = (int) (columnWidth * 1.5f);
        holder.image.setLayoutParams(params);
        ImageLoaderFactory.getInstance().display(JniUtils.getSERVERIMAGEUPFOLDERTHUMB() + items.get(position).getImage(), holder.image);
        // The tag is the position at bind time, so it matches items only while the list is
        // unchanged since the last bind.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid.
        return items == null ? 0 : items.size();
    }
}
