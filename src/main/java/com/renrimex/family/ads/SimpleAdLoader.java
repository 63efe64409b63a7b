package com.renrimex.family.ads;

import android.content.Context;

import java.util.List;

/**
 * 请求一个广告位的广告列表（sdk/ad?p=广告位），由 AdListParser 解析；label 是广告类型（"1" 开屏，
 * "5" 横幅），adCount 大于 0 时最多取这么多条。结果（列表或 error）交给 callback。
 */
public class SimpleAdLoader extends PayloadTask {

    public SimpleAdLoader(Context context, String type, AdCallback callback) {
        super(context, callback);
        this.label = type;
    }

    @Override
    public void onLoad(Object posId) {
        super.onLoad(posId);
        String url = ServerApi.buildAdUrl(context, "p=" + payload + "&t=" + label + "&c=" + adCount);
        new AdRequester().requestAsync(url, new RequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (context == null) {
                    return;
                }
                try {
                    List<AdTracker> ads = new AdListParser(payload, 0, adCount).loadList(context, response);
                    if (ads == null) {
                        error = new AdErrorInfo(1005, "加载错误: 数据解析失败");
                    } else {
                        successAds.addAll(ads);
                    }
                } catch (RuntimeException e) {
                    // AdListParser has already reported the error code of the reply.
                    error = new AdErrorInfo(1005, e.getMessage());
                }
                finish();
            }

            @Override
            public void onFailure(Throwable throwable, int code, String message) {
                error = new AdErrorInfo(code, message);
                finish();
            }
        });
    }

    private void finish() {
        finished = true;
        if (callback != null && !timedOut) {
            callback.onResult(this);
        }
    }

    @Override
    public String getAdType() {
        return label;
    }
}
