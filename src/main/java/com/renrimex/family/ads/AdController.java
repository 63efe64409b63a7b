/*
 * Contract for an ad runner that loads, handles a timeout, is destroyed and reports its type.
 */
package com.renrimex.family.ads;

public interface AdController {
    //装载并播放广告
    void loadAd();

    //下架该对象
    void destroy();

    void onTimeout();

    //广告执行器的类型
    int getType();
}
