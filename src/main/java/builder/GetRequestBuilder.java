/*
 * Builds GET calls: parameters gathered through addParam are encoded into the URL's query, and
 * that URL goes with tag, headers and id into a GetRequest whose RequestCall is returned.
 */
package builder;

import android.net.Uri;

import request.GetRequest;
import request.RequestCall;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class GetRequestBuilder extends RequestBuilder<GetRequestBuilder> {

    public RequestCall build() {
        if (params != null) {
            // build writes the expanded URL back into the builder's url field before the request
            // is constructed.
            url = appendParams(url, params);
        }
        return new GetRequest(url, tag, params, headers, id).newCall();
    }

    protected String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }

        // Uri.Builder percent-encodes each key and value and appends them after any query the URL
        // already has.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        Set<String> keys = params.keySet();
        Iterator<String> iterator = keys.iterator();
        String key = null;
        while (iterator.hasNext()) {
            key = iterator.next();
            builder.appendQueryParameter(key, params.get(key));
        }
        return builder.build().toString();
    }

    public GetRequestBuilder addParam(String key, String val) {
        if (this.params == null) {
            // LinkedHashMap keeps insertion order, so parameters reach the query in the order
            // addParam was called; a repeated key keeps its first place but takes the latest
            // value.
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }
}
