/*
 * PostRequest builds each request and sends it asynchronously on the client the net module picks
 * for request type 0. The outcome reaches the StringCallback through a main-looper Handler, so
 * callbacks always run on the main thread. Exactly one of onSuccess or onFailure is posted per
 * enqueue: a transport error or a non-2xx status gives onFailure, and a 2xx status gives onSuccess
 * with the body read as a string.
 */
package com.game.component.third.net;

import android.os.Handler;
import android.os.Looper;

import com.game.component.third.net.callback.StringCallback;
import com.game.component.third.net.model.NetException;
import com.game.component.third.net.model.NetResponse;
import com.game.component.third.net.okhttp.BbNetModuleProxy;
import com.game.component.third.net.okhttp.OkTag;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry of the API requests: {@code NetGo.post(url).addParams(k, v).tag(t).enqueue(callback)}.
 * The params go out as a JSON object body, which the client's SignInterceptor wraps into the signed
 * body; the caller's tag goes out wrapped in an {@link OkTag}.
 */
public class NetGo {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Request type of these requests: not 1, 4 or 7, so the net module hands out its default API
     * client.
     */
    private static final int REQUEST_TYPE_API = 0;

    /**
     * The main looper lives as long as the app, so this handler can be used from OkHttp's worker
     * threads at any time.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static class PostRequest {
        private final String url;
        /**
         * Starts as an empty object, so a request with no params sends "{}".
         */
        private JSONObject params = new JSONObject();
        private Object tag;

        PostRequest(String url) {
            this.url = url;
        }

        /**
         * A null value leaves the key out.
         */
        public PostRequest addParams(String key, String value) {
            try {
                params.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Sends this object as the params; later addParams calls add to it.
         */
        public PostRequest setParams(JSONObject params) {
            this.params = params;
            return this;
        }

        public PostRequest tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public void enqueue(final StringCallback callback) {
            // A null tag stays null instead of becoming the string "null"; any other tag is sent
            // in its String.valueOf form.
            OkTag okTag = new OkTag.Builder()
                    .setTag(tag == null ? null : String.valueOf(tag))
                    .setNetRequestType(REQUEST_TYPE_API)
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(JSON, params.toString()))
                    .tag(okTag)
                    .build();
            // BbNetModuleProxy must have been initialised by NetModuleConfig.executeInit before
            // the first request.
            BbNetModuleProxy.getInstance().findSuitableOkHttpClient(okTag.getNetRequestType())
                    .newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            deliverFailure(callback, new NetException(e.getMessage(), e));
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            try {
                                // isSuccessful means a status from 200 to 299. A 404, for example,
                                // gives onFailure with "unexpected status code: 404", and the body
                                // is not read.
                                if (!response.isSuccessful()) {
                                    deliverFailure(callback, new NetException("unexpected status code: " + response.code(), null));
                                    return;
                                }
                                // The body is read here on the worker thread, before the finally
                                // block closes the response; only the finished string is handed to
                                // the main thread.
                                final String body = response.body() == null ? null : response.body().string();
                                MAIN_HANDLER.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(new NetResponse<>(body));
                                    }
                                });
                            } catch (IOException e) {
                                // A body read that fails, for example because the connection
                                // dropped, becomes onFailure instead of onSuccess.
                                deliverFailure(callback, new NetException(e.getMessage(), e));
                            } finally {
                                response.close();
                            }
                        }
                    });
        }
    }

    private static void deliverFailure(final StringCallback callback, final NetException exception) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(exception);
            }
        });
    }
}
