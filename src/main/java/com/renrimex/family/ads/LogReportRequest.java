/*
 * Packages a log text as a report: buildUrl writes cc (the text) and ts (current time in
 * milliseconds) into params and returns the log endpoint, and getExtraJson turns params into the
 * JSON body. buildUrl must run first, or the body lacks cc and ts; LogReporter keeps that order.
 */
package com.renrimex.family.ads;

import android.content.Context;

import org.json.JSONObject;

public class LogReportRequest implements ReportRequest {
    public ParamMap params;
    public String logText = "";

    public LogReportRequest(String logText) {
        this.logText = logText;
        // ParamBuilder supplies the ParamMap that both methods below share.
        this.params = new ParamBuilder();
    }

    @Override
    public JSONObject getExtraJson(Context context) {
        return params.toJson(context);
    }

    @Override
    public String buildUrl(Context context) {
        // cc and ts are written into params, so getExtraJson called afterwards includes them too.
        params.put("cc",logText)
                .put("ts",String.valueOf(System.currentTimeMillis()))
                .build(context);
         return ServerApi.buildLogUrl(context, "");
    }
}
