/*
 * Turns a JSON ad response into AdTracker entries for one AdConfig. loadList returns null when the
 * text is not valid JSON. Otherwise it records the page id in pageId, collects exposure rules from
 * "pf", reports and throws on a nonzero "ec", and hands the root to AdResponseParser for the ads
 * themselves.
 */
package com.renrimex.family.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdParser implements ListLoader {

    public String pageId = "";
    public AdConfig adConfig;

    public AdParser(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    @Override
    public List<AdTracker> loadList(Context context, String response) {
        // Stays null unless the response parses as a JSON object, so callers get null rather than
        // an empty list for a malformed response.
        List<AdTracker> pdAdList = null;
        JSONObject jsRoot = null;
        try {
            jsRoot = new JSONObject(response);
        } catch (Exception ignored) {
        }
        if (jsRoot != null) {
            // ec错误码判定
            String ec = jsRoot.optString("ec", "0");
            jsRoot.optString("n", "");
            String em = jsRoot.optString("msg");
            // pageId is stored before the error check, so the error report below carries it.
            pageId = jsRoot.optString("p", "");
            List<ExposureRule> segmentRules = new ArrayList<>();
            JSONArray jsSegmentRules = jsRoot.optJSONArray("pf");
            if (jsSegmentRules != null) {
                for (int i = 0; i < jsSegmentRules.length(); i++) {
                    JSONObject jo = jsSegmentRules.optJSONObject(i);
                    if (jo != null) {
                        ExposureRule rule = new ExposureRule();
                        rule.minDelay = jo.optInt("st", 0);
                        rule.maxDelay = jo.optInt("ed", 0);
                        rule.rateType = jo.optInt("fd", 0);
                        // Keeps only rules whose start is below their end and whose "fd" value
                        // lies in 0..100; for example st=5, ed=3 is dropped.
                        if (rule.minDelay < rule.maxDelay && rule.rateType >= 0 && rule.rateType <= 100) {
                            segmentRules.add(rule);
                        }
                    }
                }
            }
            // A missing "ec" defaults to "0" and counts as success; any other value is reported
            // with code 1005 and then thrown.
            if (!"0".equals(ec)) {
                new ErrorReporter(pageId, "", 1005, "code:" + ec + " message:" + em).initialize(context);
                throw new RuntimeException("code:" + ec + " message:" + em);
            }
            List<AdTracker> list = new ArrayList<>();
            List<AdTracker> adList = AdResponseParser.parseAds(context, jsRoot, adConfig);
            if (adList.size() > 0) {
                list.addAll(adList);
            }
            pdAdList = list;
        }
        return pdAdList;
    }
}
