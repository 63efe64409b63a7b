/*
 * Writes and reads cookies in a private preferences file, keyed by SetCookieCache.identity, so a
 * stored cookie is replaced by the next one with the same identity. saveAll and removeAll collect
 * all their changes in one editor and apply it once, which writes to disk in the background.
 * loadAll decodes every entry in the file and skips the ones it cannot read; those entries stay
 * stored.
 */
package com.game.component.third.net.okhttp.cookie.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.game.component.third.net.okhttp.cookie.cache.SetCookieCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps cookies in SharedPreferences, one entry per cookie in its Set-Cookie form, so they outlive
 * the process. An empty list writes nothing: the jar hands over its expired cookies on every
 * request, mostly none.
 */
public class SharedPrefsCookiePersistor {
    private static final String PREFS_NAME = "CookiePersistence";

    private final SharedPreferences sharedPreferences;

    public SharedPrefsCookiePersistor(Context context) {
        this.sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            // A value that is not text in the encoded form has no newline, so decode returns null
            // for it.
            Cookie cookie = decode(String.valueOf(entry.getValue()));
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    public void saveAll(Collection<Cookie> cookies) {
        if (cookies.isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            editor.putString(SetCookieCache.identity(cookie), encode(cookie));
        }
        editor.apply();
    }

    public void removeAll(Collection<Cookie> cookies) {
        if (cookies.isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            editor.remove(SetCookieCache.identity(cookie));
        }
        editor.apply();
    }

    /**
     * The host-only flag and the domain are not both in the Set-Cookie text: the domain goes first.
     */
    private static String encode(Cookie cookie) {
        // For example, a cookie with domain d is stored as "d", a newline, and then the cookie's
        // Set-Cookie text.
        return cookie.domain() + "\n" + cookie.toString();
    }

    private static Cookie decode(String value) {
        int split = value.indexOf('\n');
        // -1 means there is no newline and 0 means the domain is empty; both are unreadable.
        if (split <= 0) {
            return null;
        }
        HttpUrl url = new HttpUrl.Builder().scheme("https").host(value.substring(0, split)).build();
        // Cookie.parse returns null for text it rejects. A persistent cookie gets its expiry back
        // from the expires attribute in the text, so it keeps its deadline across runs.
        return Cookie.parse(url, value.substring(split + 1));
    }
}
