/*
 * Reports a count with an error code and message as an event of type "7". send packs the three
 * values into JSON under the keys cnt, ecd and err, replaces extra with that JSON, and sends
 * through AdEvent.send. Whatever extra the constructor received is therefore overwritten.
 */
package com.renrimex.family.ads;

import android.content.Context;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数量与错误事件（类型 "7"）：数量、错误码与错误信息作为附加数据报给广告服务器
 */
public class AdErrorSender extends AdEvent {
    public AdErrorSender(View view, AdConfig config, String extra) {
        super(view, config, extra);
        type = "7";
    }

    public void send(Context context, int count, int code, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("cnt", count);
            json.put("ecd", code);
            json.put("err", message);
        } catch (JSONException ignored) {
        }
        extra = json.toString();
        send(context);
    }
}
