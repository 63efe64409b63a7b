/*
 * Keeps one lazily built OkHttpClient per ClientFactory mode and maps the network module's request
 * types onto them. A getter takes its mode's lock only when the field is null, re-reads it there
 * and builds through ClientFactory, so concurrent first calls for one mode build a single client.
 * reset clears all three fields without locking, so the next request of each kind builds a new
 * client from current flags.
 */
package net.garrobex;

import java.util.concurrent.locks.ReentrantLock;

import okhttp3.OkHttpClient;

/**
 * 为每个接口提供一个特殊的 {@link OkHttpClient}负责提供全局的Client的管理
 */

public class OkHttpClientHolder {

    /**
     * Each client is built lazily on first use and then shared. The fields are read outside the
     * lock on the fast path, once each into a local, so a reset in between cannot make a getter
     * return null.
     */
    private volatile OkHttpClient defaultClient;
    private volatile OkHttpClient longTimeoutClient;
    private volatile OkHttpClient otherApiClient;

    /**
     * One lock per mode, so building one client does not block requests for another.
     */
    private ReentrantLock defaultLock = new ReentrantLock();
    private ReentrantLock longTimeoutLock = new ReentrantLock();
    private ReentrantLock otherApiLock = new ReentrantLock();
    private ReentrantLock reserveLock = new ReentrantLock();

    private static class Instance {
        static OkHttpClientHolder INSTANCE = new OkHttpClientHolder();
    }

    private OkHttpClientHolder() {
    }

    public static OkHttpClientHolder getInstance() {
        if (Instance.INSTANCE == null) {
            synchronized (OkHttpClientHolder.class) {
                if (Instance.INSTANCE == null) {
                    Instance.INSTANCE = new OkHttpClientHolder();
                }
            }
        }
        return Instance.INSTANCE;
    }

    private OkHttpClient getDefaultClient() {
        OkHttpClient client = defaultClient;
        if (client == null) {
            defaultLock.lock();
            try {
                // Re-read under the lock because another thread may have built the client while
                // this one waited.
                client = defaultClient;
                if (client == null) {
                    client = this.createDefaultClient();
                }
            } finally {
                defaultLock.unlock();
            }
        }
        return client;
    }

    private OkHttpClient getLongTimeoutClient() {
        OkHttpClient client = longTimeoutClient;
        if (client == null) {
            longTimeoutLock.lock();
            try {
                client = longTimeoutClient;
                if (client == null) {
                    client = createLongTimeoutClient();
                }
            } finally {
                longTimeoutLock.unlock();
            }
        }
        return client;
    }

    private OkHttpClient getOtherApiClient() {
        OkHttpClient client = otherApiClient;
        if (client == null) {
            otherApiLock.lock();
            try {
                client = otherApiClient;
                if (client == null) {
                    client = createOtherApiClient();
                }
            } finally {
                otherApiLock.unlock();
            }
        }
        return client;
    }

    /**
     * Clients already returned stay usable; only later calls see the cleared fields.
     */
    public void reset() {
        defaultClient = null;
        longTimeoutClient = null;
        otherApiClient = null;
    }

    private OkHttpClient createDefaultClient() {
        // Writes the volatile field and returns the same client, which publishes it to later
        // lock-free reads.
        return defaultClient = ClientFactory.createClient(ClientFactory.MODE_DEFAULT);
    }

    private OkHttpClient createLongTimeoutClient() {
        return longTimeoutClient = ClientFactory.createClient(ClientFactory.MODE_LONG_TIMEOUT);
    }

    private OkHttpClient createOtherApiClient() {
        return otherApiClient = ClientFactory.createClient(ClientFactory.MODE_OTHER_API);
    }

    /**
     * Any type not listed, including 0 and negatives, gets the default client with 12-second
     * timeouts; types 4 and 7 get 40 seconds.
     */
    public OkHttpClient getClient(int type) {
        // 1: other api client; 4, 7: long timeout client; otherwise default client
        if (type == 1) {
            return OkHttpClientHolder.getInstance().getOtherApiClient();
        }
        if (type == 4 || type == 7) {
            return OkHttpClientHolder.getInstance().getLongTimeoutClient();
        }
        return OkHttpClientHolder.getInstance().getDefaultClient();
    }
}
