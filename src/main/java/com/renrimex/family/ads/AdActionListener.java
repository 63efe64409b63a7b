package com.renrimex.family.ads;

/**
 * forward hands a further listener on to this one.
 */
public interface AdActionListener {

    void onEvent(AdActionEvent event);

    void forward(AdActionListener postAction);
}
