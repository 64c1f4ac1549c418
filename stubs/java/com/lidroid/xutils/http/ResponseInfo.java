package com.lidroid.xutils.http;

/** Stands in for xUtils 2's ResponseInfo: the parsed result of a response. */
public final class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
