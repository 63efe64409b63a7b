package com.renrimex.family.ads;

import android.view.MotionEvent;
import android.view.View;

/**
 * 手势被点击的监听者
 */
public class TouchGestureHandler extends ContainerClickHandler {

    public TouchGestureHandler(View view, TouchConfig config) {
        super(view, config);
        // The filter uses the inherited clickLimiter, so the super constructor must have set it
        // first.
        this.regionFilter = new ViewportTouchFilter(clickLimiter);
        this.attach(view);
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // A touch counts only if the target is a leaf and inRegionAndAllowed passes (config
        // enabled, filter, limiter). Each counted touch replaces the previous tracker.
        if (target != null && target.isLeaf() && inRegionAndAllowed(event)) {
            this.tracker = new TouchTracker(target.getView(), config.clickType, event);
            return true;
        }
        return false;
    }
}
