package com.renrimex.family.ads;

import android.content.Context;

import org.json.JSONObject;

/**
 * 上报请求：buildUrl 填好参数并返回地址，getExtraJson 返回请求体
 */
public interface ReportRequest {

    String buildUrl(Context context);

    JSONObject getExtraJson(Context context);
}
