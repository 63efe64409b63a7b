package com.renrimex.family.ads;

import android.view.View;
import android.view.ViewGroup;

/**
 * Ties the presenter's touch handler to its view's window attach and detach events.
 */
public class AttachListener implements View.OnAttachStateChangeListener {
    public final AdPresenter owner;

    public AttachListener(AdPresenter adPresenter) {
        this.owner = adPresenter;
    }

    public void onViewAttachedToWindow(View v) {
        AdPresenter presenter = this.owner;
        if (presenter.touchHandler != null) {
            ViewGroup container = presenter.container;
            if (container != null) {
                // Binds only when both the touch handler and the container exist.
                presenter.touchHandler.bindData(container);
            }
        }
    }

    public void onViewDetachedFromWindow(View v) {
        if (this.owner.touchHandler != null) {
            this.owner.touchHandler.show();
        }
    }
}
