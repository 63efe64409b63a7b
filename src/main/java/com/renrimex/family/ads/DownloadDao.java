/*
 * Storage contract for download records and their per-thread progress entries: lookup by id,
 * listing of tasks and of all downloads, insert, update, delete and clearing everything.
 */
package com.renrimex.family.ads;

import com.renrimex.family.sd.dl.domain.DownloadInfo;
import com.renrimex.family.sd.dl.domain.DownloadThreadInfo;

import java.util.List;

public interface DownloadDao {
	public List<DownloadInfo> getTasks();

	public List<DownloadInfo> getAllDownloads();

	public DownloadInfo findById(String id);

	public void update(DownloadInfo download);

	public void add(DownloadInfo download);

	public void addThread(DownloadThreadInfo threadInfo);

	public void updateThread(DownloadThreadInfo threadInfo);

	public void delete(DownloadInfo download);

	public void clear();
}
