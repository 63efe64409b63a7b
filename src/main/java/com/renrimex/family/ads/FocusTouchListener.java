/*
 * When the address input has focus, a touch on the attached view leaves the title bar's edit mode
 * and consumes the event; otherwise the touch passes through.
 */
package com.renrimex.family.ads;

import android.view.MotionEvent;
import android.view.View;

public class FocusTouchListener implements View.OnTouchListener {
  public final TitleBar owner;

  public FocusTouchListener(TitleBar titleBar) {
    this.owner = titleBar;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (this.owner.addressInput.hasFocus()) {
      TitleBar.hideEditMode(owner);
      owner.editing = false;
      return true;
    }
    return false;
  }
}
