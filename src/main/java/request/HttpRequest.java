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
    protected int id;

    /**
     * url must not be null. The builder gets url, tag and the entries of params during
     * construction, so later changes to these fields do not reach it.
     */
    protected HttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        this.url = url;
        this.tag = tag;
        this.params = headers;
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
     * Returns without touching the builder when params is null or empty; otherwise every entry is
     * added before the set is applied once.
     */
    protected void addHeaders() {
        Headers.Builder builder = new Headers.Builder();
        if (params == null || params.isEmpty()) {
            return;
        }

        for (String key : params.keySet()) {
            builder.add(key, params.get(key));
        }

        requestBuilder.headers(builder.build());
    }

    public Request generateRequest(Callback callback) {
        RequestBody requestBody = buildRequestBody();
        // the wrapped body is not used; the request is built from the original body
        wrapRequest(requestBody, callback);
        return buildRequest(requestBody);
    }
}
