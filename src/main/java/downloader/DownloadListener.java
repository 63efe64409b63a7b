/*
 * Callback contract to which a download's lifecycle is reported; InstallTask calls onComplete or
 * onError after installing.
 */
package downloader;

/**
 * Hears what happens to a download task, on the main thread: queued, started, bytes received,
 * failed with a code, and done (downloaded and installed).
 */
public interface DownloadListener {

    void onWaiting(DownloadTask task);

    void onStart(DownloadTask task);

    /**
     * Called only when the total size is known, so total is above 0.
     */
    void onProgress(DownloadTask task, long current, long total);

    void onPause(DownloadTask task);

    void onError(DownloadTask task, int errorCode);

    void onComplete(DownloadTask task);
}
