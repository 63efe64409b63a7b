/*
 * Runs on the main looper and applies one download status update per message. It fixes up the
 * finished file's name, saves the download and its threads, refreshes the notification and the
 * callback broadcast, then shows a toast or starts reporting and install for certain statuses.
 * DownloadManager posts these messages, and the status is read from msg.arg1 rather than from the
 * info object.
 */
package com.renrimex.family.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.renrimex.family.sd.dl.domain.DownloadInfo;
import com.renrimex.family.sd.dl.domain.DownloadThreadInfo;

import java.io.File;

public class DownloadHandler extends Handler {
    public final DownloadManager downloadManager;

    public DownloadHandler(DownloadManager downloadManager, Looper looper) {
        super(looper);
        this.downloadManager = downloadManager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        DownloadInfo info = (DownloadInfo) msg.obj;
        // the status the message was sent with: a download thread may have moved info on since
        int status = msg.arg1;
        // Status 7 skips the database writes but still updates the notification and the broadcast.
        if (status != 7) {
            // On status 5 with a suffix, the file is renamed to path plus "." plus suffix, for
            // example /x/app with suffix apk becomes /x/app.apk. If that name already exists, the
            // path switches to it without a rename. If the rename fails, the path is left
            // unchanged.
            if (status == 5 && !TextUtils.isEmpty(info.getSuffix())) {
                String newpath = new StringBuilder().append(info.getPath()).append(".").append(info.getSuffix()).toString();
                File rawFile = new File(info.getPath());
                File targetFile = new File(newpath);
                if (!targetFile.exists()) {
                    if (rawFile.renameTo(targetFile)) {
                        info.setPath(newpath);
                    }
                } else {
                    info.setPath(newpath);
                }
            }
            this.downloadManager.dao.update(info);
            // Thread rows are written after the download row, one per thread info.
            if (info.getDownloadThreadInfos() != null) {
                for (DownloadThreadInfo dti : info.getDownloadThreadInfos()) {
                    this.downloadManager.dao.updateThread(dti);
                }
            }
        }
        DownloadManager.getNotifier(this.downloadManager).updateNotification(info, status);
        DownloadManager.broadcastInfo(this.downloadManager, DownloadManager.getContext(downloadManager), info);
        // Statuses 1 and 3 show a short toast. Status 5 reports download and startinstall to
        // StatUrlHandler, then opens the file when auto-install is set, using the path that may
        // have just been renamed.
        switch (status) {
            case 1:
                Toast.makeText(DownloadManager.getContext(downloadManager), "开始下载...", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(DownloadManager.getContext(downloadManager), "等待下载...", Toast.LENGTH_SHORT).show();
                break;
            case 5:
                StatUrlHandler.handleExtraInfo("download", DownloadManager.getContext(downloadManager), info);
                StatUrlHandler.handleExtraInfo("startinstall", DownloadManager.getContext(downloadManager), info);
                if (info.isAutoInstall()) {
                    AppFileUtils.openFile(DownloadManager.getContext(downloadManager), info.getPath());
                    break;
                }
                break;
        }
    }
}
