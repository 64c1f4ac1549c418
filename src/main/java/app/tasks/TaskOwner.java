package app.tasks;

/** What a task is run for (a screen or a service). */
public interface TaskOwner {
}
