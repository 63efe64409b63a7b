/*
 * Two static factories that build a banner ad or a splash ad loader from the given views and
 * return it as an Object, so callers must cast it to the type they expect. No state is kept
 * between calls.
 */
package com.renrimex.family.g.o;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.renrimex.family.ads.AdActionListener;
import com.renrimex.family.ads.AdTracker;
import com.renrimex.family.ads.BannerAd;
import com.renrimex.family.ads.SplashAdLoader;

/**
 * 平台 1 的广告执行器工厂，由 AdLoader（横幅）与 SplashAd（开屏）按类名反射调用
 */
public class a {
    public static Object b(Activity activity, ViewGroup container) {
        return new BannerAd(activity, container);
    }

    public static Object s(Activity activity, AdTracker adTracker, ViewGroup container, View skipView, AdActionListener listener) {
        return new SplashAdLoader(activity, adTracker, container, skipView, listener);
    }
}
