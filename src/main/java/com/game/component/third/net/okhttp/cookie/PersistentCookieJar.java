/*
 * Joins an in-memory cache and a SharedPreferences store into one OkHttp cookie jar. The
 * constructor fills the cache from the store, so cookies from an earlier run are served at once.
 * saveFromResponse puts every new cookie in the cache but sends only those with an expiry to the
 * store. loadForRequest scans the cache, returns the live cookies that match the url, and removes
 * expired ones from both places. Both jar methods are synchronized, so a scan never interleaves
 * with a save.
 */
package com.game.component.third.net.okhttp.cookie;

import android.support.annotation.NonNull;

import com.game.component.third.net.okhttp.cookie.cache.SetCookieCache;
import com.game.component.third.net.okhttp.cookie.persistence.SharedPrefsCookiePersistor;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Cookie jar of the API clients: cookies live in the cache, and the persistent ones (those with
 * an expiry) are also stored by the persistor and loaded again when the jar is made. Expired
 * cookies are dropped when they are next looked at.
 */
public class PersistentCookieJar implements CookieJar {
    private final SetCookieCache cache;
    private final SharedPrefsCookiePersistor persistor;

    public PersistentCookieJar(SetCookieCache cache, SharedPrefsCookiePersistor persistor) {
        this.cache = cache;
        this.persistor = persistor;
        this.cache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(@NonNull HttpUrl url, @NonNull List<Cookie> cookies) {
        cache.addAll(cookies);
        List<Cookie> persistent = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (cookie.persistent()) {
                persistent.add(cookie);
            }
        }
        persistor.saveAll(persistent);
    }

    @NonNull
    @Override
    public synchronized List<Cookie> loadForRequest(@NonNull HttpUrl url) {
        List<Cookie> expired = new ArrayList<>();
        List<Cookie> valid = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : cache.getAll()) {
            // Session cookies carry OkHttp's far-future expiry, so they never fail this test and
            // live as long as the cache. A deletion cookie, whose expiry is in the past, replaces
            // the stored one under the same identity and is dropped here on the next request.
            if (cookie.expiresAt() < now) {
                expired.add(cookie);
            } else if (cookie.matches(url)) {
                valid.add(cookie);
            }
        }
        cache.removeAll(expired);
        persistor.removeAll(expired);
        return valid;
    }
}
