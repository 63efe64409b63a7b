/*
 * Runs each download on a pool thread and reports its steps on the main thread. addTask reports
 * waiting at once, then run streams the URL into the save path with progress per chunk and ends in
 * an error or a complete event. For a PluginDownloadItem, a PluginInstallTask is made before the
 * fetch with the same dispatcher, and after a good fetch its afterDownload runs in place of the
 * complete event.
 */
package plugin.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import downloader.DownloadListener;
import downloader.DownloadTask;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import video.game.commom.lab.file.FileUtils;
import video.game.commom.lab.logger.DebugLog;
import video.game.commom.lab.thread.ThreadPools;

/**
 * Runs download tasks on the app's pool: fetches the file over HTTP to the task's save path and,
 * for a plugin package, installs it (PluginInstallTask). The listeners hear each step on the main
 * thread.
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";

    /**
     * The file could not be fetched or written.
     */
    public static final int ERROR_DOWNLOAD = 100;

    private static final DownloadManager INSTANCE = new DownloadManager();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Copy-on-write, so the main-thread loop in post can run while listeners are added or removed.
     */
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();

    /**
     * Hands each event to the listeners on the main thread.
     */
    private final DownloadListener dispatcher = new DownloadListener() {
        @Override
        public void onWaiting(final DownloadTask task) {
            post(l -> l.onWaiting(task));
        }

        @Override
        public void onStart(final DownloadTask task) {
            post(l -> l.onStart(task));
        }

        @Override
        public void onProgress(final DownloadTask task, final long current, final long total) {
            post(l -> l.onProgress(task, current, total));
        }

        @Override
        public void onPause(final DownloadTask task) {
            post(l -> l.onPause(task));
        }

        @Override
        public void onError(final DownloadTask task, final int errorCode) {
            post(l -> l.onError(task, errorCode));
        }

        @Override
        public void onComplete(final DownloadTask task) {
            post(l -> l.onComplete(task));
        }
    };

    /**
     * One event, as each listener is told of it.
     */
    private interface Event {
        void tell(DownloadListener listener);
    }

    /**
     * Each event becomes one main-thread message, so listeners hear events in the order they were
     * posted; the listeners told are those registered when the message runs.
     */
    private void post(final Event event) {
        mainHandler.post(() -> {
            for (DownloadListener l : listeners) {
                event.tell(l);
            }
        });
    }

    public void addListener(DownloadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    public void addTask(final DownloadTask task) {
        // Waiting is posted before the task is queued, so it always reaches listeners before
        // start.
        dispatcher.onWaiting(task);
        ThreadPools.getInstance().post(() -> run(task));
    }

    private void run(DownloadTask task) {
        PluginInstallTask installTask = null;
        // The install task is made first so its beforeDownload runs before onStart is reported.
        if (task instanceof PluginDownloadItem) {
            installTask = new PluginInstallTask((PluginDownloadItem) task, dispatcher);
            installTask.beforeDownload();
        }
        dispatcher.onStart(task);
        // After a failed fetch the install step never runs.
        if (!download(task)) {
            dispatcher.onError(task, ERROR_DOWNLOAD);
            return;
        }
        // A plugin task's completion is left to the install task, which holds the dispatcher;
        // other tasks complete here.
        if (installTask != null) {
            installTask.afterDownload();
        } else {
            dispatcher.onComplete(task);
        }
    }

    private boolean download(DownloadTask task) {
        Request request = new Request.Builder().url(task.getUrl()).build();
        // try-with-resources closes the response, and its body, on every path including the early
        // return.
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            // A status outside 200-299 or a missing body fails before the file is opened.
            if (!response.isSuccessful() || body == null) {
                DebugLog.e(TAG, "download failed: " + response.code() + " " + task.getUrl());
                return false;
            }
            // contentLength is -1 when the length is unknown; then no progress events are sent.
            long total = body.contentLength();
            File file = new File(task.getSavePath());
            // Creates the folders above the save path so FileOutputStream can open the file.
            FileUtils.makeSureFileDirExist(file.getParent());
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long current = 0;
                // For a 20000-byte file read in full buffers, progress is 8192, 16384, then 20000
                // of 20000.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    current += n;
                    if (total > 0) {
                        dispatcher.onProgress(task, current, total);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            // Network and write errors both end as false, so run reports ERROR_DOWNLOAD.
            DebugLog.e(TAG, "download failed: " + e + " " + task.getUrl());
            return false;
        }
    }
}
