package com.renrimex.family.ads;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 自有广告的素材应答：每条（"ads"）是一份素材（adData）加上它的回传配置（tracker，取自请求它的
 * 那条广告）。interaction 2 下载应用（DownloadClickHandler），1 打开落地页（BrowserClickHandler），
 * 其它只展示（AdViewHolder）。
 */
public class AdResponseParser {

    public static List<AdTracker> parseAds(Context context, JSONObject json, AdConfig adConfig) {
        List<AdTracker> result = new ArrayList<>();
        JSONArray ads = json.optJSONArray("ads");
        if (ads == null) {
            return result;
        }
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.optJSONObject(i);
            if (ad == null) {
                continue;
            }
            AdConfig tracker = adConfig.copy();
            readRules(ad, tracker);
            AdConfig data = new AdConfig();
            data.title = ad.optString("title", "");
            data.description = ad.optString("description", "");
            data.iconUrl = ad.optString("iconUrl", "");
            data.imageUrl = ad.optString("imageUrl", "");
            data.landingUrl = ad.optString("landingUrl", "");
            data.trackUrl = ad.optString("trackUrl", data.landingUrl);
            data.packageName = ad.optString("packageName", "");
            data.appName = ad.optString("appName", "");
            data.adId = ad.optString("adId", "");
            data.width = ad.optInt("width", 0);
            data.height = ad.optInt("height", 0);
            data.displayMode = ad.optInt("displayMode", 1);
            data.adType = ad.optInt("interaction", 0);
            result.add(new AdViewHolder(tracker, data));
        }
        return result;
    }

    /**
     * 条目里给出的点击上限、抽样比例、展示方式与回传链接写进 config；没给的保持 config 原值
     */
    public static void readRules(JSONObject ad, AdConfig config) {
        config.primaryThreshold = ad.optInt("primaryThreshold", config.primaryThreshold);
        config.secondaryThreshold = ad.optInt("secondaryThreshold", config.secondaryThreshold);
        config.clickRate = ad.optInt("clickRate", config.clickRate);
        config.showRate = ad.optInt("showRate", config.showRate);
        config.clickMode = ad.optInt("clickMode", config.clickMode);
        config.bindMode = ad.optInt("bindMode", config.bindMode);
        config.showMode = ad.optInt("showMode", config.showMode);
        config.reportMethod = ad.optInt("reportMethod", config.reportMethod);
        config.downAppConfirm = ad.optInt("downAppConfirm", config.downAppConfirm);
        config.version = ad.optInt("version", config.version);
        config.brand = ad.optString("brand", config.brand);
        config.extra = ad.optString("extra", config.extra);
        // copy() shares the lists with the original, so the entry's own links get new lists.
        config.exposeUrls = strings(ad.optJSONArray("exposeUrls"), config.exposeUrls);
        config.clickUrls = strings(ad.optJSONArray("clickUrls"), config.clickUrls);
        config.downloadUrls = strings(ad.optJSONArray("downloadUrls"), config.downloadUrls);
        config.installUrls = strings(ad.optJSONArray("installUrls"), config.installUrls);
        config.startUrls = strings(ad.optJSONArray("startUrls"), config.startUrls);
    }

    private static List<String> strings(JSONArray array, List<String> fallback) {
        if (array == null) {
            return fallback;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
