/*
 * Fills the forehead image grid. Each cell is a square card of itemSize pixels whose tag is its
 * position and whose clicks go to the listener the activity passes in. The cell at
 * EdgeSettings.bottomImageId shows a selection badge, so the activity calls notifyDataSetChanged
 * after changing that field. Position 0 draws a bundled drawable, every other position loads a
 * remote thumbnail, and the number of cells is the length of iconResIds.
 */
package com.garraren.edgelighting;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvilin.encrypt.jnitest.JniUtils;
import com.fenvilin.love_edge8.R;

import image.loader.core.ImageLoaderFactory;

public class IconAdapter extends RecyclerView.Adapter<IconAdapter.ViewHolder> {
    /**
     * Only the length of this array (13, so positions 0 to 12) and its first entry are used;
     * positions after 0 take their image from the server instead.
     */
    public int[] iconResIds = new int[]{
            R.drawable.normal_liuhai,
            R.drawable.normal_liuhai,
            R.drawable.normal_liuhai,
            R.drawable.normal_liuhai,
            R.drawable.normal_liuhai,
            R.drawable.normal_liuhai,
            R.drawable.normal_liuhai,
            R.drawable.normal_liuhai,
            R.drawable.normal_liuhai,
            R.drawable.normal_liuhai,
            R.drawable.normal_liuhai,
            R.drawable.normal_liuhai,
            R.drawable.normal_liuhai,
    };
    private Activity activity;
    private Context context;
    private int itemSize;
    private View.OnClickListener itemClickListener;

    /**
     * The activity serves as both context and activity; itemSize is the cell side the activity
     * computed from the screen width.
     */
    public IconAdapter(Activity activity, int itemSize,
                       View.OnClickListener itemClickListener) {
        this.context = activity;
        this.activity = activity;
        this.itemSize = itemSize;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public IconAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is only a fallback for when the constructor was given a null
        // activity.
        if (context == null) {
            context = parent.getContext();
        }
        View v = LayoutInflater.from(context).inflate(R.layout.i4, parent,
                false);
        IconAdapter.ViewHolder vh = new IconAdapter.ViewHolder(v);
        return vh;
    }

    /**
     * Expects the inflated root to be a CardView containing the icon, the badge and a
     * RelativeLayout container; any other root type throws ClassCastException here.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView card;
        public ImageView icon;
        public ImageView selectedBadge;
        public RelativeLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            card = (CardView) itemView;
            icon = (ImageView) itemView.findViewById(R.id.s8);
            selectedBadge = (ImageView) itemView.findViewById(R.id.a52);
            container = (RelativeLayout) itemView.findViewById(R.id.a2l);
        }
    }

    @Override
    public void onBindViewHolder(IconAdapter.ViewHolder holder,
                                 int position) {
        // The position goes into the tag because one click listener serves every card and reads
        // the tag back as an int.
        holder.card.setTag(position);
        holder.card.setOnClickListener(itemClickListener);
        if (EdgeSettings.bottomImageId == position) {
            holder.selectedBadge.setVisibility(View.VISIBLE);
        } else {
            holder.selectedBadge.setVisibility(View.GONE);
        }
        // FrameLayout params fit the container's CardView parent, which is a FrameLayout, and make
        // the cell square.
        holder.container.setLayoutParams(new FrameLayout.LayoutParams(itemSize,
                itemSize));
        holder.icon.setScaleType(ImageView.ScaleType.FIT_START);
        // The icon takes 70% of the cell and is centred; for a 320px cell that is (int) (320 *
        // 0.7) = 224px on each side.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) ((double) itemSize * 0.7d),
                (int) ((double) itemSize * 0.7d));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.icon.setLayoutParams(params);

        // items after the first are loaded from the server image folder
        if (position != 0) {
            // The address is the folder string from JniUtils followed by l_, the position and
            // _little.png; position 4 gives a name ending in l_4_little.png.
            ImageLoaderFactory.getInstance().display(
                    new StringBuilder().append(JniUtils.getSERVERIMAGEUPFOLDERCATEGORY()).append("l_").append(position).append("_little.png").toString(),
                    holder.icon);
        } else {
            holder.icon.setImageResource(iconResIds[position]);
        }

    }

    @Override
    public int getItemCount() {
        return iconResIds.length;
    }
}
