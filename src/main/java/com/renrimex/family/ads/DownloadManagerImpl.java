/*
 * Keeps one process-wide download queue. add looks for an existing record in memory and in the
 * database. startTask either launches a DownloadTask on the fixed thread pool or marks the
 * download as waiting. Finish and pause free a slot and start the next waiting entry. Status
 * changes are written through storage, while deletes go straight to the database and the file
 * system. Public start, pause, startAll and pauseAll share one 500 ms throttle.
 */
package com.renrimex.family.ads;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.renrimex.family.sd.dl.db.DefaultDownloadDBController;
import com.renrimex.family.sd.dl.domain.DownloadInfo;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide download manager. tasks holds unfinished downloads loaded from the database, and
 * running maps ids to started tasks, at most config.getMaxConcurrent() at once.
 */
public final class DownloadManagerImpl implements DownloadQueue, DownloadTask.OnFinishedListener {

    public static DownloadManagerImpl instance;
    public static final int THROTTLE_MS = 500;

    /**
     * Creates the instance on the first call only. Later calls return it and ignore their context
     * and cfg, so the first caller's configuration is the one used.
     */
    public static DownloadQueue getInstance(Context context, DownloadConfig cfg) {
        synchronized (DownloadManagerImpl.class) {
            if (instance == null) {
                instance = new DownloadManagerImpl(context, cfg);
            }
        }
        return instance;
    }

    public final DownloadDao database;
    public final CopyOnWriteArrayList<DownloadInfo> tasks;
    public final DownloadListener storage;
    public final Context context;
    public final DownloadConfig config;
    public final ExecutorService executor;
    public final ConcurrentHashMap<String, Startable> running;
    public long lastThrottle;
    public PackageStateReceiverManager receiverManager;

    /**
     * Falls back to a default config and to a default database controller when none is supplied,
     * then loads the saved tasks. The pool size equals getMaxConcurrent, the same cap startTask
     * enforces. receiverManager is always null at this point, so each construction registers a
     * package-state watcher.
     */
    public DownloadManagerImpl(Context context, DownloadConfig cfg) {
        this.context = context;
        if (cfg == null) {
            this.config = new DownloadConfig();
        } else {
            this.config = cfg;
        }
        if (this.config.getDao() == null) {
            this.database = new DefaultDownloadDBController(context, this.config);
        } else {
            this.database = this.config.getDao();
        }
        if (database.getTasks() == null) {
            this.tasks = new CopyOnWriteArrayList<>();
        } else {
            this.tasks = new CopyOnWriteArrayList<>(database.getTasks());
        }
        this.running = new ConcurrentHashMap<>();
        this.executor = Executors.newFixedThreadPool(this.config.getMaxConcurrent());
        this.storage = new DownloadManager(context, database);
        if (receiverManager == null) {
            receiverManager = new PackageStateReceiverManager();
            receiverManager.registerWatcher(context, this);
        }
    }

    /**
     * Matches by id, first among in-memory tasks and then among every database record, so a
     * download already dropped from tasks can still be found. The argument's id must not be null.
     */
    private DownloadInfo findTask(DownloadInfo download) {
        for (DownloadInfo di : getTasks()) {
            if (download.getId().equals(di.getId())) {
                return di;
            }
        }
        for (DownloadInfo di : getAllDownloads()) {
            if (download.getId().equals(di.getId())) {
                return di;
            }
        }
        return null;
    }

    /**
     * Starts only the first task in list order with status 3, the waiting status that startTask
     * assigns when slots are full. Each freed slot therefore promotes one waiting task.
     */
    private void startNextPending() {
        for (DownloadInfo download : tasks) {
            if (download.getStatus() == 3) {
                startTask(download);
                break;
            }
        }
    }

    /**
     * Expired tasks are purged first, since deleting one can free a running slot. A new task
     * enters running before it starts, so later capacity checks count it. With a cap of 2 and two
     * tasks running, a third is only marked 3 and saved.
     */
    private void startTask(DownloadInfo download) {
        cleanExpiredTasks();
        if (running.size() >= config.getMaxConcurrent()) {
            download.setStatus(3);
            storage.onDownloadUpdate(download);
        } else {
            DownloadTask task = new DownloadTask(executor, storage, download,
                    config, this);
            running.put(download.getId(), task);
            download.setStatus(1);
            storage.onDownloadUpdate(download);
            task.start();
        }
    }

    @Override
    public void start(DownloadInfo downloadInfo) {
        if (canUpdate()) {
            startTask(downloadInfo);
        }
    }

    @Override
    public DownloadDao getDatabase() {
        return database;
    }

    @Override
    public void pause(DownloadInfo downloadInfo) {
        if (canUpdate()) {
            pauseTask(downloadInfo);
        }
    }

    /**
     * Not throttled, unlike start and pause. Marks status 7, drops the download from running, from
     * the list and from the database, then deletes its file.
     */
    @Override
    public void delete(DownloadInfo downloadInfo) {
        downloadInfo.setStatus(7);
        running.remove(downloadInfo.getId());
        tasks.remove(downloadInfo);
        database.delete(downloadInfo);
        AppFileUtils.deletePath(downloadInfo.getPath());
    }

    @Override
    public void onDestroy() {
        if (receiverManager != null) {
            receiverManager.unregisterWatcher(context);
        }
    }

    /**
     * Frees the finished task's slot, removes it from the list and promotes the next waiting task.
     */
    @Override
    public void onFinished(DownloadInfo downloadInfo) {
        running.remove(downloadInfo.getId());
        tasks.remove(downloadInfo);
        startNextPending();
    }

    @Override
    public List<DownloadInfo> getTasks() {
        return tasks;
    }

    @Override
    public void pauseAll() {
        // One throttle check covers the whole loop, since pauseTask itself is not throttled.
        if (canUpdate()) {
            for (DownloadInfo task : tasks) {
                pauseTask(task);
            }
        }
    }

    /**
     * Marks status 4 and frees the slot. Because the next waiting task is then started, pausing
     * one download can start another.
     */
    private void pauseTask(DownloadInfo downloadInfo) {
        downloadInfo.setStatus(4);
        running.remove(downloadInfo.getId());
        storage.onDownloadUpdate(downloadInfo);
        startNextPending();
    }

    @Override
    public void startAll() {
        if (canUpdate()) {
            for (DownloadInfo task : tasks) {
                // Tasks already in running are skipped. The rest go through startTask, so any
                // beyond the cap end up waiting with status 3.
                if (!running.containsKey(task.getId())) {
                    startTask(task);
                }
            }
        }
    }

    /**
     * A known id is never queued twice. Status 5 with an existing file is only re-reported.
     * Statuses 0, 4, 6 and 7 restart through start, which may be throttled, and 1, 2 and 3 show a
     * toast. Any other status, or no match, adds it as new.
     */
    @Override
    public void add(DownloadInfo download) {
        DownloadInfo filter = findTask(download);
        if (filter != null) {
            AppFileUtils.logDebug(EventUtils.buildMessage("download filter=====>")
                    .append(filter.getStatus()).toString());
            switch (filter.getStatus()) {
                case 5:
                    if (!TextUtils.isEmpty(filter.getPath())
                            || System.currentTimeMillis() - filter.getCreateAt()
                            > 86400000L) {
                        // When the path is empty but the record is older than a day, this File has
                        // an empty path and does not exist, so the record goes on to deletion.
                        File file = new File(filter.getPath());
                        AppFileUtils.logDebug(EventUtils.buildMessage("download filter complete=====>")
                                .append(file.exists()).toString());
                        if (file.exists()) {
                            storage.onDownloadUpdate(filter);
                            return;
                        }
                    }
                    // The stale record is deleted and the switch exits, so the download is then
                    // added and started below as new.
                    delete(filter);
                    break;
                case 0:
                case 4:
                case 6:
                case 7:
                    start(filter);
                    return;
                case 3:
                    Toast.makeText(context, "等待中...", Toast.LENGTH_SHORT).show();
                    return;
                case 1:
                case 2:
                    Toast.makeText(context, "下载中...", Toast.LENGTH_SHORT).show();
                    return;
                default:
                    break;
            }
        }
        tasks.add(download);
        startTask(download);
    }

    /**
     * Allows at most one call per 500 ms across start, pause, pauseAll and startAll. A dropped
     * call does nothing and the caller is not told.
     */
    public boolean canUpdate() {
        // lastThrottle starts at 0, so the first call passes. With lastThrottle at 1000, a call at
        // 1400 is 400 ms later and fails, leaving lastThrottle unchanged. A call at 1501 passes
        // and resets it to 1501.
        if (System.currentTimeMillis() - lastThrottle > THROTTLE_MS) {
            lastThrottle = System.currentTimeMillis();
            return true;
        }
        return false;

    }

    // Only the first queued task is checked for expiry.
    private void cleanExpiredTasks() {
        Iterator<DownloadInfo> iterator = this.tasks.iterator();
        if (iterator.hasNext()) {
            DownloadInfo task = iterator.next();
            // 172800000 ms is 48 hours for status 6, and 432000000 ms is 5 days for status 5.
            if ((task.getStatus() == 6
                    && System.currentTimeMillis() - task.getCreateAt()
                    > 172800000L)
                    || (task.getStatus() == 5
                    && System.currentTimeMillis() - task.getCreateAt()
                    > 432000000L)) {
                delete(task);
            }
        }
    }

    /**
     * Looks in the in-memory list first and falls back to the database, returning null when
     * neither has the id.
     */
    @Override
    public DownloadInfo findById(String downloadId) {
        DownloadInfo downloadInfo = null;
        for (DownloadInfo info : tasks) {
            if (info.getId().equals(downloadId)) {
                downloadInfo = info;
                break;
            }
        }
        if (downloadInfo == null) {
            downloadInfo = database.findById(downloadId);
        }
        return downloadInfo;
    }

    @Override
    public List<DownloadInfo> getAllDownloads() {
        return database.getAllDownloads();
    }

}
