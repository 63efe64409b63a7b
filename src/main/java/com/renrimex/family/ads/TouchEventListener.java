package com.renrimex.family.ads;

import android.view.MotionEvent;

/**
 * Receives raw MotionEvents; DensityTouchTracker uses them to update its click position.
 */
public interface TouchEventListener {

    void onTouch(MotionEvent event);

}
