/*
 * Builds and sends HTTP and HTTPS requests described by an HttpRequest. openConnection and
 * openConnectionToUrl copy its timeouts, method, headers, cookies and body onto a
 * HttpURLConnection, read the status and follow 301 and 302 redirects by recursion. HTTPS
 * connections pass through applyTrustSettings. For URLs containing DOMAIN, it trusts a certificate
 * read from the app's sdk2 asset and installs a DomainHostnameVerifier. The Context needed for
 * that asset is fetched reflectively through invokeStaticMethod, invokeMethodQuietly and
 * invokeMethod.
 */
package com.renrimex.family.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Static helpers that open HttpURLConnections from a HttpRequest and apply per-domain TLS trust.
 * The class holds no state.
 */
public abstract class HttpConnector {
    /**
     * Log tag for the skipped-cookie message in openConnectionToUrl.
     */
    public static final String TAG = "BASE_REQUEST";

    //标准
    public static final String HEADER_ACCEPT_CHARSET = "Accept-Charset";
    public static final String CHARSET_UTF8          = "UTF-8";
    public static final String HEADER_CONTENT_TYPE   = "Content-Type";
    public static final String CONTENT_TYPE_JSON     = "application/json;charset=UTF-8";
    public static final String HEADER_CONTENT_LENGTH = "Content-Length";

    //请求方式
    public static final String METHOD_GET  = "GET";
    public static final String METHOD_POST = "POST";
    //Cookie
    public static final String  HEADER_COOKIE    = "Cookie";
    //网络参数
    public static final String  DOMAIN           = "adserver.example";
    /**
     * Timeouts are in milliseconds: 5 s to connect and 10 s to read. HttpRequest uses them as its
     * defaults.
     */
    public static final int    CONNECT_TIMEOUT  = 5 * 1000;
    public static final int    READ_TIMEOUT     = 10 * 1000;
    public static final String[] EMPTY_ARRAY = new String[]{""};
    /** Redirect hops followed at most, as HttpURLConnection's own default. */
    public static final int    MAX_REDIRECTS    = 20;



    /**
     * Starts from request.getUrl() with no redirects taken; same result and exceptions as
     * openConnectionToUrl.
     */
    public static HttpURLConnection openConnection(HttpRequest request) throws IOException {
        return openConnectionToUrl(null, request);
    }

    /**
     * Returns null instead of throwing when the method is missing, inaccessible or throws, so a
     * null result and a failure look the same to callers.
     */
    public static Object invokeMethodQuietly(Class type, Object self, String methodName) {
        try {
            return invokeMethod(type, self, methodName);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Sends the body and reads the status code, so the connection comes back already sent. newUrl
     * overrides request.getUrl() and is null on the first call. 301 and 302 are followed, a relative
     * Location against the current URL, up to MAX_REDIRECTS hops. Other codes, a redirect with no
     * Location and the last hop's redirect are returned as they are.
     */
    public static HttpURLConnection openConnectionToUrl(String newUrl, HttpRequest request) throws IOException {
        return openConnectionToUrl(newUrl, request, 0);
    }

    /**
     * redirects counts hops already taken. The public overload starts it at 0, so at most
     * MAX_REDIRECTS further connections follow the first one.
     */
    private static HttpURLConnection openConnectionToUrl(String newUrl, HttpRequest request, int redirects) throws IOException {
        String urlStr = newUrl;
        if (urlStr == null) {
            urlStr = request.getUrl();
        }
        URL url   = new URL(urlStr);
        HttpURLConnection connection;
        if ("https".equals(url.getProtocol())) {
            HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
            // Trust is chosen from the request's own URL, not urlStr, so every redirect hop is
            // judged by where the request started.
            applyTrustSettings(request.getUrl(), con);
            connection = con;
        } else {
            connection = (HttpURLConnection) url.openConnection();
        }
        // Each hop is a new connection, so the timeouts and method are applied again on every
        // redirect.
        connection.setConnectTimeout(request.getConnectTimeout());
        connection.setReadTimeout(request.getReadTimeout());
        connection.setRequestMethod(request.getMethod());
        if (METHOD_POST.equals(request.getMethod())) {
            connection.setDoOutput(true);
        }
        connection.setDoInput(true);
        connection.setUseCaches(false);
        // Automatic redirects are off, so 301 and 302 come back here and are followed by the
        // recursion below. There each hop gets these settings and the trust setup again.
        connection.setInstanceFollowRedirects(false);
        if (!TextUtils.isEmpty(request.getUserAgent())) {
            connection.setRequestProperty("user-agent", request.getUserAgent());
        }
        if (!TextUtils.isEmpty(request.getRange())) {
            connection.setRequestProperty("Range", request.getRange());
        }
        if (!TextUtils.isEmpty(request.getCharset())) {
            connection.setRequestProperty(HEADER_ACCEPT_CHARSET, request.getCharset());
        }
        if (!TextUtils.isEmpty(request.getContentType())) {
            connection.setRequestProperty(HEADER_CONTENT_TYPE, request.getContentType());
        }
        //设置cookie
        if (request.getCookies().size() > 0) {
            String cookie = connection.getRequestProperty(HEADER_COOKIE);
            String headerCookie = "";
            if (!HttpConnector.isBlank(cookie)) {
                headerCookie = cookie + ";";
            }
            Set<Map.Entry<String, String>> sets = request.getCookies().entrySet();
            Iterator<Map.Entry<String, String>> iterator = sets.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                if (!HttpConnector.isBlank(entry.getKey()) && !HttpConnector.isBlank(entry.getValue())) {
                    headerCookie = EventUtils.buildMessage(headerCookie).append(entry.getKey()).append("=").append(entry.getValue()).append(";").toString();
                } else {
                    Log.i(TAG, "cookie inf is bad");
                }
            }
            connection.setRequestProperty(HEADER_COOKIE, headerCookie);
        }
        // Content-Length has to be set before getOutputStream, which starts the request; after
        // that, headers can no longer change. A null or empty body writes nothing.
        if (request.getBody() != null && request.getBody().length > 0) {
            connection.setRequestProperty(HEADER_CONTENT_LENGTH, String.valueOf(request.getBody().length));
            connection.getOutputStream().write(request.getBody());
        }
        // getResponseCode sends the request if it has not gone yet, and waits for the status line
        // until the read timeout.
        int code = connection.getResponseCode();
        String location = connection.getHeaderField("location");
        if ((code == HttpURLConnection.HTTP_MOVED_TEMP || code == HttpURLConnection.HTTP_MOVED_PERM)
                && location != null && redirects < MAX_REDIRECTS) {
            connection.disconnect();
            return openConnectionToUrl(new URL(url, location).toString(), request, redirects + 1);
        }

        return connection;
    }

    /**
     * Finds only a no-argument method declared on type itself, not an inherited one, and makes it
     * accessible so private methods work. Pass null as self for a static method. Reflection errors
     * and anything the method throws propagate.
     */
    public static Object invokeMethod(Class type, Object self, String methodName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method = type.getDeclaredMethod(methodName);
        method.setAccessible(true);
        return method.invoke(self);
    }

    /**
     * Loads the class by name and calls the no-argument method on self. Returns null if the class
     * is missing or the call fails.
     */
    public static Object invokeStaticMethod(String clzName, Object self, String methodName) {
        try {

            Class clz = Class.forName(clzName);
            return invokeMethodQuietly(clz, self, methodName);
        } catch (ClassNotFoundException ignored) {
        }
        return null;
    }

    public static void applyTrustSettings(String url, HttpsURLConnection con) {
        try {
            // Context stays null if the reflective lookup fails, which leaves the connection on
            // the platform's default trust.
            Context context = null;
            try {
                context = (Context) HttpConnector.invokeStaticMethod("com.renrimex.family.c.B", null, "getC");
            } catch (Exception e) {
            }
            TrustManagerFactory tmf = null;
            try {
                // Needs both a Context and a URL containing DOMAIN. Otherwise tmf stays null and
                // the default socket factory is kept.
                if (context != null && url.contains(HttpConnector.DOMAIN)) {
                    //获取sdk2证书
                    try {
                        CertificateFactory cf        = CertificateFactory.getInstance("X.509");
                        InputStream        inputStream = context.getAssets().open("sdk2");
                        Certificate caCert;
                        if (inputStream != null) {
                            // The finally closes the asset stream whether or not parsing succeeds.
                            // A parse or open failure skips the key store, is printed below, and
                            // leaves tmf null.
                            try {
                                caCert = cf.generateCertificate(inputStream);
                            } finally {
                                inputStream.close();
                            }

                            // load(null, null) initializes an empty key store, which
                            // setCertificateEntry requires. The store holds only the asset's
                            // certificate, so trust managers built from it accept only chains
                            // leading to that certificate.
                            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                            keyStore.load(null, null);
                            keyStore.setCertificateEntry("*." + HttpConnector.DOMAIN, caCert);
                            tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                            tmf.init(keyStore);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (tmf != null) {
                    TrustManager[] array = tmf.getTrustManagers();
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    // A fresh TLS context with the custom trust managers and no key managers. Only
                    // this connection's socket factory changes, not the process default.
                    sslContext.init(null, array, new SecureRandom());
                    con.setSSLSocketFactory(sslContext.getSocketFactory());
                }
                // The hostname verifier is installed for DOMAIN URLs even when the certificate
                // failed to load and default trust is still in use.
                if (url.contains(HttpConnector.DOMAIN)) {
                    con.setHostnameVerifier(new DomainHostnameVerifier());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Blank means null, empty or whitespace only, or the text null after trimming; for example "
     * null " is blank but "nul" is not.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().equals("") || s.trim().equals("null");
    }
}
