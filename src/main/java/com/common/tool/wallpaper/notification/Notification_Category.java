/*
 * Lists wallpaper categories in a single-column grid, either six named notification-style
 * categories or those whose names start with "Theme", depending on themeOnly. onCreateView reads
 * the categories from a local CategoryDatabase. It fetches fresh JSON from the URL returned by
 * JniUtils.getCATEGORYURL when the database has none and the network is up, or when the last
 * refresh is more than four hours old. LoadCategoriesTask downloads in the background, writes
 * every category to the database, filters them into the shared categories list and calls
 * showCategories. Tapping a row maps its position to a page index of the parent
 * Notification_Fragment.
 */
package com.common.tool.wallpaper.notification;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.data.app.EasyController;
import com.common.tool.wallpaper.WallpaperCategoryRecycleAdapater;
import com.common.tool.wallpaper.CategoryDatabase;
import com.common.tool.wallpaper.WallpaperCategory;
import com.common.tool.wallpaper.WallpaperHelper;
import com.fenvilin.encrypt.jnitest.JniUtils;
import com.fenvilin.love_edge8.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"NewApi"})
public class Notification_Category extends Fragment {
    public Fragment parentFragment;
    public CategoryDatabase wallpaperStore;
    LoadCategoriesTask loadTask;
    RecyclerView recyclerView;
    private List<WallpaperCategory> categories;
    // false keeps the six notification categories; true keeps only categories whose name starts
    // with "Theme". It must be set before onCreateView for a fetch to use it.
    public boolean themeOnly = false;
    // Millisecond timestamp of the last successful fetch, read from preferences in onCreateView.
    private long lastRefreshTime = 0;

    // The task holds the fragment only through a weak reference, so once the fragment is collected
    // the result is dropped instead of touching a dead view.
    private static class LoadCategoriesTask extends AsyncTask<String, Void, String> {
        private WeakReference<Notification_Category> fragmentRef;

        public LoadCategoriesTask(Notification_Category fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        protected String doInBackground(String... params) {
            // A task cancelled before it starts skips the download and returns null.
            if (isCancelled()) {
                return null;
            }
            return WallpaperHelper.downloadString(params[0]);
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!isCancelled() && this.fragmentRef != null) {
                Notification_Category fragment = fragmentRef.get();
                if (fragment != null) {
                    // On a null or empty download the user gets a toast, and whatever categories
                    // are already in memory are shown unchanged.
                    if (result == null || result.length() == 0) {
                        fragment.showMessage("No data found from web!!!");
                        fragment.showCategories();
                        return;
                    }

                    try {
                        // The refresh time is stored before parsing, so even a malformed response
                        // postpones the next fetch by four hours.
                        EasyController.getInstance().prefsEditor.putLong("refreshTimeNotificationCategory", System.currentTimeMillis());
                        EasyController.getInstance().prefsEditor.commit();

                        // The response must be a JSON object whose "MaterialWallpaper" key holds
                        // the array of categories; each entry needs "cid", "category_name" and
                        // "category_image" strings.
                        JSONArray jArray = new JSONObject(result).getJSONArray("MaterialWallpaper");

                        // The in-memory list is emptied first, so it ends up holding only
                        // categories from this response.
                        fragment.categories.clear();

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jsonProductObj = jArray.getJSONObject(i);
                            WallpaperCategory cat = new WallpaperCategory();

                            // Every category in the response is written to the database, including
                            // the ones the filter below leaves out of the list.
                            fragment.wallpaperStore.addCategory(new WallpaperCategory(
                                    jsonProductObj.getString("cid"),
                                    jsonProductObj.getString("category_name"),
                                    jsonProductObj.getString("category_image")));

                            cat.setCatName(jsonProductObj.getString("category_name"));
                            cat.setCatId(jsonProductObj.getString("cid"));
                            cat.setCatImage(jsonProductObj.getString("category_image"));

                            String catName = jsonProductObj.getString("category_name");
                            // Names are matched exactly, so a category such as
                            // "notification#iphone" differing only in case is left out.
                            if(!fragment.themeOnly) {
                                if(catName != null && !catName.isEmpty()) {
                                    if(catName.equals("notification#iPhone") ||
                                        catName.equals("notification#Galaxy") ||
                                        catName.equals("notification#Nokia") ||
                                        catName.equals("notification#Pop") ||
                                        catName.equals("notification#Classic") ||
                                        catName.equals("notification#Rock")) {
                                        fragment.categories.add(cat);
                                    }
                                }
                            } else {
                                if(catName != null && !catName.isEmpty() && catName.startsWith("Theme")) {
                                    fragment.categories.add(cat);
                                }
                            }
                        }

                        // showCategories runs only if the task was not cancelled while parsing.
                        if (!this.isCancelled()) {
                            fragment.showCategories();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        fragment.showCategories();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void showMessage(String msg) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ey, container, false);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.a1s);

        this.categories = new ArrayList<>();
        this.wallpaperStore = new CategoryDatabase(getActivity());
        this.categories = this.wallpaperStore.getNotificationCategories(true, false,  null);
        // An empty database means nothing was fetched yet; without a network the user sees a toast
        // and an empty list.
        if (this.categories.size() == 0) {//1st time
            if (WallpaperHelper.isNetworkAvailable(getActivity())) {
                LoadCategoriesTask loadCatTaskNew2 = new LoadCategoriesTask(this);
                this.loadTask = loadCatTaskNew2;
                loadCatTaskNew2.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{JniUtils.getCATEGORYURL()});
            } else {
                Toast.makeText(getActivity(), "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
                showCategories();
            }
        } else {
            // If no refresh time was ever stored, the current time is the default, so the
            // difference is about zero and no fetch starts.
            lastRefreshTime = EasyController.getInstance().prefs.getLong("refreshTimeNotificationCategory", System.currentTimeMillis());
            // 4 * 60 * 60 * 1000 = 14,400,000 ms; a cache older than four hours triggers a new
            // download, otherwise the stored categories are shown at once.
            if (System.currentTimeMillis() - lastRefreshTime > 4 * 60 * 60 * 1000L) {
                LoadCategoriesTask loadCatTaskNew = new LoadCategoriesTask(this);
                this.loadTask = loadCatTaskNew;
                loadCatTaskNew.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{JniUtils.getCATEGORYURL()});
            } else {
                showCategories();
            }
        }

        return view;
    }

    @Override
    public void onDestroy() {

        try {
            // Only a task still running in the background is cancelled, with interruption allowed;
            // a finished or pending task is left as it is.
            if(this.loadTask != null && !this.loadTask.isCancelled() && this.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                this.loadTask.cancel(true);
                this.loadTask = null;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        try {
            // The database is closed unless it is already closed. The reference is cleared
            // either way.
            if(wallpaperStore != null && !wallpaperStore.isClosed()) {
                wallpaperStore.closeDatabase();
            }

            wallpaperStore = null;
        } catch(Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    public void showCategories() {
        FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        // A grid with one column, so each category takes a full row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 1);
        this.recyclerView.setLayoutManager(mLayoutManager);
        this.recyclerView.setNestedScrollingEnabled(true);
        WallpaperCategoryRecycleAdapater adapater = new WallpaperCategoryRecycleAdapater(
                activity,
                categories, new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // The tag is the row position set by the adapter; rows 0 to 4 map to pages 4,
                    // 3, 5, 6 and 7, and any other row leaves position at 0.
                    int index = (int) v.getTag();
                    int position = 0;
                    switch (index) {
                        case 0:
                            position = 4;
                            break;
                        case 1:
                            position = 3;
                            break;
                        case 2:
                            position = 5;
                            break;
                        case 3:
                            position = 6;
                            break;
                        case 4:
                            position = 7;
                            break;
                    }
                    ((Notification_Fragment) parentFragment).selectPage(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.recyclerView.setAdapter(adapater);
        this.recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
    }
}
