package com.renrimex.family.ads;

import android.view.MotionEvent;
import android.view.View;

/**
 * 屏幕底部 150dp 以外的触摸（ScreenTouchFilter）计作点击（ClickAction）
 */
public class TouchEventHandler extends ContainerClickHandler {

    public TouchEventHandler(View view, TouchConfig config) {
        super(view, config);
        this.regionFilter = new ScreenTouchFilter(view.getContext());
        this.attach(view);
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        if (inRegionAndAllowed(event)) {
            this.tracker = new ClickAction(target.getView(), config.clickType);
            return true;
        }
        return false;
    }
}
