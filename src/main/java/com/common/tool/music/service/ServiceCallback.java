/*
 * Generic single-result callback, typed by the value the play service hands back.
 */
package com.common.tool.music.service;

/** Called once by the play service when the work it was handed is done. */
public interface ServiceCallback<T> {
    void onResult(T t);
}
