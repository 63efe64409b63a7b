/*
 * Base class that binds a DownloadTask subtype to its prepare and install steps around a download;
 * afterDownload turns install's code into a listener callback.
 */
package downloader;

/**
 * Installs a task's file: prepare before the download, install after it, which answers 0 when it
 * worked or an error code. The listener, when there is one, hears the result.
 */
public abstract class InstallTask<T extends DownloadTask> {

    /**
     * Simple name of the concrete subclass, computed for each instance.
     */
    protected final String tag = getClass().getSimpleName();

    protected T item;

    private final DownloadListener listener;

    public InstallTask(T item, DownloadListener listener) {
        this.item = item;
        this.listener = listener;
    }

    protected abstract void prepare();

    protected abstract int install();

    /**
     * Readies the place the file is saved to; runs before the download.
     */
    public void beforeDownload() {
        prepare();
    }

    /**
     * Installs the downloaded file on the calling thread, tells the listener and answers install's
     * code.
     */
    public int afterDownload() {
        int code = install();
        if (listener != null) {
            // 0 means success; any other value, negative ones included, goes to onError unchanged.
            if (code == 0) {
                listener.onComplete(item);
            } else {
                listener.onError(item, code);
            }
        }
        return code;
    }
}
