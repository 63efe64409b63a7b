package com.renrimex.family.ads;

import android.content.Context;

import org.json.JSONObject;

public class EventReportRequest implements ReportRequest {
    public ParamMap params;
    public String clientId = "";

    public EventReportRequest(String clientId) {
        this.clientId = clientId;
        this.params = new ParamBuilder();
    }

    @Override
    public JSONObject getExtraJson(Context context) {
        return params.toJson(context);
    }

    @Override
    public String buildUrl(Context context) {
        // cc and ts are written into params, so getExtraJson called afterwards includes them too.
        params.put("cc",clientId)
                .put("ts",String.valueOf(System.currentTimeMillis()))
                .build(context);
         return ServerApi.buildLogUrl(context, "");
    }
}
