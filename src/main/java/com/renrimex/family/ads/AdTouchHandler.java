package com.renrimex.family.ads;

import android.view.MotionEvent;
import android.view.View;

public class AdTouchHandler extends ContainerClickHandler {

    public AdTouchHandler(View view, TouchConfig config) {

        super(view, config);
        // Replaces the region filter set by the parent before bind runs, so binding sees
        // ViewportTouchFilter2.
        this.regionFilter = new ViewportTouchFilter2(view.getContext());
        this.bind((Object) view);
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // Checks run in order and short-circuit: clickFilter is not consulted unless the touch
        // lies in the chosen region. On success a new ClickAction is stored for the wrapper's
        // view.
        if(settings.isEnabled()&&regionFilter.isClickable(new TouchPoint(event.getX(), event.getY()),wrapper)&&clickFilter.accept(wrapper.getData())){
            clickAction = new ClickAction(wrapper.getView(),settings.actionInfo);
            return true;
        }

        return false;
    }
}
