/*
 * Adds the User-Agent from CommonUtils to each request when it is known, meaning non-empty and not
 * "unknown", logs the URL in debug builds and passes the request on.
 */
package com.game.component.third.net.okhttp;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import video.game.commom.lab.logger.DebugLog;
import video.game.commom.lab.system.CommonUtils;

public class OtherApiHttpIntercept implements Interceptor {
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        String cacheUserAgent = CommonUtils.getUserAgent(BbNetModuleProxy.getInstance().getApplicationContext());
        if(!TextUtils.isEmpty(cacheUserAgent) && !TextUtils.equals("unknown", cacheUserAgent)) {
            // addHeader appends, so a User-Agent header already on the request is kept alongside
            // this one.
            request = request.newBuilder()
                    .addHeader("User-Agent", cacheUserAgent)
                    .build();
        }

        if(DebugLog.isDebug()) {
            DebugLog.d("NetModuleTag", "request url" + request.url());
        }

        return chain.proceed(request);
    }
}
