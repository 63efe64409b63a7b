/*
 * Shows and updates system notifications for downloads described by DownloadInfo. The constructor
 * registers a low-importance channel on Android O and later. updateNotification() keeps one
 * NotificationCompat.Builder per package name, so later updates reuse the same builder, and posts
 * under the download's createAt time cast to int. cancelNotification() needs both that id and the
 * package-name key to clear the notification and drop the cached builder. Large icons come from a
 * cached icon file, with the app's own icon as the fallback.
 */
package com.renrimex.family.ads;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.renrimex.family.sd.dl.domain.DownloadInfo;

import java.io.File;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DownloadNotifier {
    public final static String CHANNEL_ID="pxdl";// 定义的渠道ID
    public Context context;

    public NotificationManager notificationManager;
    /**
     * Keyed by package name, and an entry lives until cancelNotification removes it. A builder's
     * large icon and content intent therefore carry over across updates for the same package.
     */
    public Map<String,NotificationCompat.Builder> builders = new HashMap();

    public DownloadNotifier(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * 取消通知
     */
    public void cancelNotification(int id,String key) {
        // id must match the one updateNotification posts with, the download's createAt cast to
        // int; key is the package name used in builders.
        if (notificationManager!=null){
            notificationManager.cancel(id);
        }
        if (builders!=null){
            builders.remove(key);
        }
    }

    /**
     * Posts or refreshes the notification for one download, only when its isWithNotify() is true.
     * Any exception is printed and swallowed, and no notification is posted for that call.
     */
    public void updateNotification(DownloadInfo downloadInfo, int status){
        try {
            if (downloadInfo.isWithNotify()){
                String icon = downloadInfo.getIcon();
                String title = downloadInfo.getTitle();
                String content="";
                Intent intent = null;
                Bundle bundle = new Bundle();

                // A null or empty title falls back to a fixed name. The status cases below
                // overwrite title; any other status posts the raw title from DownloadInfo.
                String name = !TextUtils.isEmpty(title)?title:"精彩内容";

                long fileSize = downloadInfo.getSize();
                long progress = downloadInfo.getProgress();

                // Reads the API level by parsing Build.VERSION.SDK; below level 11 nothing is
                // posted.
                if(Integer.parseInt(Build.VERSION.SDK) >= 11) {
                    NotificationCompat.Builder builder = builders.get(downloadInfo.getPkgname());
                    String ticker="";
                    if (builder==null){
                        // From Android O a builder needs a channel id (created in the constructor).
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                            builder = new NotificationCompat.Builder(context,CHANNEL_ID);
                        }else{
                            builder = new NotificationCompat.Builder(context);
                        }
                        builders.put(downloadInfo.getPkgname(),builder);
                        builder.setSmallIcon(android.R.drawable.stat_sys_download);

                        Bitmap logo = loadIcon(icon);
                        builder.setLargeIcon(logo);
                    }

                    // 固定使用点作小数分隔符，保证 Float.parseFloat 可以解析
                    DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
                    // Bytes become megabytes rounded to two places. For example, progress 1572864
                    // and size 3145728 give 1.5 and 3.0, so the content reads 已完成:1.5MB,总大小:3.0MB.
                    float completeSize = Float.parseFloat(df.format(downloadInfo.getProgress()/1024f/1024f));
                    float totalSize = Float.parseFloat(df.format(downloadInfo.getSize()/1024f/1024f));
                    String completeSizeString = completeSize+"";
                    String totalSizeString = totalSize+"";
                    completeSizeString = completeSize<1&& !String.valueOf(completeSize).contains("0.")?"0."+completeSize:completeSizeString;
                    totalSizeString = totalSize<1&& !String.valueOf(totalSize).contains("0.")?"0."+totalSize:totalSizeString;
                    String finished = "已完成:"+completeSizeString+"MB,";
                    String total = "总大小:"+totalSizeString+"MB";

                    // Status 1 returns without posting. Status 5 also returns when the file is
                    // missing, leaving any earlier notification as it was.
                    // The status the message was sent with, not the one a thread has moved on to.
                    switch (status){
                        case 1:
                            ticker = "开始下载 " + name;
                            return;
                        case 3:
                            title = "等待下载 " + name;
                            break;
                        case 2:
                            title = "正在下载 " + name;
                            // setProgress gets the byte counts cast to int as max and current.
                            // content is set only in this case and stays empty for every other
                            // status.
                            builder.setProgress((int)fileSize, (int)progress, false);
                            content = finished+total;

                            builder.setSmallIcon(android.R.drawable.stat_sys_download);
                            break;
                        case 5:
                            title = name + " 下载完成";
                            builder.setProgress((int)fileSize, (int)fileSize, false);
                            builder.setSmallIcon(android.R.drawable.stat_sys_download_done);

                            String apkFilePath = downloadInfo.getPath();
                            File apkFile = new File(apkFilePath);

                            // A file with no archive info gets a view intent. An archive gets an
                            // install intent only when auto-install is on; otherwise no intent is
                            // set here, and any intent from an earlier update stays on the cached
                            // builder.
                            if(apkFile.exists()){
                                if(AppFileUtils.getArchiveInfo(this.context, apkFilePath) == null) {
                                    intent = AppFileUtils.createViewFileIntent(this.context, apkFilePath);
                                    if (intent==null){
                                        // When no intent can open the file, this download's
                                        // notification is removed instead of updated.
                                        notificationManager.cancel((int)downloadInfo.getCreateAt());
                                        return;
                                    }
                                }else if (downloadInfo.isAutoInstall()){
                                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                                        // On Android O and later, when package installs are not
                                        // allowed, the settings screen is opened first, and the
                                        // install intent is still built and attached.
                                        if(!context.getPackageManager().canRequestPackageInstalls()){
                                            AppFileUtils.openUnknownSourcesSettings(context);
                                        }
                                    }
                                    intent = AppFileUtils.createInstallIntent(context,apkFile);
                                }
                            } else {
                                return;
                            }
                            break;
                        case 6:
                            title = name + " 下载失败";
                            break;
                        default:
                            break;
                    }

                    if(intent != null){
                        // Every download uses request code 0 here, and FLAG_UPDATE_CURRENT updates
                        // the extras of a matching pending intent.
                        builder.setContentIntent(PendingIntent.getActivity(context, 0
                                , intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    }
                    builder.setContentTitle(title).setContentText(content);
                    builder.setAutoCancel(true);//设置可以清除
                    builder.setDefaults(Notification.DEFAULT_LIGHTS);
                    Notification n = builder.getNotification();
                    // Updates for the same download share one id, so each post replaces that
                    // download's previous notification.
                    notificationManager.notify((int)downloadInfo.getCreateAt(), n);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses the cached icon file for the URL when it decodes, otherwise the app's own icon; an
     * empty URL goes straight to the app icon.
     */
    public Bitmap loadIcon(String url){
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(url)){
            bitmap = AppFileUtils.loadBitmapFromFile(AppFileUtils.getIconFilePath(url));
        }
        AppFileUtils.logDebug("get notification icon===>"+bitmap);
        if (bitmap==null){
            bitmap = AppFileUtils.getAppIconBitmap(this.context);
        }
        return bitmap;
    }

    /**
     * try-with-resources closes the asset stream; any failure prints the trace and returns null.
     */
    public Bitmap loadAssetBitmap(Context context,String url){
        Bitmap image = null;

        try (InputStream is = context.getAssets().open(url)) {
            image = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }
}
