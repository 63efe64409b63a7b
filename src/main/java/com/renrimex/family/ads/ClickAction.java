/*
 * Tracks touch state for one view. Each touch event is passed with the current TouchInfo to
 * ClickPositionUtils.fixPosition, and the result replaces the stored state; once that result is
 * null, later touches are ignored.
 */
package com.renrimex.family.ads;

import android.view.MotionEvent;
import android.view.View;

import com.renrimex.family.core.TouchInfo;

public class ClickAction implements TouchEventListener {
  public TouchInfo gestureState;
  public int slop;
  public View view;

  public ClickAction(View view, int slop) {
    this.view = view;
    this.slop = slop;
    this.gestureState = new TouchInfo(view);
  }

  @Override
  public void onTouch(MotionEvent e) {
    if (gestureState != null) {
      gestureState = ClickPositionUtils.fixPosition(view.getContext(), gestureState, e, slop);
    }
  }
}
