/*
 * Lets a TaskWrapper be run directly as a Runnable; run delegates to the wrapped mRunnable.
 */
package app.tasks;

public class RunnableTask extends TaskWrapper<Runnable> implements Runnable {
    public RunnableTask(TaskOwner owner, Runnable runnable) {
        super(owner, runnable);
    }

    @Override
    public void run() {
        mRunnable.run();
    }
}
