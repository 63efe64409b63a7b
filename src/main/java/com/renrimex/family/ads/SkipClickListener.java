package com.renrimex.family.ads;

import android.view.View;

/**
 * 点击跳过：停止倒计时，关闭广告并给 listener 发 12（关闭），同倒计时走完
 */
public class SkipClickListener implements View.OnClickListener {
    public final SplashAdView splashView;

    public SkipClickListener(SplashAdView splashView) {
        this.splashView = splashView;
    }

    @Override
    public void onClick(View view) {
        splashView.close();
    }
}
