/*
 * Feeds the shared GameCodeUpgrade an upgrade config and a game-entered signal, in either order. A
 * listener on DownloadManager records each callback as a string while a MockWebServer serves the
 * zip that setUp builds. The cases cover a full install, an md5 mismatch and the version gates
 * that decide whether anything is queued. Both GameCodeUpgrade and DownloadManager are singletons,
 * so tearDown removes the listener and calls onDestroy to keep one test's state out of the next.
 */
package com.game.app.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.app.AppTestBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import downloader.DownloadListener;
import downloader.DownloadTask;
import plugin.download.DownloadManager;
import plugin.download.DownloadTaskFactory;
import plugin.download.GameVersionStore;

/**
 * The background upgrade of the game code: GameCodeUpgrade decides, DownloadManager fetches the zip
 * from 127.0.0.1, PluginInstallTask checks and unpacks it and GameVersionStore records it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCodeUpgradeTest extends AppTestBase {
    /**
     * One instance serves every test, so its state persists between them unless onDestroy clears
     * it.
     */
    private final GameCodeUpgrade upgrade = GameCodeUpgrade.Companion.getInstance();
    private final MockWebServer server = new MockWebServer();
    /**
     * Events arrive in call order, and assertions compare the list's toString, for example
     * "[waiting cha, start, progress 142, complete]" when the zip is 142 bytes.
     */
    private final List<String> events = new ArrayList<String>();
    private final DownloadListener listener = new DownloadListener() {
        public void onWaiting(DownloadTask task) {
            events.add("waiting " + task.getId());
        }

        public void onStart(DownloadTask task) {
            events.add("start");
        }

        public void onProgress(DownloadTask task, long current, long total) {
            // Only the final progress call is recorded, so the list does not depend on how the
            // body is chunked.
            if (current == total) {
                events.add("progress " + total);
            }
        }

        public void onPause(DownloadTask task) {
            events.add("pause");
        }

        public void onError(DownloadTask task, int errorCode) {
            events.add("error " + errorCode);
        }

        public void onComplete(DownloadTask task) {
            events.add("complete");
        }
    };
    /**
     * The archive is rebuilt for each test; a config that should pass carries md5(zip) of these
     * same bytes.
     */
    private byte[] zip;

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream at the end of the try block writes the zip's central directory, so
        // the bytes form a complete archive only after it.
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("game/index.html"));
            out.write("<html>cha 120</html>".getBytes("UTF-8"));
        }
        zip = bytes.toByteArray();
        // Port 0 picks a free port; config() reads the URL back from the server, so the port
        // number never matters.
        server.start(0);
        DownloadManager.getInstance().addListener(listener);
    }

    @After
    public void tearDown() throws Exception {
        DownloadManager.getInstance().removeListener(listener);
        upgrade.onDestroy();
        server.shutdown();
    }

    @Test
    public void newVersionIsDownloadedCheckedAndInstalled() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip)));
        // The config comes first and the game is entered second; the download is queued only once
        // both have happened.
        upgrade.onGetUpgradeConfig(config(120, md5(zip)));
        upgrade.onEnterGame();

        await();
        // The whole list is compared, so any extra pause or error event fails the assertion.
        assertEquals("[waiting cha, start, progress " + zip.length + ", complete]", events.toString());
        assertEquals("/cha.zip", server.takeRequest().getPath());
        File folder = versionFolder(120);
        assertEquals("<html>cha 120</html>", new String(java.nio.file.Files.readAllBytes(
                new File(folder, "game/index.html").toPath()), "UTF-8"));
        // Once the zip is unpacked it is deleted, and only the extracted tree remains in the
        // version folder.
        assertFalse(new File(folder, "cha.zip").exists());
        assertEquals(120, GameVersionStore.getInstance().getVersion("cha"));
        assertEquals("120", String.valueOf(GameVersionStore.getInstance().getValue("cha")));
    }

    @Test
    public void wrongMd5DeletesTheFolderAndReports101() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip)));
        // Here the game is entered before the config arrives, the reverse of the first test's
        // order.
        upgrade.onEnterGame();
        // The md5 is well-formed hex but differs from the zip's digest, so the check after
        // download fails with code 101.
        upgrade.onGetUpgradeConfig(config(120, "0123456789abcdef0123456789abcdef"));

        await();
        assertEquals("error 101", events.get(events.size() - 1));
        assertFalse(versionFolder(120).exists());
        // After the failure the stored version stays at 111, and no part of version 120 remains.
        assertEquals(111, GameVersionStore.getInstance().getVersion("cha"));
    }

    @Test
    public void onlyAVersionAboveTheBuiltInAndTheStoredOneIsQueued() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip)));
        upgrade.onGetUpgradeConfig(config(120, md5(zip)));
        // Running the main looper proves that a config alone, before the game is entered, queues
        // nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no download before the game is entered", events.isEmpty());

        upgrade.onDestroy();
        upgrade.onEnterGame();
        // None of the next three is queued. 111 is not above the current version, the 120 config
        // has an empty md5, and 115 is not above the 115 saved just before it.
        upgrade.onGetUpgradeConfig(config(111, md5(zip)));
        upgrade.onGetUpgradeConfig(config(120, ""));
        GameVersionStore.getInstance().saveVersion("cha", 115);
        upgrade.onGetUpgradeConfig(config(115, md5(zip)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.toString(), events.isEmpty());

        // 116 is above the stored 115, so this config is queued.
        upgrade.onGetUpgradeConfig(config(116, md5(zip)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("waiting cha", events.get(0));
        // Let the queued download end here: its events would otherwise reach the next test's listener.
        await();
    }

    private JSONObject config(int version, String md5) throws Exception {
        // The JSON carries version, url and md5, the three fields GameCodeUpgrade reads from an
        // upgrade config.
        return new JSONObject().put("version", version).put("url", server.url("/cha.zip").toString()).put("md5", md5);
    }

    private static File versionFolder(int version) {
        // Each version is unpacked under the download root at cha/<version>.
        return new File(DownloadTaskFactory.getRootDir(RuntimeEnvironment.getApplication()), "cha/" + version);
    }

    private static String md5(byte[] data) throws Exception {
        // The BigInteger with signum 1 reads the digest as positive, and %032x pads it with
        // leading zeros to 32 hex digits. For example, a digest that starts with byte 0x0a yields
        // "0a…" rather than losing the zero.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    /**
     * The listeners hear the task on the main looper: run it until the task ends.
     */
    private void await() throws InterruptedException {
        // The loop stops after 1500 rounds of 20 ms, about 30 seconds, or on a complete or error
        // event. A timeout returns without failing; the assertions that follow report it.
        for (int i = 0; i < 1500 && !events.contains("complete") && !events.toString().contains("error"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
