/*
 * Builds the report URL for one ad event from the event type and the ad's config fields, stamped
 * with the current time in milliseconds.
 */
package com.renrimex.family.ads;

import android.content.Context;

/**
 * 事件上报请求：事件类型 t 与广告的 id、广告位、会话和请求 id，extra 为附加数据（JSON）。
 * 附加数据与参数的处理同 SidRequest。
 */
public class CommonReportRequest extends SidRequest {
    public String type = "";
    public AdConfig config;

    public CommonReportRequest(String type, AdConfig config, String extra) {
        super(config.placementId, config.pid, extra);
        this.type = type;
        this.config = config;
    }

    @Override
    public String buildUrl(Context context) {
        // ts is read on each call, so two builds of the same request produce different URLs.
        String baseParams = params
                .put("id", config.adId)
                .put("t", type)
                .put("p", placement)
                .put("pid", pid)
                .put("ts", String.valueOf(System.currentTimeMillis()))
                .put("n", config.requestId)
                .put("sid", config.sessionId)
                .put("m", this.extra)
                .build(context);
        return ServerApi.buildReportUrl(context, baseParams);
    }
}
