/*
 * Builds one ImageView per page on demand, loading imageUrl(position), and keeps the title in step
 * with the page in view. The three buttons act on pager.getCurrentItem(). download fetches the
 * picture on a background thread with the shared OkHttp client. It then either sets the decoded
 * bitmap through WallpaperManager, or writes the file to the folder and posts setEdgeWallpaper
 * back to the main thread. Subclasses change where pictures come from by overriding imageUrl.
 */
package com.common.tool.wallpaper;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.common.AppHelper;
import com.common.BaseActivity;
import com.fenvilin.encrypt.jnitest.JniUtils;
import com.fenvilin.love_edge8.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import image.loader.core.ImageLoaderFactory;
import network.api.data.request.ApiService;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Pages through wallpapers (extras IMAGE_ARRAY, IMAGE_CATNAME, POSITION_ID). The one in view can
 * be set as the system wallpaper, saved to the local wallpaper folder and set as the edge's
 * wallpaper, or added to (and taken out of) Favourites.
 */
public class SlideImageActivity extends BaseActivity {
    /**
     * images and categoryNames run in parallel by position. categoryNames may be missing or
     * shorter than images, and every reader checks for that.
     */
    protected String[] images;
    protected String[] categoryNames;
    protected ViewPager pager;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide_image);
        images = getIntent().getStringArrayExtra("IMAGE_ARRAY");
        categoryNames = getIntent().getStringArrayExtra("IMAGE_CATNAME");
        // A missing extra gives an empty pager instead of a null array.
        if (images == null) {
            images = new String[0];
        }
        titleView = findViewById(R.id.slide_title);
        pager = findViewById(R.id.slide_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the page's key, so a page
                // matches only its own view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(SlideImageActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Pages are built lazily around the one in view. imageUrl is overridable, so a
                // subclass changes the picture shown here as well.
                ImageLoaderFactory.getInstance().display(imageUrl(position), image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        // The explicit showTitle is needed because ViewPager reports no selection for the page it
        // starts on at position 0. For other start positions the title may be set twice to the
        // same text.
        int position = getIntent().getIntExtra("POSITION_ID", 0);
        pager.setCurrentItem(position);
        showTitle(position);
        findViewById(R.id.slide_set_system).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download(pager.getCurrentItem(), false);
            }
        });
        findViewById(R.id.slide_set_edge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the edge option goes through requestStoragePermission, because it writes
                // the file to storage. The Runnable carries the download that runs once permission
                // allows.
                requestStoragePermission(new Runnable() {
                    @Override
                    public void run() {
                        download(pager.getCurrentItem(), true);
                    }
                }, false, true);
            }
        });
        findViewById(R.id.slide_favorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite(pager.getCurrentItem());
            }
        });
    }

    private void showTitle(int position) {
        if (categoryNames != null && position < categoryNames.length) {
            titleView.setText(categoryNames[position]);
        }
    }

    /** The full-size picture of the wallpaper at position. */
    protected String imageUrl(int position) {
        return JniUtils.getSERVERIMAGEDETAILS() + images[position];
    }

    /**
     * Whether a picture is a favourite is decided by its image value alone, so the same file under
     * two categories counts as one favourite. The database is opened for this call and closed
     * before returning.
     */
    protected void toggleFavorite(int position) {
        FavoriteDatabase database = new FavoriteDatabase(this);
        // The item stores the category name at the same position, or an empty name when there is
        // none.
        FavoriteItem item = new FavoriteItem(categoryNames != null && position < categoryNames.length ? categoryNames[position] : "", images[position]);
        if (database.getFavoritesByUrl(images[position]).isEmpty()) {
            database.addFavorite(item);
            Toast.makeText(this, R.string.favorite_added, Toast.LENGTH_SHORT).show();
        } else {
            database.removeFavorite(item);
            Toast.makeText(this, R.string.favorite_removed, Toast.LENGTH_SHORT).show();
        }
        database.closeDatabase();
    }

    /** Fetches the picture; then sets it as the system wallpaper, or keeps it and makes it the edge's. */
    private void download(final int position, final boolean forEdge) {
        final String url = imageUrl(position);
        final File folder = new File(com.common.data.app.EasyController.getInstance().getStorageDir().getAbsolutePath() + "/Android Wallpaper3/");
        // The file is named by the last path part of the url, so a url ending in a/b/c.jpg is
        // saved as c.jpg, overwriting any earlier file of that name.
        final File file = new File(folder, url.substring(url.lastIndexOf('/') + 1));
        // Network and file work run on a new thread. Anything touching the UI or preferences is
        // posted to baseHandler so it runs on the main thread. Inside these lambdas, this is the
        // activity.
        new Thread(() -> {
            try (Response response = ApiService.CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    // A non-success reply becomes an exception, so it skips both branches and is
                    // only printed. The user gets no toast on any failure.
                    throw new java.io.IOException("HTTP " + response.code());
                }
                if (forEdge) {
                    // The folder may already exist, in which case mkdirs just returns false.
                    folder.mkdirs();
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                    // setEdgeWallpaper runs only after the whole file has been written and closed.
                    baseHandler.post(() -> setEdgeWallpaper(file.getAbsolutePath()));
                } else {
                    // The system wallpaper is set straight from the stream, and nothing is written
                    // to the folder in this branch.
                    Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    WallpaperManager.getInstance(this).setBitmap(bitmap);
                    baseHandler.post(() -> Toast.makeText(this, R.string.wallpaper_done, Toast.LENGTH_SHORT).show());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /** Makes the saved file the edge's local wallpaper, under the keys the edge reads. */
    private void setEdgeWallpaper(String path) {
        // The AppHelper statics serve the running process and the preferences serve the next
        // start, so both get the same four values: local wallpaper on, web wallpaper off.
        AppHelper.currentWallpaperName = path;
        AppHelper.localWallpaperEnabled = true;
        AppHelper.webWallpaperEnabled = false;
        AppHelper.wallpaperEnabled = true;
        editor.putBoolean("local_wallpaper_enable", AppHelper.localWallpaperEnabled);
        editor.putBoolean("edge_wallpaper_web_enable", AppHelper.webWallpaperEnabled);
        editor.putString("local_wallpaper", AppHelper.currentWallpaperName);
        editor.putBoolean("support_wallpaper", AppHelper.wallpaperEnabled);
        // commit writes synchronously, so the values are saved before the toast shows.
        editor.commit();
        Toast.makeText(this, R.string.wallpaper_done, Toast.LENGTH_SHORT).show();
    }
}
