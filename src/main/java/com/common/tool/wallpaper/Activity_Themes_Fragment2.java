/*
 * Shows a two-column grid of wallpaper categories whose names match a prefix passed in the
 * fragment arguments; tapping a cell opens Activity_CategoryItem_Theme. onCreate reads the prefix,
 * and onCreateView loads matching categories from CategoryDatabase. If none are stored, or this
 * prefix's last refresh is over four hours old, it starts CategoryFetchTask; otherwise the list
 * may be shuffled and is shown through populateGrid. The task's onPostExecute stores every
 * downloaded category, keeps in the shared categories list those passing the filter, and rebuilds
 * the grid. onDestroy cancels a running fetch, closes the database and releases the adapter.
 */
package com.common.tool.wallpaper;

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

import com.common.data.app.EasyController;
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

public class Activity_Themes_Fragment2 extends Fragment implements FragmentRefreshListener {

    CategoryFetchTask loadTask;
    List<WallpaperCategory> categories;
    public CategoryDatabase adapterStore;
    WallpaperHelper networkHelper;
    private int columnWidth;
    CategoryGridAdapter adapter;
    GridView gridView;
    private WallpaperCategory selectedCategory;
    /**
     * Set from the "message" argument in onCreate. It picks the database prefix, the fetch filter
     * and the preference key suffix; an empty value selects the three fixed "newTheme#" prefixes.
     */
    private String categoryName = "";
    ArrayList<String> titles;
    ArrayList<String> imageUrls;
    /**
     * When true, the fetch task keeps only names starting with "Theme", and categoryName is
     * ignored for filtering.
     */
    public boolean themeOnly = false;

    private void configureGrid() {

        float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, getResources().getDisplayMetrics());
        // The value named density is 8dp in pixels, and three such gaps are taken from the screen
        // width. At 3x scale on 1440px this gives (1440 - 72) / 2 = 684px per column.
        columnWidth = (int) ((networkHelper.getScreenWidth() - 3 * density) / 2);
        gridView.setNumColumns(2);

        gridView.setColumnWidth(columnWidth);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setPadding((int) density, (int) density,
                (int) density, (int) density);
        gridView.setHorizontalSpacing((int) density);
        gridView.setVerticalSpacing((int) density);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            gridView.setNestedScrollingEnabled(true);

        }
    }


    /**
     * Turns the adapter's adEnabled flag back on and redraws; nothing happens before populateGrid
     * has created an adapter.
     */
    public void resumeAdapter() {
        try {
            if (adapter != null) {
                adapter.adEnabled = true;
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Replaces the adapter on each call and does nothing once the fragment has lost its activity.
     */
    public void populateGrid() {

        FragmentActivity activity = getActivity();
        if (activity == null)
            return;

        NavigationDrawerMain.arrangeCategories(categories, 3);

        adapter = new CategoryGridAdapter(
                activity,
                R.layout.fv, categories, columnWidth, true, null);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // With no arguments, getArguments returns null and the exception is caught, so
            // categoryName stays "".
            int intValue = getArguments().getInt("id");
            categoryName = getArguments().getString("message");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.f7, container, false);
        gridView = (GridView) rootView.findViewById(R.id.u3);

        categories = new ArrayList<WallpaperCategory>();
        adapterStore = new CategoryDatabase(this.getActivity());
        ArrayList<WallpaperCategory> latestCategories = new ArrayList<WallpaperCategory>();

        titles=new ArrayList<>();
        imageUrls=new ArrayList<>();

        String[]categoryTitles=new String[titles.size()];
        String[]categoryImages=new String[imageUrls.size()];


        networkHelper = new WallpaperHelper(getActivity());

        configureGrid();


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // Reads the categories field at click time, matching the list the current adapter
                // was built from.
                selectedCategory = categories.get(position);

                selectedCategory.getCatId();
                RingtoneConfig.categoryId= selectedCategory.getCatId();
                RingtoneConfig.categoryName= selectedCategory.getCatName();
                Intent intent = new Intent(getActivity(), Activity_CategoryItem_Theme.class);

                startActivity(intent);
            }
        });

        // Queries the store by the argument prefix. When nothing is stored, a connection is
        // needed, or the grid stays empty after a toast.
        categories = adapterStore.getCategoriesWithPrefix(true,  categoryName);
        if (categories.size() == 0) {
            // CHECK IF INTERNET IS AVAIALBLE AND UPDATE TABLE
            boolean isInternetAvailable = WallpaperHelper.isNetworkAvailable(getActivity());
            if (isInternetAvailable) {
                loadTask = new CategoryFetchTask(this);
                loadTask
                        .executeOnExecutor(Executors.newCachedThreadPool(),
                                JniUtils.getCATEGORYURL());
            } else {
                Toast.makeText(getActivity(),
                        "First Time Load Application from Internet ",
                        Toast.LENGTH_SHORT).show();
                populateGrid();
            }
        } else {
            // The key includes the prefix, so each prefix keeps its own refresh time. A missing
            // key defaults to now, which gives a difference near 0 and uses the cache.
            long lastUpdate = EasyController.getInstance().prefs.getLong(
                    "refreshTimeThemeCategoryEach" + categoryName, System.currentTimeMillis());
            long difference = System.currentTimeMillis() - lastUpdate;
            // 3600000 * 4 ms is four hours.
            if (difference > (3600000 * 4)) {
                // REFRESH DATA FROM SERVER USING THREAD APPROACH
                loadTask = new CategoryFetchTask(this);
                loadTask.executeOnExecutor(Executors.newCachedThreadPool(),
                        JniUtils.getCATEGORYURL());
            } else {
                // The stored server flag overwrites the static AppHelper.shuffleFromServer, falling
                // back to its current value when the preference is absent.
                com.common.AppHelper.shuffleFromServer = EasyController.getInstance().prefs.getBoolean("shuffle_from_server", com.common.AppHelper.shuffleFromServer);
                if (com.common.AppHelper.shuffleFromServer) {
                    // Shuffling happens only on this cached path; freshly fetched categories keep
                    // server order.
                    Collections.shuffle(categories);
                }

                populateGrid();
            }
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        try {

            // Only a running task is cancelled; after cancel(true) its onPostExecute is skipped.
            if (loadTask != null && !loadTask.isCancelled()
                    && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                loadTask.cancel(true);
                loadTask = null;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adapterStore != null) {
            try {
                // closeDatabase runs unless isClosed is true; the reference is cleared either
                // way.
                if (!adapterStore.isClosed()) {
                    adapterStore.closeDatabase();
                }
                adapterStore = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        super.onDestroy();

    }

    /**
     * Turns adapterEnabled off without redrawing; a null adapter is ignored.
     */
    public void pauseAdapter() {
        try {
            if (adapter != null) {
                adapter.adEnabled = false;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void notifyAdapter() {
        try {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the toast when the fragment is detached.
     */
    public void showMessage(String message) {
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;

        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Static with a weak reference so the fragment can be collected while the download runs;
     * results are dropped if it is gone.
     */
    private static class CategoryFetchTask extends
            AsyncTask<String, Void, String> {

        private WeakReference<Activity_Themes_Fragment2> fragmentRef;

        public CategoryFetchTask(Activity_Themes_Fragment2 fragment) {
            this.fragmentRef = new WeakReference<Activity_Themes_Fragment2>(
                    fragment);
        }

        @Override
        protected String doInBackground(String... params) {
            // Cancellation is only checked before the download; onPostExecute checks again.
            if (isCancelled())
                return null;

            return WallpaperHelper.downloadString(params[0]);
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

            if (fragmentRef == null)
                return;

            // VERY IMPORTANT WHEN ACTIVITY IS DISPOSED AND THIS WEAK REFERENCE
            // OBJECT WILL NULL
            final Activity_Themes_Fragment2 fragment = fragmentRef.get();
            if (fragment == null)
                return;

            // CHECK DATA IS NOT NULL
            if (result != null && result.length() != 0) {
                try {
                    // The time is recorded under this fragment's prefix key before parsing, so
                    // even an unparsable response delays the next fetch by four hours.
                    EasyController.getInstance().prefsEditor.putLong("refreshTimeThemeCategoryEach" + fragment.categoryName, System.currentTimeMillis());
                    EasyController.getInstance().prefsEditor.commit();
                    JSONObject json = new JSONObject(result);
                    JSONArray array = json
                            .getJSONArray("MaterialWallpaper");  /////JSON ARRAY CATEGORY///////
                    // The list is cleared before the loop, so a JSON error partway leaves only the
                    // entries read so far.
                    fragment.categories.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        WallpaperCategory category = new WallpaperCategory();
                        // Every entry is written to the database, unfiltered, so other prefixes
                        // find their data later.
                        fragment.adapterStore.addCategory(new WallpaperCategory(
                                jsonObject.getString("cid"), jsonObject
                                .getString("category_name"), jsonObject
                                .getString("category_image")));
                        category.setCatName(jsonObject
                                .getString("category_name"));
                        category.setCatId(jsonObject.getString("cid"));
                        category.setCatImage(jsonObject.getString("category_image"));
                        String categoryName = jsonObject.getString("category_name");
                        if (fragment.themeOnly) {
                            if (categoryName != null && !categoryName.isEmpty()
                                    && categoryName.startsWith("Theme")) {
                                // Appending keeps the server order.
                                fragment.categories.add(category);
                            }
                        } else {


                            // For example, with categoryName "newTheme#Love#", an entry
                            // "newTheme#Love#Roses" is kept and "newTheme#Nature#Sky" is not.
                            if (fragment.categoryName != null && !fragment.categoryName.isEmpty()) {
                                if (categoryName != null && !categoryName.isEmpty()
                                    && categoryName.startsWith(fragment.categoryName)) {
                                fragment.categories.add(category);
                            }
                            } else {
                                if (categoryName != null && !categoryName.isEmpty() &&
                                        (categoryName.startsWith("newTheme#Nature#") ||
                                                categoryName.startsWith("newTheme#Cartoon#") ||
                                                categoryName.startsWith("newTheme#Love#"))) {
                                    fragment.categories.add(category);
                                }
                            }

                        }


                    }
                    // CHECK WHETHER TASK WAS CANCELLED
                    if (isCancelled())
                        return;

                    // The grid is rebuilt even when no entry matched, leaving it empty.
                    fragment.populateGrid();

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Shows whatever entries were added before the parse error.
                    fragment.populateGrid();
                } catch (Exception ex) {
                    // Any other exception leaves the grid unchanged, with no rebuild.
                    ex.printStackTrace();
                }
            } // END RESULT NULL AND LENGTH
            else {
                // The list still holds any categories loaded from the database, and they are shown
                // again.
                fragment.showMessage("No data found from web!!!");
                fragment.populateGrid();
            } // END RESULT ELSE PART

        } // END ON POSTEXECUTE
    } // END CATEGORY FETCH TASK

}
