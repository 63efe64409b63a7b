/*
 * Listens for a view being attached to a window and then asks the wrapped native ad to bind its
 * video; detaching does nothing.
 */
package com.renrimex.family.ads;

import android.view.View;

/**
 * Attach变化监听
 */

public class AttachStateListener implements View.OnAttachStateChangeListener {
    public final NativeUnifiedAdWrapper owner;

    public AttachStateListener(NativeUnifiedAdWrapper owner) {
        this.owner = owner;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // This runs on every attach, so a view that is attached again binds again.
        NativeUnifiedAdWrapper.bindVideo(owner);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {

    }
}
