/*
 * Holds the settings and creative data for one ad request as public, mutable fields with no
 * accessors. copy() makes a new config for another request from this one, with a fresh requestId
 * but the same sessionId. refreshIds() renews both ids on an existing instance. Every String field
 * starts empty rather than null, and every list starts empty, except exposureRules, which stays
 * null until it is set.
 */
package com.renrimex.family.ads;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AdConfig {
    public int mode = 0;
    public String appId = "", appKey = "", appName = "";
    public int platform = 0;
    public String title = "";
    // id
    public String pkgName = "";
    // 广告会话id
    public String sessionId = "";
    // 请求id
    public String requestId = "";
    // 广告尺寸
    public int width = 0, height = 0, position = 0;
    // 基础设备参数
    public String deviceId = "", imei = "", oaid = "";
    // 广告事件回传链接
    public List<String> clickUrls = new ArrayList<String>(),
            exposeUrls = new ArrayList<String>(),
            downloadUrls = new ArrayList<String>(),
            installUrls = new ArrayList<String>(),
            clickEndUrls = new ArrayList<String>(),
            startUrls = new ArrayList<String>(),
            failUrls = new ArrayList<String>(),
            extraUrls = new ArrayList<String>();

    // 加载广告数量
    public int slotCount = 2;
    // 设置宏修正工具
    public MacroReplacer macroReplacer = new MacroReplacer();
    /**
     * Twenty plain int options with no initializers, so each starts at 0, and copy() carries all
     * of them over.
     */
    public int optionY, optionZ, optionB, optionC,
            optionD, optionE, optionF, optionG, optionH,
            optionI, optionJ, optionK, optionL, optionM, optionA, optionN,
            optionO, optionP, optionQ, optionR;

    /**
     * Null until assigned. copy() checks for null; otherwise the copy gets its own list holding
     * each rule's copy().
     */
    public List<ExposureRule> exposureRules;

    // 广告位id
    public String placementId = "";
    public String pid = "";
    // 回传方式，1 为 post
    public int reportMethod = 0;
    // 来源：1 自有 api 广告，2 平台广告（platform 选平台）
    public int sourceType = 0;
    // 广告单元id
    public String unitId = "";
    // 当日点击上限：未到上限时 primaryFlag / secondaryFlag 为 1
    public int primaryThreshold = 0, secondaryThreshold = 0;
    /**
     * copy() does not carry these over, so a copy starts with both flags at 0.
     */
    public int primaryFlag = 0, secondaryFlag = 0;
    // 容器的绑定与展示方式、附加数据
    public int bindMode = 0, showMode = 0;
    public String extra = "";
    // 0 时点击记在容器上
    public int clickMode = 0;
    // 点击与曝光的抽样比例（百分比）
    public int clickRate = 0, showRate = 0;
    public int version = 0;
    public String brand = "";
    // 0 时平台广告下载不需确认
    public int downAppConfirm = 0;

    /**
     * Builds a config for a separate request. Most scalar and String fields are assigned across,
     * requestId becomes a fresh random UUID, and sessionId is kept, so a copy shares the session
     * but not the request. Fields not assigned here keep their declared defaults in the copy.
     * These include primaryFlag, secondaryFlag, the error fields and the creative fields declared
     * after userToken, except adId.
     */
    public AdConfig copy() {
        AdConfig config = new AdConfig();
        config.appId = this.appId;
        config.appName = this.appName;
        config.oaid = this.oaid;
        // The URL lists are assigned by reference, so the copy and this config share the same list
        // objects, and a URL added through one shows in the other.
        config.extraUrls = this.extraUrls;
        config.imei = this.imei;
        config.height = this.height;
        config.userToken = this.userToken;
        config.appKey = this.appKey;
        config.requestId = UUID.randomUUID().toString();
        config.pkgName = this.pkgName;
        config.title = this.title;
        config.platform = this.platform;
        config.width = this.width;
        config.slotCount = this.slotCount;
        config.mode = this.mode;
        config.optionZ = optionZ;
        config.optionA = optionA;
        config.optionY = optionY;
        config.exposeUrls = exposeUrls;
        config.installUrls = installUrls;
        config.downloadUrls = downloadUrls;
        config.exposeUrls = exposeUrls;
        config.clickEndUrls = clickEndUrls;
        config.startUrls = startUrls;
        config.deviceId = deviceId;
        config.sessionId = sessionId;
        // macroReplacer is shared with the copy rather than recreated.
        config.macroReplacer = macroReplacer;
        config.failUrls = failUrls;
        config.clickUrls = clickUrls;
        config.position = position;
        config.optionB = optionB;
        config.optionC = optionC;
        config.optionD = optionD;
        config.optionE = optionE;
        config.optionF = optionF;
        config.optionG = optionG;
        config.optionH = optionH;
        config.optionI = optionI;
        config.optionJ = optionJ;
        config.optionK = optionK;
        config.optionL = optionL;
        config.optionM = optionM;
        config.optionN = optionN;
        config.optionO = optionO;
        config.optionP = optionP;
        config.optionQ = optionQ;
        config.optionR = optionR;
        config.placementId = placementId;
        config.pid = pid;
        config.reportMethod = reportMethod;
        config.adId = adId;
        config.sourceType = sourceType;
        config.unitId = unitId;
        config.primaryThreshold = primaryThreshold;
        config.secondaryThreshold = secondaryThreshold;
        config.bindMode = bindMode;
        config.showMode = showMode;
        config.extra = extra;
        config.clickMode = clickMode;
        config.clickRate = clickRate;
        config.showRate = showRate;
        config.version = version;
        config.brand = brand;
        config.downAppConfirm = downAppConfirm;
        // The copy gets a list of its own; when this list is null, the copy's list also stays
        // null.
        if (this.exposureRules!=null){
            config.exposureRules = new ArrayList<>();
            for (ExposureRule rule: exposureRules){
                config.exposureRules.add(rule.copy());
            }
        }
        return config;
    }

    /**
     * Replaces both ids in place with new random UUIDs, unlike copy(), which keeps sessionId.
     */
    public void refreshIds() {
        sessionId = UUID.randomUUID().toString();
        requestId = UUID.randomUUID().toString();
    }

    /**
     * Declared apart from the other request fields, but copy() still assigns it across.
     */
    public String userToken = "";

    //描述
    public String description = "";
    //图标地址
    public String iconUrl = "";
    //图片地址
    public String imageUrl = "";
    //包名
    public String packageName = "";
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
