/*
 * Shows favourite wallpapers in a two-column grid. The list is rebuilt from the favourites table
 * in every onResume, so additions or removals made elsewhere appear on return.
 */
package com.common.tool.wallpaper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvilin.love_edge8.R;

import java.util.ArrayList;
import java.util.List;

/** The wallpapers the user added to Favourites; shown afresh each time the page comes back. */
public class Activity_Favorite extends Fragment {
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_list, container, false);
        recyclerView = view.findViewById(R.id.store_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The table is opened, read and closed within this one call, so no handle outlives the
        // page.
        FavoriteDatabase database = new FavoriteDatabase(getActivity());
        final List<WallpaperItem> wallpapers = new ArrayList<>();
        for (FavoriteItem item : database.getFavorites()) {
            // Favourites keep only a category name and an image, so the item is built without a
            // category id.
            wallpapers.add(new WallpaperItem(item.getImageCatName(), item.getImageUrl()));
        }
        database.closeDatabase();
        // Half the screen width per column, matching the grid's span of 2.
        int columnWidth = new WallpaperHelper(getActivity()).getScreenWidth() / 2;
        // A new adapter on each resume replaces the old list. Taps open the viewer at the position
        // held in the tapped view's tag.
        recyclerView.setAdapter(new WallpaperLatestRecycleAdapater(wallpapers,
                v -> Activity_category_wallpaper_fragment.openViewer(getActivity(), wallpapers, (Integer) v.getTag()), columnWidth));
    }
}
