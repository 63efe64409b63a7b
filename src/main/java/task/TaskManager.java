/*
 * Process-wide flag recording whether start was called; both methods synchronize on the one
 * instance, so every thread sees the set flag.
 */
package task;

/**
 * Starts the app's tasks once per process, after the components are registered.
 */
public class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();

    private boolean started = false;

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        started = true;
    }

    public synchronized boolean isStarted() {
        return started;
    }
}
