package com.renrimex.family.ads;

/**
 * 触摸处理的设置：广告的配置与判定点击的移动阈值（像素）
 */
public class TouchConfig {
    public AdConfig adConfig;
    public int clickType;

    public TouchConfig(AdConfig adConfig, int clickType) {
        this.adConfig = adConfig;
        this.clickType = clickType;
    }

    /**
     * 没有当日点击上限（primaryThreshold），或渲染时还在上限之内（primaryFlag）
     */
    public boolean isEnabled() {
        return adConfig.primaryThreshold <= 0 || adConfig.primaryFlag == 1;
    }
}
