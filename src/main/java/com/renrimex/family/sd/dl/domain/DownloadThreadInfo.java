/*
 * Value object for one span of a download file, keyed by its thread id and the owning download's
 * id, which the controller uses together as a primary key. start and end are fixed at
 * construction. progress starts at 0 and is set later, for example when the span is read back from
 * the database.
 */
package com.renrimex.family.sd.dl.domain;

/**
 * One byte span (start to end) of a download and how many of its bytes are written.
 */
public class DownloadThreadInfo {

    /**
     * The thread number within its download, not unique across downloads.
     */
    public int id;
    public String downloadInfoId;
    public String uri;
    public long start;
    public long end;
    public long progress;

    public DownloadThreadInfo(int id, String downloadInfoId, String uri, long start, long end) {
        this.id = id;
        this.downloadInfoId = downloadInfoId;
        this.uri = uri;
        this.start = start;
        this.end = end;
    }

    public String getUri() {
        return uri;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }
}
