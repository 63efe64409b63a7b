package com.renrimex.family.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.FrameLayout;

import com.renrimex.family.clear.PxReceiver;
import com.renrimex.family.client.PxError;
import com.renrimex.family.client.PxSplashListener;
import com.renrimex.family.sd.dl.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.AdServer;

/**
 * A splash showing a download ad is tapped: on a mobile network the dialog asks first, then the
 * app is downloaded, the notification shows it, the installer opens and the reports are sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadClickTest {
    AdServer server;
    Activity activity;

    @Before
    public void setUp() throws Exception {
        server = AdServer.start(0);
        ServerApi.baseUrl = server.baseUrl();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadManagerImpl.instance = null;
        DownloadService.context = null;
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @After
    public void tearDown() {
        if (DownloadManagerImpl.instance != null) {
            DownloadManagerImpl.instance.onDestroy();
            DownloadManagerImpl.instance.executor.shutdownNow();
        }
        DownloadManagerImpl.instance = null;
        DownloadService.context = null;
        server.stop();
    }

    void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out; requests " + server.await(0, 0), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    boolean received(String path, String type) throws InterruptedException {
        for (AdServer.Request request : server.await(0, 0)) {
            if (request.path.equals(path) && (type == null || type.equals(request.param("t")))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tapOnDownloadAdDownloadsTheAppAndOpensTheInstaller() throws Exception {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        final boolean[] presented = {false};
        new SplashAd(activity, "splash-download", root, new SplashListenerAdapter(new PxSplashListener() {
            public void onAdLoaded() { }
            public void onFailed(PxError error) { }
            public void onTick(long millis) { }
            public void onClicked() { }
            public void onDismiss() { }
            public void onExposed() { }
            public void onPresented() { presented[0] = true; }
        })).startRequest();
        waitFor(() -> presented[0]);

        root.findViewById(com.renrimex.family.R.id.poster).performClick();
        // Not on Wi-Fi and the ad asks for confirmation: nothing starts before "确定".
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(DownloadManagerImpl.instance == null || DownloadManagerImpl.instance.getTasks().isEmpty());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        File expected = new File("stubs/adserver/files/adapp.apk");
        waitFor(() -> DownloadManagerImpl.instance != null && !DownloadManagerImpl.instance.getAllDownloads().isEmpty());
        String path = DownloadManagerImpl.instance.getAllDownloads().get(0).getPath();
        assertTrue(path, path.endsWith("/pxfiles/adapp.apk"));
        assertArrayEquals(Files.readAllBytes(expected.toPath()), Files.readAllBytes(new File(path).toPath()));

        // The ad's own receiver follows the CALLBACK broadcasts: downloaded (8), 100 %.
        PxReceiver receiver = null;
        for (ShadowApplication.Wrapper w : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
            receiver = w.broadcastReceiver instanceof PxReceiver ? (PxReceiver) w.broadcastReceiver : receiver;
        }
        assertEquals(8, receiver.holder.getStatus());
        assertEquals(100, receiver.holder.getPlacement());

        // The notification of the finished download, the installer with the file, the reports.
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(nm).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("Ad App 下载完成", shadowOf(notifications.get(0)).getContentTitle().toString());
        assertNotNull(nm.getNotificationChannel("pxdl"));
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.parse("content://com.game.app.pxfiles/pxfiles/adapp.apk"), install.getData());
        waitFor(() -> received("track/download", null) && received("track/startinstall", null)
                && received("sdk/report", "10") && received("sdk/report", "5"));

        // The app gets installed: the package watcher sends the install report.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.adapp")));
        waitFor(() -> received("track/install", null) && received("sdk/report", "11"));
    }
}
