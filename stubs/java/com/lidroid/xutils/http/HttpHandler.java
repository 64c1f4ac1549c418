package com.lidroid.xutils.http;

import okhttp3.Call;

/** Stands in for xUtils 2's HttpHandler: the running request, which can be cancelled. */
public class HttpHandler<T> {

    private final Call call;
    private volatile boolean cancelled;

    public HttpHandler(Call call) {
        this.call = call;
    }

    /** Stops the request; its callback is not called afterwards. */
    public void cancel() {
        cancelled = true;
        call.cancel();
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
