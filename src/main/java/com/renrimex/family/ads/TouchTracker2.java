package com.renrimex.family.ads;

import android.view.MotionEvent;
import android.view.View;

import com.renrimex.family.core.TouchInfo;

public class TouchTracker2 implements TouchEventListener {

    public View view;

    public TouchInfo clickTracker;

    public int touchSlop;

    public TouchTracker2(View view, int touchSlop) {
        this.view = view;
        this.touchSlop = touchSlop;
        clickTracker = new TouchInfo(view);
    }

    @Override
    public void onTouch(MotionEvent event) {
        if (clickTracker != null) {
            clickTracker = ClickPositionUtils.fixPositionWithDensity(view.getContext(), clickTracker, event, touchSlop);
        }
    }

}
