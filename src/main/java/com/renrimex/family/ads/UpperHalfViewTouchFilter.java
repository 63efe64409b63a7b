package com.renrimex.family.ads;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

public class UpperHalfViewTouchFilter extends RegionFilter {
    public int screenWidth;
    public int screenHeight;
    /**
     * Screen size is read once here; later rotation or resize is not reflected.
     */
    public UpperHalfViewTouchFilter(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
    }

    @Override
    public boolean isClickable(TouchPoint point, ViewWrapper wrapper) {
        // The wrapper's view must be a ViewGroup or this cast throws.
        ViewGroup wrapperView = (ViewGroup) wrapper.getView();
        collect(wrapperView);

        Rect rect = new Rect();
        clickRect = null;
        // Take the last collected view whose top lies in the upper half of the screen.
        for (int index = clickViews.size() - 1; index >= 0; index--) {
            ViewWrapper tmpWrapper = clickViews.get(index);
            tmpWrapper.getView().getGlobalVisibleRect(rect);

            if(rect.top < screenHeight/2) {
                // The matched Rect is stored by reference. If no view qualifies, clickRect stays
                // null and the touch does not count.
                clickRect = rect;
                break;
            }
        }

        // Touch coordinates are truncated to int before the containment test.
        if(clickRect!=null&&clickRect.contains((int)point.getVisibleWidth(),(int)point.getVisibleHeight())){
            return true;
        }

        return  false;
    }
}
