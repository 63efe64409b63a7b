/*
 * Builds a query URL from a random nonce n, placement p, type t and timestamp ts, which
 * ParamBuilder sorts into n, p, t, ts order.
 */
package com.renrimex.family.ads;

import android.content.Context;

import java.util.UUID;

import org.json.JSONObject;

public class UuidRequest implements ReportRequest {
    public ParamMap params;
    public String placement = "";
    public String type = "";

    public UuidRequest(String placement, String t) {
        this.placement = placement;
        this.type = t;
        this.params = new ParamBuilder();

    }

    @Override
    public JSONObject getExtraJson(Context context) {
        return params.toJson(context);
    }

    @Override
    public String buildUrl(Context context) {
        // An empty placement or type is left out of the query rather than sent empty.
        String baseParams = params
                .put("n", String.valueOf(UUID.randomUUID()))
                .put("p", placement)
                .put("t", type)
                .put("ts", String.valueOf(System.currentTimeMillis()))
                .build(context);
         return ServerApi.buildQueryUrl(context, baseParams);
    }
}
