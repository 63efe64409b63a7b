/*
 * Parses a JSON ad-list response into AdTracker objects. loadList reads the top-level fields and
 * builds the page's exposure rules from "pf". It throws when "ec" is not "0"; otherwise it hands
 * the object to parseAds, which makes one tracker per "ads" entry. Each loadList call also
 * overwrites the pageToken field on the instance.
 */
package com.renrimex.family.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdListParser implements ListLoader {

	public String slotId = "";
	/**
	 * Set from the constructor's pageIndex and passed on as each config's position.
	 */
	public int pageCount = 0;
	public int pageSize = 0;
	public String pageToken = "";

	public AdListParser(String slotId, int pageIndex, int pageSize) {
		this.slotId = slotId;
		this.pageCount = pageIndex;
		this.pageSize = pageSize;
	}

	@Override
	public List<AdTracker> loadList(Context context, String content) {
		JSONObject json = null;
		try {
			json = new JSONObject(content);
		} catch (Exception e) {
		}
		// Unparseable content gives null, while a valid response with no ads gives an empty list.
		if (json == null) {
			return null;
		}
		final String ec = json.optString("ec", "0");
		final String name = json.optString("n", "");
		final String message = json.optString("msg");
		pageToken = json.optString("p", "");
		List<ExposureRule> rules = new ArrayList<ExposureRule>();
		JSONArray jsonRules = json.optJSONArray("pf");
		if (jsonRules != null) {
			for (int i = 0; i < jsonRules.length(); i++) {
				JSONObject jsonRule = jsonRules.optJSONObject(i);
				if (jsonRule != null) {
					ExposureRule rule = new ExposureRule();
					rule.minDelay = jsonRule.optInt("st", 0);
					rule.maxDelay = jsonRule.optInt("ed", 0);
					rule.rateType = jsonRule.optInt("fd", 0);
					// A rule is kept only if its start is strictly below its end and its "fd"
					// value lies in 0..100; for example st=5, ed=5 is dropped, and so is fd=120.
					if (rule.minDelay < rule.maxDelay
							&& rule.rateType >= 0 && rule.rateType <= 100) {
						rules.add(rule);
					}
				}
			}
		}
		// The token is read before this check so the error report can carry it; a nonzero code is
		// reported with code 1005 and also thrown to the caller.
		if (!"0".equals(ec)) {
			ErrorReporter reporter = new ErrorReporter(pageToken, "",
					1005, "code:" + ec + " message:"
							+ message);
			reporter.initialize(context);
			throw new RuntimeException("code:" + ec + " message:" + message);
		}
		List<AdTracker> result = new ArrayList<AdTracker>();
		List<AdTracker> ads = parseAds(context, json, pageToken,
				name, pageCount, pageSize, rules);
		if (ads.size() > 0) {
			result.addAll(ads);
		}
		return result;
	}

	/**
	 * 广告位列表的每一条（"ads"）成为一个 AdTracker：来源（sourceType 1 自有 api，2 平台 platform 1/2）、
	 * 自有广告的 placementId、平台的应用 id（appId → pkgName）与广告位 id（posId → title）、点击上限与
	 * 抽样比例、回传链接。所有条目带这一页的曝光规则；pageSize 大于 0 时最多取这么多条。
	 */
	public static List<AdTracker> parseAds(Context context, JSONObject json, String pageToken, String name,
			int pageIndex, int pageSize, List<ExposureRule> rules) {
		List<AdTracker> result = new ArrayList<>();
		JSONArray ads = json.optJSONArray("ads");
		if (ads == null) {
			return result;
		}
		// A pageSize of 0 or less means no cap; with pageSize 3 and five entries, only the first
		// three non-null entries are kept, because null entries are skipped without counting.
		for (int i = 0; i < ads.length() && (pageSize <= 0 || result.size() < pageSize); i++) {
			JSONObject ad = ads.optJSONObject(i);
			if (ad == null) {
				continue;
			}
			AdConfig config = new AdConfig();
			config.sourceType = ad.optInt("sourceType", 1);
			config.platform = ad.optInt("platform", 0);
			// Falls back to the page token when the entry has no placementId.
			config.placementId = ad.optString("placementId", pageToken);
			config.unitId = ad.optString("unitId", "");
			config.pkgName = ad.optString("appId", "");
			config.title = ad.optString("posId", "");
			config.position = pageIndex;
			AdResponseParser.readRules(ad, config);
			// Every config from this page points at the same rules list object.
			config.exposureRules = rules;
			result.add(new AdTracker(config));
		}
		return result;
	}
}
