/*
 * Records where a touch began on a view, then updates that record on later touch events. The
 * update goes through ClickPositionUtils.fixPosition, which receives the view's context, the
 * current record, the event and the mode.
 */
package com.renrimex.family.ads;

import android.view.MotionEvent;
import android.view.View;

import com.renrimex.family.core.TouchInfo;

/**
 * 功能描述：触摸追踪
 */

public class TouchTracker implements TouchEventListener {
    public TouchInfo touchInfo;
    public int mode;
    public View view;

    /**
     * The starting point comes from the event's coordinates relative to the view (getX and getY).
     */
    public TouchTracker(View view, int mode, MotionEvent event) {
        this.view = view;
        this.mode = mode;
        this.touchInfo = new TouchInfo(view);
        this.touchInfo.x = event.getX();
        this.touchInfo.y = event.getY();
    }

    @Override
    public void onTouch(MotionEvent event) {
        if (this.touchInfo != null) {
            // The returned record replaces the current one, and if it is null, later events stop
            // updating it.
            this.touchInfo = ClickPositionUtils.fixPosition(this.view.getContext(), this.touchInfo, event, this.mode);
        }
    }
}
