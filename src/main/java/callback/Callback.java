/*
 * Hooks for one request, each given the request id: parseResponse turns the okhttp Response into
 * T, validateResponse tests it, and the other methods report stages; only the three abstract ones
 * must be written.
 */
package callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback<T> {

    /**
     * Raw no-op instance that parses to null and ignores results, for places that need a callback
     * but want nothing done.
     */
    public static Callback EMPTY_CALLBACK = new Callback() {

        @Override
        public Object parseResponse(Response response, int id) {
            return null;
        }

        @Override
        public void onError(Call call, Exception e, int id) {

        }

        @Override
        public void onSuccess(Object response, int id) {

        }
    };

    public void onBefore(int id) {
    }

    public void onResponse(Request response, int id) {
    }

    public abstract T parseResponse(Response response, int id);

    public abstract void onError(Call call, Exception e, int id);

    public boolean validateResponse(Response response, int id) {

        // The default test is okhttp's isSuccessful, true only for status codes 200 through 299.
        return response.isSuccessful();
    }

    public abstract void onSuccess(T response, int id);

    public void onProgress(float progress, long total, int id) {
    }

}
