/*
 * Shares one wallpaper drawable among callers and recycles its bitmap when the last caller lets
 * go. Callers register by id in loadWallpaper and deregister in releaseWallpaper, and the set of
 * ids acts as the reference count. Both methods lock on the class.
 */
package com.common.config;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.common.data.app.EasyController;

import java.util.HashSet;

public class WallpaperCache {

    private static Drawable cachedDrawable;

    private static WallpaperManager wallpaperManager;

    /**
     * A set, so an id loaded twice counts once, and a single release frees it.
     */
    private static HashSet<String> holders = new HashSet<>();


    public static synchronized Drawable loadWallpaper(String id) {
        try {
            if (wallpaperManager == null) {
                wallpaperManager = WallpaperManager.getInstance(EasyController.getInstance());
            }
            // Fetched fresh on every call, replacing the previous reference.
            cachedDrawable = wallpaperManager.getDrawable();
            holders.add(id);
            return cachedDrawable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    // Recycles the wallpaper bitmap once no holder is left.
    public static synchronized boolean releaseWallpaper(String id) {
        try {
            if (holders.contains(id)) {
                holders.remove(id);
            }
            // Also true when the id was never registered and the set was already empty.
            if (holders.size() < 1) {
                holders.clear();
                if (cachedDrawable != null) {
                    if (cachedDrawable instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable) cachedDrawable).getBitmap();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                            // Drops the manager's own cached copy after the bitmap is recycled.
                            wallpaperManager.forgetLoadedWallpaper();
                        }
                    }
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
