package com.renrimex.family.ads;

import android.view.View;

/**
 * Types 1 to 3 pick a specific handler; any other value falls back to AdTouchHandler.
 */
public class TouchHandlerFactory {

    public static TouchHandler create(int type, View view, TouchConfig state) {
        switch (type) {
            case 1:
                return new VisibleAreaTouchHandler(view, state);
            case 2:
                return new TouchEventHandler(view, state);
            case 3:
                return new TouchGestureHandler(view, state);
        }
        return new AdTouchHandler(view, state);
    }
}
