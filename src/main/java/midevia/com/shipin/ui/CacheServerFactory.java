/*
 * All instances share one static VideoCacheManager, so each new CacheServerFactory().create call
 * goes through the same manager.
 */
package midevia.com.shipin.ui;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

/** Hands out the app's media cache, made by VideoCacheManager. */
public class CacheServerFactory {
    private static final VideoCacheManager MANAGER = new VideoCacheManager();

    public HttpProxyCacheServer create(Context context) {
        return MANAGER.getCache(context);
    }
}
