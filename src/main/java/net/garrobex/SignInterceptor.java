/*
 * Rewrites each outgoing request body into the JSON envelope from SignedRequests and adds
 * signature headers. intercept reads the body as text, parses it as a JSON object (an empty body
 * becomes {}), reuses or creates a trace id on the request's OkTag, then encrypts the AES key with
 * the embedded public key. When both steps give a value the request is rebuilt as a JSON POST with
 * four extra headers; otherwise it proceeds unchanged.
 */
package net.garrobex;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.game.component.third.net.okhttp.NetModuleUtils;
import com.game.component.third.net.okhttp.OkTag;
import com.game.component.third.net.rsautils.RSAUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Objects;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONObject;

import video.game.commom.lab.io.IoUtil;
import video.game.commom.lab.logger.DebugLog;

import base.AppContextHolder;
import common.DeviceInfo;

/**
 * head "Sign2" 是 Base64(RSA(aeskey, PUBLIC_KEY)). {@link SignedRequests} 用于生产请求的body.
 */

class SignInterceptor implements Interceptor {
    /**
     * True nests the body under params beside the public POST parameters; false keeps the body and
     * only writes _reqId into its common object.
     */
    private final boolean usePost;
    //aes key
    private final String aesKey;

    public SignInterceptor(boolean usePost, String aesKey) {
        this.usePost = usePost;
        this.aesKey = aesKey;
    }

    private static final String SIGN_PARAM = "_sign";
    /**
     * PEM text parsed again by RSAUtils.generatePublicKey on every intercepted request.
     */
    private static final String PUBLIC_KEY =
            "-----BEGIN PUBLIC KEY-----\n" +
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQChQb7GWi2TGZnGft4Aq00TloH/\n" +
                    "/8a3TBHskKaQYXY0NOv7D15dLKFo9PEciE+m9NBkMjsdXn4fFz0M7U1lDZ58MH+i\n" +
                    "TJyayJNNTcMR4yb6un7Jo/K4eRCAtQ5wzmgJJ3J9WVxvxP19ccD3i6FjnKfYfnF4\n" +
                    "7MO2yBc+zYsDs2nlEwIDAQAB\n" +
                    "-----END PUBLIC KEY-----";

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request originalRequest = chain.request();
        RequestBody requestBody = originalRequest.body();
        // Any tag that is not an OkTag, or no tag, leaves okTag null, so no impression id is read
        // or stored.
        Object object = originalRequest.tag();
        OkTag okTag = null;
        if (object instanceof OkTag) {
            okTag = (OkTag) object;
        }

        // Null when the body is not JSON: the request then goes out as it was.
        String realRequestContent = buildSignedBody(requestBody, okTag, usePost);

        // 计算 Sign2
        String sign2Content = RSAUtils.encryptToBase64(aesKey.getBytes(Charset.defaultCharset())
                , RSAUtils.generatePublicKey(PUBLIC_KEY));

        // add sign2 head 处理
        if (realRequestContent != null && !TextUtils.isEmpty(sign2Content)) {
            if (DebugLog.isDebug()) {
                DebugLog.d("NetWorkInterceptor", "raw data url: " + originalRequest.url() + "requestContent: "
                        + realRequestContent + " sign: " + sign2Content);
            }
            // post() makes the request a POST whatever its method: a GET with no body becomes a
            // POST carrying the public params and _reqId when usePost is true, or {} when it is
            // false.
            requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), realRequestContent);
            // addHeader appends, so a request that already has one of these names ends up with two
            // values.
            originalRequest = originalRequest.newBuilder().addHeader("Sign2", sign2Content)
                    .addHeader("SignType", "1")
                    .addHeader("tpAppId", DeviceInfo.getAppPackageName(AppContextHolder.getContext()))
                    .addHeader("tpAppIdSign", "com.game.app")
                    .post(requestBody)
                    .build();
            return chain.proceed(originalRequest);
        } else {
            // Reached when the body is not JSON or RSA encryption yields an empty result. The
            // original request then goes out without the wrapped body or sign headers.
            Log.w("okHttp", "not add public params," + "please make sure it's you want");
            return chain.proceed(originalRequest);
        }
    }

    /**
     * Returns "" for a null body or a write failure, which buildSignedBody treats like {}; the
     * bytes are decoded as UTF-8 whatever charset the body declares.
     */
    private static String readBody(RequestBody requestBody) {
        final okio.Buffer requestBuffer = new Buffer();
        try {
            if (requestBody == null) {
                return "";
            }
            requestBody.writeTo(requestBuffer);
            return requestBuffer.readUtf8();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // close the buffer
            IoUtil.closeQuietly(requestBuffer);
        }
    }

    /**
     * Returns null only when parsing or building throws, e.g. a form body "a=1" or a JSON array
     * "[1]" is rejected by the JSONObject constructor.
     */
    private static String buildSignedBody(RequestBody requestBody, OkTag okTag, boolean usePost) {
        String pureContent = readBody(requestBody);
        String content = null;
        try {
            final JSONObject jsonObject;
            if (TextUtils.isEmpty(pureContent)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(pureContent);
            }
            String traceId = "";
            if (okTag != null) {
                // A non-empty id already on the tag becomes the _reqId, so callers can set it
                // ahead of the request.
                traceId = okTag.getImpressionId();
            }
            if (TextUtils.isEmpty(traceId)) {
                // With no impression id, one is derived from the body's hash code (0 for no body)
                // and stored on the tag for later stages.
                traceId = NetModuleUtils.createImpressionId("" + Objects.hashCode(requestBody));
                if (okTag != null) {
                    okTag.setImpressionId(traceId);
                }
            }
            content = SignedRequests.buildBody(jsonObject, usePost, traceId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Encodes keys and values as UTF-8 URL escapes, null values as empty, each pair followed by
     * '&' in map iteration order, e.g. {a=1, b=null} gives "a=1&b=&".
     */
    private byte[] encodeForm(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        // 拼接各个数据项
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.append(URLEncoder.encode(entry.getKey(), "utf-8"));
                builder.append('=');
                builder.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "utf-8"));
                builder.append('&');
            }
            return builder.toString().getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: " + "utf-8", e);
        }
    }
}
