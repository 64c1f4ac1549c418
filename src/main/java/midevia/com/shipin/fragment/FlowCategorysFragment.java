/*
 * Shows a category's items as word chips in a flow layout. onCreateView inflates the layout once
 * and calls initAdapter. initAdapter splits the category's item string on spaces, gives the words
 * to a generic adapter, and sets the spacing and flow layout manager. The item listener passed to
 * newInstance sets each chip's text and receives its clicks. The view is cached and detached from
 * any earlier parent before it is returned.
 */
package midevia.com.shipin.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lib_smartui.recyclerview.FlowLayoutManager;
import com.example.lib_smartui.recyclerview.SpaceItemDecoration;
import com.fenvilin.love_edge8.R;
import com.fenvilin.tools.recyclerview.AdapterCallback;
import com.fenvilin.tools.recyclerview.BaseRecyclerViewAdapter;
import com.fenvilin.tools.recyclerview.BaseViewHolder;

import midevia.com.shipin.adapter.CX_Adapter;
import midevia.com.shipin.bean.Category;
import midevia.com.shipin.ui.BadgeTabExampleActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FlowCategorysFragment extends Fragment {
    public Category category;
    private CX_Adapter.ListItemListener itemClickListener;
    private View rootView;
    private RecyclerView recyclerView;
    private BaseRecyclerViewAdapter<String> adapter;
    /**
     * Stores only the category and the listener, in fields alone; no arguments Bundle is set.
     */
    public static FlowCategorysFragment newInstance(String title, Category category, String sourceTag, int spanCount, CX_Adapter.ListItemListener itemClickListener) {

        FlowCategorysFragment fragment = new FlowCategorysFragment();
        fragment.category = category;
        fragment.itemClickListener = itemClickListener;
        return fragment;
    }

    private void initAdapter() {

        if (category == null)
        {
            return;
        }
        String list = category.getItems();
        if(list == null) {return;}

        adapter = new BaseRecyclerViewAdapter<>();
        adapter.setCallback(new AdapterCallback<String>() {
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.em;
            }

            @Override
            public boolean areItemsSame(String item1, String item2) {
                try{
                    // A null first item makes equals throw, and the catch then reports the pair as
                    // different.
                    return item1.equals(item2);
                }catch (Exception e){}
                return false;
            }

            @Override
            public boolean areContentsSame(String item1, String item2) {
                try{
                    return item1.equals(item2);
                }catch (Exception e){}
                return false;
            }

            @Override
            public void bindView(BaseViewHolder holder, int position, String videoItem) {
                TextView viewName = (TextView) holder.getView(R.id.a_s);

                itemClickListener.bindTitle(viewName, position, videoItem);
                viewName.setTextColor(Color.WHITE);
                // Each bind picks one of the first four header backgrounds at random, so a chip's
                // colour can change whenever it is bound again, for example while scrolling.
                viewName.setBackgroundResource(BadgeTabExampleActivity.HEADER_BACKGROUNDS[Math.abs( new Random().nextInt()) % 4]);
                holder.itemView.setOnClickListener((v) -> {
                        // The click passes null for the first two arguments, together with the
                        // position and word captured at bind time.
                        itemClickListener.onItemClick(null, null, position, videoItem);
                    }
                );
            }

            @Override
            public long getItemId(String model, int position) {
                return position;
            }

            @Override
            public int getItemViewType(int position) {
                return 0;
            }
        });
        // Splitting on a single space turns "a  b" (two spaces) into ["a", "", "b"], so empty
        // words become chips too.
        String[] arr = list.split(" ");
        List<String> items = new ArrayList<>();
        for ( String item: arr
             ) {
            items.add(item);
        }
        adapter.setItems(items);

        // Checking the count keeps a repeated call from stacking a second 10, 10, 0, 0 spacing
        // decoration.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(
                    new SpaceItemDecoration(10, 10, 0, 0));
        }
        recyclerView.setLayoutManager(new FlowLayoutManager(getContext(), false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated and filled once per instance and reused on later calls.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.dk, null);
            recyclerView= rootView.findViewById(R.id.a1s);
            initAdapter();
        }
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }
}
