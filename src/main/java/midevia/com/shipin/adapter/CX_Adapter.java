/*
 * RecyclerView adapter over a list of strings, with most row behaviour handed to a
 * ListItemListener. The listener sizes each cell from slotHeight, maps each item to an image URL,
 * may show the image itself, binds the title and handles clicks; an AdItemListener also supplies
 * the row layout and binds the ad view. Every position reports view type 0, so binding hides the
 * ad view. dataVersion counts list replacements and additions.
 */
package midevia.com.shipin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.tool.facebook.MyFacebookNativeAdvert;
import com.fenvilin.love_edge8.R;

import image.loader.core.ImageLoaderFactory;

import java.util.List;

public class CX_Adapter extends RecyclerView.Adapter<CX_Adapter.ViewHolder> {
    /**
     * Held by reference, so addItems changes the list the caller passed to setItems.
     */
    protected List<String> items;
    private Context context;
    private ListItemListener listener;
    /**
     * Passed to listener.getItemHeight on each bind.
     */
    private int slotHeight = 0;
    /**
     * 0 before any setItems, reset to 1 by setItems, then raised by each addItems on a non-null
     * list.
     */
    private int dataVersion = 0;

    /**
     * items stays null until setItems, so the adapter starts with no rows.
     */
    public CX_Adapter(int slotHeight, String unitId, String unitId2, int normalAdPosition, ListItemListener listener) {
        super();
        this.slotHeight = slotHeight;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {

        // Always 0, so onBindViewHolder takes the branch that hides the ad view.
        return 0;
    }

    @Override
    public long getItemId(int position) {

        // Row ids are the positions themselves.
        return position;
    }

    public Object getItem(int position) {
        // Returns null for a missing list or an index at or past the end.
        if (items == null)
            return null;
        if (position < items.size())
            return items.get(position);
        else
            return null;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setItems(List<String> items) {
        this.items = items;
        dataVersion = 1;
        // Replaces the whole list and redraws every row.
        notifyDataSetChanged();
    }

    @Override
    public CX_Adapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The context comes from the first parent and is reused for every later inflation.
        if (context == null)
            context = viewGroup.getContext();
        View layout = null;
        // An AdItemListener picks the row layout; any other listener, or none, falls back to the
        // built-in layout.
        if (this.listener != null && this.listener instanceof AdItemListener) {
            layout = LayoutInflater.from(context)
                    .inflate(((AdItemListener) this.listener).getLayoutId(), viewGroup, false);
        } else {
            layout = LayoutInflater.from(context).inflate(
                    R.layout.hq, viewGroup, false);
        }
        ViewHolder holder = new ViewHolder(layout);
        return holder;
    }

    /**
     * Example: with 10 items, appending 5 notifies range 10 to 14; head-inserting 5 notifies 0 to
     * 4 and shifts the old rows to 5 through 14.
     */
    public void addItems(List<String> datas, boolean headInsert) {
        int originPosition = 0;
        if (items != null) {
            originPosition = items.size();
            if (headInsert) {
                items.addAll(0, datas);
            } else {
                items.addAll(datas);
            }
            dataVersion += 1;
        }
        if (headInsert) {
            notifyItemRangeInserted(0, datas.size());
        } else {
            notifyItemRangeInserted(originPosition, datas.size());
        }
    }

    @Override
    public void onBindViewHolder(CX_Adapter.ViewHolder holder, int position) {

        // The ad listener binds first, so the steps below can override what it set on the shared
        // views.
        if (this.listener != null && this.listener instanceof AdItemListener) {
            ((AdItemListener) this.listener).bindAdView(holder.itemView, this.items, position, (String) getItem(position));
        }
        int viewType = this.getItemViewType(position);
        ViewGroup.LayoutParams holderP = holder.container
                .getLayoutParams();
        // Without a listener the height from the layout is kept.
        if (this.listener != null)
            holderP.height = listener
                    .getItemHeight(this.slotHeight);

        holder.container.setLayoutParams(holderP);

        switch (viewType) {
            case 0:
                if (holder.adView != null)
                    holder.adView
                            .setVisibility(View.GONE);
                break;
            // Type 1 would show the ad view, but getItemViewType never returns it.
            case 1:
                if (holder.adView != null)
                    holder.adView
                            .setVisibility(View.VISIBLE);
                break;

            default:
                if (holder.adView != null)
                    holder.adView
                            .setVisibility(View.GONE);
                break;
        }
        final String imageUrl = (String) getItem(position);
        // tryShowImage gets the first chance; only when it returns false does ImageLoaderFactory
        // load the URL. Without a listener no image is loaded.
        if (listener != null
                && !listener.tryShowImage(listener.getImageUrl(position, imageUrl), holder.image)) {
            ImageLoaderFactory.getInstance().displayImage(listener.getImageUrl(position, imageUrl),
                    holder.image);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time rather than captured at bind, so the position stays right
                // after inserts; NO_POSITION means the holder has no valid position and the click
                // is dropped.
                int clickedPosition = holder.getAdapterPosition();
                if (listener != null && clickedPosition != RecyclerView.NO_POSITION)
                    listener.onItemClick(view, items, clickedPosition, (String) (getItem(clickedPosition)));
            }
        });

        if (listener != null)
            listener.bindTitle(holder.title, position, (String) getItem(position));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout container;
        public ImageView image;
        public MyFacebookNativeAdvert adView;
        public TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder; a custom layout must use the same ids with
            // matching view types, or the casts fail when the holder is created.
            container = (FrameLayout) itemView
                    .findViewById(R.id.hv);
            image = (ImageView) itemView
                    .findViewById(R.id.qh);
            // The ad view may be absent from a custom layout, which is why binding checks it for
            // null.
            adView = (MyFacebookNativeAdvert) itemView.findViewById(R.id.br);
            title = (TextView) itemView.findViewById(R.id.yb);
        }

    }

    public int getDataVersion() {
        return dataVersion;
    }

    /**
     * Lets the host decide size, image source, click handling and title text for each row.
     */
    public static interface ListItemListener {
        /**
         * Gets slotHeight as a float and returns the pixel height set on the container's layout
         * params.
         */
        int getItemHeight(float t);

        String getImageUrl(int position, String data);

        boolean tryShowImage(String imageUrl, ImageView imageView);

        void onItemClick(View view, List<String> items, int position, String clickedItem);

        void bindTitle(TextView title, int position, String clickedItem);
    }

    /**
     * Adds a custom row layout and per-row ad binding to the plain listener.
     */
    public static interface AdItemListener extends ListItemListener {
        int getLayoutId();

        void bindAdView(View view, List<String> items, int position, String data);
    }

}
