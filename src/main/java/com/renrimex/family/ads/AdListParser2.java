package com.renrimex.family.ads;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告位列表的每一条（"ads"）成为一个 AdTracker：来源（sourceType 1 自有 api，2 平台 platform 1/2）、
 * 自有广告的 placementId、平台的应用 id（appId → pkgName）与广告位 id（posId → title）、点击上限与
 * 抽样比例、回传链接。所有条目带这一页的曝光规则；pageSize 大于 0 时最多取这么多条。
 */
public class AdListParser2 {

    public static List<AdTracker> parseAds(Context context, JSONObject json, String pageToken, String name,
                                           int pageIndex, int pageSize, List<ExposureRule> rules) {
        List<AdTracker> result = new ArrayList<>();
        JSONArray ads = json.optJSONArray("ads");
        if (ads == null) {
            return result;
        }
        for (int i = 0; i < ads.length() && (pageSize <= 0 || result.size() < pageSize); i++) {
            JSONObject ad = ads.optJSONObject(i);
            if (ad == null) {
                continue;
            }
            AdConfig config = new AdConfig();
            config.sourceType = ad.optInt("sourceType", 1);
            config.platform = ad.optInt("platform", 0);
            config.placementId = ad.optString("placementId", pageToken);
            config.unitId = ad.optString("unitId", "");
            config.pkgName = ad.optString("appId", "");
            config.title = ad.optString("posId", "");
            config.position = pageIndex;
            AdResponseParser.readRules(ad, config);
            config.exposureRules = rules;
            result.add(new AdTracker(config));
        }
        return result;
    }
}
