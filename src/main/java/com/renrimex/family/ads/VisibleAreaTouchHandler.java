package com.renrimex.family.ads;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸在 view 的可见区域内（TouchAreaChecker）计作点击，位置记为 dp（DensityTouchTracker）
 */
public class VisibleAreaTouchHandler extends ContainerClickHandler {

    public VisibleAreaTouchHandler(View view, TouchConfig config) {
        super(view, config);
        this.attach(view);
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        if (inRegionAndAllowed(event)) {
            this.tracker = new DensityTouchTracker(target.getView(), config.clickType);
            return true;
        }
        return false;
    }
}
