/*
 * Holds one process-wide flag, set by start and read by isStarted, behind an eagerly created
 * instance; both methods lock on that instance.
 */
package background;

/**
 * Starts the background tasks once per process, in the main process at start-up.
 */
public class BackgroundTaskManager {
    private static final BackgroundTaskManager INSTANCE = new BackgroundTaskManager();

    private boolean started = false;

    public static BackgroundTaskManager getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        started = true;
    }

    public synchronized boolean isStarted() {
        return started;
    }
}
