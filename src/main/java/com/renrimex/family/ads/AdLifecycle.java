/*
 * Same calls as AdController, plus showAd() and setters for a main and a secondary action
 * listener.
 */
package com.renrimex.family.ads;

/**
 * 广告在每个阶段应该知道的方法
 */
public interface AdLifecycle {
    void showAd();

    //装载并播放广告
    void loadAd();

    //下架该对象
    void destroy();

    void onTimeout();

    //广告执行器的类型
    int getType();

    void setActionListener(AdActionListener listener);

    void setSubActionListener(AdActionListener subActionListener);
}
