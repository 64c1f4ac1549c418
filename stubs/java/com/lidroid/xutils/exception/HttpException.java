package com.lidroid.xutils.exception;

/** Stands in for xUtils 2's HttpException: a request that failed or was answered with an error. */
public class HttpException extends Exception {

    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(String detailMessage) {
        super(detailMessage);
    }
}
