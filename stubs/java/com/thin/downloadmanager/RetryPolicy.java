// Stand-in for ThinDownloadManager's com.thin.downloadmanager.RetryPolicy: how often a failed
// download is tried again.
package com.thin.downloadmanager;

public interface RetryPolicy {
    int getRetryCount();
}
