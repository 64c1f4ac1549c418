/*
 * Binds a list of EntertainmentData to parallax image cells in a RecyclerView. Each bound cell
 * gets its position as its tag and the one shared click listener. Its image is loaded from the URL
 * that ImageUrlResolver derives from the item's main field. A null or empty list shows no cells.
 */
package com.common.tool.recycleview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvilin.love_edge8.R;

import image.loader.core.ImageLoaderFactory;

import midevia.com.shipin.bean.EntertainmentData;

import java.util.List;

public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<EntertainmentData> items;
    EntertainmentData currentData;
    View.OnClickListener clickListener;
    ImageUrlResolver  urlResolver;

    private Context context;

    public MyAdapter(Context context, List<EntertainmentData> items, View.OnClickListener clickListener, ImageUrlResolver  urlResolver) {
        this.context=context;
        this.items = items;
        this.clickListener = clickListener;
        this.urlResolver =urlResolver;
    }

    @Override
    public int getItemCount(){
        int count=0;
        try {
            if (items!=null){
                count =items.size();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return count;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,int position) {

        try {
            // Skips positions past the end of the list. For example, position 5 with 5 items
            // returns without binding.
            if (items == null || position + 1 > items.size()) return;
            MyViewHolder holder = (MyViewHolder) viewHolder;
            // The shared listener has no other way to learn which item was tapped, so it reads
            // this position tag.
            viewHolder.itemView.setTag(position);
            viewHolder.itemView.setOnClickListener(clickListener);
            // Called on the recycled image view before the new image is requested for it.
            holder.imageView.reuse();
            currentData = items.get(position);
            ImageLoaderFactory.getInstance().display(urlResolver.resolve(currentData.main),holder.imageView);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root element's layout_ attributes in the XML are
        // not applied.
        final View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.eq, null);
        MyViewHolder holder = new MyViewHolder(rootView);
        return holder;
    }
    public interface ImageUrlResolver {

        public String resolve(String original);

    }

}
