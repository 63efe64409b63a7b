/*
 * Wraps the rest of the chain so that only IOException leaves it. An IOException is rethrown
 * unchanged. Any other Throwable, Errors included, becomes an IOException with the throwable as
 * its cause and its toString as its message.
 */
package com.game.component.third.net.okhttp;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * First interceptor of every client: any other throwable from the interceptors below (an
 * interrupted backoff, a runtime error) is turned into an IOException, so the call fails through
 * its callback instead of on the dispatcher thread.
 */
public class OkHttpExceptionInterceptor implements Interceptor {
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (IOException e) {
            throw e;
        } catch (Throwable e) {
            throw new IOException(e.toString(), e);
        }
    }
}
