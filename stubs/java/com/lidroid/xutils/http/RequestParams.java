package com.lidroid.xutils.http;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stands in for xUtils 2's RequestParams: the headers a request carries. */
public class RequestParams {

    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
