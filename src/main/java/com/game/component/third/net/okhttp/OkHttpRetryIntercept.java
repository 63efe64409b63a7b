/*
 * Retries each OkHttp call with growing sleeps and fails over between the alternative hosts
 * (DNSPointer entries) listed for the request's domain. intercept loops over passes: it picks the
 * untried pointer with the highest getHot, swaps it into the URL, proceeds down the chain and
 * turns non-2xx codes into exceptions. Its catch sorts each exception into rethrow, host switch or
 * backoff retry. API requests also need a JSON body, which sets the server clock; a non-JSON body
 * gets one fallback to an IP pointer. The pointer behind an accepted response gets updateHot, and
 * the finally block sends error statistics and network checks; all other state is local to the
 * call.
 */
package com.game.component.third.net.okhttp;

import util.TimeUtils;

import android.net.Uri;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.game.component.third.net.okhttp.dns.DNSAssistant;
import com.game.component.third.net.okhttp.dns.DNSPointer;
import com.game.component.third.net.utils.HttpUtils;
import com.game.component.third.net.utils.NetThreadPools;

import java.io.EOFException;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

import video.game.commom.lab.logger.DebugLog;
import video.game.commom.lab.net.NetWorkTypeUtils;

public class OkHttpRetryIntercept implements Interceptor {
    private final String TAG = "RetryIntercept";
    /**
     * Marker message: an IOException carrying it ends the call without retry, because the catch
     * rethrows on this exact text.
     */
    private final String INVALID_SERVER_RESPONSE_DATA = "JsonFormatException";
    /**
     * Compared with the exception message so that a proxy CONNECT 503 counts as a reason to switch
     * host.
     */
    private final String IO_ERR_503 = "Unexpected response code for CONNECT: 503";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Each retry sleeps RETRY_BACKOFF_DELAY × attempt ms, so with a limit of 3 the waits are 500
     * then 1000 ms; a host switch lowers attempt first, so a switch from attempt 1 sleeps 0 ms.
     */
    private final int RETRY_BACKOFF_DELAY = 500; //睡眠时间基数;  RETRY_BACKOFF_DELAY * ((1）+2+3...+retryCount):毫秒为单位
    /**
     * When true, success also needs a JSON body, and the DNS-change and error statistics and the
     * permission tip are sent; when false, any 2xx response is returned as it is.
     */
    private final boolean isForApi;
    /**
     * Attempt limit for backoff retries, used unless the request's OkTag has a retryCount above 0.
     */
    private final int MaxAllowRetryCount;

    /**
     * @param apiRequestTag                true; 代表发出的请求是对server端请求.
     */
    public OkHttpRetryIntercept(boolean apiRequestTag) {
        // API requests default to 3 attempts and others to 1; with 1, only host switches can
        // repeat the call, because a plain retryable failure already meets the limit.
        this(apiRequestTag, apiRequestTag ? 3 : 1);
    }

    /**
     * Taken as given: a value below 1 makes a plain retryable failure rethrow at once, since
     * attempt starts at 1.
     */
    public OkHttpRetryIntercept(boolean apiRequestTag, int defaultRetryCount) {
        MaxAllowRetryCount = defaultRetryCount;
        isForApi = apiRequestTag;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // Start of the wall-clock total, which includes backoff sleeps; totalUseTimeForNetRequest
        // adds up only the timed part of each pass.
        long startRequestTime = System.currentTimeMillis();
        long totalUseTimeForNetRequest = 0;

        // Counts backoff retries from 1; a host switch decrements it before the shared increment,
        // so switches don't use up the limit.
        int attempt = 1;
        Request request = chain.request();
        Response response = null;
        int responseCode = 0;

        String errorInfo = null;
        String serverContent = null;
        DNSPointer dnsPointer = null;
        // Pointers used so far, in order; the last one is the host now in use, and the list size
        // feeds allowTryChangeDomain and the attemptCount statistic.
        List<DNSPointer> tryPoints = new ArrayList<>();
        String requestUrl;
        // Lets the socket-timeout host switch happen once per call; a second timeout at that
        // attempt rethrows.
        boolean isUseTimeoutOnce = false;

        Object tagObject = request.tag();
        OkTag okTag = tagObject instanceof OkTag ? (OkTag) tagObject : null;
        String impressionId = okTag == null ? "" : okTag.getImpressionId();
        int current_request_MaxAllowRetryCount = MaxAllowRetryCount;
        // A tag retryCount of 0, the Builder default, keeps the interceptor's limit.
        if (okTag != null && okTag.getRetryCount() > 0) {
            current_request_MaxAllowRetryCount = okTag.getRetryCount();
        }

        String oldBaseUrl;
        URL url = request.url().url();
        requestUrl = url.toString();
        String oldDomain = url.getHost();
        // Scheme plus host, the prefix that a pointer's host string replaces in requestUrl; after
        // a switch it tracks the pointer's host instead.
        oldBaseUrl = url.getProtocol() + "://" + oldDomain;
        // Kept unchanged for the DNS-change events and the network check, which report the URL as
        // first requested.
        String originalRequestUrl = requestUrl;

        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, impressionId, "request begin: request url:" + requestUrl);
            DebugLog.i(TAG, impressionId, "current_request_MaxAllowRetryCount: " + current_request_MaxAllowRetryCount);
        }

        // Passes are capped at 25 whatever the attempt limit, since host switches and the non-JSON
        // fallback loop without using attempts; if all 25 end in continue, the loop exits and the
        // last assigned response is returned.
        try {
            //dns pointer cycle try index;
            for (int n = 0; n < 25; n++) {
                boolean isPermissionException = false;

                try {
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, impressionId, "enter net request while function : " + (n + 1));
                    }

                    // A pointer already chosen, including one set by the non-JSON fallback, is
                    // reused; a new one is looked up on the first pass and after a switch resets
                    // it to null.
                    if (dnsPointer != null) {

                    } else {
                        dnsPointer = getSuitableHost(oldDomain, tryPoints);
                    }
                    // With no untried pointer, or none listed for the domain, the request goes out
                    // with its current URL.
                    if (dnsPointer != null) {
                        if (!tryPoints.contains(dnsPointer)) {
                            tryPoints.add(dnsPointer);
                        }
                        // replaceFirst swaps the current base prefix, scheme included, for the
                        // pointer's host string; oldBaseUrl then follows it so the next swap finds
                        // it.
                        requestUrl = requestUrl.replaceFirst(oldBaseUrl, dnsPointer.getHost());
                        oldBaseUrl = dnsPointer.getHost();
                        request = request.newBuilder()
                                .url(requestUrl)
                                .build();
                    }
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, impressionId, "request execute, retryCount:"
                                + (attempt + tryPoints.size() - 2) + ", url: " + requestUrl);
                    }

                    //记下需要检测是否会抛异常
                    long requestStarTime = System.currentTimeMillis();
                    // Reset every pass, so 0 at the end means the final pass got no response from
                    // chain.proceed, which triggers the network check in finally.
                    responseCode = 0;  //代表没有网络. 用于检测结束判断
                    try {
                        response = chain.proceed(request);
                        long totalTime = System.currentTimeMillis() - requestStarTime;
                        if (totalTime > 0) {
                            totalUseTimeForNetRequest += totalTime;
                        }
                        if (response != null) {
                            responseCode = response.code();
                        } else {
                            responseCode = 0;
                        }
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, impressionId, "request responseCode: " + responseCode);
                        }

                        // Any non-2xx code is turned into an exception so the catch below decides.
                        // 4xx/5xx become ServerErrorException, of which only 503 is retried, via a
                        // host switch. The response is closed first, as it is never returned.
                        if (isFailResponse(response)) {
                            Util.closeQuietly(response);
                            if (responseCode >= 400 && responseCode <= 499) {
                                throw new ServerErrorException(responseCode);
                            } else if (responseCode >= 500 && responseCode <= 599) {
                                throw new ServerErrorException(responseCode);
                            } else {
                                // Other non-2xx codes, such as 3xx, are not ServerErrorException,
                                // so the no-retry rule for 4xx and 5xx does not apply to them.
                                throw new IOException("unexpected status code: " + responseCode);
                            }
                        }

                        //如果不校验返回内容， 则直接返回结果
                        if (!isForApi) {
                            // Non-API responses are returned as soon as the status is 2xx, after
                            // updateHot on the pointer that served them.
                            updateDNSPointerHostValue(tryPoints);
                            break;
                        } else {
                            ///否则， 后面还要校验返回内容是否符合
                        }

                        // May be null for an absent, compressed, binary or empty body; the
                        // response stays readable because getServerContent reads only a clone of
                        // the buffer.
                        serverContent = getServerContent(response);
                        //判断是否非法返回:
                        boolean isJson = false;
                        try {
                            JSONObject jsonObject = new JSONObject(serverContent); //如果没有异常就是json;
                            isJson = true;
                            // Outside dev mode the body's timestamp updates the server clock,
                            // trying time, then _t, then ts; if none is present, setServerTime
                            // gets 0.
                            if (!BbNetExtraBusiness.getInstance().isDevModel()) {
                                long callTime = jsonObject.optLong("time", 0);
                                if (callTime == 0) {
                                    callTime = jsonObject.optLong("_t", 0);
                                }
                                if (callTime == 0) {
                                    callTime = jsonObject.optLong("ts", 0);
                                }
                                TimeUtils.setServerTime(callTime);
                            }
                        } catch (Exception e1) {
                            // Any exception thrown while parsing, whatever the body text, leaves
                            // isJson false.
                            e1.printStackTrace();
                        }
                        if (isJson) {
                            updateDNSPointerHostValue(tryPoints);
                            break;
                        } else {
                            if (DebugLog.isDebug()) {
                                DebugLog.i(TAG, impressionId, "request content not json");
                            }

                            // This response is dropped, because the next pass sends the request
                            // again.
                            response.close();
                            // Non-JSON fallback: the first IP-type pointer for the original domain
                            // is used next, with no attempt used and no sleep; if it was already
                            // tried, or none is listed, the marker exception ends the call.
                            List<DNSPointer> dnsListByDomain = BbNetModuleProxy.getInstance().queryDNSListByDomain(oldDomain);
                            DNSPointer tryCurrentPoint = null;
                            if (dnsListByDomain != null) {
                                for (DNSPointer pointer : dnsListByDomain) {
                                    if (pointer == null) {
                                        continue;
                                    }
                                    if (pointer.isIp()) {
                                        tryCurrentPoint = pointer;
                                        if (tryPoints.contains(pointer)) {
                                            throw new IOException(INVALID_SERVER_RESPONSE_DATA);
                                        }
                                        onDnsChangeEvent(originalRequestUrl, oldBaseUrl, DNSErrorDef.ERR_Intercept, serverContent, INVALID_SERVER_RESPONSE_DATA);
                                        break;
                                    }
                                }
                            }

                            if (tryCurrentPoint == null) {
                                throw new IOException(INVALID_SERVER_RESPONSE_DATA);
                            }
                            dnsPointer = tryCurrentPoint;
                        }
                    } catch (Exception e) {
                        // The time of a failed pass also counts toward totalUseTimeForNetRequest.
                        long take = System.currentTimeMillis() - requestStarTime;
                        if (take > 0) {
                            totalUseTimeForNetRequest += take;
                        }

                        // Without a network, retries can't help, so the exception goes up
                        // unchanged.
                        if (!NetWorkTypeUtils.isNetworkAvailable(BbNetModuleProxy.getInstance().getApplicationContext())) {
                            if (DebugLog.isDebug()) {
                                DebugLog.i(TAG, impressionId, "no internet, don't bother retrying request");
                            }
                            throw e;
                        }

                        //如果是取消的异常, 不必重试
                        if ("Canceled".equalsIgnoreCase(e.getMessage())) {
                            if (DebugLog.isDebug()) {
                                DebugLog.i(TAG, impressionId, "request canceled, do not retry");
                            }
                            throw e;
                        }
                        //非请求结果数据异常, 不必重试.
                        if (TextUtils.equals(INVALID_SERVER_RESPONSE_DATA, e.getMessage())) {
                            throw e;
                        }
                        // responseCode still holds this pass's status, so only a 503
                        // ServerErrorException goes on to the host-switch check.
                        if (e instanceof ServerErrorException && responseCode != 503) {
                            if (DebugLog.isDebug()) {
                                DebugLog.i(TAG, impressionId, "server error, do not retry");
                            }
                            throw e;
                        }

                        //权限异常不重试, 也不记录错误信息
                        if (!HttpUtils.isPermissionException(e)) {
                            // 请求超时或HOST找不到等连接异常时，尝试切换备用域名
                            final boolean isSocketTimeout = e instanceof SocketTimeoutException;
                            // These errors point at the host rather than the request, so the call
                            // moves to another pointer; a socket timeout counts only when attempt
                            // is one below the limit, e.g. attempt 2 of 3.
                            if (e instanceof ConnectTimeoutException
                                    || e instanceof UnknownHostException
                                    || e instanceof ConnectException
                                    || e instanceof MalformedURLException
                                    || (e instanceof IOException && TextUtils.equals(IO_ERR_503, e.getMessage()))
                                    || (e instanceof ServerErrorException && responseCode == 503)//我们主动抛出来的503
                                    || (isSocketTimeout && attempt == current_request_MaxAllowRetryCount - 1)
                                    || HttpUtils.isSSLException(e)) {
                                //如果域名多次超时(SocketTimeoutException)
                                if (isSocketTimeout && attempt == current_request_MaxAllowRetryCount - 1) {
                                    if (!isUseTimeoutOnce) {
                                        isUseTimeoutOnce = true;
                                    } else {
                                        throw e;
                                    }
                                }

                                // The event is reported before checking whether another host is
                                // left; SSL errors and the CONNECT 503 IOException map to code -1.
                                onDnsChangeEvent(originalRequestUrl, oldBaseUrl, codeCategoryByException(e), null, e.toString());
                                // The decrement cancels the increment below, so a switch sleeps
                                // RETRY_BACKOFF_DELAY × (attempt − 1) and retries at the same
                                // attempt number; with no untried pointer left, the error is
                                // rethrown.
                                if (allowTryChangeDomain(oldDomain, tryPoints)) {
                                    attempt--;
                                    if (DebugLog.isDebug()) {
                                        DebugLog.i(TAG, impressionId, "change dns");
                                    }

                                    // Forces getSuitableHost on the next pass, which skips every
                                    // pointer in tryPoints.
                                    dnsPointer = null;
                                } else {
                                    throw e;
                                }
                            }

                            // With a limit of 3 and no switch, failures at attempts 1 and 2 sleep
                            // and retry, and the third failure rethrows.
                            if (attempt >= current_request_MaxAllowRetryCount) {
                                throw e;
                            }
                            if (DebugLog.isDebug()) {
                                DebugLog.i(TAG, impressionId, "sleep and wait try again, sleep time : " + RETRY_BACKOFF_DELAY * attempt);
                            }
                            //睡眠时间逐次递增
                            try {
                                Thread.sleep(RETRY_BACKOFF_DELAY * attempt);
                            } catch (InterruptedException e1) {
                                // Wrapped so that the outer catch can recognise the interrupt and
                                // leave errorInfo unset.
                                throw new RuntimeException(e1);
                            }

                            attempt++;
                            continue;
                        }

                        // Reached only for permission exceptions: they are not retried, and this
                        // flag keeps them out of errorInfo and so out of the error statistics.
                        isPermissionException = true;
                        if (isForApi) {
                            BbNetExtraBusiness.getInstance().tipGrantPermission();
                        }

                        throw new ServerErrorException("Permission denied", e);
                    }
                } catch (Exception e) {
                    // Sorts exceptions for reporting only, and every one is rethrown; interrupted
                    // sleeps and cancellations leave errorInfo null, so no API error statistic is
                    // sent for them.
                    boolean isRuntimeInterruped = (e instanceof RuntimeException && e.getCause() instanceof InterruptedException);
                    if (isRuntimeInterruped) {
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, impressionId, "ignore InterruptedException");
                        }
                    } else if ("Canceled".equalsIgnoreCase(e.getMessage())) {
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, impressionId, "ignore CancelException");
                        }
                    } else {
                        if (!isPermissionException) {
                            errorInfo = e.toString();
                        }
                    }

                    throw e;
                }
            }
        } finally {
            long useTotalTime = System.currentTimeMillis() - startRequestTime;

            // Counts retries plus extra hosts: one pointer tried and success at attempt 1 gives
            // (1−1)+(1−1) = 0; with no pointer listed for the domain it is −1 at attempt 1.
            int attemptCount = (attempt - 1 + tryPoints.size() - 1);
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, impressionId, "attemptCount = " + attemptCount
                        + "; errorInfo = " + errorInfo
                        + "; url = " + requestUrl
                        + "; tryPointSize = " + tryPoints.size()
                        + "; totalUseTimeForNetRequest = " + totalUseTimeForNetRequest
                        + "; useTotalTime = " + useTotalTime);
            }

            // Only API calls that ended with a recorded error send statistics; errorInfo stays
            // null on success.
            if (isForApi && !TextUtils.isEmpty(errorInfo)) {
                sendApiErrorStatistics(requestUrl, totalUseTimeForNetRequest, impressionId, attemptCount, serverContent, errorInfo);
            }
            // A final pass without a response from chain.proceed leaves 0 here, which asks for a
            // network check.
            if (responseCode == 0) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, impressionId, "net request fail,try check network");
                }

                BbNetExtraBusiness.getInstance().requestCheckNetwork(errorInfo, originalRequestUrl, impressionId);
            }
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, impressionId, "request finish: request url:" + requestUrl);
            }
        }
        // Reached after a break with the accepted response, which the caller must close; error
        // responses are closed before their exceptions are thrown.
        return response;
    }

    /**
     * 判断请求是否成功
     *
     * @param response
     * @return true：请求失败，false：请求成功
     */
    private boolean isFailResponse(Response response) {
        // isSuccessful covers only codes 200–299; a null response also counts as a failure.
        if (response == null || !response.isSuccessful()) {
            return true;
        }
        return false;
    }

    /**
     * Any Content-Encoding other than identity, e.g. gzip, marks the body as compressed, so its
     * text is not checked.
     */
    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    /**
     * Returns true if the body in question probably contains human readable text. Uses a small sample of code points to detect unicode control characters commonly used in binary file signatures.
     */
    private static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Copies at most the first 64 bytes, so the body stays in the source buffer; an empty
            // buffer passes as text.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    private String getServerContent(Response response) throws IOException {
        if (response == null) {
            return null;
        }
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return null;
        }
        // A length of −1 (unknown) still reads the body; only an explicit 0 returns null below.
        long contentLength = responseBody.contentLength();
        if (HttpHeaders.hasBody(response)) {
            if (bodyEncoded(response.headers())) {  //不校验压缩编码的流
            } else {
                BufferedSource source = responseBody.source();
                // After this the full body is in source.buffer(), which isPlaintext samples and
                // the clone below reads.
                source.request(Long.MAX_VALUE); // Buffer the entire body.
                Buffer buffer = source.buffer();

                Charset charset = UTF8;
                MediaType contentType = responseBody.contentType();
                if (contentType != null) {
                    try {
                        // The Content-Type charset takes precedence over UTF-8; an unsupported one
                        // returns null, so the body counts as non-JSON.
                        charset = contentType.charset(UTF8);
                    } catch (UnsupportedCharsetException e) {
                        return null;
                    }
                }
                if (!isPlaintext(buffer)) {
                    return null;
                }

                if (contentLength != 0) {
                    // clone() leaves the source buffer intact, so the caller can still read the
                    // returned body.
                    String serverContent = buffer.clone().readString(charset);
                    return serverContent.trim();
                }
            }
        }
        return null;
    }

    /**
     * 获得可请求
     *
     * @param host    域名
     * @param tryList 已经尝试的URL,将不会返回这些
     * @return 返回建议的地址
     */
    private DNSPointer getSuitableHost(String host, List<DNSPointer> tryList) {
        DNSPointer ret = null;
        if (!TextUtils.isEmpty(host)) {
            List<DNSPointer> list = BbNetModuleProxy.getInstance().queryDNSListByDomain(host);
            if (list != null && !list.isEmpty()) {
                // Picks the untried pointer with the highest getHot; ties keep the earlier one in
                // list order, and an empty host or list gives null.
                for (DNSPointer pointer : list) {
                    boolean isTry = false;
                    for (DNSPointer tryPointer : tryList) {
                        // Whether a pointer counts as tried is decided by DNSPointer.equals.
                        if (pointer.equals(tryPointer)) {
                            isTry = true;
                            break;
                        }
                    }

                    if (!isTry) {
                        if (ret == null) {
                            ret = pointer;
                        } else if (ret.getHot() < pointer.getHot()) {
                            ret = pointer;
                        }
                    }
                }
            }
        }

        return ret;
    }

    /**
     * The last pointer added is the one the latest pass sent the request to.
     */
    public DNSPointer getCurrentTryDNSPointer(List<DNSPointer> tryList) {
        DNSPointer currentDNSPointer = null;
        if (tryList != null && !tryList.isEmpty()) {
            currentDNSPointer = tryList.get(tryList.size() - 1);
        }
        return currentDNSPointer;
    }

    private void updateDNSPointerHostValue(List<DNSPointer> dnsPointers) {
        DNSPointer pointer = getCurrentTryDNSPointer(dnsPointers);
        if (pointer != null) {
            // updateHot is applied to the host that served the accepted response, and
            // getSuitableHost ranks pointers by getHot.
            pointer.updateHot();

            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "update " + pointer);
            }
        }
    }

    //是否还有未尝试的域名可切换
    private boolean allowTryChangeDomain(String host, List<DNSPointer> triedList) {
        List<DNSPointer> list = BbNetModuleProxy.getInstance().queryDNSListByDomain(host);
        // Compares counts only: switching stays allowed while fewer pointers were tried than the
        // domain lists, e.g. 2 tried of 3 listed gives true.
        return list != null && triedList != null && triedList.size() < list.size();
    }

    /**
     * Source-retained IntDef: it only constrains the annotated parameters at compile time, and the
     * codes are plain ints at runtime.
     */
    @IntDef({DNSErrorDef.ERR_UNKNOWN_HOST,
            DNSErrorDef.ERR_CONNECT,
            DNSErrorDef.ERR_CONNECT_TIME_OUT,
            DNSErrorDef.ERR_Server,
            DNSErrorDef.ERR_Malformed,
            DNSErrorDef.ERR_SOCKET_TIME_OUT,
            DNSErrorDef.ERR_Intercept})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DNSErrorDef {
        int ERR_UNKNOWN_HOST = 1;
        int ERR_CONNECT = 2;
        int ERR_CONNECT_TIME_OUT = 3;
        int ERR_Server = 4;
        int ERR_Malformed = 5;
        int ERR_Intercept = 6;
        int ERR_SOCKET_TIME_OUT = 7;
    }

    /**
     * Exceptions outside these types, such as SSL errors, give -1.
     */
    private int codeCategoryByException(Exception e) {
        int code = -1;
        if (e instanceof SocketTimeoutException) {
            code = DNSErrorDef.ERR_SOCKET_TIME_OUT;
        } else if (e instanceof ConnectTimeoutException) {
            code = DNSErrorDef.ERR_CONNECT_TIME_OUT;
        } else if (e instanceof UnknownHostException) {
            code = DNSErrorDef.ERR_UNKNOWN_HOST;
        } else if (e instanceof ConnectException) {
            code = DNSErrorDef.ERR_CONNECT;
        } else if (e instanceof MalformedURLException) {
            code = DNSErrorDef.ERR_Malformed;
        } else if (e instanceof ServerErrorException) {
            code = DNSErrorDef.ERR_Server;
        }
        return code;
    }

    //上报域名切换事件（仅api请求）
    private void onDnsChangeEvent(String url, String oldBaseUrl, @DNSErrorDef int code, String serverContent, String errorInfo) {
        // Sent only for API requests.
        if (isForApi) {
            BbNetExtraBusiness.getInstance().sendDnsErrorStatistics(url, oldBaseUrl, code, serverContent, errorInfo);
        }
    }

    /**
     * 统计错误日志 （1.解析错误信息）
     */
    private void sendApiErrorStatistics(String url, long totalUseTimeForNetRequest, String impressionId,
                                        int attemptCount, String serverContent, String errorInfo) {

        // A host that is already an IP is sent at once; otherwise DNSAssistant.parserServerIp runs
        // on a NetThreadPools thread before sending.
        String host = Uri.parse(url).getHost();
        if (DNSAssistant.isIP(host)) {
            BbNetExtraBusiness.getInstance().sendApiErrorStatistics(url, totalUseTimeForNetRequest, impressionId, attemptCount, serverContent, errorInfo, host);
        } else {
            NetThreadPools.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    String parserServerIp = DNSAssistant.parserServerIp(url);
                    BbNetExtraBusiness.getInstance().sendApiErrorStatistics(url, totalUseTimeForNetRequest, impressionId, attemptCount, serverContent, errorInfo, parserServerIp);
                }
            });

        }
    }
}
