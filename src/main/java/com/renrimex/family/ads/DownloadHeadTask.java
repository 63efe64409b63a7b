/*
 * Sends a HEAD request with a "bytes=0-" range to learn a download's total size and whether the
 * server honours ranges, then reports to the listener. On success onConnected gets the size, the
 * range flag and the still-open connection; the connection is disconnected in finally as soon as
 * that callback returns, so a listener must read what it needs inside it. On any failure the
 * exception and status 6 are stored on the DownloadInfo, storage is told first of the update and
 * then of the error, and only then does the listener get onError.
 */
package com.renrimex.family.ads;

import android.text.TextUtils;

import com.renrimex.family.sd.dl.domain.DownloadInfo;
import com.renrimex.family.sd.dl.exception.DownloadException;

import java.net.HttpURLConnection;

/**
 * Probes a download's URL with a HEAD request for the file size and range support, then hands the
 * answer to the task. A failure marks the download failed (6) and is reported to storage.
 */
public class DownloadHeadTask implements Runnable {
    public final DownloadListener storage;
    public final DownloadInfo downloadInfo;
    public final DownloadHeadListener listener;
    /**
     * A fresh DownloadConfig per task supplies the connect and read timeouts used below.
     */
    public final DownloadConfig config = new DownloadConfig();

    public interface DownloadHeadListener {

        /**
         * head is open only for the duration of this call; run disconnects it right after.
         */
        void onConnected(long size, boolean supportRanges, HttpURLConnection head);

        void onError(DownloadException e);
    }

    public DownloadHeadTask(DownloadListener storage, DownloadInfo downloadInfo, DownloadHeadListener listener) {
        this.storage = storage;
        this.downloadInfo = downloadInfo;
        this.listener = listener;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            // The range asks for the whole file from byte 0: a server that supports ranges answers
            // 206, one that ignores the header answers 200.
            conn = AppFileUtils.openHttpConnection("HEAD", downloadInfo.getUri(),
                    config.getConnectTimeout(), config.getReadTimeout(), "bytes=0-");
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                // Any other status becomes error code 8 and goes through the catch path below.
                throw new DownloadException(8, "UnSupported response code:" + code);
            }
            // On a 200 this is the body length; it is -1 when the length header is absent.
            long size = conn.getContentLengthLong();
            // "bytes 0-999/1000": the total follows the slash
            String contentRange = conn.getHeaderField("Content-Range");
            if (code == HttpURLConnection.HTTP_PARTIAL && !TextUtils.isEmpty(contentRange)
                    && contentRange.contains("/")) {
                // Example: "bytes 0-999/1000" gives 1000. A total written as "*" makes parseLong
                // throw, which the catch turns into code 5.
                size = Long.parseLong(contentRange.substring(contentRange.lastIndexOf('/') + 1).trim());
            }
            // Rejects both an unknown length (-1) and an empty file (0) as code 9.
            if (size <= 0) {
                throw new DownloadException(9, "unknown size");
            }
            // A 206 already proves range support; on a 200 the Accept-Ranges header decides.
            boolean supportRanges = code == HttpURLConnection.HTTP_PARTIAL
                    || "bytes".equalsIgnoreCase(conn.getHeaderField("Accept-Ranges"));
            // An exception thrown inside onConnected is caught below as well, so the listener can
            // receive onError after onConnected.
            listener.onConnected(size, supportRanges, conn);
        } catch (Exception e) {
            DownloadException error = e instanceof DownloadException ? (DownloadException) e
                    : new DownloadException(5, "head error " + e.getMessage(), e);
            downloadInfo.setException(error);
            downloadInfo.setStatus(6);
            storage.onDownloadUpdate(downloadInfo);
            storage.onDownloadError(downloadInfo, error);
            listener.onError(error);
        } finally {
            if (conn != null) {
                // Runs after onConnected returns or after the error has been reported, whichever
                // path was taken.
                conn.disconnect();
            }
        }
    }
}
