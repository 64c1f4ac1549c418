/*
 * Provides a process-wide cover source: the holder class creates the single instance lazily on the
 * first getInstance. loadCover decodes a local song's cover from its content URI through the app's
 * content resolver and caches it by path. Otherwise it falls back to one default bitmap, decoded
 * once from resources.
 */
package com.common.tool.music.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.LruCache;

import com.common.data.app.EasyController;
import com.common.tool.music.model.Music;
import com.fenvilin.love_edge8.R;

import java.io.InputStream;

/**
 * The cover of a song for the play bars: a local song's album art, read once and kept in a
 * small cache, or the default cover when there is none to read.
 */
public class CoverLoader {
    /**
     * LruCache counts entries by default, so it keeps the 20 most recently used covers whatever
     * their byte size.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(20);
    /**
     * Decoded on first need, then reused for every song without a readable cover.
     */
    private Bitmap defaultCover;

    private CoverLoader() {
    }

    private static class SingletonHolder {
        private static final CoverLoader instance = new CoverLoader();
    }

    public static CoverLoader getInstance() {
        return SingletonHolder.instance;
    }

    public Bitmap loadCover(Music music) {
        String path = music.getCoverPath();
        if (music.getType() == Music.Type.LOCAL && path != null) {
            Bitmap cover = cache.get(path);
            if (cover == null) {
                // Any failure to open or decode yields null, and so the default cover. Failures
                // are not cached, so the next call tries the path again.
                try (InputStream in = EasyController.getInstance().getContentResolver().openInputStream(Uri.parse(path))) {
                    cover = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    cover = null;
                }
                if (cover != null) {
                    cache.put(path, cover);
                    return cover;
                }
            } else {
                return cover;
            }
        }
        // Reached for non-local songs, songs without a cover path, and local covers that could not
        // be read.
        if (defaultCover == null) {
            defaultCover = BitmapFactory.decodeResource(EasyController.getInstance().getResources(), R.drawable.default_cover);
        }
        return defaultCover;
    }
}
