/*
 * Measures how much of a view is on screen and decides whether it counts as exposed. check fills
 * in state, visibleRatio and distance. isExposed compares visibleRatio with a threshold of 0.1, or
 * 0.5 after setStrictThreshold. Results stay in the fields, so getDistance reflects the last
 * check.
 */
package com.renrimex.family.ads;

import android.graphics.Rect;
import android.view.View;

/**
 * 曝光跟踪
 */

public class ExposureTracker {
    /**
     * Distance value written whenever an exposure test finds the view not exposed.
     */
    public static final int NOT_VISIBLE = 999999;
    public final int STATE_SHOWN = 0;
    public final int STATE_PARTIAL = 3;
    public final int STATE_HIDDEN = 4;
    public int state = STATE_SHOWN;
    /**
     * Holds the hidden fraction of the view, from 0 for fully visible to 1 for fully hidden.
     */
    public float visibleRatio = 0.0f;
    public int viewId;
    public int measuredWidth;
    public int measuredHeight;
    /**
     * Sum of the horizontal and vertical pixel offsets from the visible center to the screen's
     * bottom-right corner; it is -1 before any check.
     */
    public int distance = -1;
    public float density;
    /**
     * A view is exposed when less than this fraction of it is hidden.
     */
    public float threshold = 0.1f;

    /**
     * 控件布局是否可见
     */
    public boolean check(View view) {
        // A null, non-VISIBLE or unmeasured view counts as fully hidden, so the result is false
        // and distance becomes NOT_VISIBLE.
        if (view == null) {
            state = STATE_HIDDEN;
            visibleRatio = 1.0f;
            return isExposed();
        }

        viewId = view.getId();
        int screenWidth = view.getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = view.getContext().getResources().getDisplayMetrics().heightPixels;
        density = view.getContext().getResources().getDisplayMetrics().density;

        measuredWidth = view.getMeasuredWidth();
        measuredHeight = view.getMeasuredHeight();


        // VIEW CHECK VISIBILITY
        if (view.getVisibility() != View.VISIBLE) {
            state = STATE_HIDDEN;
            visibleRatio = 1.0f;
            return isExposed();
        }

        visibleRatio = 0.0f;
        // GLOBAL VISIBLE RECT
        Rect containRect = new Rect();
        view.getGlobalVisibleRect(containRect);
        Rect partRect = new Rect();

        if (measuredWidth > 0 && measuredHeight > 0) {
            //calculate distance
            int centerBottom = containRect.bottom - (containRect.bottom - containRect.top) / 2;
            int centerRight = containRect.right - (containRect.right - containRect.left) / 2;
            distance = Math.abs(centerRight - screenWidth) + Math.abs(centerBottom - screenHeight);
            boolean visible = false;
            boolean fillHeight = false;
            boolean fillWidth = false;
            visible = view.getGlobalVisibleRect(partRect);
            fillHeight = (partRect.bottom - partRect.top >= view.getMeasuredHeight());
            fillWidth = (partRect.right - partRect.left >= view.getMeasuredWidth());
            // The view is fully shown when the visible rect covers at least the measured size; the
            // ratio then stays 0.
            boolean fillLocal = visible && fillHeight && fillWidth;
            if (fillLocal) {
                state = STATE_SHOWN;
                return isExposed();
            }
            state = STATE_PARTIAL;
            if (!visible) {
                state = STATE_HIDDEN;
                visibleRatio = 1.0f;
                return isExposed();
            }

            // Example: a 200x100 view that shows 200x60 gives a ratio of 1 - 12000/20000 = 0.4,
            // which is exposed at the 0.5 threshold but not at 0.1.
            int visibleArea = (partRect.right - partRect.left) * (partRect.bottom - partRect.top);
            int totalArea = measuredWidth * measuredHeight;
            visibleRatio = 1.0f - visibleArea * 1.0f / totalArea;

            return isExposed();
        }

        state = STATE_HIDDEN;
        visibleRatio = 1.0f;
        return isExposed();
    }

    /**
     * state is not read here; only visibleRatio and threshold decide the result.
     */
    public boolean isExposed() {
        boolean isViewExposed = visibleRatio < threshold;
        if (!isViewExposed) {
            distance = NOT_VISIBLE;
        }
        return isViewExposed;
    }

    public void setStrictThreshold() {
        threshold = 0.5f;
    }

    public void setNormalThreshold() {
        threshold = 0.1f;
    }

    public int getDistance() {
        return distance;
    }
}
