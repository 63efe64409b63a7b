/*
 * Holds how much of a view is visible, as width and height, plus a state code. State 1 reads as
 * visible, 2 as complete, and any positive state counts for isVisible. The ratio getters divide
 * the visible size by the view's measured size and round to four decimals half up, giving 0 when
 * there is no view or its measured size is zero.
 */
package com.renrimex.family.ads;

import android.view.View;

import java.math.BigDecimal;

public class TouchPoint {
    public float visibleWidth;
    public float visibleHeight;
    public View view;
    public int state = 0;

    public TouchPoint(float width, float height) {
        this.visibleWidth = width;
        this.visibleHeight = height;
    }

    public TouchPoint(float width, float height, View view) {
        this.visibleWidth = width;
        this.visibleHeight = height;
        this.view = view;
    }

    public TouchPoint(View view) {
        this.view = view;
    }

    public void setVisibleWidth(float visibleWidth) {
        this.visibleWidth = visibleWidth;
    }

    public void setVisibleHeight(float visibleHeight) {
        this.visibleHeight = visibleHeight;
    }

    public float getVisibleWidth() {
        return visibleWidth;
    }

    public float getVisibleHeight() {
        return visibleHeight;
    }

    public int getVisibleState() {
        return state == 1 ? 1 : 0;
    }

    public boolean isVisible() {
        return state > 0;
    }

    public int getCompleteState() {
        return state == 2 ? 1 : 0;
    }

    public void setState(int state) {
        this.state = state;
    }

    public double getVisibleRatioHeight() {
        double ratio = 0;
        if (view != null) {
            if (view.getMeasuredHeight() > 0) {
                // Example: 150 visible of a 400 measured height gives 0.375.
                ratio = visibleHeight / view.getMeasuredHeight();
            }
        }
        return roundRatio(ratio);
    }

    public double getVisibleRatioWidth() {
        double ratio = 0;
        if (view != null) {
            if (view.getMeasuredWidth() > 0) {
                ratio = visibleWidth / view.getMeasuredWidth();
            }
        }
        return roundRatio(ratio);
    }

    public double roundRatio(double r) {
        BigDecimal b = new BigDecimal(r);
        // Example: 0.123456 becomes 0.1235.
        return b.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
