/*
 * Finishes HttpRequest's prepared builder, which already holds URL, tag and headers, as a GET with
 * no body.
 */
package request;

import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.Map;

public class GetRequest extends HttpRequest {

    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        super(url, tag, params, headers, id);
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        // Reuses the shared builder, so the wrapped body passed in is ignored and every call
        // builds from the same state.
        Request.Builder builder = this.requestBuilder;
        builder.get();
        return builder.build();
    }

    @Override
    protected RequestBody buildRequestBody() {
        return null;
    }
}
