// Stand-in for ThinDownloadManager's com.thin.downloadmanager.ThinDownloadManager (the library is
// not served): downloads each added request over HTTP into its destination file on a worker
// thread and reports progress, completion or failure on the main thread.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager {
    public static final int ERROR_DOWNLOAD_FAILED = 1009;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final AtomicInteger IDS = new AtomicInteger();

    private final Handler main = new Handler(Looper.getMainLooper());

    /** Starts the download and returns its id. */
    public int add(final DownloadRequest request) {
        final int id = IDS.incrementAndGet();
        // Requests start in the order they are added, whatever priority they were given, whereas
        // ThinDownloadManager keeps waiting requests in a priority queue and starts the
        // higher-priority ones first.
        EXECUTOR.execute(() -> {
            String error = null;
            for (int attempt = 0; attempt <= request.getRetryPolicy().getRetryCount(); attempt++) {
                error = download(request);
                if (error == null) {
                    break;
                }
            }
            final String message = error;
            final DownloadStatusListenerV1 listener = request.getStatusListener();
            if (listener != null) {
                main.post(() -> {
                    if (message == null) {
                        listener.onDownloadComplete(request);
                    } else {
                        listener.onDownloadFailed(request, ERROR_DOWNLOAD_FAILED, message);
                    }
                });
            }
        });
        return id;
    }

    /** Returns null when the file was written, else why not. */
    private String download(final DownloadRequest request) {
        File destination = new File(request.getDestinationURI().getPath());
        File part = new File(destination.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() / 100 != 2) {
                return "HTTP " + connection.getResponseCode();
            }
            final long total = connection.getContentLengthLong();
            long done = 0;
            int lastProgress = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    final long downloaded = done;
                    final DownloadStatusListenerV1 listener = request.getStatusListener();
                    if (listener != null && progress != lastProgress) {
                        lastProgress = progress;
                        main.post(() -> listener.onProgress(request, total, downloaded, progress));
                    }
                }
            }
            if (!part.renameTo(destination)) {
                return "cannot write " + destination;
            }
            return null;
        } catch (Exception e) {
            part.delete();
            return String.valueOf(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
