/*
 * Pairs a task of any type with the owner it runs for; both fields are fixed when the wrapper is
 * constructed.
 */
package app.tasks;

/** A task together with the owner it runs for. */
public class TaskWrapper<T> {
    protected final TaskOwner mOwner;
    protected final T mRunnable;

    public TaskWrapper(TaskOwner owner, T runnable) {
        mOwner = owner;
        mRunnable = runnable;
    }
}
