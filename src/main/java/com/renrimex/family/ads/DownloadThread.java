package com.renrimex.family.ads;

import android.os.Process;

import com.renrimex.family.sd.dl.domain.DownloadInfo;
import com.renrimex.family.sd.dl.domain.DownloadThreadInfo;
import com.renrimex.family.sd.dl.exception.DownloadException;
import com.renrimex.family.sd.dl.exception.DownloadPauseException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Downloads one byte span of a file (from threadInfo start to end) into the shared target file,
 * retrying failed attempts.
 */
public class DownloadThread implements Runnable {


    /**
     * 下载进度等回调通知
     */
    public final DownloadListener callback;
    public final DownloadThreadInfo threadInfo;
    public final DownloadConfig config;
    public final DownloadInfo downloadInfo;
    public final ProgressListener progressListener;
    public InputStream inputStream;
    public long downloaded;
    public int retryCount = 0;
    public static final String TAG = "downloaddemo";

    public interface ProgressListener {

        void onProgress();

        void onComplete();

        void onError(DownloadException e);
    }

    public DownloadThread(DownloadThreadInfo threadInfo, DownloadListener callback, DownloadConfig config, DownloadInfo downloadInfo, ProgressListener progressListener) {
        this.threadInfo = threadInfo;
        this.callback = callback;
        this.config = config;
        this.downloadInfo = downloadInfo;
        this.progressListener = progressListener;
    }

    @Override
    public void run() {
        // Background priority so the transfer does not compete with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // checkPause throws an unchecked exception, so a pause before the first attempt ends run
        // with no error callback.
        checkPause();
        boolean success = false;
        // Up to getRetryCount() + 1 attempts; with a retry count of 2 that is 3 attempts, each
        // failure but the last followed by a 10 s wait.
        while (retryCount <= config.getRetryCount()) {
            try {
                success = downloadOnce();
            } catch (DownloadException e) {
                e.printStackTrace();
                retryCount++;
                // Only the last attempt's exception is kept and passed to onDownloadError.
                downloadInfo.setException(e);
                try {
                    if (retryCount <= config.getRetryCount()) Thread.sleep(10000);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    // an interrupt ends the retries: the download fails with the last error
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            // a pause ends the attempt without success and ends run
            if (success || downloadInfo.isPause()) {
                return;
            }
        }

        //下载失败
        downloadInfo.setStatus(6);
        callback.onDownloadUpdate(downloadInfo);
        callback.onDownloadError(downloadInfo, downloadInfo.getException());
        progressListener.onError(downloadInfo.getException());
    }

    private boolean downloadOnce() {
        HttpURLConnection conn = null;
        // Progress is measured from this span's start, so a retry resumes after the bytes already
        // written.
        // Without range support the server sends from byte 0, so the span starts over.
        downloaded = downloadInfo.isSupportRanges() ? this.threadInfo.getProgress() : 0;
        RandomAccessFile out = null;
        boolean success = false;
        try {
            String pxfilesDir = AppFileUtils.getPxfilesDir();
            File file = new File(pxfilesDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            // A span finished before a resume needs no request.
            if (downloadInfo.isSupportRanges() && (threadInfo.getStart() + downloaded > threadInfo.getEnd()
                    || threadInfo.getStart() + downloaded >= downloadInfo.getSize())) {
                progressListener.onComplete();
                return true;
            }
            String range = "";
            String url = this.threadInfo.getUri();
            // Example: start 1000, 200 bytes already written, end 1999 gives "bytes=1200-1999".
            // Without range support no header is sent.
            if (downloadInfo.isSupportRanges()) {
                range = "bytes=" + (this.threadInfo.getStart() + downloaded) + "-" + this.threadInfo.getEnd();
            }
            conn = AppFileUtils.openHttpConnection(this.config.getMethod(), url, this.config.getConnectTimeout(), this.config.getReadTimeout(), range);
            int code = conn.getResponseCode();

            AppFileUtils.logDebug("excuteDownload code=====>" + code);

            // 206 answers a range request and 200 one without a range: a 200 to a range request
            // carries the whole file, not this span. Any other code ends the attempt with an exception.
            if (code == HttpURLConnection.HTTP_PARTIAL || code == HttpURLConnection.HTTP_OK && !downloadInfo.isSupportRanges()) {
                // 开始下载的位置
                long start = this.threadInfo.getStart() + this.downloaded;
                this.inputStream = conn.getInputStream();
                // "rwd" makes every write go to the device synchronously, and seek places this
                // span's bytes at their own offset.
                out = new RandomAccessFile(this.downloadInfo.getPath(), "rwd");
                out.seek(start);

                byte[] buffer = new byte[4096];
                int len;
                int downloadLen = 0;

                AppFileUtils.logDebug("excuteDownload content length=====>" + conn.getContentLength());

                while (true) {
                    // Checked before each read, so a pause stops the attempt within one 4096-byte
                    // buffer.
                    checkPause();
                    len = this.inputStream.read(buffer);
                    if (len == -1) {
                        break;
                    }
                    out.write(buffer, 0, len);
                    downloadLen += len;
                    // Holding the listener's lock keeps the progress update and its callback
                    // together, so onProgress never sees a half-applied update.
                    synchronized (progressListener) {
                        this.threadInfo.setProgress(downloadLen + this.downloaded);
                        progressListener.onProgress();
                    }
                }
                conn.disconnect();
                conn = null;

                if (this.inputStream != null) {
                    try {
                        this.inputStream.close();
                        // Nulling after closing keeps the finally block from closing the same
                        // stream a second time.
                        this.inputStream = null;
                    } catch (IOException e) {
                    }
                }

                if (out != null) {
                    try {
                        out.close();
                        out = null;
                    } catch (IOException e) {
                    }
                }

                progressListener.onComplete();
                checkPause();
            } else {
                //不支持的错误码
                throw new DownloadException(8,
                        "UnSupported response code:" + code);
            }
            success = true;
            return success;
        } catch (ProtocolException e) {
            e.printStackTrace();
            throw new DownloadException(4,
                    "Protocol error " + e.getMessage(), e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new DownloadException(5,
                    "IO error " + e.getMessage(), e);
        } catch (DownloadPauseException e) {
            // paused: end this attempt without reporting an error
        } catch (DownloadException e) {
            // keeps its own code (8 for an unsupported response code)
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new DownloadException(9,
                    "other error " + e.getMessage(), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (this.inputStream != null) {
                try {
                    this.inputStream.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }

        }
        return success;
    }


    private HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection conn = null;
        URL targetUrl = new URL(url);
        String lowerUrl = url.toLowerCase();
        if (lowerUrl.startsWith("https")) {
            HttpsURLConnection httpsConn = (HttpsURLConnection) targetUrl.openConnection();
            conn = httpsConn;
        } else {
            conn = (HttpURLConnection) targetUrl.openConnection();
        }
        conn.setConnectTimeout(this.config.getConnectTimeout());
        conn.setReadTimeout(this.config.getReadTimeout());
        conn.setRequestMethod(this.config.getMethod());
        conn.setInstanceFollowRedirects(false);
        long startPos = this.threadInfo.getStart() + this.downloaded;
        if (this.downloadInfo.isSupportRanges()) {
            conn.setRequestProperty("Range", "bytes=" + startPos + "-" + this.threadInfo.getEnd());
        }
        int code = conn.getResponseCode();
        if (code == 302 || code == 301) {
            String location = conn.getHeaderField("location");
            conn.disconnect();
            return openConnection(location);
        }
        return conn;
    }

    /**
     * Throws the unchecked pause exception (code 7) when the download is marked paused.
     */
    private void checkPause() {
        if (this.downloadInfo.isPause()) {
            throw new DownloadPauseException(7);
        }
    }
}
