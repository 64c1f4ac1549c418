/*
 * ApiService.get calls exactly one of these two methods for each request.
 */
package network.api.data.request;

/** Answer of an {@link ApiService} request, delivered on the main thread. */
public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFail(Exception ex);
}
