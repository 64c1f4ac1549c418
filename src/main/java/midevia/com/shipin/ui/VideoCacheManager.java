/*
 * Builds one HttpProxyCacheServer per manager instance on the first getCache call and returns that
 * same server on every later call. The server caches up to 1 GiB in a folder under the app's
 * storage directory. It names cache files with a generator supplied by the caller, or otherwise
 * with the URL's last path segment.
 */
package midevia.com.shipin.ui;

import android.content.Context;

import com.common.data.app.EasyController;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;

public class VideoCacheManager {

    private HttpProxyCacheServer cache;
    private FileNameGenerator fileNameGenerator;


    private HttpProxyCacheServer createCache(Context context) {
        HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(context);
        builder.maxCacheSize(1L * 1024 * 1024 * 1024);
        // Set cache FileNameGenerator
        builder.fileNameGenerator(new com.danikula.videocache.file.FileNameGenerator() {
            @Override
            public String generate(String url) {
                if (fileNameGenerator != null) {
                    return fileNameGenerator.generateFileName(url);
                }
                return url.substring(url.lastIndexOf("/")+1).replace("%23", "_");
            }
        });

        builder.cacheDirectory(new File(EasyController.getInstance().getStorageDir().getAbsolutePath() + "/SmartMusic/"));

        return builder.build();

    }

    public VideoCacheManager(){

    }

    public VideoCacheManager(FileNameGenerator fileNameGenerator) {
        this.fileNameGenerator = fileNameGenerator;
    }

    /**
     * The Context is used only on the first call, and later calls ignore it.
     */
    public HttpProxyCacheServer getCache(Context context) {
        if (cache == null) {
            cache = createCache(context);
        }
        return cache;
    }

    public interface FileNameGenerator {
        String generateFileName(String url);
    }
}
