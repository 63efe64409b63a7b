package com.renrimex.family.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * 原生广告的素材与绑定
 */
public interface NativeAdData {
    View bindViews(ViewGroup holder, List<View> clickables);

    View bindViewsWithLayout(ViewGroup holder, List<View> clickables, FrameLayout.LayoutParams layoutParams);

    View createView(Context context);

    String getBrand();

    String getDesc();

    int getHeight();

    String getIconUrl();

    List<String> getImageUrls();

    int getPlacement();

    int getStatus();

    String getTitle();

    String getToken();

    int getType();

    int getVersion();

    int getWidth();

    void recordShow();

    void release();

    void setData(Object data);

    void setListener(AdActionListener listener);

    void setPosition(int position);
}
