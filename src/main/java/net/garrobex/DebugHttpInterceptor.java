/*
 * OkHttp interceptor that logs each call through DebugLog under the HttpLog tag. It copies the
 * request body into a buffer to print it, times the call from proceed to reply, and logs a failed
 * call before rethrowing its IOException.
 */
package net.garrobex;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

import video.game.commom.lab.logger.DebugLog;

/**
 * Logs each request (method, url, headers, body) and its reply (status, time, body) of clients
 * built in debug or with the http log switched on. Sits above the signing, so it shows the params
 * as the caller gave them.
 */
class DebugHttpInterceptor implements Interceptor {
    private static final String TAG = "HttpLog";
    /**
     * Caps the logged reply body at 65536 bytes.
     */
    private static final long MAX_BODY_LOG = 64 * 1024;

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        String requestBody = "";
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            // Copies the body into a separate buffer; the request passed to proceed is the same
            // object as before.
            request.body().writeTo(buffer);
            requestBody = buffer.readUtf8();
        }
        DebugLog.d(TAG, "--> " + request.method() + " " + request.url() + "\n" + request.headers() + requestBody);

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            DebugLog.d(TAG, "<-- HTTP FAILED " + request.url() + ": " + e);
            throw e;
        }
        long tookMs = (System.nanoTime() - start) / 1000000;
        // peekBody reads at most MAX_BODY_LOG bytes into a copy, so the caller can still read the
        // full body from the returned response.
        DebugLog.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + tookMs + "ms)\n"
                + response.peekBody(MAX_BODY_LOG).string());
        return response;
    }
}
