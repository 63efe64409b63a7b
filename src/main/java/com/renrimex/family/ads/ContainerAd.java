/*
 * Drives one splash ad through load and display. loadAd starts an ApiAdLoader of type "1" with
 * this object as its callback, and onResult turns the first creative into a SplashAdView.
 * onTimeout and destroy go to the view once it exists, and to the loader before that.
 */
package com.renrimex.family.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 自有开屏广告：用 ApiAdLoader 取这条广告的素材，第一份素材由 SplashAdView 展示在 container 里；
 * 取不到素材时给 listener 发 11（失败）。
 */
public class ContainerAd implements AdController, AdCallback {
    public Activity activity;
    public AdTracker adTracker;
    public ViewGroup container;
    public View skipView;
    public AdActionListener listener;
    public ApiAdLoader loader;
    public SplashAdView splashView;

    public ContainerAd(Activity activity, AdTracker adTracker, ViewGroup container, View skipView, AdActionListener listener) {
        this.activity = activity;
        this.adTracker = adTracker;
        this.container = container;
        this.skipView = skipView;
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        loader = new ApiAdLoader(activity, "1", this);
        loader.loadAd(adTracker);
    }

    @Override
    public void onResult(BaseAdLoader result) {
        // Calling the loader's onTimeout here settles its error (1002 if nothing loaded) and sends
        // its report before the result is read.
        result.onTimeout();
        List<AdTracker> ads = result.getSuccessAds();
        // Only the first ad is shown. If it is not an AdViewHolder, the failure path runs even
        // though ads were loaded, and a null error is replaced by an empty AdErrorInfo.
        if (ads.size() > 0 && ads.get(0) instanceof AdViewHolder) {
            splashView = new SplashAdView(activity, (AdViewHolder) ads.get(0), container, listener);
        } else if (listener != null) {
            AdErrorInfo error = result.getError();
            listener.onEvent(EventUtils.createEvent(11).setAdError(error == null ? new AdErrorInfo() : error));
        }
    }

    @Override
    public void destroy() {
        if (loader != null) {
            loader.release();
        }
        if (splashView != null) {
            splashView.destroy();
        }
    }

    @Override
    public void onTimeout() {
        if (splashView != null) {
            splashView.onTimeout();
        } else if (loader != null) {
            loader.onTimeout();
        }
    }

    @Override
    public int getType() {
        return 1;
    }
}
