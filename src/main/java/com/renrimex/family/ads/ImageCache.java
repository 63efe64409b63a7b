/*
 * Caches bitmaps at two levels. The memory level is an LruCache keyed by URL plus requested size.
 * The disk level is a DiskLruCache under external storage, keyed by the MD5 hex of the URL.
 * getInstance builds a singleton with double-checked locking. The constructor builds the memory
 * cache right away and starts a thread to set up the disk cache. Each disk method takes
 * diskCacheLock and waits until diskCacheReady is set, so callers block until the first disk setup
 * attempt finishes, even when it leaves diskCache null. No method here copies entries between the
 * two levels.
 */
package com.renrimex.family.ads;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageCache {
    /**
     * Cap on the memory cache in megabytes. initMemCache converts it to 1024-byte units, giving
     * 32768.
     */
    public static final int MAX_MEMORY_CACHE_MB = 32;
    public static final float MEMORY_CACHE_RATIO = 0.125f;

    /**
     * Passed to DiskLruCache.open as the cache version.
     */
    public static final int DISK_CACHE_VERSION = 2;
    /**
     * Starting size for getDiskCacheSize, which halves it until it fits in the free space.
     */
    public static final int MAX_DISK_CACHE_SIZE = 400 * 1024 * 1024;// 最大空间
    /**
     * With less free space than this, no disk cache is opened.
     */
    public static final int MIN_DISK_SPACE = 10 * 1024 * 1024;    // 最小空间
    public DiskLruCache diskCache;
    public LruCache<String, Bitmap> memCache;

    // A lock object to guard disk cache access
    public final Object diskCacheLock = new Object();
    /**
     * Set by initDiskCache whether or not opening succeeded, and never set back to false. Every
     * disk read and write waits on diskCacheLock until it is true.
     */
    public boolean diskCacheReady = false;
    /**
     * Computed when the class loads. It is not final, so changing it moves where later inits and
     * isDiskCacheAvailable look.
     */
    public static String CACHE_DIR = Environment.getExternalStorageDirectory()
            .toString() + "/px/picture/pic/";

    /**
     * volatile so that threads skipping the synchronized block in getInstance see a fully built
     * instance.
     */
    public static volatile ImageCache instance;

    public static ImageCache getInstance() {
        if (instance == null) {
            synchronized (ImageCache.class) {
                if (instance == null) {
                    instance = new ImageCache();
                }
            }
        }
        return instance;
    }

    /**
     * Public, so extra instances can exist besides the singleton, and each one starts its own disk
     * setup thread.
     */
    public ImageCache() {
        initMemCache();
        // Until diskCacheReady is set, disk reads and writes on this instance wait.
        new Thread(new DiskCacheInitTask(this)).start();
    }


    /**
     * True only when a disk cache exists and its directory is readable and writable. If the cache
     * exists but the directory is not usable, DiskCacheReopenTask is started on a new thread and
     * false is returned. With no cache, nothing is started.
     */
    public boolean isDiskCacheAvailable() {
        boolean result = false;
        if (diskCache != null) {
            File dir = new File(CACHE_DIR);
            if (!dir.exists() || !dir.canRead() || !dir.canWrite()) {
                new Thread(new DiskCacheReopenTask(this)).start();
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * @param force true 重新创建
     */
    public void initDiskCache(boolean force) {
        ImageLog.debug("initDiskCache");
        synchronized (diskCacheLock) {
            if (diskCache == null || diskCache.isClosed() || force) {
                if (diskCache != null && force) {// 强制重新创建，必须先关闭旧的diskLruCache
                    try {
                        diskCache.close();
                    } catch (IOException e) {
                        ImageLog.debug("mDiskLruCache delete=" + e);
                    }
                    diskCache = null;
                }
                File diskCacheDir = new File(CACHE_DIR);
                if (!diskCacheDir.exists()) {
                    ImageLog.debug("mkdirs for diskcache");
                    diskCacheDir.mkdirs();
                }
                // For example, 150 MB free gives 400, then 200, then 100 MB. 5 MB free gives -1.
                long diskCacheSize = getDiskCacheSize(diskCacheDir);
                ImageLog.debug("initDiskCache diskCacheSize ＝ "
                        + diskCacheSize);
                // getDiskCacheSize returns -1 when space is short; diskCache then keeps its value,
                // null after a forced close.
                if (diskCacheSize > 0) {
                    try {
                        diskCache = DiskLruCache.open(diskCacheDir, DISK_CACHE_VERSION, 1, diskCacheSize);
                    } catch (IOException e) {
                        diskCache = null;
                        ImageLog.error(e);
                    }
                } else {
                    ImageLog.warn("disk space not enough! space = " + ImageCacheUtils.getAvailableSpace(diskCacheDir));
                }
            }
            diskCacheReady = true;
            diskCacheLock.notifyAll();
        }
    }


    private void initMemCache() {
        ImageLog.debug("initMemCache");
        // An eighth of the max heap, in units of 1024 bytes (BitmapCache sizes entries in KB),
        // at most 32 MB. A 64 MB heap gives 8192.
        int memoryClass = Math.round(Runtime.getRuntime().maxMemory() * MEMORY_CACHE_RATIO / 1024.0F);
        if (memoryClass > MAX_MEMORY_CACHE_MB * 1024) {
            memoryClass = MAX_MEMORY_CACHE_MB * 1024;
        }
        memCache = new BitmapCache(this, memoryClass);
    }

    /**
     * The same URL at different sizes gives separate entries. For example, "a.png" at 100 by 50
     * gives "a.png#W100#H50".
     */
    private String memKey(String key, int width, int height) {
        return key + "#W" + width + "#H" + height;
    }


    /***
     * 从磁盘加载Bitmap对象
     *
     * @param url    键值
     * @param width  宽度
     * @param height 高度
     * @return Bitmap对象
     */
    public Object getBitmapFromDiskCache(String url, int width, int height) {
        ImageLog.debug("getBitmapFromDiskCache url = " + url + " width = "
                + width + " height = " + height);
        String key = hashKeyForDisk(url);
        synchronized (diskCacheLock) {
            while (!diskCacheReady) {
                try {
                    diskCacheLock.wait();
                } catch (InterruptedException e) {
                    ImageLog.error(e);
                }
            }

            if (diskCache != null) {
                InputStream inputStream = null;
                try {
                    DiskLruCache.Snapshot snapshot = diskCache.get(key);
                    if (snapshot == null) {
                        return null;
                    }
                    inputStream = snapshot.getInputStream(0);
                    if (inputStream != null) {
                        return ImageUtils.decodeGifOrBitmap(inputStream, width, height);
                    }
                } catch (final IOException e) {

                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {

                        }
                    }
                }
            }
        }
        return null;
    }


    /***
     * 从压缩包磁盘加载Bitmap对象
     *
     * @param url    键值
     * @param width  宽度
     * @param height 高度
     * @return Bitmap对象
     */
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public Bitmap getBitmapFromZipDiskCache(String url, int width, int height) {
        ImageLog.debug("getBitmapFromZipDiskCache url = " + url + " width = "
                + width + " height = " + height);

        String key = hashKeyForDisk(url);
        synchronized (diskCacheLock) {
            while (!diskCacheReady) {
                try {
                    diskCacheLock.wait();
                } catch (InterruptedException e) {
                    ImageLog.error(e);
                }
            }

            if (diskCache != null) {
                InputStream inputStream = null;
                try {
                    DiskLruCache.Snapshot snapshot = diskCache.get(key);
                    if (snapshot == null) {
                        return null;
                    }
                    inputStream = snapshot.getInputStream(0);
                    if (inputStream != null) {
                        return ImageUtils.decodeFromZip((FileInputStream) inputStream, "preview.png");
                    }
                } catch (final IOException e) {
                    ImageLog.error(e);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            ImageLog.error(e);
                        }
                    }
                }
            }
        }
        return null;
    }


    /***
     * 添加Bitmap对象到内存中
     *
     * @param bitmap 要保存的对象
     * @param url    键值
     * @param width  宽度
     * @param height 高度
     */
    public void addBitmapToMemCache(Bitmap bitmap, String url, int width, int height) {
        ImageLog.debug("addBitmapToMemCache url = " + url + " width = "
                + width + " height = " + height);
        if (!TextUtils.isEmpty(url) && bitmap != null && memCache != null) {
            memCache.put(memKey(url, width, height), bitmap);
        }
    }


    /**
     * 从内存加载Bitmap对象
     *
     * @param url    键值
     * @param width  宽度
     * @param height 高度
     * @return Bitmap对象
     */
    public Bitmap getBitmapFromMemCache(String url, int width, int height) {
        ImageLog.debug("getBitmapFromMemCache url = " + url + " width = "
                + width + " height = " + height);
        String key = memKey(url, width, height);
        return memCache != null ? memCache.get(key) : null;
    }



    /**
     * A hashing method that changes a string (like a URL) into a hash suitable
     * for using as a disk filename.
     *
     * @param key The key used to store the file
     * @return A unique hash key
     */
    private String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the same URL hashes the same only
            // under the same charset.
            mDigest.update(key.getBytes());
            // MD5 yields 16 bytes, which become 32 hex characters.
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 the key is the decimal String.hashCode, which different URLs can share.
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }


    /**
     * @param key         保存在缓存中的键值
     * @param inputStream 输入流
     */
    public void addStreamToDiskCache(String key, InputStream inputStream) {
        ImageLog.debug("addStreamToDiskCache url = " + key);

        synchronized (diskCacheLock) {
            while (!diskCacheReady) {
                try {
                    diskCacheLock.wait();
                } catch (InterruptedException e) {
                    ImageLog.error(e);
                }
            }

            if (diskCache != null) {
                String diskKey = hashKeyForDisk(key);
                BufferedInputStream bufInputStream = null;
                BufferedOutputStream bufOutputStream = null;
                try {
                    // With DiskLruCache, edit returns null while another edit of the same key is
                    // still open.
                    DiskLruCache.Editor editor = diskCache.edit(diskKey);
                    if (editor == null) {
                        return;
                    }
                    bufInputStream = new BufferedInputStream(inputStream);
                    bufOutputStream = new BufferedOutputStream(editor.newOutputStream(0));
                    int data = 0;
                    while ((data = bufInputStream.read()) != -1) {
                        bufOutputStream.write(data);
                    }
                    editor.commit();
                } catch (Exception e) {
                    ImageLog.error(e);
                } finally {
                    try {
                        if (bufInputStream != null) {
                            bufInputStream.close();
                        }
                        if (bufOutputStream != null) {
                            bufOutputStream.close();
                        }

                    } catch (IOException e) {
                        ImageLog.error(e);
                    }
                }
            }
        }
    }


    /**
     * Returns the entry's stream unclosed, so the caller owns it and must close it. The lock is
     * released on return, before the caller reads. The cast assumes the snapshot stream is a
     * FileInputStream.
     */
    public FileInputStream getDiskCacheStream(String key) {
        ImageLog.debug("getZipInputStream url = " + key);

        String diskKey = hashKeyForDisk(key);
        synchronized (diskCacheLock) {
            while (!diskCacheReady) {
                try {
                    diskCacheLock.wait();
                } catch (InterruptedException e) {
                    ImageLog.error(e);
                }
            }
            if (diskCache != null) {
                try {
                    DiskLruCache.Snapshot snapshot = diskCache.get(diskKey);
                    if (snapshot != null) {
                        InputStream inputStream = snapshot.getInputStream(0);
                        if (inputStream != null) {
                            return (FileInputStream) inputStream;
                        }
                    }
                } catch (IOException e) {
                    ImageLog.error(e);
                }
            }
        }

        return null;

    }

    private long getDiskCacheSize(File dir) {
        long space = ImageCacheUtils.getAvailableSpace(dir);
        long size = 0;
        // Free space of at least 10 MB is required here, so a size of -1 means no disk cache is
        // opened.
        if (space < MIN_DISK_SPACE) {
            size = -1;
        } else {
            size = MAX_DISK_CACHE_SIZE;
            // Halves 400 MB until it is no larger than the free space. With at least 10 MB free,
            // the smallest result is 6.25 MB; for example, 11 MB free ends at 6.25 MB.
            while (size > space)
                size /= 2;
        }
        return size;
    }

    /**
     * Two lowercase hex digits per byte, zero-padded, so 0x0A becomes "0a".
     */
    private String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Static access to the private byte count, taking the cache instance explicitly.
     */
    public static int sizeOf(ImageCache cache, Bitmap bitmap) {
        return cache.getBitmapSize(bitmap);
    }

    /**
     * Bytes held by the pixels. It uses row bytes times height on KitKat and later and also before
     * Honeycomb MR1, and getByteCount on the versions in between.
     */
    @SuppressLint("NewApi")
    private int getBitmapSize(Bitmap bitmap) {
        if (ImageCacheUtils.isKitKatOrLater()) {
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
        if (ImageCacheUtils.isHoneycombMr1OrLater()) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Empties only the memory level; disk entries stay.
     */
    public void clearMemCache() {
        if (memCache != null) {
            memCache.evictAll();
        }
    }

}
