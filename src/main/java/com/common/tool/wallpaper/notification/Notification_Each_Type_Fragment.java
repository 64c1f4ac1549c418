/*
 * Shows one tab's categories as a two-column grid, taken first from a local database and refreshed
 * from the network when the cache is empty or older than eight hours. onCreate reads the filter
 * prefix and the isLatest flag from the arguments. These choose which downloaded names are kept
 * and how they are ordered, and they form the preference key that records the last refresh.
 * FetchCategoriesTask downloads the JSON, writes each category to the database, rebuilds the list
 * and calls showAdapter. The parent pager calls pauseAdapter and resumeAdapter as tabs change, and
 * onDestroy cancels a running fetch, closes the database and releases the adapter.
 */
package com.common.tool.wallpaper.notification;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.common.AppHelper;
import com.common.audio.playback.AudioPlayer;
import com.common.data.app.EasyController;
import com.common.tool.wallpaper.Activity_CategoryItem_Theme;
import com.common.tool.wallpaper.CategoryDatabase;
import com.common.tool.wallpaper.CategoryGridAdapter;
import com.common.tool.wallpaper.FragmentRefreshListener;
import com.common.tool.wallpaper.NavigationDrawerMain;
import com.common.tool.wallpaper.RingtoneConfig;
import com.common.tool.wallpaper.WallpaperCategory;
import com.common.tool.wallpaper.WallpaperHelper;
import com.fenvilin.encrypt.jnitest.JniUtils;
import com.fenvilin.love_edge8.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notification_Each_Type_Fragment extends Fragment implements FragmentRefreshListener {
    private List<WallpaperCategory> categories;
    private GridView gridView;
    private ArrayList<String> idList, nameList;
    private CategoryGridAdapter adapter;
    private WallpaperCategory selectedCategory;
    private int columnWidth;
    private WallpaperHelper layoutHelper;
    public CategoryDatabase cacheHelper;
    public boolean themeOnly = false;
    public boolean latestFirst = true;
    public AudioPlayer cacheManager = null;
    private String filterPrefix = "";

    /**
     * Holds the fragment only through a WeakReference so a pending download does not keep it
     * alive; onPostExecute stops when the fragment is gone or the task was cancelled.
     */
    private static class FetchCategoriesTask extends AsyncTask<String, Void, String> {
        private WeakReference<Notification_Each_Type_Fragment> fragmentRef;

        public FetchCategoriesTask(Notification_Each_Type_Fragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected String doInBackground(String... params) {
            if (isCancelled()) {
                return null;
            }
            // params[0] is the URL given to executeOnExecutor; a null or empty result goes to the
            // else branch of onPostExecute.
            return WallpaperHelper.downloadString(params[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (isCancelled()) return;
            Notification_Each_Type_Fragment fragment = fragmentRef != null ? fragmentRef.get() : null;
            if (fragment == null) return;
            if (response != null && response.length() != 0) {
                try {
                    // The time is stored before parsing, so a response that then fails to parse
                    // still counts as a refresh. The key joins latestFirst and filterPrefix: the
                    // iPhone tab, whose arguments have no isLatest, gives
                    // "refreshTimeNotificationEachCategoryfalsenotification#iPhone#", and the
                    // latest tab, with no message, gives "...truenull".
                    EasyController.getInstance().prefsEditor.putLong("refreshTimeNotificationEachCategory" + fragment.latestFirst + fragment.filterPrefix, System.currentTimeMillis());
                    EasyController.getInstance().prefsEditor.commit();
                    JSONObject obj = new JSONObject(response);
                    JSONArray jsonArray = obj.getJSONArray("MaterialWallpaper");
                    // Clearing here drops whatever the cache load put in the list; if parsing then
                    // throws part way, the grid shows only the items parsed so far.
                    fragment.categories.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jobj = jsonArray.getJSONObject(i);
                        WallpaperCategory item = new WallpaperCategory();
                        // Every parsed category is written to the database whatever the filter
                        // below decides, so the cache holds the full response.
                        fragment.cacheHelper.addCategory(new WallpaperCategory(jobj.getString("cid"), jobj.getString("category_name"), jobj.getString("category_image")));
                        item.setCatName(jobj.getString("category_name"));
                        item.setCatId(jobj.getString("cid"));
                        item.setCatImage(jobj.getString("category_image"));
                        String catName = jobj.getString("category_name");
                        // A Theme-only grid keeps names starting with "Theme". Otherwise a
                        // non-empty prefix keeps matching names in response order and ignores
                        // latestFirst. With no prefix, names starting with any of the six fixed
                        // prefixes are kept.
                        if (!fragment.themeOnly) {
                            if (fragment.filterPrefix != null && !fragment.filterPrefix.isEmpty()) {
                                if (catName != null && !catName.isEmpty() && catName.startsWith(fragment.filterPrefix)) {
                                    fragment.categories.add(item);
                                }
                            }
                            else {
                                if (catName != null && !catName.isEmpty() &&
                                        (catName.startsWith("notification#iPhone#") || catName.startsWith("notification#Galaxy#") ||
                                                catName.startsWith("notification#Nokia#") || catName.startsWith("notification#Pop#") || catName.startsWith("notification#Classic#") || catName.startsWith("notification#Rock#"))) {
                                    if (fragment.latestFirst) {
                                        fragment.categories.add(item);
                                    }
                                    else {
                                        // Inserting each match at index 0 reverses the response
                                        // order: A, B, C in the JSON become C, B, A in the grid.
                                        fragment.categories.add(0, item);
                                    }
                                }
                            }
                        }
                        else {
                            if (catName != null && !catName.isEmpty() && catName.startsWith("Theme")) {
                                if (fragment.latestFirst) {
                                    fragment.categories.add(item);
                                }
                                else {
                                    fragment.categories.add(0, item);
                                }
                            }
                        }
                    }
                    // A cancel during parsing skips rebuilding the adapter.
                    if (isCancelled()) return;
                    fragment.showAdapter();
                }
                catch (final JSONException e) {
                    e.printStackTrace();
                    fragment.showAdapter();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {
                // An empty or failed download shows the current list unchanged.
                fragment.showToast("No data found from web!!!");
                fragment.showAdapter();
            }
        }
    }

    private void setupGrid() {
        // f is 8 dp in pixels. The two columns share the width left after three gaps: left
        // padding, middle spacing and right padding. At 1080 px and density 3, f = 24 and
        // columnWidth = (1080 − 72) / 2 = 504.
        float f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        columnWidth = (int) ((layoutHelper.getScreenWidth() - ((2 + 1) * f)) / 2);
        gridView.setNumColumns(2);
        gridView.setColumnWidth(columnWidth);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setPadding((int) f, (int) f, (int) f, (int) f);
        gridView.setHorizontalSpacing((int) f);
        gridView.setVerticalSpacing((int) f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            gridView.setNestedScrollingEnabled(true);
        }
    }

    public void showAdapter() {
        FragmentActivity activity = getActivity();
        // Returns when detached, since both the adapter and the toast need an activity.
        if (activity == null) return;
        final List<WallpaperCategory> sortedCategories = categories;
        // sortedCategories is the same list object as categories, so the new adapter reads the
        // list as arrangeCategories leaves it. Each call builds a fresh adapter and replaces the
        // grid's adapter.
        NavigationDrawerMain.arrangeCategories(sortedCategories, 3);
        categories = sortedCategories;
        adapter = new CategoryGridAdapter(activity, R.layout.fv, categories, columnWidth, false, cacheManager);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the call throws, the exception is caught and the defaults "" and true
        // stay. With a bundle that lacks a key, getString gives null and getBoolean gives false.
        // The int read under "id" is discarded.
        try {
            getArguments().getInt("id");
            filterPrefix = getArguments().getString("message");
            latestFirst = getArguments().getBoolean("isLatest");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.f7, container, false);
        gridView = (GridView) rootView.findViewById(R.id.u3);
        categories = new ArrayList<>();
        cacheHelper = new CategoryDatabase(getActivity());
        idList = new ArrayList<>();
        nameList = new ArrayList<>();
        String[] cids = new String[idList.size()];
        String[] cats = new String[nameList.size()];
        layoutHelper = new WallpaperHelper(getActivity());
        setupGrid();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The intent carries no extras; the chosen id and name are left in static fields
                // of RingtoneConfig before the activity starts.
                selectedCategory = categories.get(position);
                String selected_cid = selectedCategory.getCatId();
                RingtoneConfig.categoryId = selectedCategory.getCatId();
                RingtoneConfig.categoryName = selectedCategory.getCatName();
                Intent intent = new Intent(getActivity(), Activity_CategoryItem_Theme.class);
                startActivity(intent);
            }
        });
        // The cached list replaces the empty list made above and is shown at once only when it is
        // fresh.
        categories = cacheHelper.getNotificationCategories(false, latestFirst, filterPrefix);
        if (categories.size() == 0) {
            // With an empty cache and no network, a toast is shown and the grid is shown empty.
            if (WallpaperHelper.isNetworkAvailable(getActivity())) {
                loadTask = new FetchCategoriesTask(Notification_Each_Type_Fragment.this);
                // Each fetch gets a new cached thread pool, with the URL returned by
                // JniUtils.getCATEGORYURL().
                loadTask.executeOnExecutor(Executors.newCachedThreadPool(), JniUtils.getCATEGORYURL());
            }
            else {
                Toast.makeText(getActivity(), "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
                showAdapter();
            }
        }
        else {
            // A missing key defaults to the current time, so elapsed is about 0 and the cache
            // counts as fresh. 8*60*60*1000 is 28,800,000 ms. When stale, nothing is shown until
            // the download ends; a failed download then shows this cached list.
            long refreshTime = EasyController.getInstance().prefs.getLong("refreshTimeNotificationEachCategory" + latestFirst + filterPrefix, System.currentTimeMillis());
            if (System.currentTimeMillis() - refreshTime > 8 * 60 * 60 * 1000) {
                loadTask = new FetchCategoriesTask(Notification_Each_Type_Fragment.this);
                loadTask.executeOnExecutor(Executors.newCachedThreadPool(), JniUtils.getCATEGORYURL());
            }
            else {
                // The shuffle flag is read from preferences with the current static value as
                // default, and it applies only on this fresh-cache path.
                AppHelper.shuffleFromServer = EasyController.getInstance().prefs.getBoolean("shuffle_from_server", AppHelper.shuffleFromServer);
                if (AppHelper.shuffleFromServer) {
                    Collections.shuffle(categories);
                }
                showAdapter();
            }
        }
        return rootView;
    }

    @Override
    public void notifyAdapter() {
        try {
            // Does nothing before the first showAdapter has built an adapter.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Only a task in the RUNNING state is cancelled; onPostExecute then returns on
            // isCancelled before touching the fragment.
            if (loadTask != null && !loadTask.isCancelled() && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                loadTask.cancel(true);
                loadTask = null;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Closed after the fetch is cancelled, because onPostExecute writes each parsed
            // category through cacheHelper.
            if (cacheHelper != null && !cacheHelper.isClosed())
                cacheHelper.closeDatabase();
            cacheHelper = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        super.onDestroy();
    }

    public void pauseAdapter() {
        try {
            // The adapter's adEnabled flag is toggled by the pager so only the visible tab's grid is
            // active.
            if (adapter != null) adapter.adEnabled = false;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeAdapter() {
        try {
            if (adapter != null) {
                // Re-enables the adapter and notifies it so the visible grid redraws with the flag
                // on.
                adapter.adEnabled = true;
                adapter.notifyDataSetChanged();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The most recent fetch, kept only so onDestroy can cancel it.
     */
    FetchCategoriesTask loadTask;

    public void showToast(String msg) {
        FragmentActivity activity = getActivity();
        // Returns when detached, since a toast needs a context.
        if (activity == null) return;
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }
}
