/*
 * Reads the display size and density once at construction and builds a rect covering the bottom
 * 150 dp of the screen. It treats the point's visible width and height as the x and y of the
 * touch.
 */
package com.renrimex.family.ads;

import android.content.Context;
import android.graphics.Rect;

/**
 * Matches touches outside the bottom 150dp strip of the screen.
 */
public class ScreenTouchFilter extends RegionFilter {

    public int screenWidth = 0;

    public int screenHeight = 0;

    public float density = 0;

    public ScreenTouchFilter(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        density = context.getResources().getDisplayMetrics().density;
        // Example: height 1920 px at density 3 gives a top edge of 1920 − 450 = 1470, so the rect
        // is (0, 1470, width, 1920). Rect.contains excludes the right and bottom edges.
        clickRect = new Rect(0, (int)(screenHeight - 150 * density), screenWidth, screenHeight);
    }

    @Override
    public boolean isClickable(TouchPoint point, ViewWrapper node) {

        // The float coordinates are truncated to int before the test.
        return !clickRect.contains((int) point.getVisibleWidth(), (int) point.getVisibleHeight());

    }
}
