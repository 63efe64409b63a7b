package com.renrimex.family.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Data holder for one ad and the last request's error. Strings start as "" and the click list as
 * an empty list, so no field starts null. Numbers start at 0, except creativeType 4 and
 * displayMode 1.
 */
public class AdConfig {
    //标题
    public String title = "";
    //描述
    public String description = "";
    //图标地址
    public String iconUrl = "";
    //图片地址
    public String imageUrl = "";
    //点击跳转地址
    public List<String> clickUrls = new ArrayList<>();
    //包名
    public String packageName = "";
    //宽度
    public int width = 0;
    //高度
    public int height = 0;
    //最小宽度
    public int minWidth = 0;
    //最小高度
    public int minHeight = 0;
    //刷新间隔
    public int refreshInterval = 0;
    //落地页地址
    public String landingUrl = "";
    //创意类型
    public int creativeType = 4;
    //一级分类
    public int adType = 0;
    //展示模式
    public int displayMode = 1;
    //app名称
    public String appName = "";
    //app大小
    public int appSize = 0;
    //版本名
    public String appVersion = "";
    //开发者
    public String developer = "";
    //隐私政策地址
    public String privacyUrl = "";
    //应用权限说明
    public int permissionsUrl = 0;
    //广告id
    public String adId = "";
    //媒体id
    public String sourceId = "";
    //曝光url
    public String trackUrl = "";
    //投放时间
    public int startTime = 0;
    //截至时间
    public int endTime = 0;
    //详细配置
    public String extraJson = "";


    //网络请求错误提示
    public String errorMessage = "";

    //网络请求错误码
    public String errorCode = "";


}
