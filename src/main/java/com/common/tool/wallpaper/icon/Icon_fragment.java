/*
 * Shows the online icons of one category in a grid and lets the user pick one as the edge icon.
 * Cached items come from IconDatabase. When the cache is empty and the network is up, or the last
 * fetch is over four hours old, LoadIconsTask downloads JSON, stores new entries, appends them to
 * items and calls populateAdapter; otherwise the cached list is shown at once. A tap downloads the
 * thumbnail to local storage, and only after success are the edge type flags and the selected
 * index, stored as position plus 10000, saved and broadcast.
 */
package com.common.tool.wallpaper.icon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.tool.wallpaper.IconDatabase;
import com.common.tool.wallpaper.NavigationDrawerMain;
import com.common.tool.wallpaper.WallpaperHelper;
import com.common.tool.wallpaper.WallpaperItem;
import com.example.lib_analytics.Analytics;
import com.example.lib_glide.support2.DownloadCallback;
import com.fenvilin.encrypt.jnitest.JniUtils;
import com.fenvilin.love_edge8.R;

import image.loader.core.ImageLoaderFactory;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Icon_fragment extends Fragment {
    /**
     * calculateColumnWidth uses columnCount and spacing, but the GridLayoutManager is built with a
     * literal 3, so the two must change together.
     */
    int columnCount = 3;
    int spacing = 10;
    /**
     * This list is shared by reference with the adapter and filled by LoadIconsTask on the main
     * thread.
     */
    private List<WallpaperItem> items;
    private int categoryId = 0, columnWidth;
    RecyclerView recyclerView;
    private IconAdapter adapter;
    private Toolbar toolbar;
    private IconDatabase iconDatabase;
    private WallpaperHelper screenHelper;
    private LoadIconsTask loadTask;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * These lists are filled in parallel from items: names from getImage, urls from getCatName and
     * ids from getCid. The arrays are copies rebuilt from them.
     */
    private ArrayList<String> names;
    private ArrayList<String> urls;
    private ArrayList<String> ids;
    private String[] nameArray;
    private String[] urlArray;
    private String[] idArray;
    /**
     * Set by whichever onAttach overload runs and used by showFullAdvertIfNeeded to reach the host
     * screen.
     */
    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            this.activity = activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This needs an arguments Bundle. If the "id" key is missing, getInt returns 0.
        categoryId = getArguments().getInt("id");
        this.prefs =
                ((EasyController) this.getContext().getApplicationContext()).prefs;

        prefsEditor =
                ((EasyController) this.getContext().getApplicationContext()).prefsEditor;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ct, container, false);
        recyclerView = rootView.findViewById(R.id.a1s);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(mLayoutManager);
        toolbar = (Toolbar) rootView.findViewById(R.id.a_2);
        toolbar.setVisibility(View.GONE);
        iconDatabase = new IconDatabase(getActivity());

        items = new ArrayList<>();
        names = new ArrayList<>();
        urls = new ArrayList<>();
        ids = new ArrayList<>();
        // These start as zero-length arrays. Each toArray call in the loops returns a new array
        // sized to its list, so after a loop each array matches its list.
        nameArray = new String[names.size()];
        urlArray = new String[urls.size()];
        idArray = new String[ids.size()];
        screenHelper = new WallpaperHelper(getActivity());

        // This must run after screenHelper is created, because it reads the screen width from it.
        calculateColumnWidth();
        // check if there is item saved in Database for this category id.
        items = iconDatabase.getByCategory(categoryId +
                "");
        // An empty cache triggers the first download when a network is available.
        if (items.size() == 0) {
            if (WallpaperHelper.isNetworkAvailable(getActivity())) {
                // there is no data in Database, populate elements from server
                loadTask = new
                        Icon_fragment.LoadIconsTask(Icon_fragment.this);

                loadTask.executeOnExecutor(Executors.newCachedThreadPool()
                        , JniUtils.getCATEGORYITEMURL() + categoryId);

            }else{
                // When offline with no cache, the adapter is built over the empty list, so the
                // grid stays empty and the loop below does nothing.
                Toast.makeText(getActivity(), "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
                populateAdapter();
                for (int i = 0; i < items.size(); i++) {
                    WallpaperItem wa = items.get(i);
                    names.add(wa.getImage());
                    nameArray = names.toArray(nameArray);
                    urls.add(wa.getCatName());
                    urlArray = urls.toArray(urlArray);
                    ids.add(wa.getCid());
                    idArray = ids.toArray(idArray);
                }
            }


        } else {
            // When "refreshTimeIcons" has never been saved, the default is now, so the difference
            // is about 0 and the cache counts as fresh.
            long refreshTime = EasyController.getInstance().prefs.getLong("refreshTimeIcons", System.currentTimeMillis());
            long fourHoursRef = 4 * 60 * 60 * 1000;
            // Four hours is 14,400,000 ms. When stale, the fetched items are appended to the
            // cached ones already in items, skipping those that are already cached.
            if (System.currentTimeMillis() - refreshTime > fourHoursRef) {
                loadTask = new
                        Icon_fragment.LoadIconsTask(Icon_fragment.this);

                loadTask.executeOnExecutor(Executors.newCachedThreadPool()
                        , JniUtils.getCATEGORYITEMURL() + categoryId);
            } else {
                // The shuffle preference applies only on the fresh-cache path, and it reorders
                // items in place before the adapter is built over the list.
                AppHelper.shuffleFromServer = EasyController.getInstance().prefs.getBoolean("shuffle_from_server",  AppHelper.shuffleFromServer);
                if (AppHelper.shuffleFromServer){
                    Collections.shuffle(items);

                }
                populateAdapter();

                for (int i = 0; i < items.size(); i++) {
                    WallpaperItem wa = items.get(i);
                    names.add(wa.getImage());
                    nameArray = names.toArray(nameArray);
                    urls.add(wa.getCatName());
                    urlArray = urls.toArray(urlArray);
                    ids.add(wa.getCid());
                    idArray = ids.toArray(idArray);
                }
            }

        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        try {
            // Only a task in the RUNNING state is cancelled. cancel(true) interrupts the worker,
            // and Android then calls onCancelled instead of onPostExecute.
            if (loadTask != null && !loadTask.isCancelled() && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                loadTask.cancel(true);
                loadTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The database is closed and nulled here.
            if (iconDatabase != null && iconDatabase.isOpen()) {
                iconDatabase.close();
            }
            iconDatabase = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    /**
     * The fragment is held through a WeakReference, so get() returns null once the fragment has
     * been collected, and the result is then dropped.
     */
    public static class LoadIconsTask extends AsyncTask<String,
            Void, String> {
        private WeakReference<Icon_fragment> activityRef;

        public LoadIconsTask(Icon_fragment activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected String doInBackground(String... params) {


            // An early check skips the network call for a task cancelled before it started.
            if (isCancelled())
                return null;

            String url = params[0];
            // The body is returned as-is; a null or empty result is handled in onPostExecute with
            // a toast.
            return WallpaperHelper.downloadString(url);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String jsonData) {
            super.onPostExecute(jsonData);
            if (isCancelled())
                return;
            if (activityRef == null) {
                return;
            }

            Icon_fragment activity = activityRef.get();
            if (activity != null) {
                if (jsonData != null && jsonData.length() != 0) {
                    try {
                        // The timestamp is written before parsing, so a response that later fails
                        // to parse still postpones the next fetch by four hours.
                        EasyController.getInstance().prefsEditor.putLong("refreshTimeIcons"
                                , System.currentTimeMillis());
                        EasyController.getInstance().prefsEditor.commit();
                        JSONObject mainObject = new JSONObject(jsonData);
                        // The root object must hold the "MaterialWallpaper" array, and each entry
                        // must have "images", "cid" and "cat_name". A missing key throws
                        // JSONException after earlier entries were already added.
                        JSONArray jsonArray = mainObject.getJSONArray("MaterialWallpaper");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Entries already in items, matched by both image and cid, are neither
                            // stored again nor appended.
                            if (isCached(activity.items, jsonObject.getString("images"), jsonObject.getString("cid")))
                                continue;
                            WallpaperItem _item = new WallpaperItem();
                            // A separate object goes to the database, built with constructor
                            // arguments in the order cat_name, images, cid.
                            WallpaperItem _db = new WallpaperItem(jsonObject.getString("cat_name")

                                    ,
                                    jsonObject.getString("images")
                                    , jsonObject.getString("cid")

            );
                            activity.iconDatabase.insert(_db);
                            _item.setCatName(jsonObject.getString("cat_name")
                            );
                            _item.setImage(jsonObject.getString("images"));
                            _item.setCid(jsonObject.getString("cid"));

                            activity.items.add(_item);

                        }
                        // This walks every item, cached ones included. On the stale-cache path
                        // onCreateView skipped its own loop, so each item enters the lists once.
                        for (int i = 0; i < activity.items.size(); i++) {
                            WallpaperItem wa = activity.items.get(i);
                            activity.names.add(wa.getImage());
                            activity.nameArray = activity.names.toArray(activity.nameArray);
                            activity.urls.add(wa.getCatName());
                            activity.urlArray = activity.urls.toArray(activity.urlArray);
                            activity.ids.add(wa.getCid());
                            activity.idArray = activity.ids.toArray(activity.idArray);
                        }
                        // A second cancel check comes after parsing, before the UI is touched.
                        if (isCancelled())
                            return;
                        activity.populateAdapter();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        activity.populateAdapter();
                    } catch (Exception e) {
                        e.printStackTrace();
                        activity.populateAdapter();
                    }
                } else {
                    activity.showToast("No data found from web!!!");
                    activity.populateAdapter();
                }
            }

        }


    }

    /**
     * Linear scan needing both fields to match. For example, a cached item with image "a.png" and
     * cid "5" does not match an entry with "a.png" and cid "6".
     */
    private static boolean isCached(List<WallpaperItem> list, String image, String cid) {
        for (WallpaperItem w : list) {
            if (image.equals(w.getImage()) && cid.equals(w.getCid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calculates the column width for the grid, leaving {@code spacing} dp
     * around the columns.
     */
    private void calculateColumnWidth() {
        // Spacing in dp is converted to pixels. For example, at density 3 with a 1080 px screen,
        // the padding is 30 px and the width is (1080 - 4*30) / 3 = 320.
        Resources r = getResources();
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                spacing, r.getDisplayMetrics());

        float totalWidth = screenHelper.getScreenWidth();
        columnWidth = (int) ((totalWidth - (columnCount + 1) * padding) /
                columnCount);

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag was set to the adapter position in IconAdapter.onBindViewHolder.
            final int pos = (Integer) v.getTag();
            // The previous selection is read before downloadEdgeIcon can overwrite it, so its cell
            // can be rebound below.
            int selectedIconImg = prefs.getInt("select_which_edge_icon"
                    , AppHelper.edgeIconIndex);
            // The stored index is the position plus 10000. For example, position 3 becomes 10003
            // and is saved as EdgeIcon/10003.png.
            downloadEdgeIcon(JniUtils.getSERVERIMAGEUPFOLDERTHUMB() + items.get(pos).getImage().toString(), pos + 10000);

            try {
                // The logging call is wrapped so that a failure there does not stop the refresh
                // and advert steps.
                Analytics.logEvent("Edge icon" ,"online", "position "+pos + " "+JniUtils.getSERVERIMAGEUPFOLDERTHUMB() + items.get(pos).getImage().toString());
            }catch (Exception e){
                e.printStackTrace();
            }
            // Values below 10000 are not grid selections, so only an online selection's old cell
            // (selectedIconImg % 10000) is rebound along with the tapped one.
            if (selectedIconImg>=10000){
                recyclerView.getAdapter().notifyItemChanged(selectedIconImg%10000);
            }

            recyclerView.getAdapter().notifyItemChanged(pos);

            showFullAdvertIfNeeded();

        }
    };
    /**
     * This subdirectory under the app storage directory holds downloaded edge icons.
     */
    private final String EDGEICON_SAVE_DIR = "EdgeIcon" + File.separator;

    protected void downloadEdgeIcon(String url, int
            whichPosition) {


        try {


            Uri uri = Uri.parse(url);


            final String fileName;
            // The path is built as storage dir + separator + "EdgeIcon/" + whichPosition + ".png",
            // so each position has its own file.
            StringBuilder path = new StringBuilder();
            path.append(EasyController.
                    getInstance().
                    getStorageDir()
                    .getPath());
            path.append(File.separator)
                    .append(EDGEICON_SAVE_DIR)
                    .append(whichPosition).append(".png");
            fileName = path.toString();

            final File tmpFile = new File(fileName);

            File parent = tmpFile.getParentFile();
            // Parent directories are created first so the downloader can write the file.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }

            try {

                // The download runs asynchronously. Preferences and flags change only in
                // onSuccess, so a failed download leaves the old selection in place.
                ImageLoaderFactory.getInstance()
                        .download(url, tmpFile, new DownloadCallback<File>() {
                            @Override
                            public void onSuccess(File bmp) {

                                try {
                                    // Exactly one edge type is set, pink love. This combination
                                    // together with an index of 10000 or more is what
                                    // IconAdapter's bind check looks for.
                                    AppHelper.circleHandle = false;
                                    AppHelper.pinkLoveHandle = true;
                                    AppHelper.gestureHandle = false;
                                    prefsEditor.putBoolean("edge_type_is_circle",
                                            AppHelper.circleHandle);


                                    prefsEditor.commit();
                                    prefsEditor.putBoolean("edge_type_is_pink_love",
                                            AppHelper.pinkLoveHandle);


                                    prefsEditor.commit();
                                    prefsEditor.putBoolean("edge_type_is_gesture",
                                            AppHelper.gestureHandle);


                                    prefsEditor.commit();

                                    // The index is saved as position plus 10000, matching what
                                    // IconAdapter subtracts.
                                    AppHelper.edgeIconIndex = whichPosition;
                                    prefsEditor
                                            .putInt("select_which_edge_icon",
                                                    AppHelper.edgeIconIndex
                                            );
                                    prefsEditor.commit();
                                    // The alpha is reset to defaultEdgeAlpha and saved only when it
                                    // differs.
                                    if (AppHelper.edgeAlpha != AppHelper.defaultEdgeAlpha) {
                                        AppHelper.edgeAlpha = AppHelper.defaultEdgeAlpha;
                                        prefsEditor.putInt("alpha_edge", AppHelper.edgeAlpha);
                                        prefsEditor.commit();
                                    }


                                    // The broadcast is sent after every commit, so receivers
                                    // reading the preferences see the new values.
                                    Intent a = new Intent("com.sample.edge.icon.change");
                                    getContext().sendBroadcast(a);


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }


                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void populateAdapter() {
        // getActivity is null once the fragment is detached, for example when LoadIconsTask
        // finishes late; building is skipped then.
        final FragmentActivity c = getActivity();

        if (c == null) {
            return;
        }
        // A new adapter is built on each call over the same items list and the current
        // columnWidth.
        adapter = new IconAdapter(c, R.layout.eo,
                items,
                columnWidth,
                clickListener);

        recyclerView.setAdapter(adapter);
    }

    public void showFullAdvertIfNeeded() {

        try {

            // The preference overwrites the shared AppHelper.isSyncing flag each time. The advert
            // shows only when the flag is true and the host is a NavigationDrawerMain.
            AppHelper.isSyncing = prefs.getBoolean("show_online_icon_full_advert", AppHelper.isSyncing);
            if (

                    AppHelper.isSyncing
                            && activity
                            instanceof
                            NavigationDrawerMain) {

                ((NavigationDrawerMain) activity).showFullAdvert();


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A non-Activity context fails the cast; the exception is caught and activity keeps
            // its previous value.
            this.activity = (Activity) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a toast message.
     */
    public void showToast(String message) {
        // The toast is skipped when the fragment has no activity, for example after detach.
        FragmentActivity c = getActivity();
        if (c == null) {
            return;
        }
        Toast.makeText(c, message, Toast.LENGTH_LONG).show();
    }

}
