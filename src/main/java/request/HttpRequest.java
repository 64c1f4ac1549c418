package request;

import callback.Callback;
import d.i.a.a.e.ThinLogger;
import f.r;
import f.y;
import f.z;

import java.util.Map;

public abstract class HttpRequest {

    protected y.a requestBuilder = new y.a();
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
            ThinLogger.error("url can not be null.");
            throw new NullPointerException();
        }

        initBuilder();
    }

    private void initBuilder() {
        requestBuilder.b(url);
        requestBuilder.a(tag);

        addHeaders();
    }

    protected abstract z buildRequestBody();

    protected abstract y buildRequest(z requestBody);

    protected z wrapRequest(z requestBody, Callback callback) {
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
        r.a builder = new r.a();
        if (params == null || params.isEmpty()) {
            return;
        }

        for (String key : params.keySet()) {
            builder.a(key, params.get(key));
        }

        requestBuilder.a(builder.a());
    }

    public y generateRequest(Callback callback) {
        z requestBody = buildRequestBody();
        // the wrapped body is not used; the request is built from the original body
        wrapRequest(requestBody, callback);
        return buildRequest(requestBody);
    }
}
