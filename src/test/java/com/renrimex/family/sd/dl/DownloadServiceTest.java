/*
 * Runs the download stack end to end against the local ad server from AdServerTestBase. It covers
 * a tapped splash ad (dialog, download, notification, installer, tracking reports), pause and
 * resume across a new DownloadManagerImpl, and giving back the single concurrent slot after a
 * failed probe or a stalled transfer. It also covers a resumed span against a server that ignores
 * Range, and the DefaultDownloadDBController store. DownloadManagerImpl.instance and
 * DownloadService.context are static and shared by every test, so setUp and tearDown clear them,
 * and every wait goes through await.
 */
package com.renrimex.family.sd.dl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.widget.FrameLayout;

import com.renrimex.family.ads.DownloadConfig;
import com.renrimex.family.ads.AdServerTestBase;
import com.renrimex.family.ads.AppFileUtils;
import com.renrimex.family.ads.DownloadManagerImpl;
import com.renrimex.family.ads.SplashAd;
import com.renrimex.family.ads.SplashListenerAdapter;
import com.renrimex.family.clear.PxReceiver;
import com.renrimex.family.client.PxError;
import com.renrimex.family.client.PxSplashListener;
import com.renrimex.family.sd.dl.db.DefaultDownloadDBController;
import com.renrimex.family.sd.dl.domain.DownloadInfo;
import com.renrimex.family.sd.dl.domain.DownloadThreadInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadServiceTest extends AdServerTestBase {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Static singletons survive between tests in one JVM; clearing them makes each test's
        // first download build a new manager with this test's application and config.
        DownloadManagerImpl.instance = null;
        DownloadService.context = null;
        // FileProvider keeps each authority's roots; each test has its own storage folder
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @After
    public void tearDown() {
        // onDestroy plus shutdownNow interrupts worker threads still reading from the server, so a
        // stalled transfer from one test cannot keep writing into the next.
        if (DownloadManagerImpl.instance != null) {
            DownloadManagerImpl.instance.onDestroy();
            DownloadManagerImpl.instance.executor.shutdownNow();
        }
        DownloadManagerImpl.instance = null;
        DownloadService.context = null;
    }

    /** Runs the main looper (where DownloadHandler stores and reports) until the condition holds. */
    void await(BooleanSupplier condition) throws InterruptedException {
        // A 20 s ceiling; on timeout the assertion message includes server.await(0, 0), the
        // requests the server has seen.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; requests " + server.await(0, 0), System.currentTimeMillis() < end);
            // Robolectric runs messages posted to the main looper only when it is idled, so
            // without this the condition could never change; the 20 ms sleep gives worker threads
            // time in between.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs messages posted just as the condition became true, so callers see
        // their side effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    DownloadInfo info(String file) {
        // For example, "big.apk" gives the URL files/big.apk on the server and the package name
        // com.example.big.
        return new DownloadInfo.Builder().setUrl(server.baseUrl() + "files/" + file)
                .setPackageName("com.example." + file.replace(".apk", "")).build(app);
    }

    boolean received(String path, String type) {
        synchronized (server.requests) {
            return find(server.requests, path, type) != null;
        }
    }

    /**
     * Bytes written so far, taken as the sum of the spans' progress; the result is 0 while the
     * span list is still null.
     */
    static long written(DownloadInfo info) {
        long sum = 0;
        if (info.getDownloadThreadInfos() != null) {
            for (DownloadThreadInfo t : info.getDownloadThreadInfos()) {
                sum += t.getProgress();
            }
        }
        return sum;
    }

    @Test
    public void tapOnDownloadAdDownloadsTheAppAndOpensTheInstaller() throws Exception {
        // A splash showing a download ad is tapped: on a mobile network the dialog asks first, then
        // the app is downloaded, the notification shows it, the installer opens, the reports are sent.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // One-element array, so the anonymous listener can set a flag that the test reads.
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
        // The poster is clicked only after the ad reports that it has been presented.
        await(() -> presented[0]);

        root.findViewById(com.renrimex.family.R.id.poster).performClick();
        // Not on Wi-Fi and the ad asks for confirmation: nothing starts before "确定".
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(DownloadManagerImpl.instance == null || DownloadManagerImpl.instance.getTasks().isEmpty());
        // Confirming with the positive button is what starts the download.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Relative to the working directory: the file the stub server serves for this ad, compared
        // byte for byte with the downloaded copy.
        File expected = new File("stubs/adserver/files/adapp.apk");
        await(() -> DownloadManagerImpl.instance != null && !DownloadManagerImpl.instance.getAllDownloads().isEmpty());
        String path = DownloadManagerImpl.instance.getAllDownloads().get(0).getPath();
        // The file keeps its name under pxfiles; the message shows the actual path on failure.
        assertTrue(path, path.endsWith("/pxfiles/adapp.apk"));
        assertArrayEquals(Files.readAllBytes(expected.toPath()), Files.readAllBytes(new File(path).toPath()));

        // The ad's own receiver follows the CALLBACK broadcasts: downloaded (8), 100 %.
        PxReceiver receiver = null;
        // Keeps the last registered receiver that is a PxReceiver; its holder records what the
        // callback broadcasts reported.
        for (ShadowApplication.Wrapper w : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
            receiver = w.broadcastReceiver instanceof PxReceiver ? (PxReceiver) w.broadcastReceiver : receiver;
        }
        assertEquals(8, receiver.holder.getStatus());
        assertEquals(100, receiver.holder.getDownloadProgress());

        // The notification of the finished download, the installer with the file, the reports.
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(nm).getAllNotifications();
        // One notification only: a download keeps one id, its creation time, so each later state
        // replaces the earlier one.
        assertEquals(1, notifications.size());
        assertEquals("Ad App 下载完成", shadowOf(notifications.get(0)).getContentTitle().toString());
        // The download code has created the notification channel pxdl.
        assertNotNull(nm.getNotificationChannel("pxdl"));
        // The app may not install apps: the permission screen and the installer, once each.
        List<String> started = new ArrayList<>();
        Intent install = null;
        // Drains every started activity, recording each action and keeping the last ACTION_VIEW
        // intent as the installer.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; started.add(next.getAction())) {
            install = Intent.ACTION_VIEW.equals(next.getAction()) ? next : install;
        }
        // The list is the failure message; any extra start, such as a second installer, fails the
        // count.
        assertEquals(started.toString(), 2, started.size());
        assertTrue(started.contains(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES));
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a FileProvider content URI under the com.game.app.pxfiles authority,
        // not a file path.
        assertEquals(Uri.parse("content://com.game.app.pxfiles/pxfiles/adapp.apk"), install.getData());
        // Reports are sent off the main thread, so they are polled: the download and start-install
        // tracking paths, and sdk/report with types 10 and 5.
        await(() -> received("track/download", null) && received("track/startinstall", null)
                && received("sdk/report", "10") && received("sdk/report", "5"));

        // The app gets installed: the package watcher sends the install report.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.adapp")));
        await(() -> received("track/install", null) && received("sdk/report", "11"));
        // the completion was handled once: one start-install report
        assertEquals(1, server.await(0, 0).stream().filter(r -> r.path.equals("track/startinstall")).count());
    }

    @Test
    public void pausedDownloadResumesFromTheStoreAfterARestart() throws Exception {
        // 96 KB of random bytes from seed 1, the same on every run; the byte comparison at the end
        // catches any span written at the wrong offset.
        byte[] apk = new byte[96 * 1024];
        new Random(1).nextBytes(apk);
        server.files.put("big.apk", apk);
        // 100 ms between chunks keeps the download running long enough for the pause to land
        // midway.
        server.chunkDelayMs = 100;
        DownloadInfo info = info("big.apk");
        DownloadService.download(app, info);
        // Pausing only after some bytes are written makes the stored spans hold partial progress.
        await(() -> written(info) > 0);

        DownloadManagerImpl.instance.pause(info);
        // Sleeping and then idling lets the threads see the pause and the main looper store the
        // paused state before progress is sampled.
        Thread.sleep(300);
        await(() -> true);
        long paused = written(info);
        Thread.sleep(300);
        // A second sample 300 ms later must match, since any thread still running would have added
        // bytes.
        assertEquals("threads stop on a pause", paused, written(info));
        DownloadInfo stored = new DefaultDownloadDBController(app, new DownloadConfig()).findById(info.getId());
        // A pause leaves status 4 in the store, with the full size known and the written total
        // strictly between 0 and the file length.
        assertEquals(4, stored.getStatus());
        assertEquals(apk.length, stored.getSize());
        assertTrue(written(stored) > 0 && written(stored) < apk.length);

        // A new process: the SDK's start resumes the stored download with its spans.
        DownloadManagerImpl.instance.onDestroy();
        DownloadManagerImpl.instance = null;
        // No delay now, so the rest of the file arrives quickly.
        server.chunkDelayMs = 0;
        DownloadService.resumeAll(app);
        // resumeAll has created a new manager, and the download is looked up there by its
        // unchanged id.
        DownloadInfo resumed = DownloadManagerImpl.instance.findById(info.getId());
        await(() -> resumed.getStatus() == 5);
        assertTrue(resumed.getPath(), resumed.getPath().endsWith("big.apk"));
        // The whole file must match byte for byte, which holds only if the resumed spans continued
        // at their stored offsets.
        assertArrayEquals(apk, Files.readAllBytes(new File(resumed.getPath()).toPath()));
        // The store also ends at status 5, not just the in-memory object.
        assertEquals(5, new DefaultDownloadDBController(app, new DownloadConfig()).findById(info.getId()).getStatus());
    }

    @Test
    public void failedProbeFreesItsSlot() throws Exception {
        DownloadConfig config = new DownloadConfig();
        // One slot, so the second download can start only after the first gives its slot back.
        config.setMaxConcurrent(1);
        // Built before DownloadService.download, so the manager already exists with this config
        // when the downloads are added.
        DownloadManagerImpl.getInstance(app, config);
        server.files.put("second.apk", new byte[3000]);
        // missing.apk is not in server.files, so the server has no file to send for it.
        DownloadInfo missing = info("missing.apk");
        DownloadService.download(app, missing);
        // The failed probe leaves status 6 with error code 8.
        await(() -> missing.getStatus() == 6);
        assertEquals(8, missing.getException().getCode());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification is the failure notification of the missing file.
        assertEquals("精彩内容 下载失败", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle().toString());

        DownloadInfo second = info("second.apk");
        DownloadService.download(app, second);
        // If the failed probe had kept the slot, this wait would run into the 20 s timeout.
        await(() -> second.getStatus() == 5);
        assertEquals(3000, new File(second.getPath()).length());
    }

    @Test
    public void transferFailingForGoodFreesItsSlotForTheWaitingDownload() throws Exception {
        DownloadConfig config = new DownloadConfig();
        config.setMaxConcurrent(1);
        // No retries and a 300 ms read timeout: the first stall longer than 300 ms ends that
        // transfer for good.
        config.setRetryCount(0);
        config.setReadTimeout(300);
        DownloadManagerImpl.getInstance(app, config);
        // Each 1 KB is followed by a 1 s pause: the larger file's spans stall after their first
        // 1 KB, the small one arrives whole before the pause.
        server.chunkDelayMs = 1000;
        // The 1000 ms chunk delay is longer than the 300 ms timeout, so every stalled read times
        // out.
        server.files.put("stalls.apk", new byte[5000]);
        server.files.put("small.apk", new byte[800]);
        DownloadInfo stalls = info("stalls.apk");
        DownloadService.download(app, stalls);
        // A notification's id is its download's creation time in ms, so the second one is made later.
        Thread.sleep(2);
        DownloadInfo small = info("small.apk");
        DownloadService.download(app, small);
        // Status 3 while the stalling download holds the only slot; the waiting notification must
        // exist at that point.
        await(() -> small.getStatus() == 3);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().stream()
                .anyMatch(n -> "等待下载 精彩内容".equals(shadowOf(n).getContentTitle().toString())));

        // The stalling download fails with code 5 after its read timed out, with no retry.
        await(() -> stalls.getStatus() == 6);
        assertEquals(5, stalls.getException().getCode());
        // Only then does the small download get the slot and finish with all 800 bytes.
        await(() -> small.getStatus() == 5);
        assertEquals(800, new File(small.getPath()).length());
    }

    @Test
    public void resumedSpanFailsUnlessTheAnswerIsPartial() throws Exception {
        // A resumed span asks for the rest of its range: a server that ignores Range answers with
        // the whole file (200).
        HttpServer whole = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        whole.createContext("/", x -> {
            x.sendResponseHeaders(200, 1000);
            x.getResponseBody().write(new byte[1000]);
            x.close();
        });
        whole.start();
        DownloadConfig config = new DownloadConfig();
        config.setRetryCount(0);
        DownloadManagerImpl.getInstance(app, config);
        String url = "http://127.0.0.1:" + whole.getAddress().getPort() + "/whole.apk";
        DownloadInfo info = new DownloadInfo.Builder().setUrl(url).build(app);
        // The info is prefilled as a ranged download that stopped halfway: size 1000, ranges
        // supported, and one span from 500 to 1000.
        info.setSize(1000);
        info.setSupportRanges(true);
        info.setPath(AppFileUtils.getPxfilesDir() + info.getId());
        info.setDownloadThreadInfos(Arrays.asList(new DownloadThreadInfo(1, info.getId(), url, 500, 1000)));
        // Added straight to the manager, so the span resumes at 500 and asks for only the rest of
        // its range.
        DownloadManagerImpl.instance.add(info);
        // The wait ends at either of the final states 5 and 6; the full-file 200 answer must lead
        // to 6.
        await(() -> info.getStatus() >= 5);
        assertEquals(6, info.getStatus());
        whole.stop(0);
    }

    @Test
    public void storeRoundTrip() {
        // A controller working directly on the store, with no manager involved.
        DefaultDownloadDBController db = new DefaultDownloadDBController(app, new DownloadConfig());
        DownloadInfo info = new DownloadInfo.Builder().setUrl("http://127.0.0.1/a.apk").setTitle("A")
                .setIconurl("http://127.0.0.1/a.png").setPackageName("com.example.a").setPid("p1")
                .setReportInfo("{\"download\":{}}").build(app);
        info.setSize(1000);
        info.setSupportRanges(true);
        info.setStatus(2);
        DownloadThreadInfo span = new DownloadThreadInfo(1, info.getId(), info.getUri(), 500, 1000);
        span.setProgress(120);
        info.setDownloadThreadInfos(Arrays.asList(span));
        // The download row and its span are written by separate calls, and getTasks joins them
        // back together.
        db.update(info);
        db.updateThread(span);

        DownloadInfo back = db.getTasks().get(0);
        assertEquals(info.getId(), back.getId());
        assertEquals("A", back.getTitle());
        assertEquals("com.example.a", back.getPkgname());
        assertEquals("http://127.0.0.1/a.png", back.getIcon());
        assertEquals("{\"download\":{}}", back.getReportInfo());
        assertEquals(info.getCreateAt(), back.getCreateAt());
        assertTrue(back.isSupportRanges());
        DownloadThreadInfo backSpan = back.getDownloadThreadInfos().get(0);
        assertEquals(500, backSpan.getStart());
        assertEquals(1000, backSpan.getEnd());
        assertEquals(120, backSpan.getProgress());

        // Once it is at status 5, the download leaves getTasks but stays in getAllDownloads.
        info.setStatus(5);
        db.update(info);
        assertTrue(db.getTasks().isEmpty());
        assertEquals(1, db.getAllDownloads().size());
        // delete removes the row, so findById then returns null.
        db.delete(info);
        assertNull(db.findById(info.getId()));
    }
}
