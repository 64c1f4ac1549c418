/*
 * Binds a list of WallpaperItem entries into a grid of square cards, each showing a thumbnail
 * loaded from a server folder path joined with the item's image name. The owning screen supplies
 * the list, the cell size in pixels and one shared click listener. Each bound card carries its
 * adapter position as a tag, so that listener can tell which item was tapped. On every bind the
 * stored edge icon selection is reread from SharedPreferences and compared as the saved value
 * minus 10000.
 */
package com.common.tool.wallpaper.icon;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.tool.wallpaper.WallpaperItem;
import com.fenvilin.encrypt.jnitest.JniUtils;
import com.fenvilin.love_edge8.R;

import image.loader.core.ImageLoaderFactory;

import java.util.List;

public class IconAdapter extends RecyclerView.Adapter<IconAdapter.ViewHolder> {
    private List<WallpaperItem> items;
    private Context context;
    private WallpaperItem currentItem;
    View.OnClickListener clickListener;
    private int itemSize;
    private SharedPreferences prefs;
    /**
     * The inflated layout root must be a CardView, since itemView is cast to it directly.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public ImageView image;
        public ImageView badge;
        public RelativeLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView;
            image = itemView.findViewById(R.id.s8);
            badge = itemView.findViewById(R.id.a52);
            container = itemView.findViewById(R.id.a2l);

        }

    }
    /**
     * The activity's Application must be an EasyController, or the cast throws ClassCastException.
     * The list is kept by reference, so items the caller adds to it later appear after a notify
     * call.
     */
    public IconAdapter(Activity activity, int resource, List<WallpaperItem> items, int itemSize, View.OnClickListener clickListener) {
        this.items = items;
        this.itemSize = itemSize;
        this.prefs =
                ((EasyController) activity.getApplicationContext()).prefs;

        SharedPreferences.Editor prefsEditor =
                ((EasyController) activity.getApplicationContext()).prefsEditor;
        this.clickListener=clickListener;

    }

    @Override
    public IconAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The context is taken from the first parent inflated and reused for every later holder.
        if (context == null) {
            context = viewGroup.getContext();
        }
        View card = LayoutInflater.from(context).inflate(R.layout.i4, viewGroup, false);
        ViewHolder vh = new ViewHolder(card);

        return vh;
    }


    @Override
    public void onBindViewHolder(IconAdapter.ViewHolder viewHolder, int i) {
        // A null list, or a position at or past the end (i + 1 > size, e.g. i = 5 with 5 items),
        // returns and leaves the holder unbound.
        if (items == null || i + 1 > items.size()) {
            return;
        }
        // The position tag is what the shared click listener reads back with getTag to find the
        // tapped item.
        viewHolder.cardView.setTag(i);
      viewHolder.cardView.setOnClickListener(clickListener);
        // The key is reread on every bind, so a selection saved elsewhere shows up on the next
        // rebind; when the key is absent the current in-memory value is kept.
        AppHelper.edgeIconIndex = prefs.getInt(
                    "select_which_edge_icon", AppHelper.edgeIconIndex);

        if (!AppHelper.circleHandle && AppHelper.pinkLoveHandle && !AppHelper.gestureHandle &&AppHelper.edgeIconIndex>=10000&& AppHelper.edgeIconIndex-10000==i) {
          viewHolder.badge.setVisibility(View.GONE);

        } else {
            viewHolder.badge.setVisibility(View.GONE);

        }

        // CardView is a FrameLayout, so FrameLayout params make the container an
        // itemSize-by-itemSize square.
        viewHolder.container.setLayoutParams(
                new FrameLayout.LayoutParams(itemSize, itemSize));
        viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The thumbnail is 40% of the cell, centred; with itemSize 320 it is 128 x 128 pixels, and
        // the int cast drops any fraction.
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams((int) ( 0.4*itemSize),  (int)(0.4*itemSize));
        parms.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewHolder.image.setLayoutParams(parms);
        currentItem = items.get(i);
        ImageLoaderFactory.getInstance().load( JniUtils.getSERVERIMAGEUPFOLDERTHUMB()+ currentItem.getImage().toString(),
                viewHolder.image);




    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
