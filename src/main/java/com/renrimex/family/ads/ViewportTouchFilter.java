/*
 * Asks the TouchArea for a fresh rect on each call and accepts a point only if it lies inside that
 * rect and outside the node's visible rect, with coordinates truncated to int.
 */
package com.renrimex.family.ads;

/**
 * Matches touches inside the computed area but outside the node's visible rect.
 */
public class ViewportTouchFilter extends RegionFilter {

    public TouchArea rectProvider;

    public ViewportTouchFilter(TouchArea rectProvider) {
        this.rectProvider = rectProvider;
    }

    @Override
    public boolean isClickable(TouchPoint point, ViewWrapper node) {

        // clickRect is overwritten on every call, so it holds the rect of the last node checked.
        clickRect = rectProvider.computeTouchRect(node);

        return clickRect.contains((int) point.getVisibleWidth(), (int) point.getVisibleHeight())
                && !node.getVisibleRect().contains((int) point.getVisibleWidth(), (int) point.getVisibleHeight());

    }
}
