package com.renrimex.family.ads;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸在 view 的可见区域内（TouchAreaChecker）计作点击，位置记为 dp（TouchTracker2）
 */
public class TouchGestureHandler2 extends ContainerClickHandler {

    public TouchGestureHandler2(View view, TouchConfig config) {
        super(view, config);
        this.attach(view);
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        if (inRegionAndAllowed(event)) {
            this.tracker = new TouchTracker2(target.getView(), config.clickType);
            return true;
        }
        return false;
    }
}
