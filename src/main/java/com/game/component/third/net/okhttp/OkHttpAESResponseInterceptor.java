/*
 * Decrypts replies after the call returns. It must come after OkHttpAESRequestInterceptor in the
 * chain, because it reads the String tag from the request it receives, and only the request
 * interceptor's output carries that tag. When there is a tag and a body, it reads the whole body
 * as text and tries AESUtils.decrypt on the trimmed text. On success the plain text goes on
 * labelled application/json. Otherwise the same text goes on with its original content type.
 */
package com.game.component.third.net.okhttp;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.game.component.third.net.rsautils.AESUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Decrypts the reply to a request that {@link OkHttpAESRequestInterceptor} encrypted, with the key
 * it left as the request's String tag. A reply that is not encrypted with that key (an error page,
 * plain JSON) is passed on unchanged.
 */
public class OkHttpAESResponseInterceptor implements Interceptor {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        String aesKey = request.tag(String.class);
        ResponseBody body = response.body();
        if (TextUtils.isEmpty(aesKey) || body == null) {
            return response;
        }
        MediaType contentType = body.contentType();
        // string() reads and closes the original body, so the response is always rebuilt below,
        // even when decryption fails.
        String content = body.string();
        try {
            content = AESUtils.decrypt(content.trim(), aesKey);
            contentType = JSON;
        } catch (Exception e) {
            // not encrypted: keep the body as it came
        }
        return response.newBuilder().body(ResponseBody.create(contentType, content)).build();
    }
}
