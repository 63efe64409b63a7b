/*
 * Treats a touch as a click only when its point, truncated to whole pixels, lies inside the ad
 * view's visible rectangle, which it stores in the inherited clickRect.
 */
package com.renrimex.family.ads;

/**
 * 原生广告触屏区域检查
 */

public class TouchAreaChecker extends RegionFilter {

    @Override
    public boolean isClickable(TouchPoint point, ViewWrapper adView) {
        clickRect = adView.getVisibleRect();
        return clickRect.contains((int) point.getVisibleWidth(), (int) point.getVisibleHeight());
    }
}
