/*
 * A single destroy call that implementers fill with their own teardown.
 */
package lib.core.app.lifecycle;

/** Work tied to a view's life, released when the view is destroyed. */
public interface LifecycleHandler {
    void destroy();
}
