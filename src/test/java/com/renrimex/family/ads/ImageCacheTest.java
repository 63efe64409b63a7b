/*
 * Tests the image pipeline: CompactImageView loading through ImageCache from the network, then
 * memory, then disk; DiskLruCache eviction and the order it keeps across reopening; the size in
 * the memory key; JPEG compression of a noisy bitmap; and reads from a closed disk cache.
 * ImageCache is a singleton with a static directory, so setUp points CACHE_DIR at a temporary
 * folder and clears instance. tearDown restores both so that later tests get a fresh cache.
 */
package com.renrimex.family.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;

import android.os.Looper;

import com.renrimex.family.sd.ps.img.CompactImageView;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Saved so tearDown can put the static directory back.
     */
    final String cacheDir = ImageCache.CACHE_DIR;

    @Before
    public void setUp() {
        ImageCache.CACHE_DIR = folder.getRoot() + "/pic/";
        // Clearing the singleton makes the next getInstance build a cache on the new directory.
        ImageCache.instance = null;
    }

    @After
    public void tearDown() {
        ImageCache.CACHE_DIR = cacheDir;
        ImageCache.instance = null;
    }

    /**
     * Writes an entry of the given number of zero bytes into value 0 of key and commits it; the
     * caches here hold one value per entry.
     */
    static void put(DiskLruCache cache, String key, int bytes) throws Exception {
        DiskLruCache.Editor editor = cache.edit(key);
        try (OutputStream out = editor.newOutputStream(0)) {
            out.write(new byte[bytes]);
        }
        editor.commit();
    }

    /**
     * Returns null on a miss; otherwise it decodes value 0 as UTF-8, where each zero byte is one
     * character, so the length equals the byte count.
     */
    static String read(DiskLruCache cache, String key) throws Exception {
        DiskLruCache.Snapshot snapshot = cache.get(key);
        if (snapshot == null) {
            return null;
        }
        try (InputStream in = snapshot.getInputStream(0)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void adImageLoadsFromTheServerThenFromMemoryThenFromDisk() throws Exception {
        MockWebServer server = new MockWebServer();
        // Only one response is queued; getRequestCount below shows that the later loads never
        // reach the server.
        server.enqueue(new MockResponse().setBody(new Buffer().write(
                Files.readAllBytes(Paths.get("src/main/res/drawable/movee_unmuted.png")))));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String url = server.url("/ad.png").toString();
        List<String> results = new ArrayList<>();
        CompactImageView.ImageLoadListener listener = new CompactImageView.ImageLoadListener() {
            public void onLoadSuccess() { results.add("ok"); }
            public void loadFail() { results.add("fail"); }
        };

        CompactImageView first = new CompactImageView(RuntimeEnvironment.getApplication());
        first.setImageLoadListener(listener);
        first.setImageUrl(url);
        // The first load finishes asynchronously, so this polls up to 100 times at 50 ms, idling
        // the main looper so the listener callback can run.
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("ok"), results);
        assertNotNull(first.getDrawable());
        // With the server shut down before the second load, only cached data can succeed.
        server.shutdown();

        CompactImageView second = new CompactImageView(RuntimeEnvironment.getApplication());
        second.setImageLoadListener(listener);
        second.setImageUrl(url);
        // The memory hit calls the listener at once, with no looper idling.
        assertEquals(Arrays.asList("ok", "ok"), results);
        assertNotNull(second.getDrawable());
        assertEquals(1, server.getRequestCount());

        // With memory cleared, the third view must decode the disk copy, and that again finishes
        // asynchronously.
        ImageCache.getInstance().clearMemCache();
        CompactImageView third = new CompactImageView(RuntimeEnvironment.getApplication());
        third.setImageLoadListener(listener);
        third.setImageUrl(url);
        for (int i = 0; i < 100 && results.size() < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("ok", "ok", "ok"), results);
        assertNotNull(third.getDrawable());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void diskCacheDropsTheLeastRecentlyUsedAndKeepsItsOrderAcrossRestarts() throws Exception {
        File dir = folder.newFolder("lru");
        // Version 1, one value per entry, 250 bytes max: two 100-byte entries fit, and a third
        // makes 300, which forces one entry out.
        DiskLruCache cache = DiskLruCache.open(dir, 1, 1, 250);
        put(cache, "a", 100);
        put(cache, "b", 100);
        // Reading a makes b the least recently used; closing and reopening checks that this order
        // survives in the journal.
        read(cache, "a");
        cache.close();

        cache = DiskLruCache.open(dir, 1, 1, 250);
        put(cache, "c", 100);
        // The trim runs on the cache's own thread.
        for (int i = 0; i < 50 && new File(dir, "b.0").exists(); i++) {
            Thread.sleep(100);
        }
        assertNull(cache.get("b"));
        assertEquals(100, read(cache, "a").length());
        assertEquals(100, read(cache, "c").length());
        cache.close();

        // Another version starts empty.
        assertNull(DiskLruCache.open(dir, 2, 1, 250).get("a"));
    }

    @Test
    public void memoryKeepsEachSizeApartAndHoldsAFullSizeImage() {
        ImageCache cache = ImageCache.getInstance();
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Stored at 200x200; a lookup at 100x100 misses, so the requested size is part of the
        // memory key.
        cache.addBitmapToMemCache(bitmap, "http://127.0.0.1/a.png", 200, 200);

        assertEquals(bitmap, cache.getBitmapFromMemCache("http://127.0.0.1/a.png", 200, 200));
        assertNull(cache.getBitmapFromMemCache("http://127.0.0.1/a.png", 100, 100));
    }

    @Test
    public void aNoisyImageIsCompressedAsFarAsJpegGoes() {
        // Random black and white pixels from a fixed seed make the JPEG output large. The result
        // keeps its 1000-pixel width, so this bitmap is not scaled down.
        int[] pixels = new int[1000 * 1000];
        java.util.Random random = new java.util.Random(1);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = random.nextBoolean() ? 0xFFFFFFFF : 0xFF000000;
        }
        Bitmap noise = Bitmap.createBitmap(pixels, 1000, 1000, Bitmap.Config.ARGB_8888);
        assertEquals(1000, ImageUtils.compressBitmapUnder100K(noise).getWidth());
    }

    @Test
    public void aClosedDiskCacheReadsAsAMiss() throws Exception {
        ImageCache cache = ImageCache.getInstance();
        // Waits for the cache's own first opening.
        cache.addStreamToDiskCache("http://127.0.0.1/a.txt", new ByteArrayInputStream(new byte[]{1, 2}));
        assertNotNull(cache.getDiskCacheStream("http://127.0.0.1/a.txt"));

        // Closing the disk cache directly makes the later stream and bitmap reads return null.
        cache.diskCache.close();
        assertNull(cache.getDiskCacheStream("http://127.0.0.1/a.txt"));
        assertNull(cache.getBitmapFromDiskCache("http://127.0.0.1/a.txt", 0, 0));
    }
}
