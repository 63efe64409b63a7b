/*
 * Holds the settings for a download component as public fields with getters and setters. The
 * setters do not check the values they are given, every field starts at the default shown, and the
 * DownloadDao stays null until setDao is called.
 */
package com.renrimex.family.ads;

public class DownloadConfig {

    /**
     * It is final and has no setter, so every config reports GET.
     */
    public final String method = "GET";

    /**
     * 30 * 1000 gives 30000, and readTimeout starts at the same value.
     */
    public int connectTimeout = 30 * 1000;  //建议连接超时的时间
    public int readTimeout = 30 * 1000;
    public int retryCount = 3;

    /**
     * 默认的配置如下：
     * 保存缓存的文件名为modloadlv2.db
     * 默认的并发线程池的数量为2
     * 默认的最大并发数为2
     * 默认的重定向次数最大为5次
     */

    public int threadCount = 2;
    public String dbName = "modloadlv2.db";
    public int maxConcurrent = 2;
    public int maxRedirects = 5;
    /**
     * It is null by default, so getDao returns null until setDao has been called.
     */
    public DownloadDao dao;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public String getDbName() {
        return dbName;
    }

    public void setRetryCount(int i) {
        this.retryCount = i;
    }

    public String getMethod() {
        return method;
    }

    public void setThreadCount(int i) {
        this.threadCount = i;
    }

    public void setReadTimeout(int i) {
        this.readTimeout = i;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getMaxRedirects() {
        return maxRedirects;
    }

    public void setConnectTimeout(int i) {
        this.connectTimeout = i;
    }

    public void setMaxConcurrent(int i) {
        this.maxConcurrent = i;
    }

    public int getMaxConcurrent() {
        return maxConcurrent;
    }

    public DownloadDao getDao() {
        return dao;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setMaxRedirects(int i) {
        this.maxRedirects = i;
    }

    public void setDbName(String str) {
        this.dbName = str;
    }

    public void setDao(DownloadDao downloadDao) {
        this.dao = downloadDao;
    }
}
