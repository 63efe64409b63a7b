package com.renrimex.family.ads;

/**
 * forward hands a further listener on to this one.
 */
public interface AdActionListener {

    void onEvent(AdConfigBuilder event);

    void forward(AdActionListener postAction);
}
