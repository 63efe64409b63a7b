/*
 * Holds what subclasses set (type, extra, urls) and sends it. send makes one AdRequester for the
 * whole event: the main report goes with the JSON from CommonReportRequest and an AdEventCallback,
 * and each url in urls follows with its own ObjectCallback. With an empty urls only the main
 * report is sent.
 */
package com.renrimex.family.ads;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告事件：事件类型、回传链接与附加数据。
 * send 先把事件报给广告服务器，再逐个请求 urls（reportMethod 为 1 时用 post，否则 get）。
 */
public class AdEvent extends AdEventBase {
    public View view;
    public AdConfig config;
    public String extra;
    public String type = "";
    public List<String> urls = new ArrayList<String>();

    public AdEvent(View view, AdConfig config, String extra) {
        this.view = view;
        this.config = config;
        this.extra = extra;
    }

    @Override
    public void send(Context context) {
        AdRequester requester = new AdRequester();
        CommonReportRequest request = new CommonReportRequest(type, config, extra);
        String api = request.buildUrl(context);
        requester.requestAsyncWithParams(api, request.getExtraJson(context).toString(), new AdEventCallback(this));
        for (String url : urls) {
            // config is read for every url, so an event with urls needs a non-null config.
            if (config.reportMethod == 1) {
                requester.requestWithEmptyParam(url, new ObjectCallback(this));
            } else {
                requester.requestAsync(url, new ObjectCallback(this));
            }
        }
    }
}
