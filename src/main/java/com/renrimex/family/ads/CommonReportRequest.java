package com.renrimex.family.ads;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件上报请求：事件类型 t 与广告的 id、广告位、会话和请求 id，extra 为附加数据（JSON）
 */
public class CommonReportRequest implements ReportRequest {
    public String type = "";
    public AdConfig config;
    public ParamMap params;
    public JSONObject extra;

    public CommonReportRequest(String type, AdConfig config, String extra) {
        this.type = type;
        this.config = config;
        // Extra that isn't valid JSON is left out, as in SidRequest.
        if (!TextUtils.isEmpty(extra)) {
            try {
                this.extra = new JSONObject(extra);
            } catch (JSONException e) {
            }
        }
        this.params = new ParamBuilder();
    }

    @Override
    public JSONObject getExtraJson(Context context) {
        return params.toJson(context);
    }

    @Override
    public String buildUrl(Context context) {
        String baseParams = params
                .put("id", config.adId)
                .put("t", type)
                .put("p", config.placementId)
                .put("pid", config.pid)
                .put("ts", String.valueOf(System.currentTimeMillis()))
                .put("n", config.requestId)
                .put("sid", config.sessionId)
                .put("m", this.extra)
                .build(context);
        return ServerApi.sendReport(context, baseParams);
    }
}
