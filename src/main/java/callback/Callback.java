package callback;

import f.a0;
import f.e_2;
import f.y;

public abstract class Callback<T> {

    /**
     * Shared no-op callback that parses every response to null and ignores both success and error.
     */
    public static Callback EMPTY_CALLBACK = new Callback() {

        @Override
        public Object parseResponse(a0 response, int id) {
            return null;
        }

        @Override
        public void onError(e_2 call, Exception e, int id) {

        }

        @Override
        public void onSuccess(Object response, int id) {

        }
    };

    /**
     * onBefore, onResponse and onProgress do nothing by default, so subclasses override only the
     * hooks they need.
     */
    public void onBefore(int id) {
    }

    public void onResponse(y response, int id) {
    }

    public abstract T parseResponse(a0 response, int id);

    public abstract void onError(e_2 call, Exception e, int id);

    public boolean validateResponse(a0 response, int id) {

        return response.r();
    }

    public abstract void onSuccess(T response, int id);

    public void onProgress(float progress, long total, int id) {
    }

}
