/*
 * Drives one download described by a DownloadInfo. start either probes the URL through a
 * DownloadHeadTask when the size is unknown, or resubmits the saved per-thread ranges. The probe
 * calls back onConnected, which fills in size, path, suffix and title, finishes at once if the
 * target file already has content, or else splits the file into DownloadThread ranges on the
 * shared executor. Threads report through onProgress, which pushes throttled updates to the
 * DownloadListener, and onComplete, which sums their progress and marks status 5.
 */
package com.renrimex.family.ads;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.renrimex.family.sd.dl.domain.DownloadInfo;
import com.renrimex.family.sd.dl.domain.DownloadThreadInfo;
import com.renrimex.family.sd.dl.exception.DownloadException;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadTask implements Startable, DownloadHeadTask.DownloadHeadListener, DownloadThread.ProgressListener {
    public final DownloadInfo downloadInfo;
    public final DownloadConfig downloadConfig;
    public final ExecutorService executor;
    public final List<DownloadThread> threadTasks;
    public final DownloadListener downloadManager;
    public final DownloadTask.OnFinishedListener listener;

    /**
     * Set only while a thread holds this monitor inside onProgress; the unlocked read lets other
     * callers skip the monitor instead of waiting.
     */
    public volatile AtomicBoolean updating = new AtomicBoolean(false);

    /**
     * Starts at construction time, so no progress update is pushed during the first second.
     */
    public long lastUpdateTime = System.currentTimeMillis();

    public long downloadedBytes;

    public DownloadTask(
            ExecutorService executor,
            DownloadListener downloadManager,
            DownloadInfo downloadInfo,
            DownloadConfig downloadConfig,
            DownloadTask.OnFinishedListener listener
    ) {
        this.executor = executor;
        this.downloadManager = downloadManager;
        this.downloadInfo = downloadInfo;
        this.downloadConfig = downloadConfig;
        this.listener = listener;
        this.threadTasks = new CopyOnWriteArrayList<DownloadThread>();
    }

    /**
     * Rebuilds the total from zero by summing every thread's progress and stores it on
     * downloadInfo; both callers run it while holding this monitor.
     */
    private void updateProgress() {
        downloadedBytes = 0;
        List<DownloadThreadInfo> downloadThreadInfoList = downloadInfo.getDownloadThreadInfos();
        for (DownloadThreadInfo downloadThreadInfo : downloadThreadInfoList) {
            downloadedBytes += downloadThreadInfo.getProgress();
        }
        downloadInfo.setProgress(downloadedBytes);
    }

    /**
     * The probe runs on the executor with this task as its listener, so setup continues later in
     * onConnected or onError.
     */
    private void probeUrl() {
        DownloadHeadTask downloadHeadTask = new DownloadHeadTask(downloadManager, downloadInfo, this);
        executor.submit(downloadHeadTask);
    }

    @Override
    public void onConnected(long size, boolean supportRanges, HttpURLConnection head) {
        downloadInfo.setSupportRanges(supportRanges);
        downloadInfo.setSize(size);
        // 从URL文件路径取文件名
        String fileName = AppFileUtils.getFileBaseName(head.getURL().getFile());
        String suffix = MimeTypeMap.getFileExtensionFromUrl(head.getURL().toString());
        downloadInfo.setPath(AppFileUtils.getPxfilesDir() + fileName);
        // A suffix or title already on downloadInfo is kept; URL-derived values only fill empty
        // ones.
        if (TextUtils.isEmpty(downloadInfo.getSuffix())) {
            downloadInfo.setSuffix(suffix);
        }
        if (TextUtils.isEmpty(downloadInfo.getTitle())) {
            downloadInfo.setTitle(fileName);
        }
        // do/while(false) lets each break fall through to splitting; with an empty suffix or an
        // empty or missing file the download always proceeds.
        do {
            if (TextUtils.isEmpty(downloadInfo.getSuffix())) {
                break;
            }
            String filePath = downloadInfo.getPath() + "." + downloadInfo.getSuffix();
            File file = new File(filePath);
            if (!file.exists() || file.length() <= 0) {
                break;
            }
            // 文件已下载完成
            downloadInfo.setDownloadThreadInfos(new ArrayList<DownloadThreadInfo>());
            downloadInfo.setStatus(5);
            downloadManager.onDownloadUpdate(downloadInfo);
            if (listener != null) {
                listener.onFinished(downloadInfo);
            }
            return;
        } while (false);
        // 在这里初始化线程的下载范围
        List<DownloadThreadInfo> downloadThreadInfoList = new ArrayList<DownloadThreadInfo>();
        if (supportRanges) {
            // 分片处理
            long fileSize = downloadInfo.getSize();
            int threadCount = downloadConfig.getThreadCount();
            // Example: size 1000 with 3 threads gives block 333 and ranges 0–332, 333–665 and
            // 666–1000, the last ending at the size itself so the remainder is included.
            long block = fileSize / threadCount;
            for (int i = 0; i < threadCount; i++) {
                long beginPos = block * i;
                long endPos = block * (i + 1) - 1;
                if (i == threadCount - 1) {
                    endPos = fileSize;
                }
                DownloadThreadInfo downloadThreadInfo = new DownloadThreadInfo(i, downloadInfo.getId(), downloadInfo.getUri(), beginPos, endPos);
                downloadThreadInfoList.add(downloadThreadInfo);
                DownloadThread downloadThread = new DownloadThread(downloadThreadInfo, downloadManager, downloadConfig, downloadInfo, this);
                executor.submit(downloadThread);
                threadTasks.add(downloadThread);
            }
        } else {
            // 不支持分片处理
            DownloadThreadInfo downloadThreadInfo = new DownloadThreadInfo(0, downloadInfo.getId(), downloadInfo.getUri(), 0, downloadInfo.getSize());
            downloadThreadInfoList.add(downloadThreadInfo);
            DownloadThread downloadThread = new DownloadThread(downloadThreadInfo, downloadManager, downloadConfig, downloadInfo, this);
            executor.submit(downloadThread);
            threadTasks.add(downloadThread);
        }
        // The range list is saved only after all threads are submitted, and status 2 is announced
        // afterwards.
        downloadInfo.setDownloadThreadInfos(downloadThreadInfoList);
        downloadInfo.setStatus(2);
        downloadManager.onDownloadUpdate(downloadInfo);
    }

    /**
     * A failed probe or a thread that failed for good (both already reported as status 6) frees
     * the running slot.
     */
    @Override
    public void onError(DownloadException e) {
        if (listener != null) {
            listener.onFinished(downloadInfo);
        }
    }

    /**
     * Called as threads finish; status 5 and onFinished happen once, when the summed progress
     * equals the size exactly.
     */
    @Override
    public synchronized void onComplete() {
        // Being synchronized together with the status check keeps two threads that finish together
        // from both reporting completion.
        updateProgress();
        if (downloadInfo.getProgress() == downloadInfo.getSize() && downloadInfo.getStatus() != 5) {
            // 更新下载状态为完成
            downloadInfo.setStatus(5);
            downloadManager.onDownloadUpdate(downloadInfo);
            if (listener != null) {
                listener.onFinished(downloadInfo);
            }
        }
    }

    @Override
    public void start() {
        // A size of zero or less means the size is unknown, so the URL must be probed first.
        if (downloadInfo.getSize() <= 0) {
            // 探测URL拿到文件大小
            probeUrl();
        } else {
            List<DownloadThreadInfo> downloadThreadInfoList = downloadInfo.getDownloadThreadInfos();
            // With no saved ranges nothing is submitted and no status update is sent.
            if (downloadThreadInfoList == null) {
                return;
            }
            for (DownloadThreadInfo downloadThreadInfo : downloadThreadInfoList) {
                DownloadThread downloadThread = new DownloadThread(downloadThreadInfo, downloadManager, downloadConfig, downloadInfo, this);
                executor.submit(downloadThread);
                threadTasks.add(downloadThread);
            }
            downloadInfo.setStatus(2);
            downloadManager.onDownloadUpdate(downloadInfo);
        }
    }

    @Override
    public void onProgress() {
        // The flag is rechecked under the lock because another thread may have taken it between
        // the first check and acquiring the monitor.
        if (updating.get()) {
            return;
        }
        synchronized (this) {
            if (updating.get()) {
                return;
            }
            updating.set(true);
            long time = System.currentTimeMillis();
            // Throttles updates to at most one per second; progress calls in between are dropped,
            // not queued.
            if (time - lastUpdateTime > 1000) {
                updateProgress();
                downloadManager.onDownloadUpdate(downloadInfo);
                lastUpdateTime = time;
            }
            updating.set(false);
        }
    }

    // 下载完成回调
    public interface OnFinishedListener {

        /**
         * Called when the file completes, when an already downloaded file is found, or on error.
         */
        void onFinished(DownloadInfo downloadInfo);
    }
}
