package midevia.com.shipin.ui;

import android.content.Context;

import com.common.data.app.EasyController;

import d.b.a.f_2;
import d.b.a.s.c;

import java.io.File;

public class VideoCacheManager {

    private f_2 cache;
    private FileNameGenerator fileNameGenerator;


    private f_2 createCache(Context context) {
        f_2.b builder = new f_2.b(context);
        // 1L makes the product a long: 1024 * 1024 * 1024 = 1,073,741,824.
        builder.a(1L * 1024 * 1024 * 1024);
        // Set cache FileNameGenerator
        builder.a(new c() {
            @Override
            public String a(String url) {
                if (fileNameGenerator != null) {
                    return fileNameGenerator.generateFileName(url);
                }
                // Without a generator, the last path segment is used with "%23" replaced by "_",
                // e.g. ".../clips/a%23b.mp4" gives "a_b.mp4". With no "/", lastIndexOf gives -1
                // and the whole string is kept.
                return url.substring(url.lastIndexOf("/")+1).replace("%23", "_");
            }
        });

        builder.a(new File(EasyController.getInstance().getStorageDir().getAbsolutePath() + "/SmartMusic/"));

        return builder.a();

    }

    public VideoCacheManager(){

    }

    public VideoCacheManager(FileNameGenerator fileNameGenerator) {
        this.fileNameGenerator = fileNameGenerator;
    }

    public f_2 getCache(Context context) {
        // Created on the first call. Later calls return the same instance and ignore their
        // context.
        if (cache == null) {
            cache = createCache(context);
        }
        return cache;
    }

    public interface FileNameGenerator {
        String generateFileName(String url);
    }
}
