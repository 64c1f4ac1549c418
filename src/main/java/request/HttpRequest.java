package request;

import callback.Callback;
import log.DownloadLogger;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.Map;

public abstract class HttpRequest {

    protected Request.Builder requestBuilder = new Request.Builder();
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected int id;

    /**
     * url must not be null. The builder gets url, tag and the entries of headers during
     * construction, so later changes to these fields do not reach it.
     */
    protected HttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.id = id;

        if (url == null) {
            DownloadLogger.error("url can not be null.");
            throw new NullPointerException();
        }

        initBuilder();
    }

    private void initBuilder() {
        requestBuilder.url(url);
        requestBuilder.tag(tag);

        addHeaders();
    }

    protected abstract RequestBody buildRequestBody();

    protected abstract Request buildRequest(RequestBody requestBody);

    protected RequestBody wrapRequest(RequestBody requestBody, Callback callback) {
        return requestBody;
    }

    public RequestCall newCall() {
        return new RequestCall(this);
    }

    public int getRequestId() {
        return id;
    }

    /**
     * Returns without touching the builder when headers is null or empty; otherwise every entry is
     * added before the set is applied once.
     */
    protected void addHeaders() {
        Headers.Builder builder = new Headers.Builder();
        if (headers == null || headers.isEmpty()) {
            return;
        }

        for (String key : headers.keySet()) {
            builder.add(key, headers.get(key));
        }

        requestBuilder.headers(builder.build());
    }

    public Request generateRequest(Callback callback) {
        RequestBody requestBody = buildRequestBody();
        // the request is built from the wrapped body
        requestBody = wrapRequest(requestBody, callback);
        return buildRequest(requestBody);
    }
}
