/*
 * Requests the creatives for one ad asynchronously and records the outcome on the inherited loader
 * state: successAds or error, plus finished. It then notifies callback, unless the load has
 * already timed out.
 */
package com.renrimex.family.ads;

import android.content.Context;

import java.util.List;

/**
 * 自有 api 广告：按列表中一条广告的 placementId 请求它的素材（sdk/ad?p=...），由 AdParser 解析成
 * AdViewHolder 等；结果（素材或 error）交给 callback。
 */
public class ApiAdLoader extends SingleAdLoader {
    public String type;

    public ApiAdLoader(Context context, String type, AdCallback callback) {
        super(context, callback);
        this.type = type;
    }

    /**
     * onLoad runs before the request is sent. The ad's placementId and this loader's type form the
     * query; for example placementId 12 with type "1" gives p=12&t=1.
     */
    public void loadAd(AdTracker ad) {
        onLoad(ad);
        String url = ServerApi.buildAdUrl(context, "p=" + ad.tracker.placementId + "&t=" + type);
        new AdRequester().requestAsync(url, new ApiAdLoadCallback(this));
    }

    /**
     * When context is null, as after release(), it returns at once without setting finished or
     * notifying anyone.
     */
    public static void loadFromText(ApiAdLoader loader, String text) {
        if (loader.context == null) {
            return;
        }
        try {
            List<AdTracker> ads = new AdParser(loader.adInfo.tracker).loadList(loader.context, text);
            if (ads == null) {
                loader.error = new AdErrorInfo(1005, "加载错误: 数据解析失败");
            } else {
                loader.successAds.addAll(ads);
            }
        } catch (RuntimeException e) {
            // AdParser has already reported the error code of the reply.
            loader.error = new AdErrorInfo(1005, e.getMessage());
        }
        loader.finished = true;
        if (loader.callback != null && !loader.timedOut) {
            loader.callback.onResult(loader);
        }
    }

    @Override
    public String getAdType() {
        return type;
    }
}
