package com.renrimex.family.ads;

import android.content.Context;

/**
 * 广告服务器接口地址：根地址加接口路径加查询串。
 * 根地址 baseUrl 以 "/" 结尾，取系统属性 "ad.server"，未设置时为 DOMAIN 上的服务器。
 */
public class ServerApi {

    public static String baseUrl = System.getProperty("ad.server", "https://" + HttpConnector.DOMAIN + "/");

    public static final String PATH_AD = "sdk/ad";
    public static final String PATH_LOG = "sdk/log";
    public static final String PATH_QUERY = "sdk/query";
    public static final String PATH_REPORT = "sdk/report";

    public static String buildUrl(String path, String query) {
        return EventUtils.buildMessage(baseUrl).append(path).append("?").append(query).toString();
    }

    /**
     * 广告请求
     */
    public static String buildAdUrl(Context context, String query) {
        return buildUrl(PATH_AD, query);
    }

    /**
     * 日志上报
     */
    public static String buildLogUrl(Context context, String query) {
        return buildUrl(PATH_LOG, query);
    }

    public static String buildQueryUrl(Context context, String query) {
        return buildUrl(PATH_QUERY, query);
    }

    /**
     * 事件上报
     */
    public static String buildReportUrl(Context context, String query) {
        return buildUrl(PATH_REPORT, query);
    }
}
