/*
 * Background task that performs one HTTP request and reports its outcome to a RequestCallback. run
 * receives the request, and executeRequest stamps it with the current time in seconds, opens the
 * connection through HttpConnector and reads the body as UTF-8. Each step is reported through
 * publish, and dispatch then unpacks each published array and calls onSuccess or onFailure. The
 * first element of every published array is a state code, and the elements after it depend on that
 * code.
 */
package com.renrimex.family.ads;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;

/**
 * 功能描述：执行Http请求
 */
public class HttpRequestTask<T> extends BackgroundTask<Object, Object, Object> {
    public RequestCallback<T> callback;

    public static String threadName = "HTTP THREAD";

    /**
     * The flag is static, so it switches the request banner log on or off for every task at once.
     */
    public static boolean logEnabled = true;

    public static final int STATE_START = 1;//开始执行请求
    public static final int STATE_PROGRESS = 2;//请求中
    public static final int STATE_FAILED = 3;//请求失败
    public static final int STATE_SUCCESS = 4;//请求成功

    public HttpRequestTask(RequestCallback callback) {
        this.callback = callback;
    }

    private void executeRequest(HttpRequest request) {

        // The offset is in seconds since the epoch and is set before the URL is read from the
        // request.
        request.setTimeOffset(System.currentTimeMillis() / 1000);

        String rawUrl = request.getUrl();

        if (logEnabled) {
            Log.w(threadName, "=======================================");
            Log.w(threadName, request.getClass().toString());
            Log.w(threadName, rawUrl);
            Log.w(threadName, "=======================================");
        }

        publish(STATE_START);

        BufferedReader bufferedReader = null;
        InputStream inputStream = null;
        HttpURLConnection connection = null;

        try {
            connection = HttpConnector.openConnection(request);
            int responseCode = connection.getResponseCode();
            // Any status of 300 or more, redirects included, counts as a failure: it is published
            // with a ConnectException and the status code, and the body is not read.
            if (responseCode >= 300) {
                publish(STATE_FAILED, new ConnectException(), responseCode, "service response error code: " + responseCode);
            } else {
                inputStream = connection.getInputStream();
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuffer stringBuffer = new StringBuffer();

                String line;
                // readLine strips line breaks, so a multi-line body reaches the callback joined
                // with no separators.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line);
                }
                publish(STATE_SUCCESS, stringBuffer.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions are reported with code 0, which sets them apart from failures carrying an
            // HTTP status.
            publish(STATE_FAILED, e, 0, e.getMessage());
        } finally {
            // Each close has its own guard, so a failure closing the reader does not skip closing
            // the stream or disconnecting.
            try {
                if (bufferedReader != null) bufferedReader.close();
            } catch (IOException e) {
            }
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
            }
            if (connection != null) connection.disconnect();
        }

    }

    @Override
    public void dispatch(Object... values) {

        // The state is converted through its string form, so both an Integer and a numeric String
        // are accepted as values[0].
        switch (Integer.valueOf(String.valueOf(values[0]))) {

            case STATE_START:
                break;

            case STATE_PROGRESS:
                break;

            case STATE_SUCCESS:
                if (callback != null) {
                    try {
                        // Because of erasure this cast does not check the type. Any exception
                        // thrown by the callback itself is swallowed by this try.
                        T result = (T) values[1];
                        callback.onSuccess(result);
                    } catch (Exception e) {
                    }
                }
                break;

            case STATE_FAILED:
                if (callback != null) {
                    try {
                        Throwable exception = (Throwable) values[1];
                        // A failure payload must hold a Throwable, an Integer code and a String
                        // message in that order. A payload of any other shape throws inside the
                        // try, and the callback is then skipped.
                        int httpCode = (Integer) values[2];
                        String message = (String) values[3];
                        callback.onFailure(exception, httpCode, message);
                    } catch (Exception e) {
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public Object run(Object... values) {
        // values[0] must be a HttpRequest. The result is always null because outcomes go through
        // publish.
        executeRequest((HttpRequest) values[0]);

        return null;
    }

}
