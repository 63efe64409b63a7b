/*
 * Encrypts outgoing request bodies for the endpoints that need it. intercept lets a request
 * through unchanged when it has no body, no Sign2 header, or a url that the proxy's encryption
 * check rejects. Otherwise it copies the whole body into a buffer and encrypts its UTF-8 text with
 * the key given at construction. It then rebuilds the request with the same method, the Base64
 * text as body and the key as String tag. A failure to encrypt is rethrown as an IOException, so
 * the call fails instead of sending the plain body.
 */
package com.game.component.third.net.okhttp;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.game.component.third.net.rsautils.AESUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * Encrypts the body SignInterceptor built with the client's AES key, when the net module asks for
 * encryption of the url and the request carries the key in its Sign2 header. The key is also set
 * as the request's String tag, which tells {@link OkHttpAESResponseInterceptor} to decrypt the
 * reply with it.
 */
public class OkHttpAESRequestInterceptor implements Interceptor {
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    private final String aesKey;

    public OkHttpAESRequestInterceptor(String aesKey) {
        this.aesKey = aesKey;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        if (body == null || TextUtils.isEmpty(request.header("Sign2"))
                || !BbNetModuleProxy.getInstance().encryption(request.url().toString())) {
            return chain.proceed(request);
        }
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        String encrypted;
        try {
            encrypted = AESUtils.encrypt(buffer.readUtf8(), aesKey);
        } catch (Exception e) {
            throw new IOException("AES encrypt failed", e);
        }
        request = request.newBuilder()
                .method(request.method(), RequestBody.create(TEXT, encrypted))
                .tag(String.class, aesKey)
                .build();
        return chain.proceed(request);
    }
}
