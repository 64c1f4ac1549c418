/*
 * Fragment that lists wallpaper categories. It first reads the category table. If the table is
 * empty and the network is up, loadCategories downloads JSON on a worker thread, then parses and
 * stores it on the main thread, and its callback rereads the table and builds the adapter. A tap
 * pushes a wallpaper-grid fragment into the child container. The database is opened in
 * onCreateView and closed in onDestroy, which nulls the field so a late download callback skips
 * its refresh.
 */
package com.common.tool.wallpaper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvilin.encrypt.jnitest.JniUtils;
import com.fenvilin.love_edge8.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The wallpaper categories, from the category table or, while it is empty, from the server; a
 * tap shows the category's wallpapers in place of the list.
 */
public class Activity_Category extends Fragment {
    private RecyclerView recyclerView;
    private CategoryDatabase categoryDatabase;
    private List<WallpaperCategory> categories;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_list, container, false);
        recyclerView = view.findViewById(R.id.store_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        categoryDatabase = new CategoryDatabase(getActivity());
        // Activity_Category_Theme reads the same table with (false, true) for its groups.
        categories = categoryDatabase.getWallpaperCategories(false, false);
        // With an empty table and no network, showCategories still runs and shows an empty list.
        if (categories.isEmpty() && WallpaperHelper.isNetworkAvailable(getActivity())) {
            loadCategories(JniUtils.getCATEGORYURL(), categoryDatabase, () -> {
                // The download can finish after the fragment is destroyed or detached; these
                // checks skip the refresh then.
                if (categoryDatabase != null && getActivity() != null) {
                    categories = categoryDatabase.getWallpaperCategories(false, false);
                    showCategories();
                }
            });
        } else {
            showCategories();
        }
        return view;
    }

    /** Fetches the server's categories into the table, then runs done on the main thread. */
    static void loadCategories(final String url, final CategoryDatabase database, final Runnable done) {
        // The handler is bound to the main looper, so parsing, table writes and done all run on
        // the UI thread; only the download blocks the worker thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String result = WallpaperHelper.downloadString(url);
            main.post(() -> {
                try {
                    // A null or malformed result throws here and is only logged, but done still
                    // runs, so the caller shows whatever the table holds. Rows added before a bad
                    // entry stay stored.
                    JSONArray array = new JSONObject(result).getJSONArray("MaterialWallpaper");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        database.addCategory(new WallpaperCategory(json.getString("cid"), json.getString("category_name"), json.getString("category_image")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                done.run();
            });
        }).start();
    }

    private void showCategories() {
        recyclerView.setAdapter(new WallpaperCategoryRecycleAdapater(getActivity(), categories, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view's tag holds its row position, which indexes categories.
                WallpaperCategory category = categories.get((Integer) v.getTag());
                Activity_category_wallpaper_fragment fragment = new Activity_category_wallpaper_fragment();
                Bundle args = new Bundle();
                // cid arrives as a string and is parsed to an int here; the wallpaper fragment
                // reads it back with getInt("id") to build its URL.
                args.putInt("id", Integer.parseInt(category.getCatId()));
                args.putString("message", category.getCatName());
                fragment.setArguments(args);
                // Replacing inside store_container with a back-stack entry lets the back key
                // return to this list.
                getChildFragmentManager().beginTransaction().replace(R.id.store_container, fragment).addToBackStack(null).commit();
            }
        }));
    }

    @Override
    public void onDestroy() {
        if (categoryDatabase != null) {
            categoryDatabase.closeDatabase();
            categoryDatabase = null;
        }
        super.onDestroy();
    }
}
