/*
 * Creates the single notification channel that notifications are posted on, using the app's label
 * as its visible name and default importance; call initPush before posting anything on CHANNEL_ID.
 */
package com.game.app.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Push set-up, run in every process: the notification channel that push messages are shown on.
 */
public class CWPushView {
    public static final String CHANNEL_ID = "push";

    public static void initPush(Context context) {
        // Notification channels exist only from Android 8.0 (API 26); older systems post without a
        // channel, so nothing is done there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
