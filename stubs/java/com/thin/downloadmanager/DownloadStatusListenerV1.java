// Stand-in for ThinDownloadManager's com.thin.downloadmanager.DownloadStatusListenerV1 (the
// library is not served): the callbacks of a download, delivered on the main thread.
package com.thin.downloadmanager;

public interface DownloadStatusListenerV1 {
    void onDownloadComplete(DownloadRequest downloadRequest);

    void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage);

    void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress);
}
