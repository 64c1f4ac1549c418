/*
 * Shows each category's picture, loaded from a JniUtils category prefix plus getCatImage, with a
 * title cut from its name. One click listener serves all rows and reads the row's position from
 * the tag.
 */
package com.common.tool.wallpaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvilin.encrypt.jnitest.JniUtils;
import com.fenvilin.love_edge8.R;

import java.util.List;

import image.loader.core.ImageLoaderFactory;

/**
 * A list of categories, each row its picture and the last '#'-part of its name that is not a key
 * or flag; rows are tagged with their position.
 */
public class WallpaperCategoryRecycleAdapater extends RecyclerView.Adapter<WallpaperCategoryRecycleAdapater.ViewHolder> {
    private final Context context;
    private final List<WallpaperCategory> categories;
    private final View.OnClickListener clickListener;

    public WallpaperCategoryRecycleAdapater(Context context, List<WallpaperCategory> categories, View.OnClickListener clickListener) {
        this.context = context;
        this.categories = categories;
        this.clickListener = clickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.category_image);
            title = view.findViewById(R.id.category_title);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.wallpaper_category_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WallpaperCategory category = categories.get(position);
        // The title is the second '#'-separated part when there is one, else the whole name, with
        // underscores turned into spaces. For example, a#Night_Sky#b shows Night Sky and
        // Ocean_Blue shows Ocean Blue.
        String[] parts = category.getCatName().split("#");
        holder.title.setText((parts.length >= 2 ? parts[1] : parts[0]).replace("_", " "));
        ImageLoaderFactory.getInstance().display(JniUtils.getSERVERIMAGEUPFOLDERCATEGORY() + category.getCatImage(), holder.image);
        // The tag is the position at bind time, valid only until the list changes without a
        // rebind.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, so onBindViewHolder is never reached with it.
        return categories == null ? 0 : categories.size();
    }
}
