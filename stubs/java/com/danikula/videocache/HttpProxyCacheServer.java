package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer, which is not served. Instead of a local
 * proxy it keeps a file cache: the first request of a url starts a background download into the
 * cache directory and hands back the url itself; once the file is complete, the file's uri is
 * handed out. The directory is kept under its maximum size by dropping the oldest files.
 */
public class HttpProxyCacheServer {
    private final File cacheDirectory;
    private final long maxCacheSize;
    private final FileNameGenerator fileNameGenerator;
    private final Set<String> loading = new HashSet<>();

    private HttpProxyCacheServer(Builder builder) {
        cacheDirectory = builder.cacheDirectory;
        maxCacheSize = builder.maxCacheSize;
        fileNameGenerator = builder.fileNameGenerator;
    }

    private File cacheFile(String url) {
        return new File(cacheDirectory, fileNameGenerator.generate(url));
    }

    public boolean isCached(String url) {
        return cacheFile(url).isFile();
    }

    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        if (file.isFile()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        synchronized (loading) {
            if (loading.add(url)) {
                new Thread(() -> download(url, file)).start();
            }
        }
        return url;
    }

    private void download(String url, File file) {
        File part = new File(file.getPath() + ".download");
        HttpURLConnection connection = null;
        try {
            cacheDirectory.mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            if (part.renameTo(file)) {
                trim();
            }
        } catch (Exception e) {
            // The partial file is dropped, so the next request starts from nothing; the library
            // keeps it and resumes from its length.
            part.delete();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            synchronized (loading) {
                loading.remove(url);
            }
        }
    }

    private void trim() {
        File[] files = cacheDirectory.listFiles(File::isFile);
        if (files == null) return;
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File f : files) total += f.length();
        for (int i = 0; i < files.length && total > maxCacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    public static final class Builder {
        private File cacheDirectory;
        private long maxCacheSize = 512 * 1024 * 1024;
        /**
         * Files are named by the hex of the url's hashCode, with no extension; the library's
         * default names them by the url's MD5 plus its extension.
         */
        private FileNameGenerator fileNameGenerator = url -> Integer.toHexString(url.hashCode());

        public Builder(Context context) {
            cacheDirectory = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            cacheDirectory = file;
            return this;
        }

        public Builder maxCacheSize(long size) {
            maxCacheSize = size;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator generator) {
            fileNameGenerator = generator;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
