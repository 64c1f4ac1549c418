/*
 * Downloads one category's wallpapers on a worker thread and posts the JSON to the main thread.
 * There each entry becomes a WallpaperItem shown in a two-column grid. openViewer is shared with
 * the theme and favourites screens: it flattens any wallpaper list into parallel image and name
 * arrays for the full-screen viewer.
 */
package com.common.tool.wallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvilin.encrypt.jnitest.JniUtils;
import com.fenvilin.love_edge8.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallpapers of one category (argument "id", name "message") in a two-column grid, from the
 * server; a tap opens the viewer on them.
 */
public class Activity_category_wallpaper_fragment extends Fragment {
    private RecyclerView recyclerView;
    /**
     * Kept as a field so the click handler and the viewer use the same list the adapter shows.
     */
    private final List<WallpaperItem> wallpapers = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_list, container, false);
        // A clickable root consumes touches, so taps on empty space do not pass through to views
        // beneath this page.
        view.setClickable(true);
        recyclerView = view.findViewById(R.id.store_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The arguments must hold the int "id", which is appended to the item URL; without
        // arguments this line throws.
        final String url = JniUtils.getCATEGORYITEMURL() + getArguments().getInt("id");
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String result = WallpaperHelper.downloadString(url);
            main.post(() -> showWallpapers(result));
        }).start();
        return view;
    }

    private void showWallpapers(String result) {
        // The fragment may be detached by the time the download ends, or the download may have
        // returned null; either way nothing is shown.
        if (getActivity() == null || result == null) {
            return;
        }
        try {
            // Same "MaterialWallpaper" array as the category feed, but each entry carries
            // cat_name, images and cid. A bad entry stops the loop, and earlier entries stay.
            JSONArray array = new JSONObject(result).getJSONArray("MaterialWallpaper");
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                wallpapers.add(new WallpaperItem(json.getString("cat_name"), json.getString("images"), json.getString("cid")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Half the screen width per column, matching the grid's span of 2.
        int columnWidth = new WallpaperHelper(getActivity()).getScreenWidth() / 2;
        recyclerView.setAdapter(new WallpaperLatestRecycleAdapater(wallpapers, v -> openViewer(getActivity(), wallpapers, (Integer) v.getTag()), columnWidth));
    }

    /** Opens SlideImageActivity on the wallpapers, at position. */
    static void openViewer(android.app.Activity activity, List<WallpaperItem> wallpapers, int position) {
        // images and names are parallel arrays: index i in both describes the same wallpaper, and
        // POSITION_ID indexes into them.
        String[] images = new String[wallpapers.size()];
        String[] names = new String[wallpapers.size()];
        for (int i = 0; i < wallpapers.size(); i++) {
            images[i] = wallpapers.get(i).getImage();
            names[i] = wallpapers.get(i).getCatName();
        }
        // An empty list still starts the viewer, with empty arrays.
        Intent intent = new Intent(activity, SlideImageActivity.class);
        intent.putExtra("POSITION_ID", position);
        intent.putExtra("IMAGE_ARRAY", images);
        intent.putExtra("IMAGE_CATNAME", names);
        activity.startActivity(intent);
    }
}
