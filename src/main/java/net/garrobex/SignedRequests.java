/*
 * Builds the JSON body that SignInterceptor sends. With usePost the caller's object goes under
 * "params" beside a "common" object of BbNetPublicParams' POST parameters plus _reqId; without it
 * the caller's object is sent as is, with _reqId added to its existing "common" object.
 */
package net.garrobex;

import com.game.component.third.net.bb.BbNetPublicParams;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import video.game.commom.lab.logger.DebugLog;
import video.game.commom.lab.utils.StringUtils;

/**
 * 用于生产接口需要的请求参数和签名
 */

public class SignedRequests {

    public static final String PARAMS_KEY = "params";
    public static final String COMMON_KEY = "common";

    static String buildBody(JSONObject jsonObject, boolean usePost, String traceId) {
        String content = "";
        if (!usePost) {
            try {
                // A body without a common object makes getJSONObject throw; the exception is
                // swallowed, so e.g. {"a":1} is sent unchanged without _reqId.
                JSONObject commonObject = jsonObject.getJSONObject(COMMON_KEY);
                commonObject.put("_reqId", traceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            content = jsonObject.toString();
        } else {
            JSONObject postObject = new JSONObject();
            Map<String, String> paramsMap = usePost ? BbNetPublicParams.getPublicRequestParamsForPostStringType() :
                    new HashMap<String, String>();
            JSONObject postParamsJsonObject = new JSONObject(paramsMap);
            try {
                postObject.put(PARAMS_KEY, jsonObject);
                postParamsJsonObject.put("_reqId", traceId);
                postObject.put(COMMON_KEY, postParamsJsonObject);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            content = postObject.toString();
        }
        return content;
    }

    private static String computeSign(String content, String key) {
        // Hashes content followed by key, then keeps characters at index 2 up to 21 of the result,
        // 20 in all, lower-cased with a fixed locale.
        String md5Key = StringUtils.calcMd5(content + key);
        String sign = md5Key.substring(2, 22).toLowerCase(Locale.US);
        if (DebugLog.isDebug()) {
            DebugLog.d("NetWorkInterceptor", "value: "  + content + " sign = " + sign);
        }
        return sign;
    }
}
