/*
 * Follows one touch and keeps its down position in dp through ClickPositionUtils. touchInfo
 * becomes null, and stays null, once the touch moves past touchSlop or is cancelled.
 */
package com.renrimex.family.ads;

import android.view.MotionEvent;
import android.view.View;

import com.renrimex.family.core.TouchInfo;

public class DensityTouchTracker implements TouchEventListener {

    public View view;

    public TouchInfo touchInfo;

    public int touchSlop;

    public DensityTouchTracker(View view, int touchSlop) {
        this.view = view;
        this.touchSlop = touchSlop;
        touchInfo = new TouchInfo(view);
    }

    @Override
    public void onTouch(MotionEvent event) {
        if (touchInfo != null) {
            touchInfo = ClickPositionUtils.fixPositionWithDensity(view.getContext(), touchInfo, event, touchSlop);
        }
    }

}
