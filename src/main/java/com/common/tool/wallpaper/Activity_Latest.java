/*
 * Shows the newest wallpapers in a two-column grid. It reads them from the local WallpaperStore
 * and refreshes them from the server through LatestLoadTask in two cases: the store is empty and
 * the network is up, or the last refresh is more than four hours old. Otherwise the cached list is
 * used as it is, shuffled when the shuffle_from_server preference is set. imageNames and
 * categoryNames, and the arrays built from them, are filled in list order, so tapping cell i opens
 * SlideImageActivity on the same wallpaper. onDestroy cancels a running task and closes the store.
 */
package com.common.tool.wallpaper;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.fenvilin.encrypt.jnitest.JniUtils;
import com.fenvilin.love_edge8.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_Latest extends Fragment {

    /**
     * Opened in onCreateView and closed and cleared in onDestroy; the load task writes newly
     * downloaded items into it.
     */
    public WallpaperStore store;
    RecyclerView recyclerView;
    /**
     * The list the grid shows; onCreateView replaces it with the store's contents, and the load
     * task appends new items to this same list.
     */
    List<WallpaperItem> wallpapers;
    /**
     * Image names in the same order as wallpapers; categoryNames holds the matching category of
     * each entry, so index i in both lists describes wallpaper i.
     */
    ArrayList<String> imageNames;
    ArrayList<String> categoryNames;
    /**
     * Array copies of imageNames and categoryNames, passed as extras to SlideImageActivity and
     * rebuilt with toArray after each fill.
     */
    String[] imageArray;
    String[] categoryArray;
    WallpaperHelper networkHelper;
    // Kept so the task can be cancelled in onDestroy
    LatestLoadTask loadTask;
    /**
     * Scratch holder for the entry being copied in the fill loops; the load task sets it too.
     */
    private WallpaperItem currentWallpaper;
    private int columnWidth;
    private long lastRefreshTime = 0;

    /**
     * Converts 1 dp to pixels and uses it as the gap on every side of each cell and as the grid
     * padding. Two columns leave three gaps across the width, so each column gets (screen width −
     * 3 gaps) / 2. For example, a 1080 px screen at 3 px per dp gives (1080 − 9) / 2 = 535.5,
     * truncated to 535. Must run before setupGrid, which passes columnWidth to the adapter.
     */
    private void applySpacing() {
        final Resources resources = getResources();
        DisplayMetrics metric = resources.getDisplayMetrics();
        float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metric);
        float totalSpacing = spacing * 3;
        float screenWidth = networkHelper.getScreenWidth();
        float columnSpace = (screenWidth - totalSpacing) / 2;
        columnWidth = (int) columnSpace;
        HashMap<String, Integer> hashMap = new HashMap<>();
        hashMap.put("top_decoration", (int) spacing);
        hashMap.put("bottom_decoration", (int) spacing);
        hashMap.put("left_decoration", (int) spacing);
        hashMap.put("right_decoration", (int) spacing);
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(hashMap));
        recyclerView.setPadding((int) spacing, (int) spacing, (int) spacing, (int) spacing);
    }

    /**
     * Attaches a two-column GridLayoutManager and a new adapter over wallpapers, and returns
     * without doing anything once the fragment is detached and getActivity is null. When called
     * again after a download, it replaces the earlier adapter.
     */
    public void setupGrid() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        final GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);
        WallpaperLatestRecycleAdapater adapter = new WallpaperLatestRecycleAdapater(wallpapers, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The position comes from the cell's tag; a missing or non-Integer tag throws,
                    // and the catch below prints the error instead of crashing.
                    int position = (int) view.getTag();
                    Intent intent = new Intent(getActivity(), SlideImageActivity.class);
                    intent.putExtra("POSITION_ID", position);
                    // Both arrays are read when the cell is tapped, not when the listener is
                    // created, so filling them after setupGrid still works.
                    intent.putExtra("IMAGE_ARRAY", imageArray);
                    intent.putExtra("IMAGE_CATNAME", categoryArray);
                    if (imageArray != null) {
                        startActivity(intent);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, columnWidth);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f4, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.a1s);
        store = new WallpaperStore(getActivity());
        wallpapers = new ArrayList<>();
        imageNames = new ArrayList<>();
        categoryNames = new ArrayList<>();
        // Both arrays start with zero length; toArray allocates a new array whenever the list has
        // outgrown the old one, so after each fill loop the arrays match the lists' size exactly.
        imageArray = new String[imageNames.size()];
        categoryArray = new String[categoryNames.size()];
        networkHelper = new WallpaperHelper(getActivity());
        applySpacing();
        // Replaces the empty list created above with the stored wallpapers; its size decides which
        // path runs below.
        wallpapers = store.getWallpapers();
        if (wallpapers.size() == 0) {
            if (WallpaperHelper.isNetworkAvailable(getActivity())) {
                loadTask = new LatestLoadTask(this);
                // Runs on a new cached thread pool instead of AsyncTask's default serial executor,
                // so this download does not wait behind other AsyncTasks.
                loadTask.executeOnExecutor(Executors.newCachedThreadPool(),
                        JniUtils.getLATESTURL());
            } else {
                // Empty store and no network: the list stays empty, so the toast appears and the
                // grid is set up with no cells.
                Toast.makeText(getActivity(), "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
                AppHelper.shuffleFromServer = EasyController.getInstance().prefs.getBoolean("shuffle_from_server", AppHelper.shuffleFromServer);
                if (AppHelper.shuffleFromServer) {
                    Collections.shuffle(wallpapers);
                }
                setupGrid();
                for (int i = 0; i < wallpapers.size(); i++) {
                    currentWallpaper = wallpapers.get(i);
                    imageNames.add(currentWallpaper.getImage());
                    imageArray = imageNames.toArray(imageArray);
                    categoryNames.add(currentWallpaper.getCategoryName());
                    categoryArray = categoryNames.toArray(categoryArray);
                }
            }
        } else {
            // A missing preference defaults to the current time, so the computed age is about zero
            // and the cache is used. The limit is 4 × 60 × 60 × 1000 = 14,400,000 ms, which fits
            // in an int.
            lastRefreshTime = EasyController.getInstance().prefs.getLong("refreshTimeWallpaperLatest", System.currentTimeMillis());
            // Reload from the server when the cached list is older than four hours
            if (System.currentTimeMillis() - lastRefreshTime > 4 * 60 * 60 * 1000) {
                loadTask = new LatestLoadTask(this);
                loadTask.executeOnExecutor(Executors.newCachedThreadPool(),
                        JniUtils.getLATESTURL());
            } else {
                // Fresh cache: the list is shuffled in place before the names are copied, so the
                // name arrays follow the shuffled order and taps stay in step with the grid.
                AppHelper.shuffleFromServer = EasyController.getInstance().prefs.getBoolean("shuffle_from_server", AppHelper.shuffleFromServer);
                if (AppHelper.shuffleFromServer) {
                    Collections.shuffle(wallpapers);
                }
                setupGrid();
                for (int i = 0; i < wallpapers.size(); i++) {
                    currentWallpaper = wallpapers.get(i);
                    imageNames.add(currentWallpaper.getImage());
                    imageArray = imageNames.toArray(imageArray);
                    categoryNames.add(currentWallpaper.getCategoryName());
                    categoryArray = categoryNames.toArray(categoryArray);
                }
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Cancels only a task still in the RUNNING state; cancel(true) also interrupts the
        // download thread, and a cancelled AsyncTask gets onCancelled instead of onPostExecute.
        try {
            if (loadTask != null && !loadTask.isCancelled()
                    && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                loadTask.cancel(true);
                loadTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each step has its own try, so a failure while cancelling the task does not stop the
        // store from being closed.
        try {
            if (store != null) {
                if (store.isOpen()) {
                    store.close();
                }
                store = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Shows a long toast, or nothing once the fragment is detached; the load task calls it and may
     * finish after the fragment has gone.
     */
    public void showToast(String text) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Linear scan for an entry with both the same image and the same category; the same image
     * under another category counts as new. Each downloaded item scans the whole list, so n items
     * against a list of m cost about n × m comparisons.
     */
    private static boolean isCached(List<WallpaperItem> list, String image, String categoryName) {
        for (WallpaperItem w : list) {
            if (image.equals(w.getImage()) && categoryName.equals(w.getCategoryName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Downloads the first URL on a background thread, then on the main thread merges the result
     * into the fragment's list and store. Holds the fragment only weakly, so a pending download
     * does not keep a destroyed fragment in memory.
     */
    private static class LatestLoadTask extends AsyncTask<String, Void, String> {
        // A weak reference to the fragment
        private WeakReference<Activity_Latest> activityRef;

        public LatestLoadTask(Activity_Latest activity) {
            this.activityRef = new WeakReference<Activity_Latest>(activity);
        }

        @Override
        protected String doInBackground(String... urls) {
            // Checked before starting, so a task cancelled before it ran returns null without
            // using the network; only urls[0] is read.
            if (isCancelled()) return null;
            return WallpaperHelper.downloadString(urls[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (isCancelled())
                return;

            // Get a reference to the fragment if it is still there
            if (activityRef == null) return;
            // Null once the fragment has been garbage collected; the result is then dropped.
            Activity_Latest activity = activityRef.get();
            if (activity == null) return;

            // An empty or missing response shows an error and leaves the list and preferences
            // unchanged; the grid shows the cached list.
            if (result == null || result.length() == 0) {
                activity.showToast("Server Connection Error");
                // The names are appended to the lists; here the lists are empty, because this task
                // starts only from onCreateView paths that skip the fill loops.
                for (WallpaperItem cached : activity.wallpapers) {
                    activity.imageNames.add(cached.getImage());
                    activity.categoryNames.add(cached.getCategoryName());
                }
                activity.imageArray = activity.imageNames.toArray(activity.imageArray);
                activity.categoryArray = activity.categoryNames.toArray(activity.categoryArray);
                activity.setupGrid();
            } else {
                try {

                    // The refresh time is saved before parsing, so a response that fails to parse
                    // still counts as a refresh and the next four hours use the cache; commit()
                    // writes synchronously on the main thread.
                    EasyController.getInstance().prefsEditor.putLong("refreshTimeWallpaperLatest", System.currentTimeMillis());
                    EasyController.getInstance().prefsEditor.commit();

                    JSONObject wallpaperObject = new JSONObject(result);
                    // Expects an object whose MaterialWallpaper key holds an array of objects with
                    // category_name and image. A missing key throws JSONException, which the catch
                    // below prints without setting up the grid; items stored before the failure
                    // stay stored.
                    JSONArray latestArray = wallpaperObject.getJSONArray("MaterialWallpaper");
                    for (int i = 0; i < latestArray.length(); i++) {
                        JSONObject jObject = latestArray.getJSONObject(i);
                        WallpaperItem wallpaperItem = new WallpaperItem();
                        String categoryName = jObject.getString("category_name");
                        // Keeps only categories that start with one of these prefixes: for
                        // example, "Nature 2" passes and "Cartoon" is dropped.
                        if (categoryName != null && !categoryName.isEmpty()
                                && (categoryName.startsWith("Sea") || categoryName.startsWith("Love") || categoryName.startsWith("iPhone7") ||
                                categoryName.startsWith("Galaxy") || categoryName.startsWith("Abstract") || categoryName.startsWith("Children") || categoryName.startsWith("Sport") ||
                                categoryName.startsWith("Famous") || categoryName.startsWith("Car") || categoryName.startsWith("Flower") || categoryName.startsWith("Animal") ||
                                categoryName.startsWith("Building") || categoryName.startsWith("Nature") || categoryName.startsWith("Girl") || categoryName.startsWith("S8 S7 Edge Wallpaper"))) {
                            // New items are added to the store and to the list already on screen,
                            // skipping those that are already cached.
                            if (isCached(activity.wallpapers, jObject.getString("image"), categoryName))
                                continue;
                            // Each new item is written to the store and appended to the on-screen
                            // list, keeping the two in step. Because it joins the list, a repeat
                            // of the same item later in the same response counts as cached.
                            activity.store.addWallpaper(new WallpaperItem(jObject.getString("category_name"), jObject.getString("image")));
                            wallpaperItem.setCategoryName(jObject.getString("category_name"));
                            wallpaperItem.setImage(jObject.getString("image"));
                            activity.wallpapers.add(wallpaperItem);
                        }
                    }
                    // Rebuilds the name lists from the whole list, cached entries first and new
                    // ones after, so each position matches the grid.
                    for (int i = 0; i < activity.wallpapers.size(); i++) {
                        activity.currentWallpaper = activity.wallpapers.get(i);
                        activity.imageNames.add(activity.currentWallpaper.getImage());
                        activity.imageArray = activity.imageNames.toArray(activity.imageArray);
                        activity.categoryNames.add(activity.currentWallpaper.getCategoryName());
                        activity.categoryArray = activity.categoryNames.toArray(activity.categoryArray);
                    }
                    // A second cancellation check before the view is touched.
                    if (isCancelled()) return;
                    activity.setupGrid();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
