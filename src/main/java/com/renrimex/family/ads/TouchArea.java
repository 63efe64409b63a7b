package com.renrimex.family.ads;

import android.content.Context;
import android.graphics.Rect;

/**
 * 点击的限制：当日点击次数（secondaryThreshold），以及 view 四周计作点击的范围
 */
public class TouchArea {
    /**
     * view 可见区域向外扩出的宽度（dp）
     */
    public static final int MARGIN_DP = 24;

    public TouchConfig config;

    public TouchArea(TouchConfig config) {
        this.config = config;
    }

    public boolean allow(Context context) {
        AdConfig adConfig = config.adConfig;
        return adConfig.secondaryThreshold <= 0
                || AdPrefs.isAllowed(context, adConfig.placementId, adConfig.unitId, adConfig.secondaryThreshold);
    }

    public Rect computeTouchRect(ViewWrapper node) {
        Rect rect = node.getVisibleRect();
        int margin = (int) (MARGIN_DP * node.getContext().getResources().getDisplayMetrics().density);
        rect.inset(-margin, -margin);
        return rect;
    }
}
