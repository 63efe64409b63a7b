/*
 * Collects request parameters twice over: as key=value pairs for a query string and as a JSON
 * body. Null or empty values are dropped from both. Pairs and JSON keep growing over the builder's
 * life, so each build() includes everything put so far.
 */
package com.renrimex.family.ads;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamBuilder implements ParamMap {
    public List<String> pairs = new ArrayList<>();
    public JSONObject json = new JSONObject();

    @Override
    public ParamMap put(String key, String value) {
        if(!TextUtils.isEmpty(value)){
            // sid goes into the JSON only, never into the query string.
            if (!"sid".equals(key)) {
                pairs.add(new StringBuilder().append(key).append("=").append(value).toString());
            }
            try {
                json.put(key, value);
            } catch (JSONException e) {

            }
        }
        return this;
    }

    @Override
    public String build(Context context) {
        // Sorts whole key=value strings without any encoding. With keys n, p, pid, t and ts, p=
        // comes before pid= because = sorts before i.
        Collections.sort(pairs);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < pairs.size(); i++) {
            if (i != 0) {
                builder.append("&");
            }
            builder.append(pairs.get(i));
        }
        return builder.toString();
    }

    @Override
    public ParamMap put(String key, JSONObject object) {
        if (object!=null){
            try {
                json.put(key, object);
            } catch (JSONException ignore) {
            }
        }
        return this;
    }
    @Override
    public JSONObject toJson(Context context) {
        try {
            // Stores the device info under i on each call, replacing the previous value.
            json.put("i", DeviceInfo.getInstance(context).toJson(context));
        } catch (JSONException e) {
        }
        return json;
    }
}
