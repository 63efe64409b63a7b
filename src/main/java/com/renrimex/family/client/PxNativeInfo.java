package com.renrimex.family.client;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * 一条原生广告: 素材、绑定到调用方的布局、回调与销毁
 */
public interface PxNativeInfo {
    View getMediaView(Context context);

    View bindAdView(ViewGroup container, List<View> clickViews);

    View bindAdView(ViewGroup container, List<View> clickViews, FrameLayout.LayoutParams iconLp);

    int getAppStatus();

    int getDlProgress();

    int getPosterHeight();

    int getPosterWidth();

    String getDesc();

    String getTitle();

    String getIcon();

    int getPosterType();

    int getInfoType();

    String getMainCover();

    List<String> getCovers();

    void setNativeActionListener(PxActionListener listener);

    void setMediaListener(PxMediaListener listener);

    String getMark();

    void setFlat(int flat);

    void onResume();

    void destroy();
}
