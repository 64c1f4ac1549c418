/*
 * Activity for one theme category. RingtoneConfig.categoryName is split on '#'. Index 2 gives the
 * title, 3 the skin name and 4 the locked flag, so "newTheme#Love#Rose#rose#true" shows "Rose" and
 * applies "rose". Meanwhile a worker thread fetches the previews for RingtoneConfig.categoryId,
 * and the main thread fills a two-column grid whose taps open the viewer.
 */
package com.common.tool.wallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.AppHelper;
import com.common.BaseActivity;
import com.common.activity.Effect_select_activity;
import com.common.storage.prefs.UnlockManager;
import com.fenvilin.encrypt.jnitest.JniUtils;
import com.fenvilin.love_edge8.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.SkinLoaderListener;
import solid.ren.skinlibrary.loader.SkinManager;

/**
 * The theme (skin) choices of the store: the previews of the category RingtoneConfig names, from
 * the server, and the button that applies the category's skin ("newTheme#group#name#skin#locked";
 * a locked one once bought with coins).
 */
public class Activity_CategoryItem_Theme extends BaseActivity {
    /**
     * Filled once on the main thread by showPreviews; the adapter and the viewer read this same
     * list.
     */
    private final List<WallpaperItem> previews = new ArrayList<>();
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_item_theme);
        // A null name becomes "", which splits into a single empty part: the title shows empty and
        // the button stays disabled.
        final String categoryName = RingtoneConfig.categoryName == null ? "" : RingtoneConfig.categoryName;
        final String[] parts = categoryName.split("#");
        ((TextView) findViewById(R.id.theme_title)).setText(parts.length >= 3 ? parts[2] : categoryName);
        recyclerView = findViewById(R.id.store_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        Button apply = findViewById(R.id.theme_apply);
        // The click handler reads index 3, the skin name. A disabled button fires no clicks, so
        // with fewer parts the handler never runs.
        apply.setEnabled(parts.length >= 4);
        // A locked theme ("...#true") is applied once bought with coins, as the store's rings are.
        final boolean locked = parts.length >= 5 && Boolean.parseBoolean(parts[4]);
        apply.setOnClickListener(v -> {
            // The skin loads if the rate flag is set, if getPref (given !locked as its second
            // argument) returns true, or if buyTheme succeeds. Because of short-circuit order,
            // buyTheme is called only when the first two give false.
            if (AppHelper.isRatePrompted || UnlockManager.getInstance(getApplicationContext()).getPref(parts[3], !locked)
                    || UnlockManager.getInstance(getApplicationContext()).buyTheme(parts[3])) {
                // The skin URL is the theme base plus the skin name and ".skin". The callback gets
                // this activity, so the result toast appears here.
                SkinManager.getInstance().loadSkinFromUrl(JniUtils.getThemeUrl() + parts[3] + ".skin", new ThemeLoadCallback(this));
            }
        });
        // categoryId is read once, at creation; a later change does not affect this download.
        final String url = JniUtils.getCATEGORYITEMURL() + RingtoneConfig.categoryId;
        final Handler main = new Handler(Looper.getMainLooper());
        // Downloads on a worker thread and posts the display to the main thread, since views may
        // only be touched there.
        new Thread(() -> {
            String result = WallpaperHelper.downloadString(url);
            main.post(() -> showPreviews(result));
        }).start();
    }

    private void showPreviews(String result) {
        // Nothing is built if the activity is finishing or the download returned null.
        if (isFinishing() || result == null) {
            return;
        }
        try {
            // A parse error stops at the failing entry and is logged; entries read before it still
            // appear.
            JSONArray array = new JSONObject(result).getJSONArray("MaterialWallpaper");
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                previews.add(new WallpaperItem(json.getString("cat_name"), json.getString("images"), json.getString("cid")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Two columns, so each cell is half the screen width: 540 px on a 1080 px screen.
        int columnWidth = new WallpaperHelper(this).getScreenWidth() / 2;
        // The tapped cell's tag holds its position, which becomes the viewer's start index.
        recyclerView.setAdapter(new WallpaperLatestRecycleAdapater(previews,
                v -> Activity_category_wallpaper_fragment.openViewer(this, previews, (Integer) v.getTag()), columnWidth));
    }

    /**
     * Follows a theme download: tells the user how it went and, on the effects screen, marks the
     * applied theme (and offers the rating, as a new theme is a good moment for it).
     */
    public static class ThemeLoadCallback implements SkinLoaderListener {
        /**
         * Used both as the toast context and for the effects-screen check.
         */
        private final Activity activity;

        public ThemeLoadCallback(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {
            Toast.makeText(activity, R.string.theme_applied, Toast.LENGTH_SHORT).show();
            // Only the effects screen has theme buttons to refresh; from this store activity, only
            // the toast appears.
            if (activity instanceof Effect_select_activity) {
                ((Effect_select_activity) activity).updateThemeButtons(true);
            }
        }

        @Override
        public void onFailed(String errMsg) {
            // errMsg is not shown; the user sees only the generic failure text.
            Toast.makeText(activity, R.string.theme_failed, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onProgress(int progress) {
        }
    }
}
