/*
 * Per-event step of a touch tracker: keeps the down position in a TouchInfo and returns null once
 * the touch is cancelled or moves too far. Callers store the result, so a null ends the tracking.
 */
package com.renrimex.family.ads;

import android.content.Context;
import android.view.MotionEvent;

import com.renrimex.family.core.TouchInfo;

/**
 * 跟踪一次触摸：按下时记下位置，移动超过阈值（像素）就不再是点击，返回 null
 */
public class ClickPositionUtils {

    public static TouchInfo fixPosition(Context context, TouchInfo info, MotionEvent event, int slop) {
        return track(info, event, event.getX(), event.getY(), slop);
    }

    /**
     * 同 fixPosition，位置记为 dp
     */
    public static TouchInfo fixPositionWithDensity(Context context, TouchInfo info, MotionEvent event, int slop) {
        float density = context.getResources().getDisplayMetrics().density;
        return track(info, event, event.getX() / density, event.getY() / density, slop / density);
    }

    /**
     * Each axis is compared with the down position separately, and UP events get the same test as
     * moves. For example, with slop 8 and a down at (10,10), a move to (17,18) keeps info, while a
     * move to (19,10) returns null.
     */
    private static TouchInfo track(TouchInfo info, MotionEvent event, float x, float y, float slop) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            info.x = x;
            info.y = y;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            return null;
        } else if (Math.abs(x - info.x) > slop || Math.abs(y - info.y) > slop) {
            return null;
        }
        return info;
    }
}
