/*
 * Keeps one lazily made instance that works on EasyController's context and a skin folder under
 * its files directory, which skinDir creates on each call. loadSkinFromUrl downloads on a new
 * thread, posts progress, success or failure to the main thread, and records the file name in
 * SkinConfig only after the file opens as a zip; getBigBitmap reads that name back.
 */
package solid.ren.skinlibrary.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.common.data.app.EasyController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import solid.ren.skinlibrary.SkinConfig;
import solid.ren.skinlibrary.SkinLoaderListener;

/**
 * Stand-in for the solid.ren skin library (not served by Maven Central). A skin here is a zip of
 * PNG files named after the app's drawables ("edge_wallpaper_s8.png"): loadSkinFromUrl downloads
 * it into the app's "skin" folder and applies it, getBigBitmap answers a drawable from the
 * applied skin when the skin holds it and null otherwise (the callers then decode their own
 * resource), restoreDefaultTheme drops the skin.
 */
public class SkinManager {
    private static SkinManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }
        return instance;
    }

    private Context context() {
        return EasyController.getInstance();
    }

    private File skinDir() {
        File dir = new File(context().getFilesDir(), "skin");
        dir.mkdirs();
        return dir;
    }

    public void restoreDefaultTheme() {
        SkinConfig.saveSkinPath(context(), SkinConfig.DEFAULT_SKIN);
    }

    public Bitmap getBigBitmap(int resId) {
        Context context = context();
        if (!SkinConfig.isDefaultSkin(context)) {
            File skin = new File(skinDir(), SkinConfig.getCustomSkinPath(context));
            String name = context.getResources().getResourceEntryName(resId) + ".png";
            try (ZipFile zip = new ZipFile(skin)) {
                ZipEntry entry = zip.getEntry(name);
                if (entry != null) {
                    try (InputStream in = zip.getInputStream(entry)) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        if (bitmap != null) {
                            return bitmap;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void loadSkinFromUrl(final String url, final SkinLoaderListener listener) {
        final String name = url.substring(url.lastIndexOf('/') + 1);
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = new File(skinDir(), name);
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new Exception("HTTP " + connection.getResponseCode());
                    }
                    int length = connection.getContentLength();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        int total = 0;
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            total += n;
                            if (length > 0) {
                                // With 8192 bytes announced, 4096 written gives 50; an unknown
                                // length (-1) posts no progress.
                                final int progress = total * 100 / length;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onProgress(progress);
                                    }
                                });
                            }
                        }
                    }
                    // Opening it checks that the download is a skin.
                    new ZipFile(target).close();
                    SkinConfig.saveSkinPath(context(), name);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess();
                        }
                    });
                } catch (final Exception e) {
                    target.delete();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }
}
