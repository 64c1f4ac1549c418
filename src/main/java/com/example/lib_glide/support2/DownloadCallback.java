/*
 * Reports how a download finished, with its result or its error.
 */
package com.example.lib_glide.support2;

/** Tells how a download ended: with its result, or with the error that stopped it. */
public interface DownloadCallback<T> {
    void onSuccess(T result);

    void onError(Throwable e);
}
