package com.renrimex.family.ads;

import android.content.Context;

import org.json.JSONObject;

/**
 * 请求参数：build 给出查询串，toJson 给出请求体
 */
public interface ParamMap {

    ParamMap put(String key, String value);

    ParamMap put(String key, JSONObject object);

    String build(Context context);

    JSONObject toJson(Context context);
}
