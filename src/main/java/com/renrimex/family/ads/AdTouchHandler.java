package com.renrimex.family.ads;

import android.view.MotionEvent;
import android.view.View;

public class AdTouchHandler extends ContainerClickHandler {

    public AdTouchHandler(View view, TouchConfig config) {

        super(view, config);
        // Replaces the region filter set by the parent before bind runs, so binding sees
        // UpperHalfViewTouchFilter.
        this.regionFilter = new UpperHalfViewTouchFilter(view.getContext());
        this.attach(view);
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // Checks run in order and short-circuit: clickLimiter is not consulted unless the touch
        // lies in the chosen region. On success a new ClickAction is stored for the wrapper's
        // view.
        if(inRegionAndAllowed(event)){
            tracker = new ClickAction(target.getView(),config.clickType);
            return true;
        }

        return false;
    }
}
