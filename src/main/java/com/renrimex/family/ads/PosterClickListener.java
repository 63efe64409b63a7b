package com.renrimex.family.ads;

import android.view.View;

/**
 * 点击开屏海报：上报点击（带点击数据），需要时给 listener 发 13（点击）
 */
public class PosterClickListener implements View.OnClickListener {
    public final SplashAdView splashView;

    public PosterClickListener(SplashAdView splashView) {
        this.splashView = splashView;
    }

    @Override
    public void onClick(View view) {
        AdProduct presenter = splashView.presenter;
        if (presenter == null) {
            return;
        }
        String data = presenter.onClicked();
        boolean sampled = presenter.isClickSampled(data);
        if (splashView.adData != null) {
            splashView.adData.reportClickEvent(view, data);
        }
        if (splashView.listener != null && !sampled) {
            EventUtils.dispatchEvent(13, splashView.listener);
        }
    }
}
