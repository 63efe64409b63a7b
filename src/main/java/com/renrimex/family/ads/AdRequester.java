/*
 * Starts HTTP requests in the background by wrapping a URL in a UrlRequest or PostRequest and
 * handing it to a new HttpRequestTask tied to the caller's callback. Each method chooses how to
 * launch from AppConfig.useExecutor(): either on the shared ten-thread pool declared here or
 * through the task's plain execute path. The pool and its thread factory are static, so every
 * AdRequester instance shares them.
 */
package com.renrimex.family.ads;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 功能描述：http
 */

public class AdRequester {

    public static final ThreadFactory threadFactory = new NetWorkThreadFactory();

    /**
     * On the executor path at most ten requests run at once, and further tasks wait in the pool's
     * queue.
     */
    public static final Executor executor = Executors.newFixedThreadPool(10, threadFactory);

    /**
     * Sends url as a UrlRequest, and the outcome reaches callback through
     * HttpRequestTask.dispatch.
     */
    public <T> void requestAsync(String url, RequestCallback<? extends Object> callback) {


        // useExecutor is read again on every call, so the launch mode can differ from one request
        // to the next.
        if (AppConfig.useExecutor()) {
            HttpRequestTask task = new HttpRequestTask(callback);
            task.executeOnExecutor(executor, new UrlRequest(url));
        } else {
            HttpRequestTask task = new HttpRequestTask(callback);
            task.execute(new UrlRequest(url));
        }

    }

    /**
     * Sends a PostRequest with an empty body.
     */
    public <T> void requestWithEmptyParam(String url, RequestCallback<? extends Object> callback) {

        if (AppConfig.useExecutor()) {
            HttpRequestTask task = new HttpRequestTask(callback);
            task.executeOnExecutor(executor, new PostRequest(url, ""));
        } else {
            HttpRequestTask task = new HttpRequestTask(callback);
            task.execute(new PostRequest(url, ""));
        }

    }

    /**
     * params is sent as the PostRequest body. callback may be null, which drops the outcome.
     */
    public <T> void requestAsyncWithParams(String endPoint, String params, RequestCallback<? extends Object> callback) {
        if (AppConfig.useExecutor()) {
            HttpRequestTask task = new HttpRequestTask(callback);
            task.executeOnExecutor(executor, new PostRequest(endPoint, params));

        } else {
            HttpRequestTask task = new HttpRequestTask(callback);
            task.execute(new PostRequest(endPoint, params));
        }

    }
}
