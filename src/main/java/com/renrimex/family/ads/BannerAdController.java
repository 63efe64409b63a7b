/*
 * Banner ad container tied to a page's ViewGroup. The first bindAd creates a single ApiAdLoader
 * whose BannerLoadCallback holds this controller, and every bindAd hands the ad to that loader.
 * destroy tears down the banner view and releases the loader when each exists.
 */
package com.renrimex.family.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renrimex.family.clear.BannerAdView;

/**
 * Banner container. Loads through ApiAdLoader, and BannerLoadCallback then fills adView and
 * error.
 */
public class BannerAdController implements AdContainer {
    public Context context;
    public int interval;
    public ApiAdLoader loader;
    /**
     * 广告事件回调
     */
    public AdActionListener actionListener;

    public AdErrorInfo error;
    /**
     * 广告view
     */
    public BannerAdView adView;

    /**
     * 依附于页面的广告容器
     */
    public ViewGroup container;





public BannerAdController(Activity context, ViewGroup container) {
        this.context = context;
        this.container = container;
    }
    
    @Override
    public void bindAd(AdTracker ad) {
        // Created once and reused by every later bindAd; destroy releases it but does not reset
        // the field.
        if (loader == null) {
            loader = new ApiAdLoader(context, "5", new BannerLoadCallback(this));
        }
        loader.loadAd(ad);
    }

    @Override
    public void setActionListener(AdActionListener listener) {
        this.actionListener = listener;
    }


    @Override
    public void setInterval(int secs) {
        this.interval = secs;
    }


    @Override
    public int getType() {
        return 0;
    }

    @Override
    public View getView() {
        // Always returns null; callers get no view from this container.
        return null;
    }

    @Override
    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (loader != null) {
            loader.release();
        }

    }

    @Override
    public void setSubActionListener(AdActionListener listener) {
        // Forwarding happens only after setActionListener has set a listener; before that the sub
        // listener is dropped.
        if (actionListener != null) {
            actionListener.forward(listener);
        }
    }

}
