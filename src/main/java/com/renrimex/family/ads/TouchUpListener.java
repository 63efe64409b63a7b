/*
 * When a touch ends on the attached view and the title bar has an address input, switches into
 * edit mode. Returns false so the view still handles the touch itself.
 */
package com.renrimex.family.ads;

import android.view.MotionEvent;
import android.view.View;

public class TouchUpListener implements View.OnTouchListener {
    public final TitleBar owner;

    public TouchUpListener(TitleBar titleBar) {
        this.owner = titleBar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if ((this.owner.addressInput != null) && (event.getAction() == MotionEvent.ACTION_UP)) {
            TitleBar.showEditMode(owner);
            owner.editing = true;
        }
        return false;
    }
}
