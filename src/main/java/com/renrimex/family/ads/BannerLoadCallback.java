/*
 * Takes the result of a banner ad load and turns it into either a shown ImgTextBanner or an error
 * event on the controller's action listener. On success it builds the banner from the controller's
 * context and container, stores it in controller.adView, binds the first successful ad and
 * dispatches event 24. On failure it stores the loader's error in controller.error and sends event
 * 21. A null loader is ignored.
 */
package com.renrimex.family.ads;

import com.renrimex.family.essent.module.banner.ImgTextBanner;

import java.util.List;

public class BannerLoadCallback implements AdCallback {
    public final BannerAdController controller;

    public BannerLoadCallback(BannerAdController bannerAdController) {
        this.controller = bannerAdController;
    }

    @Override
    public void onResult(BaseAdLoader adLoader) {
        if (adLoader != null) {
            // onTimeout is called before the results are read, whether the load succeeded or not.
            adLoader.onTimeout();
            List<AdTracker> ads = adLoader.getSuccessAds();
            // Only the first tracker is shown, even when several ads succeeded.
            if (ads.size() > 0) {
                Logger.logError("api banner加载成功--->" + ads.size());
                //实例化横幅广告实体
                controller.adView = new ImgTextBanner(controller.context,controller.container);
                if( controller.adView!= null ) {
                    //设置 横幅广告view 回调
                    controller.adView.setActionListener(controller.actionListener);
                    //加载广告view
                    controller.adView.bindAd(ads.get(0));
                }
                if(controller.actionListener!= null ) {
                    EventUtils.dispatchEvent(24,controller.actionListener);
                }
            } else {
                    controller.error = adLoader.getError();
                    Logger.logError("api banner加载失败--->"+(controller.error == null ? null : controller.error.getMessage()));
                if (controller.actionListener != null) {
                    // When the loader reports no error, an empty AdErrorInfo is sent instead, so
                    // the listener always receives a non-null error.
                    controller.actionListener.onEvent(EventUtils.createEvent(21).setAdError(controller.error == null ? new AdErrorInfo() : controller.error));
                }
            }
        }
    }
}
