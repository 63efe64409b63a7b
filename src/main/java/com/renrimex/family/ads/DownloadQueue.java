/*
 * Declares what a download manager offers its callers: starting and pausing single items or all of
 * them, adding, finding by id, deleting, tearing down with onDestroy, and access to the
 * DownloadDao behind it.
 */
package com.renrimex.family.ads;

import com.renrimex.family.sd.dl.domain.DownloadInfo;

import java.util.List;

/**
 * Operations over a download queue; getTasks covers unfinished entries and getAllDownloads the
 * completed ones.
 */
public interface DownloadQueue {

    void start(DownloadInfo downloadInfo);

    void pause(DownloadInfo downloadInfo);

    List<DownloadInfo> getTasks();

    List<DownloadInfo> getAllDownloads();

    void startAll();

    void pauseAll();

    void onDestroy();

    /**
     * Looks a download up by its id string.
     */
    DownloadInfo findById(String id);

    void add(DownloadInfo downloadInfo);

    DownloadDao getDatabase();

    void delete(DownloadInfo downloadInfo);

}
