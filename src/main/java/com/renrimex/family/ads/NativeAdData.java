/*
 * Describes what a native ad exposes to the host app: its creative content and state through
 * getters, ways to render itself into a host layout with chosen clickable views, and calls that
 * record a show, report progress and free its resources.
 */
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

    /**
     * Same as bindViews, with explicit FrameLayout params for placing the ad inside the holder.
     */
    View bindViewsWithLayout(ViewGroup holder, List<View> clickables, FrameLayout.LayoutParams layoutParams);

    View createView(Context context);

    String getBrand();

    String getImageUrl();

    int getPosterType();

    String getIconUrl();

    List<String> getImageUrls();

    int getDownloadProgress();

    int getStatus();

    String getDesc();

    String getTitle();

    int getPosterWidth();

    int getInfoType();

    int getPosterHeight();

    void recordShow();

    void release();

    void setData(Object data);

    void setListener(AdActionListener listener);

    void setPosition(int position);
}
