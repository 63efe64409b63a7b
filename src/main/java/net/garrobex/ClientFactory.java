/*
 * Builds an OkHttpClient for one of three modes; OkHttpClientHolder caches one result per mode.
 * The mode sets the timeouts and the interceptor chain: modes 0 and 1 add the signing, AES
 * request, retry and AES response interceptors and a persistent cookie jar, and mode 2 adds only
 * OtherApiHttpIntercept. Application interceptors run in the order they are added, so
 * SignInterceptor handles the body before the AES request interceptor does.
 */
package net.garrobex;

import com.game.component.third.net.okhttp.OkHttpAESRequestInterceptor;
import com.game.component.third.net.okhttp.OkHttpAESResponseInterceptor;
import com.game.component.third.net.okhttp.OkHttpExceptionInterceptor;
import com.game.component.third.net.okhttp.OkHttpRetryIntercept;
import com.game.component.third.net.okhttp.OtherApiHttpIntercept;
import com.game.component.third.net.okhttp.cookie.PersistentCookieJar;
import com.game.component.third.net.okhttp.cookie.cache.SetCookieCache;
import com.game.component.third.net.okhttp.cookie.persistence.SharedPrefsCookiePersistor;
import com.game.component.third.net.rsautils.AESUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import config.AbTestHelper;
import base.AppContextHolder;

class ClientFactory {

    @Retention(RetentionPolicy.SOURCE)
    public @interface ClientModeMarker {

    }

    static final int MODE_DEFAULT = 0;
    static final int MODE_LONG_TIMEOUT = 1;
    static final int MODE_OTHER_API = 2;

    public static OkHttpClient createClient(@ClientModeMarker int mode) {
        // Seconds used for both connect and read timeouts: mode 0 gets 12, mode 1 gets 40, mode 2
        // and any unknown value keep 10.
        int defaultTimeoutValue = 10;
        switch (mode) {
            case MODE_DEFAULT:
                defaultTimeoutValue = 12;
                break;
            case MODE_LONG_TIMEOUT:
                defaultTimeoutValue = 40;
                break;
            case MODE_OTHER_API:
                break;
            default:
                break;
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true)
                .connectTimeout(defaultTimeoutValue, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .readTimeout(defaultTimeoutValue, TimeUnit.SECONDS);

        // Outside debug every connection goes direct, ignoring any system proxy; in debug the
        // default proxy selection applies.
        if (!AbTestHelper.isDebugEnabled()) {
            builder.proxy(Proxy.NO_PROXY);
        }
        // Added first, so it surrounds every interceptor added after it in the chain.
        builder.addInterceptor(new OkHttpExceptionInterceptor());

        if (AbTestHelper.isDebugEnabled() || AbTestHelper.isHttpLogEnabled()) {
            builder.addInterceptor(new DebugHttpInterceptor());
        }

        // One key per build, shared by SignInterceptor, which puts it RSA-encrypted into Sign2,
        // and by the AES request interceptor.
        final String aesKey = AESUtils.getAESKey();
        switch (mode) {
            case MODE_DEFAULT:
                builder.addInterceptor(new SignInterceptor(true, aesKey));
                builder.addInterceptor(new OkHttpAESRequestInterceptor(aesKey));
                // 失败重连
                builder.addInterceptor(new OkHttpRetryIntercept(true));
                builder.addInterceptor(new OkHttpAESResponseInterceptor());

                try {
                    // Specs tried in order: MODERN_TLS limited to TLS 1.1 to 1.3, then
                    // COMPATIBLE_TLS, then CLEARTEXT; without CLEARTEXT OkHttp refuses plain http
                    // URLs such as DomainConfig's http entries. Mode 1 keeps OkHttp's default
                    // specs.
                    ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                            .tlsVersions(TlsVersion.TLS_1_1, TlsVersion.TLS_1_2, TlsVersion.TLS_1_3)
                            .build();
                    List<ConnectionSpec> specs = new ArrayList<>();
                    specs.add(spec);
                    specs.add(ConnectionSpec.COMPATIBLE_TLS);
                    specs.add(ConnectionSpec.CLEARTEXT);
                    builder.connectionSpecs(specs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MODE_LONG_TIMEOUT:
                // usePost false: SignedRequests keeps the body and only adds _reqId to its common
                // object.
                builder.addInterceptor(new SignInterceptor(false, aesKey));
                builder.addInterceptor(new OkHttpAESRequestInterceptor(aesKey));
                // 失败重连
                builder.addInterceptor(new OkHttpRetryIntercept(false));
                builder.addInterceptor(new OkHttpAESResponseInterceptor());
                break;
            case MODE_OTHER_API:
                builder.addInterceptor(new OtherApiHttpIntercept());
                break;
            default:
                break;
        }

        if (mode == MODE_DEFAULT || mode == MODE_LONG_TIMEOUT) {
            // Each build makes its own jar; cookies are kept through shared preferences using the
            // context from AppContextHolder.
            PersistentCookieJar persistentCookieJar = new PersistentCookieJar(new SetCookieCache(),
                    new SharedPrefsCookiePersistor(AppContextHolder.getContext()));
            builder.cookieJar(persistentCookieJar);
        }

        return builder.build();
    }
}
