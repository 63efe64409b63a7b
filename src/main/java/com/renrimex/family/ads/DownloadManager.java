/*
 * Receives download callbacks and forwards each status update as a message to a DownloadHandler on
 * the main looper. That handler does the saving through dao, the notifications and the broadcasts.
 * The static accessors let the handler reach the notifier, the context and the broadcast helper.
 * Errors are only logged here.
 */
package com.renrimex.family.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.renrimex.family.sd.dl.domain.DownloadInfo;
import com.renrimex.family.sd.dl.exception.DownloadException;

public class DownloadManager implements DownloadListener {
    /**
     * DownloadHandler also reads this directly for update and updateThread.
     */
    public DownloadDao dao;
    public final Context context;
    public static final String TAG = "downloaddemo";
    public final DownloadNotifier notifier;
    public final Handler handler;

    public DownloadManager(Context context, DownloadDao dao) {
        this.dao = dao;
        this.context = context;
        this.notifier = new DownloadNotifier(context);
        // Bound to the main looper, so database writes, notification updates and toasts all run on
        // the main thread, whatever thread the callback came from.
        this.handler = new DownloadHandler(this, Looper.getMainLooper());
    }

    public static DownloadNotifier getNotifier(DownloadManager downloadManager) {
        return downloadManager.notifier;
    }

    public static Context getContext(DownloadManager downloadManager) {
        return downloadManager.context;
    }

    public static void broadcastInfo(DownloadManager downloadManager, Context context, DownloadInfo downloadInfo) {
        downloadManager.sendCallbackBroadcast(context, downloadInfo);
    }


    @Override
    public void onDownloadUpdate(DownloadInfo info) {
        // One pending message per download; it carries the status it was sent with, so a message
        // handled while a thread moves info on to 5 does not rename, report and install a second time.
        this.handler.removeMessages(info.getId().hashCode());
        Message msg = this.handler.obtainMessage(info.getId().hashCode());
        msg.obj = info;
        msg.arg1 = info.getStatus();
        msg.sendToTarget();
        // Status 2 logs progress and size; every other status logs the status change.
        if (info.getStatus() != 2) {
            AppFileUtils.logDebug(EventUtils.buildMessage("status change===>").append(info.getStatus()).toString());
        }
        if (info.getStatus() == 2) {
            AppFileUtils.logDebug(EventUtils.buildMessage("progress:").append(info.getProgress()).append(",size:").append(info.getSize()).toString());
        }
    }

    /**
     * Sends a broadcast limited to this app's package with the download's id, package, progress,
     * path, size, url and status. Nothing is sent without a context, an info and a non-empty
     * package name.
     */
    private void sendCallbackBroadcast(Context context, DownloadInfo info) {
        if (context != null && info != null && !TextUtils.isEmpty(info.getPkgname())) {
            Intent intent = new Intent();
            intent.setAction("com.renrimex.family.sd.dl.CALLBACK");
            intent.setPackage(context.getPackageName());
            intent.putExtra("id", info.getId());
            intent.putExtra("package", info.getPkgname());
            intent.putExtra("progress", info.getProgress());
            intent.putExtra("path", info.getPath());
            intent.putExtra("size", info.getSize());
            intent.putExtra("url", info.getUri());
            intent.putExtra("status", info.getStatus());
            context.sendBroadcast(intent);
        }
    }


    @Override
    public void onDownloadError(DownloadInfo info, DownloadException e) {
        if (e.getCode() != 7) {
            AppFileUtils.logError(EventUtils.buildMessage("handle exception===>").append(e.getMessage()).toString());
        }
    }
}
