/*
 * Turns a list of image urls into a scrolling row of square, center-cropped thumbnails. Every cell
 * shares one click listener, and the listener finds the tapped entry by reading the Integer
 * position stored as the view's tag.
 */
package com.common.tool.wallpaper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import image.loader.core.ImageLoaderFactory;

/** A strip of square thumbnails from their urls; each is tagged with its position. */
public class WallpaperSuggestAdapater extends RecyclerView.Adapter<WallpaperSuggestAdapater.ViewHolder> {
    private final Activity activity;
    private final List<String> urls;
    private final int itemWidth;
    private final View.OnClickListener clickListener;

    public WallpaperSuggestAdapater(Activity activity, List<String> urls, int itemWidth, View.OnClickListener clickListener) {
        this.activity = activity;
        this.urls = urls;
        this.itemWidth = itemWidth;
        this.clickListener = clickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new RoundedImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Width and height both use itemWidth, which keeps each cell square.
        image.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemWidth));
        return new ViewHolder(image);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The adapter keeps the caller's list rather than a copy, so any change to it needs a
        // notify call before the next bind.
        ImageLoaderFactory.getInstance().display(urls.get(position), (ImageView) holder.itemView);
        // The tag is reset on every bind because recycled views move to new positions.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }
}
