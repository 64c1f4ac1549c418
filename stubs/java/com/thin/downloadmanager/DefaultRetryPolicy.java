// Stand-in for ThinDownloadManager's com.thin.downloadmanager.DefaultRetryPolicy: one retry.
package com.thin.downloadmanager;

public class DefaultRetryPolicy implements RetryPolicy {
    @Override
    public int getRetryCount() {
        return 1;
    }
}
