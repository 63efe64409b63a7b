/*
 * Mutable record of one download, filled either by Builder.build from ad data or by the database
 * controller from a stored row. The getters and setters are plain field access. The status code
 * and isPause decide whether download threads keep running. autoInstall and withNotify default to
 * true and have no setters, so only a row read from the database can make them false.
 */
package com.renrimex.family.sd.dl.domain;

import android.content.Context;

import com.renrimex.family.ads.AppUtils;
import com.renrimex.family.sd.dl.exception.DownloadException;

import java.util.List;

/**
 * One download: the ad's app (url, title, icon, package), the file it goes to and its progress.
 * Statuses: 0 new, 1 started, 2 downloading, 3 waiting, 4 paused, 5 done, 6 failed, 7 deleted.
 */
public class DownloadInfo {

    public String id;
    public String pid;
    public String uri;
    public String icon;
    public String title;
    public String pkgname;
    public String reportInfo;
    public String path;
    public String suffix;
    public long createAt;
    public long size;
    public long progress;
    public int status;
    public boolean supportRanges;
    /**
     * Both flags are true for every download made by build.
     */
    public boolean autoInstall = true;
    public boolean withNotify = true;
    public DownloadException exception;
    public List<DownloadThreadInfo> downloadThreadInfos;

    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getUri() {
        return uri;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPkgname() {
        return pkgname;
    }

    public String getReportInfo() {
        return reportInfo;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public long getCreateAt() {
        return createAt;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * A paused or deleted download stops its threads.
     */
    public boolean isPause() {
        // Done (5) and failed (6) are not pauses, so this check alone does not tell whether a
        // download has ended.
        return status == 4 || status == 7;
    }

    public boolean isSupportRanges() {
        return supportRanges;
    }

    public void setSupportRanges(boolean supportRanges) {
        this.supportRanges = supportRanges;
    }

    public boolean isAutoInstall() {
        return autoInstall;
    }

    public boolean isWithNotify() {
        return withNotify;
    }

    public DownloadException getException() {
        return exception;
    }

    public void setException(DownloadException exception) {
        this.exception = exception;
    }

    public List<DownloadThreadInfo> getDownloadThreadInfos() {
        return downloadThreadInfos;
    }

    public void setDownloadThreadInfos(List<DownloadThreadInfo> downloadThreadInfos) {
        this.downloadThreadInfos = downloadThreadInfos;
    }

    /**
     * Collects the ad fields through chained setters. build copies them into a new DownloadInfo
     * whose status, size and progress stay 0.
     */
    public static class Builder {
        public String pid;
        public String url;
        public String iconurl;
        public String title;
        public String packageName;
        public String reportInfo;

        public Builder setPid(String pid) {
            this.pid = pid;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setIconurl(String iconurl) {
            this.iconurl = iconurl;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setReportInfo(String reportInfo) {
            this.reportInfo = reportInfo;
            return this;
        }

        /**
         * The id is the URL's MD5, so a second click on the same ad finds the first download.
         */
        public DownloadInfo build(Context context) {
            DownloadInfo info = new DownloadInfo();
            // Two builds from the same URL get the same id, so storing the second through the
            // controller's insert-or-replace overwrites the first row.
            info.id = AppUtils.md5(url);
            info.pid = pid;
            info.uri = url;
            info.icon = iconurl;
            info.title = title;
            info.pkgname = packageName;
            info.reportInfo = reportInfo;
            // createAt is the build time in milliseconds, and the controller sorts its reads by
            // it.
            info.createAt = System.currentTimeMillis();
            return info;
        }
    }
}
