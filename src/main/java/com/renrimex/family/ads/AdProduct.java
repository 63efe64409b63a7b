/*
 * Contract one ad implements so a host can bind it to a container, load it, fetch click and
 * exposure data, and report errors and load counts.
 */
package com.renrimex.family.ads;

import android.view.ViewGroup;

/**
 * 一条广告的展示与统计：绑定容器，生成点击与曝光数据，上报错误与位置
 */
public interface AdProduct {
    void bindView(ViewGroup viewGroup);

    void destroy();

    String onClicked();

    String onExposed();

    void load();

    boolean isClickSampled(String json);

    boolean allowRequest();

    boolean isShowSampled(String json);

    void reportError(int code, String message);

    void reset();

    void setData(Object data);

    void reportLoadCount(int count);
}
