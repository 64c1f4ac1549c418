/*
 * Collects url, tag, headers, params and id for one request; each setter stores its value and
 * returns this cast to T, so chained calls keep the subclass's own methods available until build.
 */
package builder;

import java.util.Map;

import request.RequestCall;

/**
 * The parts of a request that every builder collects; a subclass turns them into a RequestCall.
 * Each setter returns the builder itself, so calls can be chained.
 */
public abstract class RequestBuilder<T extends RequestBuilder> {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    /**
     * Stays 0 unless id is called.
     */
    protected int id;

    public T url(String url) {
        this.url = url;
        // The unchecked cast holds only when a subclass names itself as T.
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public T headers(Map<String, String> headers) {
        this.headers = headers;
        return (T) this;
    }

    public T params(Map<String, String> params) {
        this.params = params;
        return (T) this;
    }

    public T id(int id) {
        this.id = id;
        return (T) this;
    }

    public abstract RequestCall build();
}
