/*
 * Builds a report request URL. buildUrl puts a random UUID, the app id, the type and the current
 * time in milliseconds into requestBuilder, and ServerApi turns the built parameters into the URL.
 * getExtraJson returns requestBuilder as JSON.
 */
package com.renrimex.family.ads;

import android.content.Context;

import java.util.UUID;

import org.json.JSONObject;

public class SignedRequestBuilder implements ReportRequest {

	public String appId = "";
	public String type = "";
	public ParamMap requestBuilder;

	public SignedRequestBuilder(String appId, String type) {
		this.appId = appId;
		this.type = type;
		requestBuilder = new ParamBuilder();
	}

	@Override
	public JSONObject getExtraJson(Context context) {
		return requestBuilder.toJson(context);
	}

	@Override
	public String buildUrl(Context context) {
		ParamMap paramBuilder = requestBuilder.put("n", String.valueOf(UUID.randomUUID())).put("p", appId).put("t", type).put("ts", String.valueOf(System.currentTimeMillis()));
		return ServerApi.buildAdUrl(context, paramBuilder.build(context));
	}
}
