/*
 * Builds a report URL from a ParamBuilder that carries placement, pid, a timestamp, a random nonce
 * and a random sid. The parsed extra JSON goes only into the JSON body.
 */
package com.renrimex.family.ads;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SidRequest implements ReportRequest {
    public String pid = "";
    public String placement = "";

    public ParamMap params;

    public JSONObject extra;

    public SidRequest(String placement, String pid, String extra) {
        this.placement = placement;
        this.pid = pid;
        // A malformed extra is ignored and leaves extra null, so m is then left out.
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
        // Holds only the device info unless buildUrl has already run on this instance.
        return params.toJson(context);
    }

    @Override
    public String buildUrl(Context context) {
        // The empty id is dropped, and sid and m reach only the JSON. The query reads
        // n=…&p=…&pid=…&t=7&ts=…, with an empty placement or pid omitted.
        String baseParams = params
                .put("id", "")
                .put("t", "7")
                .put("p", placement)
                .put("pid", pid)
                .put("ts", String.valueOf(System.currentTimeMillis()))
                .put("n", UUID.randomUUID().toString())
                .put("sid", UUID.randomUUID().toString())
                .put("m", this.extra)
                .build(context);
        return ServerApi.buildReportUrl(context, baseParams);
    }
}
