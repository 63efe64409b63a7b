package com.renrimex.family.ads;

import android.view.View;

/**
 * 点击跳过：停止倒计时，关闭广告并给 listener 发 12（关闭），同倒计时走完
 */
public class SkipClickListener implements View.OnClickListener {
    public final SplashAdView2 splashView;

    public SkipClickListener(SplashAdView2 splashView) {
        this.splashView = splashView;
    }

    @Override
    public void onClick(View view) {
        if (splashView.handler != null) {
            splashView.handler.removeMessages(SplashAdView2.MSG_COUNTDOWN);
        }
        if (splashView.adView != null) {
            splashView.adView.destroy();
        }
        if (splashView.listener != null) {
            EventUtils.dispatchEvent(12, splashView.listener);
        }
    }
}
