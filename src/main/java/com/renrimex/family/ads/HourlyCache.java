/*
 * Counts requests per placement and type within the current clock hour, storing the value as an
 * hour stamp, an underscore and the count, both in a memory map and in a private file named by the
 * hashed key. Reads go to memory first and fall back to the file; writes and deletions are queued
 * as messages to CacheHandler on the instance's own HandlerThread. recordRequest derives the next
 * count synchronously from indexOfHour and queues the new value, and indexOfHour queues a file
 * deletion when the stored hour is stale.
 */
package com.renrimex.family.ads;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 每小时请求计数：按广告位和类型记录当前小时内的请求次数，内存一份，私有文件一份
 */
public class HourlyCache {

    /**
     * Public and non-volatile; getInstance fills it on first use.
     */
    public static HourlyCache instance;

    /**
     * Key is cacheKey(placementId, type), value is hour stamp + "_" + count; a concurrent map
     * because it is read on calling threads and also reachable through getCache.
     */
    private final Map<String, String> cache = new ConcurrentHashMap<String, String>();

    public final CacheHandler handler;

    /**
     * Lazy creation without synchronization, so first use should happen on a single thread.
     */
    public static HourlyCache getInstance() {
        if (instance == null) {
            instance = new HourlyCache();
        }
        return instance;
    }

    public HourlyCache() {
        // Every instance starts its own thread; going through getInstance keeps this to one.
        HandlerThread thread = new HandlerThread("px_hourly_cache");
        thread.start();
        handler = new CacheHandler(this, thread.getLooper());
    }

    public static Map<String, String> getCache(HourlyCache hourlyCache) {
        return hourlyCache.cache;
    }

    /**
     * Counts one more request in the current hour. Memory and file are updated on the handler's
     * thread, in the order of the calls.
     */
    public void recordRequest(Context context, String placementId, String type) {
        String key = cacheKey(placementId, type);
        // Example: a stored "<current hour>_2" makes this queue "<current hour>_3"; with no
        // record, or a record from an earlier hour, it queues "<current hour>_1".
        String content = currentHour() + "_" + (indexOfHour(context, placementId, type) + 1);
        // Both messages carry the same key and content and are queued in this order on one looper.
        send(1010, context, key, content);
        send(1011, context, key, content);
    }

    /**
     * Requests counted in the current hour, 0 when none. A record from an earlier hour counts as
     * none and its file is deleted.
     */
    public int indexOfHour(Context context, String placementId, String type) {
        String key = cacheKey(placementId, type);
        // The memory copy wins; the file is read only when the key is missing from the map.
        String content = cache.get(key);
        if (content == null) {
            content = AppUtils.readFile(context, key);
        }
        if (TextUtils.isEmpty(content)) {
            return 0;
        }
        String prefix = currentHour() + "_";
        // The hour stamp is compared as a text prefix, so any record from an earlier hour resets
        // the count to 0.
        if (!content.startsWith(prefix)) {
            cache.remove(key);
            // Queues deletion of the stale file; no content is needed for it.
            send(1012, context, key, null);
            return 0;
        }
        try {
            return Integer.parseInt(content.substring(prefix.length()));
        } catch (NumberFormatException e) {
            // A malformed count after a current-hour prefix reads as 0 and the entry is left in
            // place.
            return 0;
        }
    }

    /**
     * Drops the memory copy only; the next read takes the count from the file.
     */
    public void removeCached(String placementId, String type) {
        cache.remove(cacheKey(placementId, type));
    }

    private void send(int what, Context context, String key, String content) {
        RequestMessage request = new RequestMessage();
        request.context = context;
        request.key = key;
        request.value = content;
        // value and content are filled with the same string.
        request.content = content;
        Message message = handler.obtainMessage(what, request);
        handler.sendMessage(message);
    }

    private static String cacheKey(String placementId, String type) {
        // Same placement and type always give the same key, used both as map key and as file name.
        return AppUtils.md5WithSuffix(placementId, type);
    }

    private static String currentHour() {
        // Ten digits for year, month, day and hour in the device's default time zone; a new
        // SimpleDateFormat per call because that class is not thread-safe.
        return new SimpleDateFormat("yyyyMMddHH", Locale.US).format(new Date(System.currentTimeMillis()));
    }

    public static class RequestMessage {
        public Context context;
        // 文件名
        public String key;
        public String value;
        public String content;
    }
}
