package request;

import f.y;
import f.z;

import java.util.Map;

public class GetRequest extends HttpRequest {

    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        super(url, tag, params, headers, id);
    }

    /**
     * A GET has no body, so requestBody is ignored and the request comes from the builder set up
     * in the constructor.
     */
    @Override
    protected y buildRequest(z requestBody) {
        y.a builder = this.requestBuilder;
        builder.b();
        return builder.a();
    }

    @Override
    protected z buildRequestBody() {
        return null;
    }
}
