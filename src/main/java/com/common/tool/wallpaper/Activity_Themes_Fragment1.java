/*
 * Shows wallpaper categories in a two-column grid and tapping one opens
 * Activity_CategoryItem_Theme. onCreateView reads stored categories from CategoryDatabase and
 * shows them through populateGrid. When the database is empty, or the last refresh is more than
 * four hours old, it starts CategoryFetchTask instead. That task's onPostExecute stores every
 * downloaded category, refills the shared categories list with the names that pass the fragment's
 * prefix filter, and then calls populateGrid. onDestroy cancels a running fetch, closes the
 * database and releases the adapter.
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
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Themes_Fragment1 extends Fragment implements FragmentRefreshListener {

    CategoryFetchTask loadTask;
    /**
     * Reassigned in onCreateView from the database and refilled by CategoryFetchTask; the click
     * listener and populateGrid read the field when they run, so both see the most recent list.
     */
    List<WallpaperCategory> categories;
    public CategoryDatabase adapterStore;
    WallpaperHelper networkHelper;
    private int columnWidth;
    CategoryGridAdapter adapter;
    GridView gridView;
    private WallpaperCategory selectedCategory;
    private View rootView;
    /**
     * When true, the fetch task keeps only names starting with "Theme"; otherwise only the three
     * "newTheme#" prefixes pass.
     */
    public boolean themeOnly = false;

    ArrayList<String> titles;
    ArrayList<String> imageUrls;

    /**
     * Must run after networkHelper is created, because the column width is derived from its screen
     * width.
     */
    private void configureGrid() {

        float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, getResources().getDisplayMetrics());
        // The value named density is 8dp converted to pixels and serves as padding and gap: two
        // columns plus three gaps. At 2x scale, 8dp is 16px, so a 1080px screen gives (1080 - 48)
        // / 2 = 516px per column.
        columnWidth = (int) ((networkHelper.getScreenWidth() - 3 * density) / 2);
        gridView.setNumColumns(2);

        gridView.setColumnWidth(columnWidth);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setPadding((int) density, (int) density,
                (int) density, (int) density);
        gridView.setHorizontalSpacing((int) density);
        gridView.setVerticalSpacing((int) density);
    }


    /**
     * Clears the adapter's adEnabled flag; a null adapter (grid not yet populated or already
     * destroyed) is ignored.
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

    /**
     * Sets the adEnabled flag and redraws the grid so items held back while paused are bound again.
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
     * Builds a new adapter over the current categories each time, so it is safe to call again
     * after a refresh. It does nothing once the fragment is detached, which happens when a fetch
     * finishes late.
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

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            gridView.setNestedScrollingEnabled(true);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // If a view from an earlier call is still attached, it is detached before a new one is
        // inflated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        rootView = inflater.inflate(R.layout.f7, container, false);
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
                // The position indexes the categories field as it is at click time, which is the
                // list the current adapter was built from.
                selectedCategory = categories.get(position);

                selectedCategory.getCatId();
                // The selection travels to the next screen through static RingtoneConfig fields
                // and not through Intent extras.
                RingtoneConfig.categoryId= selectedCategory.getCatId();
                RingtoneConfig.categoryName= selectedCategory.getCatName();
                Intent intent = new Intent(getActivity(), Activity_CategoryItem_Theme.class);
                startActivity(intent);
            }
        });


        categories = adapterStore.getCategories(false);
        // An empty store counts as a first run. Without a connection, only a toast is shown and
        // the grid is built over the empty list.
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
            // The stored time defaults to now, so when no refresh time has been saved the
            // difference is about 0 and the cached data is used.
            long lastUpdate = EasyController.getInstance().prefs.getLong(
                    "refreshTimeThemeFragment1", System.currentTimeMillis());
            long difference = System.currentTimeMillis() - lastUpdate;
            // 3600000 * 4 ms is four hours; a stored time older than that triggers a new download.
            if (difference > (3600000 * 4)) {
                // REFRESH DATA FROM SERVER USING THREAD APPROACH
                loadTask = new CategoryFetchTask(this);
                loadTask.executeOnExecutor(Executors.newCachedThreadPool(),
                        JniUtils.getCATEGORYURL());
            } else {
                populateGrid();
            }
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        try {

            // Only a task in RUNNING state is cancelled. After cancel(true), AsyncTask skips
            // onPostExecute, so the fragment's list is not touched once it is destroyed.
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
                // closeDatabase is called unless isClosed reports true; either way the
                // reference is dropped.
                if (!adapterStore.isClosed()) {
                    adapterStore.closeDatabase();
                }
                adapterStore = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Dropping the adapter lets later pauseAdapter, resumeAdapter and notifyAdapter calls hit
        // their null guards.
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        super.onDestroy();


    }

    /**
     * Redraws the existing adapter without rebuilding it; nothing happens before populateGrid has
     * run.
     */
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
     * Uses the activity and not the fragment context, and is silently skipped when the fragment is
     * detached.
     */
    public void showMessage(String message) {
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;

        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Static so the task holds no strong reference to the fragment; it reaches the fragment only
     * through the weak reference, which may be cleared once the fragment is gone.
     */
    private static class CategoryFetchTask extends
            AsyncTask<String, Void, String> {

        private WeakReference<Activity_Themes_Fragment1> fragmentRef;

        public CategoryFetchTask(Activity_Themes_Fragment1 fragment) {
            this.fragmentRef = new WeakReference<Activity_Themes_Fragment1>(
                    fragment);
        }

        @Override
        protected String doInBackground(String... params) {
            // Checked once before the download starts; a cancel during downloadString is not seen
            // until onPostExecute.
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

            // A cancel that arrives between the download and this callback is still honoured here.
            if (isCancelled())
                return;

            if (fragmentRef == null)
                return;

            // VERY IMPORTANT WHEN ACTIVITY IS DISPOSED AND THIS WEAK REFERENCE
            // OBJECT WILL NULL
            final Activity_Themes_Fragment1 fragment = fragmentRef.get();
            if (fragment == null)
                return;

            // CHECK DATA IS NOT NULL
            if (result != null && result.length() != 0) {
                try {
                    // The refresh time is saved before parsing, so a response that fails to parse
                    // still holds off the next download for four hours.
                    EasyController.getInstance().prefsEditor.putLong("refreshTimeThemeFragment1", System.currentTimeMillis());
                    EasyController.getInstance().prefsEditor.commit();
                    JSONObject json = new JSONObject(result);
                    JSONArray array = json
                            .getJSONArray("MaterialWallpaper");  /////JSON ARRAY CATEGORY///////
                    // Clearing before the loop means a parse failure midway leaves a partly filled
                    // list.
                    fragment.categories.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        WallpaperCategory category = new WallpaperCategory();
                        // Every entry goes into the database whatever the filter below decides;
                        // only the in-memory list is filtered.
                        fragment.adapterStore.addCategory(new WallpaperCategory(
                                jsonObject.getString("cid"), jsonObject
                                .getString("category_name"), jsonObject
                                .getString("category_image")));
                        category.setCatName(jsonObject
                                .getString("category_name"));
                        category.setCatId(jsonObject.getString("cid"));
                        category.setCatImage(jsonObject.getString("category_image"));
                        String categoryName = jsonObject.getString("category_name");
                        // The category name is read again from the JSON for the prefix test.
                        if (fragment.themeOnly) {
                            if (categoryName != null && !categoryName.isEmpty()
                                    && categoryName.startsWith("Theme")) {
                                // Inserting at index 0 reverses the server order. For entries A,
                                // B, C the list ends up as C, B, A before arrangeCategories runs.
                                fragment.categories.add(0, category);
                            }
                        } else {
                            // For example, "newTheme#Love#X" passes, while "Theme X" and
                            // "newTheme#Sea#" do not.
                            if (categoryName != null && !categoryName.isEmpty() &&
                                    (categoryName.startsWith("newTheme#Nature#") ||
                                    categoryName.startsWith("newTheme#Cartoon#") ||
                                    categoryName.startsWith("newTheme#Love#"))) {
                                fragment.categories.add(0, category);
                            }
                        }

                    }
                    // CHECK WHETHER TASK WAS CANCELLED
                    if (isCancelled())
                        return;

                    // When no entry matched, the grid is built over an empty list.
                    fragment.populateGrid();

                } catch (JSONException e) {
                    // Entries parsed before the error stay in the list and are shown.
                    e.printStackTrace();
                    fragment.populateGrid();
                } catch (Exception ex) {
                    // For other exceptions, populateGrid is not called, so the previous adapter,
                    // if any, stays in place.
                    ex.printStackTrace();
                }
            } // END RESULT NULL AND LENGTH
            else {
                // The list is not cleared on this path: it still holds any categories loaded from
                // the database, and those are shown.
                fragment.showMessage("No data found from web!!!");
                fragment.populateGrid();
            } // END RESULT ELSE PART

        } // END ON POSTEXECUTE
    } // END CATEGORY FETCH TASK

}
